/*
 * Reports whether an active network is connected, using the context passed to the method rather
 * than the one given to the constructor.
 */
package com.fenrimex.finance.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络是否可用
 */
public class NetWork {
	private Context context;

	public NetWork(Context context) {
		this.context = context;
	}

	public boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
