/*
 * Deletes everything inside the app's internal and external cache directories, recursing so each
 * subdirectory is emptied before it is deleted; the two root directories remain.
 */
package com.fenrimex.finance.util;

import android.content.Context;

import java.io.File;

/**
 * 清除应用缓存（新版本第一次启动时）
 */
public class ClearCacheUtil {
	public static void clearAppCache(Context context) {
		deleteDir(context.getCacheDir());
		deleteDir(context.getExternalCacheDir());
	}

	private static void deleteDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				deleteDir(f);
			}
			f.delete();
		}
	}
}
