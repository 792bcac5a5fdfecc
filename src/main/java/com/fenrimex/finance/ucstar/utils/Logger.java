/*
 * Forwards error messages to Log.e under the given tag.
 */
package com.fenrimex.finance.ucstar.utils;

import android.util.Log;

/**
 * IM 模块的日志
 */
public class Logger {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
