/*
 * Reports Wi-Fi only when the active network exists, is connected and is of Wi-Fi type; having no
 * active network gives false instead of an exception.
 */
package com.fenrimex.finance.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HttpUtils {
	/** 当前是否 Wi-Fi 连接 */
	public static boolean isWifiDataEnable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
