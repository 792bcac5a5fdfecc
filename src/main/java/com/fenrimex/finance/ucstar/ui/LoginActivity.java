/*
 * Shows a progress layout while logging in to the messaging server, then hands over to the group
 * list. onCreate first records the screen size and density in static fields, then logs in on a
 * worker thread with the stored account, password, host and port. On success the offline messages
 * are fetched and written to the database, GroupActvity is started and this screen finishes. On
 * failure a what 20 message with the error code goes to the handler, which shows a toast and
 * finishes.
 */
package com.fenrimex.finance.ucstar.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Toast;

import com.fenrimex.finance.R;
import com.fenrimex.finance.Url;
import com.fenrimex.finance.ucstar.config.UConstants;
import com.fenrimex.finance.ucstar.db.DBManager;
import com.fenrimex.finance.ucstar.pojo.UCMessage;
import com.fenrimex.finance.ucstar.utils.Logger;
import com.fenrimex.finance.ucstar.utils.UCMsgUtils;
import com.fenrimex.finance.ui.base.BaseActivity;

import java.util.List;

import selsalin.ucstar.api.UcstarBizCenter;
import selsalin.ucstar.api.pojo.LoginResult;
import selsalin.ucstar.api.pojo.MessageOff;

@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity {

	private String TAG = "LoginActivity";

	// 获取屏幕的宽高和密度
	public static int SCREEN_WIDTH = 0;
	/**
	 * These static metrics stay 0 until display() has run in this activity's onCreate.
	 */
	public static int SCREEN_HEIGHT = 0;
	public static float SCREEN_DENSITY = 0;

	/**
	 * Created lazily in getOffMessage and closed there after its single insert.
	 */
	private DBManager db;

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 20:

				Logger.e("test","" + msg.arg1);
				// Only failures reach the handler, so arg1 is the nonzero error code; the screen
				// finishes either way.
				if (msg.arg1 != 0) {

					Toast.makeText(LoginActivity.this, "对不起,登陆失败,请稍后重试", Toast.LENGTH_SHORT).show();
				}
				LoginActivity.this.finish();
				break;

			default:
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mlogin_progress_dialog);
		// Runs before login so the metrics are set before the next screen opens.
		display();

		login();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 登录
	 */
	private void login() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				Logger.e("LoginActivity", "账号:"+UConstants.account);
				// Blocks this worker thread until the server answers; Integer.valueOf throws if
				// the stored port is not a number.
				LoginResult res = UcstarBizCenter
						.getLoginService().login(UConstants.account,
								UConstants.password, Url.getUCIP(),
								Integer.valueOf(UConstants.port));

				android.os.Message msg = handler.obtainMessage();
				msg.what = 20;
				//errorcode等于0代表登陆成功
				msg.arg1 = res.getErrorcode();
				if (0 == res.getErrorcode()) {
		            UcstarBizCenter.getMsgService();

					// Offline messages are stored before GroupActvity starts, so its first
					// onResume read includes them; this runs on the worker thread.
					getOffMessage(UConstants.account);
					Intent intent = new Intent(LoginActivity.this,
							GroupActvity.class);
					startActivity(intent);
					// The success path finishes directly and never posts to the handler.
					LoginActivity.this.finish();
				} else {
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 获得屏幕尺寸、密度
	 */
	private void display() {

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		// Density is the pixels-per-dp scale factor, e.g. 2.0 means a 100dp view spans 200 pixels.
		SCREEN_DENSITY = outMetrics.density;
		SCREEN_WIDTH = outMetrics.widthPixels;
		SCREEN_HEIGHT = outMetrics.heightPixels;

		Logger.e(TAG, "outMetrics.density--" + outMetrics.density);
		Logger.e(TAG, "outMetrics.widthPixels--" + outMetrics.widthPixels);
		Logger.e(TAG, "outMetrics.heightPixels--" + outMetrics.heightPixels);

	}
	
	/** 获取脱机消息 */
	private void getOffMessage(String account) {
		if (db == null) {
			db = new DBManager(this);
		}

		// Offline messages pass through filterNullMsg, are converted to UCMessage rows and
		// inserted in one call, then the database is closed.
		List<MessageOff> lists = UConstants.filterNullMsg(UcstarBizCenter.getMsgService().getOfflineMesageList());
		List<UCMessage> ucMessages = UCMsgUtils.messageOff2UCMessage(lists);
		db.insertUCMsg(ucMessages);

		db.closeDB();
	}
}
