// Stand-in for AndEngine's ITextureBuilder: places a buildable texture's regions.
package org.anddev.andengine.opengl.texture.builder;

import java.util.ArrayList;

import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public interface ITextureBuilder {
	void pack(BuildableTexture pTexture, ArrayList<TextureRegion> pTextureRegions) throws TextureSourcePackingException;

	public static class TextureSourcePackingException extends Exception {
		private static final long serialVersionUID = 1L;
	}
}
