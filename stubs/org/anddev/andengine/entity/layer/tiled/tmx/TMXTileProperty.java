// Stand-in for AndEngine's TMXTileProperty: a name/value property of a tile.
package org.anddev.andengine.entity.layer.tiled.tmx;

public class TMXTileProperty {
	private final String mName, mValue;

	public TMXTileProperty(final String pName, final String pValue) {
		this.mName = pName;
		this.mValue = pValue;
	}

	public String getName() { return this.mName; }
	public String getValue() { return this.mValue; }
}
