// Stand-in for AndEngine's TMXTileProperty: a property of a tile (the stand-in loader reads none).
package org.anddev.andengine.entity.layer.tiled.tmx;

public class TMXTileProperty {
}
