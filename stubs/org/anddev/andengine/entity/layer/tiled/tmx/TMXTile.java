// Stand-in for AndEngine's TMXTile: one cell of a layer with its global tile id and texture region.
package org.anddev.andengine.entity.layer.tiled.tmx;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class TMXTile {
	private int mGlobalTileID;
	private final int mTileColumn, mTileRow;
	private TextureRegion mTextureRegion;

	public TMXTile(final int pGlobalTileID, final int pTileColumn, final int pTileRow, final TextureRegion pTextureRegion) {
		this.mGlobalTileID = pGlobalTileID;
		this.mTileColumn = pTileColumn;
		this.mTileRow = pTileRow;
		this.mTextureRegion = pTextureRegion;
	}

	public int getGlobalTileID() { return this.mGlobalTileID; }
	public int getTileColumn() { return this.mTileColumn; }
	public int getTileRow() { return this.mTileRow; }
	public TextureRegion getTextureRegion() { return this.mTextureRegion; }

	public void setGlobalTileID(final TMXTiledMap pTMXTiledMap, final int pGlobalTileID) {
		this.mGlobalTileID = pGlobalTileID;
		this.mTextureRegion = pTMXTiledMap.getTextureRegionFromGlobalTileID(pGlobalTileID);
	}
}
