// Stand-in for AndEngine's AssetTextureSource: an image in the assets, of which only the size is read.
package org.anddev.andengine.opengl.texture.source;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class AssetTextureSource {
	private final int mWidth, mHeight;

	public AssetTextureSource(final Context pContext, final String pAssetPath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			final InputStream in = pContext.getAssets().open(pAssetPath);
			try {
				BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (final IOException e) {
			Log.e("AndEngine", "Failed loading Bitmap in AssetTextureSource. AssetPath: " + pAssetPath, e);
		}
		// Clamps a failed decode's -1 to 0; AndEngine's AssetTextureSource keeps outWidth and
		// outHeight unchanged.
		this.mWidth = Math.max(options.outWidth, 0);
		this.mHeight = Math.max(options.outHeight, 0);
	}

	public int getWidth() { return this.mWidth; }
	public int getHeight() { return this.mHeight; }
}
