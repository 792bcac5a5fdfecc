// Stand-in for AndEngine's TMXLoader: reads a TMX map (size, tile sets with their images, layers) from the assets; tile properties are not read.
package org.anddev.andengine.entity.layer.tiled.tmx;

import android.content.Context;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXLoadException;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.source.AssetTextureSource;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TMXLoader {
	private final Context mContext;
	private final TextureManager mTextureManager;
	private final TextureOptions mTextureOptions;
	private final ITMXTilePropertiesListener mTMXTilePropertyListener;

	public TMXLoader(final Context pContext, final TextureManager pTextureManager, final TextureOptions pTextureOptions,
			final ITMXTilePropertiesListener pTMXTilePropertyListener) {
		this.mContext = pContext;
		this.mTextureManager = pTextureManager;
		this.mTextureOptions = pTextureOptions;
		this.mTMXTilePropertyListener = pTMXTilePropertyListener;
	}

	public TMXTiledMap loadFromAsset(final Context pContext, final String pAssetPath) throws TMXLoadException {
		try {
			final InputStream in = pContext.getAssets().open(pAssetPath);
			try {
				return this.load(in);
			} finally {
				in.close();
			}
		} catch (final Exception e) {
			throw new TMXLoadException(e);
		}
	}

	/** Tile set image paths are relative to the assets folder. */
	private TMXTiledMap load(final InputStream pInputStream) throws Exception {
		final Element map = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pInputStream).getDocumentElement();
		final TMXTiledMap tmxTiledMap = new TMXTiledMap(intOf(map, "width"), intOf(map, "height"), intOf(map, "tilewidth"), intOf(map, "tileheight"));
		final NodeList tileSets = map.getElementsByTagName("tileset");
		for (int i = 0; i < tileSets.getLength(); i++) {
			final Element tileSet = (Element) tileSets.item(i);
			// This stub reads only tile sets written inline in the map; AndEngine's loader also
			// follows a tileset's source attribute to a separate TSX file.
			final Element image = (Element) tileSet.getElementsByTagName("image").item(0);
			final AssetTextureSource source = new AssetTextureSource(this.mContext, image.getAttribute("source"));
			final Texture texture = new Texture(source.getWidth(), source.getHeight(), this.mTextureOptions);
			this.mTextureManager.loadTexture(texture);
			tmxTiledMap.addTMXTileSet(new TMXTiledMap.TMXTileSet(intOf(tileSet, "firstgid"), intOf(tileSet, "tilewidth"),
					intOf(tileSet, "tileheight"), intOf(tileSet, "spacing"), intOf(tileSet, "margin"), texture));
		}
		final NodeList layers = map.getElementsByTagName("layer");
		for (int i = 0; i < layers.getLength(); i++) {
			final Element layer = (Element) layers.item(i);
			final Element data = (Element) layer.getElementsByTagName("data").item(0);
			final TMXLayer tmxLayer = new TMXLayer(tmxTiledMap, layer.getAttribute("name"), intOf(layer, "width"), intOf(layer, "height"));
			tmxLayer.initializeTMXTilesFromDataString(data.getTextContent(), data.getAttribute("encoding"),
					data.hasAttribute("compression") ? data.getAttribute("compression") : null);
			tmxTiledMap.addTMXLayer(tmxLayer);
		}
		return tmxTiledMap;
	}

	private static int intOf(final Element pElement, final String pAttribute) {
		return pElement.hasAttribute(pAttribute) ? Integer.parseInt(pElement.getAttribute(pAttribute)) : 0;
	}

	public interface ITMXTilePropertiesListener {
		void onTMXTileWithPropertiesCreated(TMXTiledMap pTMXTiledMap, TMXLayer pTMXLayer, TMXTile pTMXTile, TMXProperties<TMXTileProperty> pTMXTileProperties);
	}
}
