package com.fenrimex.finance.ui.drag;

// 排序页面拖动时各处共用的状态
public class DialogConfigure {
	public static float screenDensity = 1.0f;// 屏幕密度
	public static int screenWidth = 0;// 一页的宽度
	public static int countPages = 0;// 总页数
	public static int curentPage = 0;// 当前页
	public static boolean isMove = false;// 正在拖动，翻页控件不拦截手势
	public static boolean isChangingPage = false;// 拖到边缘，等待翻页
	public static boolean isDelDark = false;// 松开时在删除区上
	public static int removeItem = -1;// 删除动画结束后要删除的位置
}
