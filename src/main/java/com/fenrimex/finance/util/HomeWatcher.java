/*
 * Turns the close-system-dialogs broadcast into callbacks. A reason of homekey calls
 * onHomePressed, recentapps calls onHomeLongPressed, and any other or missing reason is ignored.
 */
package com.fenrimex.finance.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听 Home 键（系统关闭对话框的广播）
 */
public class HomeWatcher {
	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	private Context mContext;
	private IntentFilter mFilter;
	private OnHomePressedListener mListener;
	private InnerReceiver mReceiver;

	public interface OnHomePressedListener {
		public void onHomePressed();

		public void onHomeLongPressed();
	}

	public HomeWatcher(Context context) {
		mContext = context;
		mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
		// The receiver exists only once a listener is set, so a startWatch call made before this
		// one registers nothing.
		mReceiver = new InnerReceiver();
	}

	public void startWatch() {
		if (mReceiver != null) {
			mContext.registerReceiver(mReceiver, mFilter);
		}
	}

	/**
	 * stopWatch must follow a matching startWatch, because unregistering a receiver that is not
	 * registered throws.
	 */
	public void stopWatch() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
		}
	}

	class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
			if (reason != null && mListener != null) {
				if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
					mListener.onHomePressed();
				} else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
					mListener.onHomeLongPressed();
				}
			}
		}
	}
}
