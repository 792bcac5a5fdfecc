/*
 * Unbound service whose only job on creation is to start UcSTARConnectionService; that service
 * starts this one again from its own onDestroy, so each revives the other.
 */
package com.fenrimex.finance.ucstar.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class DefendService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("test1", "defend服务开启");
		Intent intent = new Intent(this, UcSTARConnectionService.class);
		startService(intent);
	}
	
	@Override
	public void onDestroy() {
		Log.e("test1", "defend服务关闭");
		super.onDestroy();
	}
}
