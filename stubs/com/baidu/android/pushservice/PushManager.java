// Stand-in for the Baidu push SDK's PushManager: no push service here, startWork only logs the registration.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i("PushManager", "startWork " + context.getPackageName() + " " + loginType + " " + apiKey);
	}
}
