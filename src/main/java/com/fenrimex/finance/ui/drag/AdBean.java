/*
 * Holds one icon's resource id, set by the constructor and replaceable through the setter.
 */
package com.fenrimex.finance.ui.drag;

//图标实体类
public class AdBean {
	private String desc;

	public int getIconResId() {
		return iconResId;
	}

	public AdBean(int iconResId) {
		super();
		this.iconResId = iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	private int iconResId;
}
