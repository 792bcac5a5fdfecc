package com.galranix.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 打开各类文件的 Intent
 */
public class ReadUtil {

	public static Intent getPdfFileIntent(String param) {
		return getFileIntent(Uri.fromFile(new File(param)), "application/pdf");
	}

	public Intent getTextFileIntent(String param, boolean paramBoolean) {
		Uri uri = paramBoolean ? Uri.parse(param) : Uri.fromFile(new File(param));
		return getFileIntent(uri, "text/plain");
	}

	private static Intent getFileIntent(Uri uri, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, type);
		return intent;
	}
}
