// Stand-in for AndEngine's TMXLayer: a grid of tiles read from a layer's data (base64, optionally gzip); draws nothing.
package org.anddev.andengine.entity.layer.tiled.tmx;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.anddev.andengine.entity.Entity;

public class TMXLayer extends Entity {
	private final TMXTiledMap mTMXTiledMap;
	private final String mName;
	private final int mTileColumns, mTileRows;
	private final TMXTile[][] mTMXTiles;

	public TMXLayer(final TMXTiledMap pTMXTiledMap, final String pName, final int pTileColumns, final int pTileRows) {
		this.mTMXTiledMap = pTMXTiledMap;
		this.mName = pName;
		this.mTileColumns = pTileColumns;
		this.mTileRows = pTileRows;
		this.mTMXTiles = new TMXTile[pTileRows][pTileColumns];
	}

	public String getName() { return this.mName; }
	public int getTileColumns() { return this.mTileColumns; }
	public int getTileRows() { return this.mTileRows; }

	/** Global tile ids are little-endian 32-bit numbers, row by row. */
	void initializeTMXTilesFromDataString(final String pDataString, final String pDataEncoding, final String pDataCompression) throws IOException {
		if (!"base64".equals(pDataEncoding)) {
			throw new IllegalArgumentException("Supplied encoding '" + pDataEncoding + "' is not supported yet.");
		}
		InputStream in = new ByteArrayInputStream(Base64.decode(pDataString.trim(), Base64.DEFAULT));
		// Only gzip is read here; AndEngine's TMXLayer also accepts zlib-compressed data, which
		// this stub rejects with IllegalArgumentException.
		if ("gzip".equals(pDataCompression)) {
			in = new GZIPInputStream(in);
		} else if (pDataCompression != null) {
			throw new IllegalArgumentException("Supplied compression '" + pDataCompression + "' is not supported yet.");
		}
		final DataInputStream dataIn = new DataInputStream(in);
		for (int row = 0; row < this.mTileRows; row++) {
			for (int column = 0; column < this.mTileColumns; column++) {
				final int globalTileID = Integer.reverseBytes(dataIn.readInt());
				this.mTMXTiles[row][column] = new TMXTile(globalTileID, this.mTMXTiledMap.getTextureRegionFromGlobalTileID(globalTileID));
			}
		}
	}

	public TMXTile getTMXTileAt(final float pX, final float pY) {
		final float[] local = this.convertSceneToLocalCoordinates(pX, pY);
		final int column = (int) (local[0] / this.mTMXTiledMap.getTileWidth());
		final int row = (int) (local[1] / this.mTMXTiledMap.getTileHeight());
		if (column < 0 || column > this.mTileColumns - 1 || row < 0 || row > this.mTileRows - 1) {
			return null;
		}
		return this.mTMXTiles[row][column];
	}
}
