/*
 * Hosts a WebView whose first page is picked from the launch extras, and links that page to native
 * code through a JavaScript bridge registered as "finance". Bridge calls either act directly
 * (start activities, show dialogs) or post a Message to the shared handler, which runs on the main
 * thread and answers by loading "javascript:" URLs into the same WebView. Taking a photo chains
 * startActivityForResult requests: camera capture, then crop, then a multipart upload whose
 * response reaches the page through upLoadImgCallBack. The fields url, page_code, parameter,
 * imageUri and UPFILENAME carry state between these steps, and webInit must run before the first
 * page loads.
 */
package com.fenrimex.finance.ui.web;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrimex.finance.R;
import com.fenrimex.finance.Url;
import com.fenrimex.finance.http.Asyntask_http;
import com.fenrimex.finance.ucstar.config.UConstants;
import com.fenrimex.finance.ucstar.db.DBManager;
import com.fenrimex.finance.ucstar.pojo.UCMessage;
import com.fenrimex.finance.ucstar.utils.Logger;
import com.fenrimex.finance.ucstar.utils.UCMsgUtils;
import com.fenrimex.finance.ui.base.BaseActivity;
import com.fenrimex.finance.ui.dialog.TextSizeChangeDialog;
import com.fenrimex.finance.ui.hall.HomeActivity;
import com.fenrimex.finance.ui.hall.PictureActivity;
import com.fenrimex.finance.ui.video.VideoActivity;
import com.fenrimex.finance.util.MyWebViewDownLoadListener;
import com.fenrimex.finance.util.PostInfoToFile;
import com.fenrimex.finance.util.SYUtil;
import com.fenrimex.finance.util.ToastUtil;
import com.galranix.util.ReadUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import selsalin.ucstar.api.UcstarBizCenter;
import selsalin.ucstar.api.pojo.LoginResult;
import selsalin.ucstar.api.pojo.MessageOff;

@SuppressLint("HandlerLeak")
public class WebActivity extends BaseActivity {
	private WebView mWebView;
	private ProgressDialog mProgressDialog;// 进度条
	private String url;
	/**
	 * Taken from the "position" extra and used to choose pages, frame titles and the habit report;
	 * it must be non-null whenever the "flage" extra is absent, because equals is then called on
	 * it.
	 */
	private String page_code;
	/**
	 * From the "flage" extra: "1" loads url directly, and any other non-null value shows the
	 * control frame with the position-0 button instead of loading a page.
	 */
	private String ishow;
	/**
	 * Holds the tail of url from its first "{" for the culture page, which fetches it through
	 * getParameter; it stays empty for every other page.
	 */
	private String parameter = "";// 传递给js的数据
	private static final int FLAG_CHOOSE_IMG = 1;// 本地相册
	private static final int FLAG_CHOOSE_PHONE = 2;// 拍照
	/**
	 * Also reused as the handler message code that carries the upload response, so the upload
	 * callback and the crop request share this value.
	 */
	private static final int FLAG_MODIFY_FINISH = 3;// 结束修改图片
	private Uri imageUri;
	/**
	 * Static, so the name (takePhoto's argument plus ".jpg") is shared by all instances of this
	 * activity.
	 */
	private static String localTempImageFileName = "";// 本地文件名
	public final static String IMAGE_PATH = "Finance";// 保存文件夹
	public final static File FILE_SDCARD = Environment
			.getExternalStorageDirectory();// sd卡根路径
	public final static File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);// 软件下载目录
	/**
	 * Resolves to Finance/images/screenshots under external storage; takePhoto creates it on
	 * demand with mkdirs.
	 */
	public final static File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
			"images/screenshots");// 截屏路径
	/**
	 * The file the camera or crop writes to, which onActivityResult later uploads; it is set only
	 * inside takePhoto's dialog buttons.
	 */
	public File UPFILENAME;
	public HttpUtils httpUtils = new HttpUtils();
	public DBManager db;
	/**
	 * Used as the handler message code for the offline-message count, separate from the codes 0 to
	 * 3 and 102 to 105.
	 */
	public final int RETURNOFFMSGCOUNT = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web);
		// Settings, clients and the JavaScript bridge must be in place before any loadUrl call
		// below, or the first page would load without them.
		webInit();// 初始化控件
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		page_code = intent.getStringExtra("position");
		ishow = intent.getStringExtra("flage");
		// Three cases: flag "1" loads url, any other flag shows only the button frame, and no flag
		// loads url unless page_code is "A05".
		if (ishow != null) {
			if (ishow.equals("1")) {
				mWebView.loadUrl(url);
			} else {

				setShow(0);
			}
		} else {
			if (page_code.equals("A05")) {
				parameter = url.substring(url.indexOf("{"));
				// The bundled culture page reads parameter back through the bridge's getParameter
				// rather than from its own URL.
				mWebView
						.loadUrl("file:///android_asset/android/html/culture.html");
			} else {
				mWebView.loadUrl(url);
			}
		}
		Asyntask_http http_helper = null;
		// Reports the opened page code together with the user id and comCode to Url.USER_HABIT;
		// any exception while building or starting the request is swallowed, so the page still
		// loads.
		try {
			http_helper = new Asyntask_http(handler, Url.USER_HABIT,
					"\"userId\":\"" + Url.userid + "\",\"appName\":\""
							+ page_code + "\",\"comCode\":\""
							+ Url.user_info.getString("comCode") + "\"");

			http_helper.execute("");
		} catch (Exception e) {
		}

		// 判断程序是否处于后台
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns the foreground task, and a toast is shown when its top
		// activity belongs to another package.
		String packageName = am.getRunningTasks(1).get(0).topActivity
				.getPackageName();

		if (!packageName.equals(getPackageName())) {
			ToastUtil.show(this, "当前程序处于后台运行");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.web, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {// 设置:字体大小
			// Text size changes are delegated entirely to the dialog, which receives this activity
			// as both of its arguments.
			new TextSizeChangeDialog(this, this).show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void webInit() {
		mWebView = (WebView) findViewById(R.id.pull_refresh_webview);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCanceledOnTouchOutside(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("正在加载...");// 默认提示
		WebSettings webSeting = mWebView.getSettings();
		mWebView.setInitialScale(100);
		webSeting.setSupportZoom(true); // 设置可以支持缩放
		webSeting.setBuiltInZoomControls(true);
		webSeting.setUseWideViewPort(true);// 将图片调整到适合webview的大小
		webSeting.setJavaScriptEnabled(true);// 打开js支持
		webSeting.setAppCacheEnabled(true);// 开启缓存
		webSeting.setSavePassword(false);// 取消密码存储
		// This overrides the true set a few lines above; the later call wins, so built-in zoom
		// controls end up off.
		webSeting.setBuiltInZoomControls(false);
		// The app cache goes to a private "cache" directory capped at 1024 * 1024 * 50 =
		// 52,428,800 bytes.
		String cache = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		webSeting.setAppCachePath(cache);
		webSeting.setAppCacheMaxSize(1024 * 1024 * 50);
		webSeting.setDomStorageEnabled(true);// 设置可以使用localStorage
		webSeting.setDatabaseEnabled(true);// 设置支持数据库存储

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// URLs starting with "tel:" open the dialer and "sms:" the messaging app; all
				// others reload in this WebView. Returning true tells the WebView the load has
				// been handled here.
				if (url.indexOf("tel:") == 0) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url));
					WebActivity.this.startActivity(intent);
				} else if (url.indexOf("sms:") == 0) {
					Intent intent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse(url));
					WebActivity.this.startActivity(intent);
				} else {
					mWebView.loadUrl(url);
				}
				mWebView.requestFocus();
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, final String failingUrl) {
				// On a load error the user can retry failingUrl or jump to the system Wi-Fi
				// settings.
				new AlertDialog.Builder(WebActivity.this)
						.setMessage("网络不给力，请稍后再试")
						.setNegativeButton("重试",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										mWebView.loadUrl(failingUrl);
										mWebView.requestFocus();
									}
								})
						.setPositiveButton("wlan设置",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent wifiSettingsIntent = new Intent(
												Settings.ACTION_WIFI_SETTINGS);
										startActivity(wifiSettingsIntent);
									}
								}).show();
			}
		});
		// 加载进度条
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				try {
					// Progress above 95 closes the spinner and anything lower reopens it;
					// exceptions from the dialog are ignored so progress updates never crash the
					// page.
					if (newProgress > 95) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.cancel();
						}
					} else {
						if (!mProgressDialog.isShowing()) {
							mProgressDialog.show();
						}
					}
				} catch (Exception e) {
				}

				super.onProgressChanged(view, newProgress);
			}
		});
		// js与android进行交互
		mWebView.addJavascriptInterface(new MJSUtil(), "finance");
		// 处理各种文件
		mWebView.setDownloadListener(new MyWebViewDownLoadListener(this));

	}

	public class MJSUtil {
		/**
		 * Set only after a successful login, so a failed attempt reports the count left over from
		 * the previous call.
		 */
		public int offlineMessageCount = 0;

		/** 跳转到大厅 **/
		@JavascriptInterface
		public void goBackToHall() {
			startActivity_M(HomeActivity.class);
		}

		/** 显示按钮 **/
		@JavascriptInterface
		public void showBtn(String position) {
			// The string is parsed into a handler code: "0", "1" and "2" reach setShow, "102"
			// triggers back, and non-numeric text throws NumberFormatException.
			handler.sendEmptyMessage(Integer.parseInt(position));
		}

		@JavascriptInterface
		public void openPdf() {// 打开指南PDF
			// Code 105 makes the handler copy the bundled guide PDF to storage and open it.
			handler.sendEmptyMessage(105);
		}

		/**
		 * 通知 报账成功 or 报账失败
		 * **/
		@JavascriptInterface
		public void setIsShow(String position) {
			// Code 104 makes the handler store position in Url.isshow and in each Url.showentity
			// entry whose code matches page_code.
			Message msg = new Message();
			msg.what = 104;
			Bundle bundle = new Bundle();
			bundle.putString("position", position);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

		/***
		 * 管理层申请额度的折线图所需要的水印图 管理层和业务层
		 ***/
		@JavascriptInterface
		public void getWatermark(String jsName, String position) {
			// Passes userid and userCode joined by "&" to SYUtil.createBitmap with the file name
			// "sy.png"; the handler then answers the page with Url.img_url for position 0 or
			// Url.bx_url for position 1.
			new SYUtil(WebActivity.this).createBitmap(Url.userid + "&" + Url.userCode, "sy.png");
			Message msg = new Message();
			msg.what = 103;
			Bundle bundle = new Bundle();
			bundle.putString("jsName", jsName);
			bundle.putString("position", position);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

		/***
		 * 打开视频
		 **/
		@JavascriptInterface
		public void openVideo(final String url, final String videoName) {
			ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectMgr.getActiveNetworkInfo();
			// A confirmation dialog appears when there is no active network or it is not Wi-Fi;
			// its "确定" button starts VideoActivity with the same extras as the direct path below.
			if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
				new AlertDialog.Builder(WebActivity.this)
						.setTitle("建议在wift环境在播放,是否继续")
						.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int i) {
										dialog.cancel();
										Intent intent = new Intent();
										intent.setClass(WebActivity.this,
												VideoActivity.class);
										intent.putExtra("remoteUrl", url);
										intent.putExtra("videoname", videoName);
										startActivity(intent);
									}
								})
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int i) {
										dialog.cancel();
									}
								}).show();
			} else {
				Intent intent = new Intent();
				intent.setClass(WebActivity.this, VideoActivity.class);
				intent.putExtra("remoteUrl", url);
				intent.putExtra("videoname", videoName);
				startActivity(intent);
			}
		}

		/**
		 * 打开图片
		 **/
		@JavascriptInterface
		public void showPicture(String[] list, int flag) {
			Log.e("showPicture----->", "进来了");
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// PictureActivity receives the array under "url" and the flag under "flag".
			bundle.putStringArray("url", list);
			intent.putExtras(bundle);
			intent.putExtra("flag", flag);
			intent.setClass(WebActivity.this, PictureActivity.class);
			startActivity(intent);
		}

		@JavascriptInterface
		public void takePhoto(final String name) {
			// Both the album and camera buttons set UPFILENAME and imageUri to name + ".jpg" in
			// the screenshot folder before starting the picker, so the later steps know which file
			// to use.
			new AlertDialog.Builder(WebActivity.this)
					.setTitle("设置头像")
					.setNegativeButton("相册",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									localTempImageFileName = name + ".jpg";
									File filePath = FILE_PIC_SCREENSHOT;
									if (!filePath.exists()) {
										filePath.mkdirs();
									}
									UPFILENAME = new File(filePath,
											localTempImageFileName);
									imageUri = Uri.fromFile(UPFILENAME);
									Intent intent1 = new Intent(
											Intent.ACTION_PICK,
											android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									intent1.setType("image/*");
									// The picker crops in place to a square (aspect 2:2) of 100 by
									// 100 pixels written to imageUri. Requesting
									// FLAG_MODIFY_FINISH sends the result straight to the upload
									// step.
									intent1.putExtra("crop", "true");
									intent1.putExtra("aspectX", 2);
									intent1.putExtra("aspectY", 2);
									intent1.putExtra("outputX", 100);
									intent1.putExtra("outputY", 100);
									intent1.putExtra("scale", true);
									intent1.putExtra("return-data", false);
									intent1.putExtra(
											MediaStore.EXTRA_OUTPUT, imageUri);
									intent1.putExtra("outputFormat",
											Bitmap.CompressFormat.JPEG
													.toString());
									intent1.putExtra("noFaceDetection", false);
									startActivityForResult(intent1,
											FLAG_MODIFY_FINISH);
								}
							})
					.setPositiveButton("拍照",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									// The camera is used only when external storage is mounted;
									// otherwise the tap does nothing. Its result comes back as
									// FLAG_CHOOSE_PHONE, which triggers a crop.
									if (Environment.getExternalStorageState()
											.equals(Environment.MEDIA_MOUNTED)) {
										try {
											localTempImageFileName = name
													+ ".jpg";
											File filePath = FILE_PIC_SCREENSHOT;
											if (!filePath.exists()) {
												filePath.mkdirs();
											}
											Intent intent2 = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);
											UPFILENAME = new File(filePath,
													localTempImageFileName);
											imageUri = Uri.fromFile(UPFILENAME);
											intent2.putExtra("orientation", 0);
											intent2.putExtra(
													MediaStore.EXTRA_OUTPUT,
													imageUri);
											startActivityForResult(intent2,
													FLAG_CHOOSE_PHONE);
										} catch (ActivityNotFoundException e) {
										}
									}
								}
							}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}

					}).show();
		}

		@JavascriptInterface
		public void getParameter(final String getUserInfo) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Calls the page function named by getUserInfo, passing parameter inside
					// single quotes.
					mWebView.loadUrl("javascript:" + getUserInfo + "('" + parameter
							+ "')");
				}
			});
		}

		@JavascriptInterface
		public void saveJsonData(String jsonStrParam) {// 文化展示赞同点击非赞同
			PostInfoToFile util = new PostInfoToFile();
			// PostInfoToFile stores the agree or disagree payload under the Url.CULTURE key;
			// getJsonData reads it back.
			util.post(WebActivity.this, Url.CULTURE, jsonStrParam);
		}

		@JavascriptInterface
		public void getJsonData(final String fontFeedBack) {
			PostInfoToFile util = new PostInfoToFile();
			final String culture = util.getFileValues(Url.CULTURE, WebActivity.this);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The literal text "null" stands for no stored value, so the callback receives
					// an empty string instead.
					if (culture.equals("null")) {
						mWebView.loadUrl("javascript:" + fontFeedBack + "('')");
					} else {
						mWebView.loadUrl("javascript:" + fontFeedBack + "('" + culture
								+ "')");
					}
				}
			});
		}

		@JavascriptInterface
		public void setMessage(String number, String information) {
			Uri smsToUri = Uri.parse("smsto:" + number);
			// Opens the SMS composer addressed through "smsto:" with information as the body;
			// nothing is sent without the user.
			Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			mIntent.putExtra("sms_body", information);
			startActivity(mIntent);

		}

		/** 打开UC **/
		@JavascriptInterface
		public void openUC(String jsname, String account) {
			// UConstants.account is set first so that UConstants.openUC works with the account the
			// page passed in.
			UConstants.account = account;
			UConstants.openUC(WebActivity.this, account);
		}

		/** 获取离线消息 **/
		@JavascriptInterface
		public void getOffMessage(String jsname, String account) {
			UConstants.account = account;
			mGetOffMessage(jsname, account);
		}

		/** 拿离线消息 **/
		private void mGetOffMessage(final String jsname, final String account) {
			// A fresh DBManager is made on each call; the worker thread creates another only if
			// this field has been cleared.
			db = new DBManager(WebActivity.this);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Logs in with the credentials held in UConstants; the port string is parsed
					// with Integer.valueOf, so a non-numeric port throws inside this thread.
					LoginResult res = UcstarBizCenter.getLoginService().login(
							UConstants.account, UConstants.password,
							UConstants.ip, Integer.valueOf(UConstants.port));
					if (res.getErrorcode() == 0) {

						if (db == null) {
							db = new DBManager(WebActivity.this);
						}
						// 获取离线消息
						List<MessageOff> lists = UcstarBizCenter
								.getMsgService().getOfflineMesageList();
						// Messages are filtered before counting, so the count reflects only what
						// UConstants.filterNullMsg keeps.
						lists = UConstants.filterNullMsg(lists);
						offlineMessageCount = lists.size();
						Logger.e("test", "离线消息条数:" + lists.size());
						final List<UCMessage> ucMessages = UCMsgUtils
								.messageOff2UCMessage(lists);
						// Storing runs on another thread that closes the database when done;
						// logout below does not wait for it.
						new Thread(new Runnable() {

							@Override
							public void run() {
								db.insertUCMsg(ucMessages);
								db.closeDB();
							}
						}).start();

						UcstarBizCenter.getLoginService().logOut();
					}
					// The reply to the page is always sent, on success or failure, through the
					// main-thread handler using the RETURNOFFMSGCOUNT code.
					Message msg = handler.obtainMessage();
					msg.what = RETURNOFFMSGCOUNT;
					Bundle bundle = new Bundle();
					bundle.putInt("offlineMessageCount", offlineMessageCount);
					bundle.putString("jsname", jsname);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}).start();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void web_btn_onclick(View view) {
		View v = findViewById(R.id.web_fram);
		switch (view.getId()) {
		case R.id.web_btn_2:// 绑定框上下切换
			String url_left = url.split("html")[0] + "html"
					+ url.split("html")[1];
			String url_right = url_left.substring(0,url_left.lastIndexOf("/") + 1)+ "orgSelect.html";
			String url_over2 = url_right+ url.split("html")[2] + "&flag=back";
			mWebView.loadUrl(url_over2);
			v.setVisibility(View.INVISIBLE);
			view.setVisibility(View.INVISIBLE);
			break;
		case R.id.web_btn_5:
			// Reloads the original page and hides the frame but leaves this button visible.
			mWebView.loadUrl(url);
			v.setVisibility(View.INVISIBLE);
			break;
		case R.id.web_btn_3:// 通道上下切换
			String htmlName;
			// Page "A20" uses channelSet2.html and every other page uses channelSet.html, built
			// with the same split as the web_btn_2 case.
			if (page_code.equals("A20")) {
				htmlName = "channelSet2.html";
			} else {
				htmlName = "channelSet.html";
			}
			String str_left = url.split("html")[0] + "html" + url.split("html")[1];
			String str_right = str_left.substring(0,str_left.lastIndexOf("/") + 1) + htmlName;
			String url_over = str_right + url.split("html")[2];
			mWebView.loadUrl(url_over);
			v.setVisibility(View.INVISIBLE);
			view.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * Created on the main thread, so each case can touch the WebView and views. Codes: 0 to 2 show
	 * buttons, 3 passes the upload result, 20 returns the offline count, 102 goes back, 103
	 * returns the watermark image, 104 stores the display state, 105 opens the PDF.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 2:
				setShow(msg.what);
				break;
			case 1:
				setShow(msg.what);
				break;
			case 0:
				setShow(msg.what);
				break;
			case FLAG_MODIFY_FINISH:
				String result = msg.getData().getString("result");
				// The upload response is wrapped in double quotes as the single argument of the
				// page's upLoadImgCallBack.
				mWebView.loadUrl("javascript:upLoadImgCallBack(\"" + result
						+ "\")");
				break;

			case RETURNOFFMSGCOUNT:// 返回数据给页面
				Bundle data = msg.getData();
				int offlineMessageCount = data.getInt("offlineMessageCount");
				String jsname = data.getString("jsname");
				mWebView.loadUrl("javascript:" + jsname + "('"+ offlineMessageCount + "')");
				break;
			case 102:
				WebActivity.this.onBackPressed();
				break;
			case 103:
				String jsName = msg.getData().getString("jsName");
				int position = Integer.parseInt(msg.getData().getString(
						"position"));
				// Positions other than 0 and 1 produce no callback.
				switch (position) {
				case 0:// 管理层水印
					mWebView.loadUrl("javascript:" + jsName + "('"
							+ Url.img_url + "')");
					break;
				case 1:// 业务层水印
					mWebView.loadUrl("javascript:" + jsName + "('" + Url.bx_url
							+ "')");
					break;
				}
				break;
			case 104:// 获取数据 显示那个界面 显示报帐成功还是报账失败
				Url.isshow = msg.getData().getString("position");
				// Every entry is checked, so duplicate codes are all updated.
				for (int i = 0; i < Url.showentity.size(); i++) {
					if (Url.showentity.get(i).getCode().equals(page_code)) {
						Url.showentity.get(i).setValue(Url.isshow);
					}
				}
				break;
			case 105:
				try {
					mProgressDialog.show();
					copyBigDataToSD(Url.getSavePath("zhinan.pdf"));
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Buttons are only ever made visible here, so repeated calls add to what is shown; hiding is
	 * done only in web_btn_onclick. The title changes only for the five listed page codes.
	 */
	private void setShow(int position) {
		View v = findViewById(R.id.web_fram);
		v.setVisibility(View.VISIBLE);
		TextView tv = (TextView) findViewById(R.id.web_tv);
		ImageButton btn = (ImageButton) findViewById(R.id.web_btn_3);
		ImageButton btn1 = (ImageButton) findViewById(R.id.web_btn_1);
		ImageButton btn2 = (ImageButton) findViewById(R.id.web_btn_2);
		ImageButton btn4 = (ImageButton) findViewById(R.id.web_btn_4);
		 ImageButton btn5=(ImageButton) findViewById(R.id.web_btn_5);
		if (page_code.equals("A03")) {
			tv.setText("综合日报");
		} else if (page_code.equals("A09")) {
			tv.setText("个险日报");
		} else if (page_code.equals("A10")) {
			tv.setText("银保日报");
		} else if (page_code.equals("A11")) {
			tv.setText("团险日报");
		} else if (page_code.equals("A12")) {
			tv.setText("新渠道日报");
		}

		switch (position) {
		case 0:// 上下切换 通道
			btn.setVisibility(View.VISIBLE);
			break;
		case 1:// 上下切换绑定框
			btn2.setVisibility(View.VISIBLE);
			break;
		case 2:// 报帐成功和报账失败
			btn1.setVisibility(View.VISIBLE);
			btn4.setVisibility(View.VISIBLE);
			btn5.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * The copy target is deleted first, so normally a fresh copy is written from the assets; the
	 * exists branch runs only if that delete fails.
	 */
	private void copyBigDataToSD(String strOutFileName) throws IOException {
		File file_delest = new File(strOutFileName);
		if (file_delest.exists()) {
			file_delest.delete();
		}
		try {
			File file = new File(strOutFileName);
			if (file.exists()) {
				Intent intent = ReadUtil.getPdfFileIntent(strOutFileName);
				startActivity(intent);
				mProgressDialog.cancel();
			} else {
				OutputStream myOutput = new FileOutputStream(strOutFileName);
				InputStream myInput = this.getAssets().open("zhinan.pdf");
				// Copies in 1024-byte chunks until read returns -1 at the end of the asset.
				byte[] buffer = new byte[1024];
				int length = myInput.read(buffer);
				while (length > 0) {
					myOutput.write(buffer, 0, length);
					length = myInput.read(buffer);
				}
				myOutput.flush();
				myInput.close();
				myOutput.close();
				Intent intent = ReadUtil.getPdfFileIntent(strOutFileName);
				startActivity(intent);
				mProgressDialog.cancel();
			}

		} catch (Exception e) {
			showMeToast("打开pdf失败");
			mProgressDialog.cancel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {

		} else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK) {
			// The camera photo is cropped in place to 100 by 100, and that crop returns as
			// FLAG_MODIFY_FINISH, which leads to the upload.
			cropImageUri(imageUri, 100, 100, FLAG_MODIFY_FINISH);
		} else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) {
			upfile(UPFILENAME);
		}
	}

	/**
	 * Sends the file as the multipart field "file" by POST to Url.upImageUrl(). On success the
	 * response body goes to the handler under FLAG_MODIFY_FINISH; failures are ignored.
	 */
	private void upfile(File file) {
		try {
			RequestParams params = new RequestParams();
			params.addBodyParameter("file", file);
			httpUtils.send(HttpRequest.HttpMethod.POST, Url.upImageUrl(), params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Message mes = new Message();
							mes.what = FLAG_MODIFY_FINISH;
							Bundle bundle = new Bundle();
							bundle.putString("result", responseInfo.result);
							mes.setData(bundle);
							handler.sendMessage(mes);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void cropImageUri(Uri uri, int outputX, int outputY,
			int requestCode) {
		// Asks a crop activity to write its result back over the source uri through the "output"
		// extra.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("output", uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		startActivityForResult(intent, requestCode);
	}

	protected void showMeToast(String mes) {
		Toast.makeText(this, mes, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
