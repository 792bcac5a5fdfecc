/*
 * One face entry read from faces.xml, holding its file name and display name, a lazily decoded
 * bitmap and a reusable span.
 */
package com.fenrimex.finance.ucstar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 一个表情：face是表情文件名(如face_001.gif)，图片在assets/face下。没有face的是表情面板的空格。
 */
public class Animation {
	private static final String FACE_DIR = "face/";
	private String face;
	private String name;
	private Bitmap bitmap;
	private AnimationSpan animationSpan;

	/**
	 * 从faces.xml的face节点读取表情
	 */
	public void initWithParser(XmlPullParser parser, Context context) {
		face = parser.getAttributeValue("", "face");
		name = parser.getAttributeValue("", "name");
	}

	public Bitmap getBitmap(Context context) {
		// The bitmap is decoded from assets once and cached. A blank cell with no face returns
		// null. A failed decode logs the face and returns null, leaving the field null so the next
		// call tries again.
		if (bitmap == null && face != null) {
			InputStream in = null;
			try {
				in = context.getAssets().open(FACE_DIR + face);
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				UcLogCat.e("Animation", "表情图片读取失败:" + face);
			} finally {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return bitmap;
	}

	/**
	 * 丢掉上次插入用的span，下次getAnimationSpan新建一个，同一表情可多次插入
	 */
	public void setAnimationSpan() {
		animationSpan = null;
	}

	/**
	 * Returns the same span until setAnimationSpan clears it. Setting the same span object again
	 * on a Spannable moves it instead of adding a second copy, so callers clear it before each
	 * insertion.
	 */
	public AnimationSpan getAnimationSpan(Context context) {
		if (animationSpan == null) {
			animationSpan = new AnimationSpan(context, face);
		}
		return animationSpan;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
