/*
 * Logs error and info messages through Log, turning a null message into the text null.
 */
package com.fenrimex.finance.ucstar.utils;

import android.util.Log;

/**
 * UcSTAR界面的日志输出，转到android.util.Log。
 */
public class UcLogCat {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
