/*
 * Keeps the chosen font-size theme index in a static field. changeToTheme stores it and restarts
 * the activity, and onActivityCreateSetTheme applies the matching THEMES style on the way back in.
 */
package com.fenrimex.finance.util;

import android.app.Activity;

import com.fenrimex.finance.R;

/**
 * 字体大小主题:0 标准,1 中号,2 大号
 */
public class ThemeUtil {

	/**
	 * Indexes THEMES, so it must stay between 0 and 2, or applying the theme throws an index
	 * error.
	 */
	public static int sTheme = 0;

	private static final int[] THEMES = { R.style.culture_tv_style,
			R.style.culture_tv_style_middle, R.style.culture_tv_style_big };

	/**
	 * 换成选中的字体大小,关掉当前页面再以新主题、原来的 Intent 重新打开
	 */
	public static void changeToTheme(Activity activity, int theme) {
		sTheme = theme;
		activity.finish();
		activity.startActivity(activity.getIntent());
	}

	/**
	 * 在页面 onCreate 里、setContentView 之前调用,把当前字体大小加到页面主题上
	 */
	public static void onActivityCreateSetTheme(Activity activity) {
		activity.getTheme().applyStyle(THEMES[sTheme], true);
	}
}
