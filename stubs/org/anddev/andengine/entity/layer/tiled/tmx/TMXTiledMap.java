// Stand-in for AndEngine's TMXTiledMap: map size, tile sets and layers; finds a global tile id's texture region.
package org.anddev.andengine.entity.layer.tiled.tmx;

import java.util.ArrayList;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class TMXTiledMap {
	private final int mTileColumns, mTileRows, mTileWidth, mTileHeight;
	private final ArrayList<TMXTileSet> mTMXTileSets = new ArrayList<TMXTileSet>();
	private final ArrayList<TMXLayer> mTMXLayers = new ArrayList<TMXLayer>();

	public TMXTiledMap(final int pTileColumns, final int pTileRows, final int pTileWidth, final int pTileHeight) {
		this.mTileColumns = pTileColumns;
		this.mTileRows = pTileRows;
		this.mTileWidth = pTileWidth;
		this.mTileHeight = pTileHeight;
	}

	public int getTileColumns() { return this.mTileColumns; }
	public int getTileRows() { return this.mTileRows; }
	public int getTileWidth() { return this.mTileWidth; }
	public int getTileHeight() { return this.mTileHeight; }
	public ArrayList<TMXLayer> getTMXLayers() { return this.mTMXLayers; }
	void addTMXTileSet(final TMXTileSet pTMXTileSet) { this.mTMXTileSets.add(pTMXTileSet); }
	void addTMXLayer(final TMXLayer pTMXLayer) { this.mTMXLayers.add(pTMXLayer); }

	/** Id 0 is an empty cell; otherwise the tile set with the highest first id not above it. */
	public TextureRegion getTextureRegionFromGlobalTileID(final int pGlobalTileID) {
		TMXTileSet found = null;
		for (final TMXTileSet tileSet : this.mTMXTileSets) {
			if (tileSet.mFirstGlobalTileID <= pGlobalTileID && (found == null || tileSet.mFirstGlobalTileID > found.mFirstGlobalTileID)) {
				found = tileSet;
			}
		}
		// An id below every tile set's first id gives null in this stub, while AndEngine throws
		// IllegalArgumentException for a global tile id with no texture region.
		return pGlobalTileID == 0 || found == null ? null : found.getTextureRegion(pGlobalTileID - found.mFirstGlobalTileID);
	}

	static class TMXTileSet {
		final int mFirstGlobalTileID, mTileWidth, mTileHeight, mSpacing, mMargin;
		final Texture mTexture;

		TMXTileSet(final int pFirstGlobalTileID, final int pTileWidth, final int pTileHeight, final int pSpacing, final int pMargin, final Texture pTexture) {
			this.mFirstGlobalTileID = pFirstGlobalTileID;
			this.mTileWidth = pTileWidth;
			this.mTileHeight = pTileHeight;
			this.mSpacing = pSpacing;
			this.mMargin = pMargin;
			this.mTexture = pTexture;
		}

		TextureRegion getTextureRegion(final int pLocalTileID) {
			final int columns = (this.mTexture.getWidth() - 2 * this.mMargin + this.mSpacing) / (this.mTileWidth + this.mSpacing);
			final int x = this.mMargin + pLocalTileID % columns * (this.mTileWidth + this.mSpacing);
			final int y = this.mMargin + pLocalTileID / columns * (this.mTileHeight + this.mSpacing);
			return new TextureRegion(this.mTexture, x, y, this.mTileWidth, this.mTileHeight);
		}
	}
}
