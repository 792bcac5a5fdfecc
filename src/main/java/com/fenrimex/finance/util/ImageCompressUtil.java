/*
 * Shrinks a bitmap by re-encoding it as WEBP at falling quality until it fits a size limit.
 */
package com.fenrimex.finance.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩
 */
public class ImageCompressUtil {

	/**
	 * 按质量压缩：逐步降低质量直到不超过 maxSize(KB)，保留透明背景
	 */
	public static Bitmap compressByQuality(Bitmap bitmap, int maxSize) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.WEBP, quality, baos);
		while (baos.toByteArray().length / 1024 > maxSize && quality > 10) {
			quality -= 10;
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.WEBP, quality, baos);
		}
		// If the first encode at quality 100 already fits, the input bitmap itself is returned.
		// Otherwise the last encoding is decoded, which may still exceed maxSize at quality 10.
		// Sizes are whole KB, so 1,500 bytes counts as 1.
		if (quality == 100) {
			return bitmap;
		}
		byte[] data = baos.toByteArray();
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
