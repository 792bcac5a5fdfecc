/*
 * Makes four-character captchas. createBitmap picks random characters, stores the text and returns
 * a 120×50 image of it crossed by three random lines. The single shared instance holds only the
 * latest code, so getCode returns null before the first call and afterwards matches the last image
 * drawn.
 */
package com.fenrimex.finance.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 验证码：生成四位字符和画有它们的图片
 */
public class BPUtil {
	private static final char[] CHARS = { '2', '3', '4', '5', '6', '7', '8', '9',
			'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'm', 'n', 'p', 'q',
			'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', 'A', 'B', 'C', 'D', 'E',
			'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U',
			'V', 'W', 'X', 'Y', 'Z' };
	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 120, HEIGHT = 50;

	private static BPUtil bpUtil;
	private final Random random = new Random();
	private String code;

	public static BPUtil getInstance() {
		if (bpUtil == null) {
			bpUtil = new BPUtil();
		}
		return bpUtil;
	}

	/** 生成新的验证码并画出来 */
	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();
		Bitmap bp = Bitmap.createBitmap(WIDTH, HEIGHT, Config.ARGB_8888);
		Canvas c = new Canvas(bp);
		c.drawColor(Color.WHITE);
		Paint paint = new Paint();
		// Text size is 30 px. Characters start at x = 10, 36, 62 and 88, with baselines between 30
		// and 37, and each uses a dark colour whose channels stay below 150.
		paint.setTextSize(HEIGHT * 3 / 5);
		paint.setFakeBoldText(true);
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			c.drawText(code.substring(i, i + 1), 10 + i * 26, HEIGHT * 3 / 4 - random.nextInt(8), paint);
		}
		for (int i = 0; i < 3; i++) {
			paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
			c.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
					random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bp;
	}

	public String getCode() {
		return code;
	}
}
