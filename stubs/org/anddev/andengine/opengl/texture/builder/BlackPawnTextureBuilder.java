// Stand-in for AndEngine's BlackPawnTextureBuilder: packs the regions row by row with the given spacing (not the binary tree).
package org.anddev.andengine.opengl.texture.builder;

import java.util.ArrayList;

import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class BlackPawnTextureBuilder implements ITextureBuilder {
	private final int mTextureSourceSpacing;

	public BlackPawnTextureBuilder(final int pTextureSourceSpacing) {
		this.mTextureSourceSpacing = pTextureSourceSpacing;
	}

	public void pack(final BuildableTexture pTexture, final ArrayList<TextureRegion> pTextureRegions) throws TextureSourcePackingException {
		int x = 0, y = 0, rowHeight = 0;
		// Places regions in the order added; AndEngine's builder first sorts them, largest first.
		for (final TextureRegion region : pTextureRegions) {
			if (x + region.getWidth() > pTexture.getWidth()) {
				x = 0;
				y += rowHeight + this.mTextureSourceSpacing;
				rowHeight = 0;
			}
			if (x + region.getWidth() > pTexture.getWidth() || y + region.getHeight() > pTexture.getHeight()) {
				throw new TextureSourcePackingException();
			}
			region.setTexturePosition(x, y);
			x += region.getWidth() + this.mTextureSourceSpacing;
			rowHeight = Math.max(rowHeight, region.getHeight());
		}
	}
}
