/*
 * ImageSpan that draws a face image over matching face_N.gif text, fetching images through
 * AnimationCacheManager. setFaceSpans scans any Spannable for face names and attaches one span to
 * each match not already covered; the chat list and the paste handling of the input box both use
 * it.
 */
package com.fenrimex.finance.ucstar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.fenrimex.finance.ucstar.tool.AnimationCacheManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本中的表情：盖住表情名(如face_001.gif)，画成表情图片
 */
public class AnimationSpan extends ImageSpan {
	private static final Pattern FACE_PATTERN = Pattern.compile("face_\\d+\\.gif");
	private String face;

	public AnimationSpan(Context context, String face) {
		super(faceDrawable(context, face), DynamicDrawableSpan.ALIGN_BOTTOM);
		this.face = face;
	}

	private static Drawable faceDrawable(Context context, String face) {
		AnimationCacheManager manager = AnimationCacheManager.getInstance();
		Bitmap bitmap = manager.getAnimation(context, face);
		// A face missing from the cache becomes a transparent drawable. Bounds are always set from
		// the manager's face size, so the name still takes a face-sized gap rather than zero
		// width.
		Drawable drawable = bitmap != null ? new BitmapDrawable(context.getResources(), bitmap)
				: new ColorDrawable(Color.TRANSPARENT);
		drawable.setBounds(0, 0, manager.getFaceWidth(), manager.getFaceHeight());
		return drawable;
	}

	/**
	 * 文字中没盖住的表情名(face_001.gif)都盖上表情
	 */
	public static void setFaceSpans(Context context, Spannable text) {
		Matcher matcher = FACE_PATTERN.matcher(text);
		while (matcher.find()) {
			// Any AnimationSpan overlapping the match makes it skip, so running this again on the
			// same text adds nothing. For "ok face_12.gif" the match covers 3 to 14 and is spanned
			// on the first run only. The exclusive flags keep text typed at either edge out of the
			// span.
			if (text.getSpans(matcher.start(), matcher.end(), AnimationSpan.class).length == 0) {
				text.setSpan(new AnimationSpan(context, matcher.group()), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	public String getFace() {
		return face;
	}
}
