/*
 * Service that registers a receiver for connectivity-change broadcasts in onCreate, removes it in
 * onDestroy, and shows a toast whenever a change leaves the device without a connection.
 */
package com.fenrimex.finance.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.fenrimex.finance.util.NetWork;
import com.fenrimex.finance.util.ToastUtil;

/**
 * 监听网络状态，断网时提示用户
 */
public class NetworkStateService extends Service {
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Builds a fresh NetWork helper for each broadcast; the toast shows on every change
			// that ends disconnected, not only the first one.
			if (!new NetWork(context).isNetworkConnected(context)) {
				ToastUtil.show(context, "网络连接已断开！");
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onDestroy() {
		// Unregistering here pairs with the registration in onCreate; without it the service would
		// leak the receiver.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
