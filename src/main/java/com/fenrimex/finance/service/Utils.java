/*
 * Reads one string meta-data value from this app's manifest application entry.
 */
package com.fenrimex.finance.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

public class Utils {

	// 取清单中 application 下的 meta-data 值，取不到时为 null
	public static String getMetaValue(Context context, String metaKey) {
		String value = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			// A missing meta-data bundle, a missing key or a non-string value all leave the result
			// null; a lookup failure is printed and also gives null.
			if (metaData != null) {
				value = metaData.getString(metaKey);
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}
}
