// Stand-in for AndEngine's TMXTile: one cell of a layer with its global tile id and texture region.
package org.anddev.andengine.entity.layer.tiled.tmx;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class TMXTile {
	private int mGlobalTileID;
	private TextureRegion mTextureRegion;

	public TMXTile(final int pGlobalTileID, final TextureRegion pTextureRegion) {
		this.mGlobalTileID = pGlobalTileID;
		this.mTextureRegion = pTextureRegion;
	}

	public int getGlobalTileID() { return this.mGlobalTileID; }
	public TextureRegion getTextureRegion() { return this.mTextureRegion; }

	public void setGlobalTileID(final TMXTiledMap pTMXTiledMap, final int pGlobalTileID) {
		this.mGlobalTileID = pGlobalTileID;
		this.mTextureRegion = pTMXTiledMap.getTextureRegionFromGlobalTileID(pGlobalTileID);
	}
}
