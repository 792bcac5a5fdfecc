/*
 * Reports whether this app's own process currently has foreground importance, finding it by
 * package name in the running-process list.
 */
package com.fenrimex.finance.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

/**
 * 防劫持：本应用是否仍在前台
 */
public class AntiHijackingUtil {
	public static boolean checkActivity(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// No process list, or no matching process, counts as not in the foreground.
		if (am.getRunningAppProcesses() == null) {
			return false;
		}
		for (RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.processName.equals(context.getPackageName())) {
				return info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
