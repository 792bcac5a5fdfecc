/*
 * Menu entry holding a title and a drawable, which is loaded from resources once when the item is
 * constructed.
 */
package com.fenrimex.finance.ucstar.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 标题栏弹出菜单的一项
 */
public class ActionItem {
	public Drawable mDrawable;
	public CharSequence mTitle;

	public ActionItem(Context context, CharSequence title, int drawableId) {
		this.mTitle = title;
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}
}
