/*
 * Builds ACTION_VIEW intents in the default category that open a file or URI with a given MIME
 * type. FLAG_ACTIVITY_NEW_TASK lets them be started from a context that is not an activity.
 */
package com.galranix.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 打开各类文件的 Intent
 */
public class ReadUtil {

	public static Intent getPdfFileIntent(String path) {
		return getFileIntent(Uri.fromFile(new File(path)), "application/pdf");
	}

	public Intent getTextFileIntent(String path, boolean isUri) {
		// With isUri true the path is parsed as a URI string; otherwise it is wrapped as a file
		// URI.
		Uri uri = isUri ? Uri.parse(path) : Uri.fromFile(new File(path));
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
