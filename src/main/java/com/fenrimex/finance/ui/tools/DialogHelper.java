/*
 * Builds, without showing it, a spinner dialog with a loading message that ignores touches outside
 * it; callers show and cancel it.
 */
package com.fenrimex.finance.ui.tools;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogHelper {

	// 加载中的进度框，由调用者 show / cancel
	public static ProgressDialog showProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("正在加载...");
		return dialog;
	}
}
