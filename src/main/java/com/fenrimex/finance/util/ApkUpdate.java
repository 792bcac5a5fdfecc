/*
 * Offers and installs a newer APK. checkUpdateInfo fetches JSON from the server's update endpoint,
 * keeps its url and, if needed, its info text, then shows a notice dialog. Choosing download opens
 * a progress dialog and starts a worker thread that streams the file to
 * Url.getSavePath("finance.apk"). The worker reports progress and completion through mHandler,
 * which dismisses the dialog and launches the system installer. A failed request or unreadable
 * JSON shows nothing.
 */
package com.fenrimex.finance.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.fenrimex.finance.Url;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * 新版本提示：取更新信息，询问后下载安装包并显示进度，下载完打开安装
 */
@SuppressLint("HandlerLeak")
public class ApkUpdate {
	/**
	 * These are the message codes from the download thread: DOWN_UPDATE carries the percent in
	 * arg1, and DOWN_OVER means the file is complete.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;

	private Context mContext;
	private String updateMsg;
	private String apkUrl;
	private String saveFileName;
	private ProgressDialog mProgress;
	private boolean interceptFlag = false;

	public ApkUpdate(Context context, String updateMsg) {
		this.mContext = context;
		this.updateMsg = updateMsg;
	}

	public void checkUpdateInfo() {
		new HttpUtils().send(HttpRequest.HttpMethod.GET, Url.SERVER + "/msp/apk/update.do",
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject info = new JSONObject(responseInfo.result);
							apkUrl = info.getString("url");
							// A message passed to the constructor wins, and the server's info text
							// is used only when that message was empty.
							if (updateMsg.equals("")) {
								updateMsg = info.getString("info");
							}
							showNoticeDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新").setMessage(updateMsg)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private void showDownloadDialog() {
		mProgress = new ProgressDialog(mContext);
		mProgress.setTitle("软件版本更新");
		mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgress.setMax(100);
		mProgress.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The worker checks this flag before each read, so the loop ends and
						// DOWN_OVER is never sent, which leaves a partial file behind.
						interceptFlag = true;
					}
				});
		mProgress.show();
		saveFileName = Url.getSavePath("finance.apk");
		new Thread(mdownApkRunnable).start();
	}

	/**
	 * The handler is created when ApkUpdate is constructed, so it delivers on that thread's
	 * looper, and the progress dialog and install run there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(msg.arg1);
				break;
			case DOWN_OVER:
				mProgress.dismiss();
				installApk();
				break;
			}
		}
	};

	private Runnable mdownApkRunnable = new Runnable() {
		public void run() {
			try {
				URLConnection conn = new URL(apkUrl).openConnection();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				File apkFile = new File(saveFileName);
				apkFile.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte[] buf = new byte[1024];
				int numread;
				while (!interceptFlag && (numread = is.read(buf)) > 0) {
					count += numread;
					fos.write(buf, 0, numread);
					// The percent is of the reported length: 500,000 of 2,000,000 bytes sends 25,
					// and an unknown length of −1 or 0 sends 0 each time.
					mHandler.obtainMessage(DOWN_UPDATE, length > 0 ? count * 100 / length : 0, 0)
							.sendToTarget();
				}
				fos.close();
				is.close();
				if (!interceptFlag) {
					mHandler.sendEmptyMessage(DOWN_OVER);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the install screen start from a context that is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.fromFile(new File(saveFileName)),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
