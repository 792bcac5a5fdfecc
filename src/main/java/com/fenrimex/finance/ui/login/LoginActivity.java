/*
 * Login screen that starts the app session for this device. onCreate reads any saved name and
 * password from the "user_info" preferences, reads device details, draws a local captcha and,
 * unless opened with the "from" extra "home", sends a device initialization request. Replies reach
 * the handler as message 101. The init reply stores Url.result and Url.id, may flag an update, and
 * then clears saved credentials, logs in automatically through setValueToedit, or closes the
 * screen. A manual login checks the fields and captcha, sends the credentials as URL-encoded JSON
 * over GET, and on a "0" reply copies the user fields into Url statics and opens HomeActivity.
 * init() must run before anything that reads imei, deviceModel, the edit fields or Url.metrics.
 */
package com.fenrimex.finance.ui.login;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrimex.finance.R;
import com.fenrimex.finance.Url;
import com.fenrimex.finance.entity.LoginEntity;
import com.fenrimex.finance.entity.PickEntity;
import com.fenrimex.finance.entity.ShowEntity;
import com.fenrimex.finance.http.Asyntask_http;
import com.fenrimex.finance.http.YuSuanHttp;
import com.fenrimex.finance.ucstar.utils.Logger;
import com.fenrimex.finance.ui.base.BaseActivity;
import com.fenrimex.finance.ui.hall.HomeActivity;
import com.fenrimex.finance.util.AntiHijackingUtil;
import com.fenrimex.finance.util.ApkUpdate;
import com.fenrimex.finance.util.BPUtil;
import com.fenrimex.finance.util.ClearCacheUtil;
import com.fenrimex.finance.util.JsonUtil;
import com.fenrimex.finance.util.LogcatHelper;
import com.fenrimex.finance.util.NetWork;
import com.fenrimex.finance.util.PostInfoToFile;
import com.fenrimex.finance.util.ToastUtil;
import com.galranix.util.GetDeviceInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class LoginActivity extends BaseActivity {
	// Captcha generator; each createBitmap() call is followed by getCode(), so code always matches
	// the image on screen.
	private BPUtil bpUtil;
	private PickEntity pick;
	private RelativeLayout main_layout;
	private CheckBox check;
	// Name, password and captcha inputs, looked up in init(); they are null until init() has run.
	private EditText edit_name, edit_psd, edit_yz;
	private ProgressDialog mProgressDialog;
	// code is the expected captcha text; imei and deviceModel go into every login request; version
	// is the local version name used in the update comparison.
	private String imei, code, version, deviceModel;
	// Credentials last read from "user_info"; empty when none were saved.
	private String preferencesName;
	private String preferencesPassword;
	// Server version taken from the init reply; it stays empty when the reply has no "version"
	// key.
	private String version_ = "";
	// The "from" extra of the launching intent, forced to "" when it is absent or cannot be read.
	private String from = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.login);
		// FLAG_SECURE keeps this window out of screenshots and off non-secure displays, which
		// matters because the password field is on it.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		main_layout = (RelativeLayout) this.findViewById(R.id.main_latout);
		// 获取本地是否缓存有账号密码
		SharedPreferences sharedPreferences = getSharedPreferences("user_info",
				Context.MODE_PRIVATE); // 私有数据
		preferencesName = sharedPreferences.getString("name", "");
		preferencesPassword = sharedPreferences.getString("password", "");
		// The form stays hidden while both credentials are saved, so an automatic login can run
		// without showing it; the handler makes it visible again if that login fails.
		if (preferencesName.equals("") || preferencesPassword.equals("")) {
			main_layout.setVisibility(View.VISIBLE);
		} else {
			main_layout.setVisibility(View.INVISIBLE);
		}
		// The log helper started here is stopped in onDestroy.
		Url.log = LogcatHelper.getInstance(this, "财务");
		Url.log.start();
		// init() sets imei, deviceModel, version, Url.metrics and the edit fields, so it has to
		// run before init_first, the "home" branch and yun_move.
		init();
		bpUtil = BPUtil.getInstance(); // 验证码
		ImageButton btn = (ImageButton) this.findViewById(R.id.login_yz);
		btn.setImageBitmap(bpUtil.createBitmap());
		// Keep the code that matches the bitmap just drawn; login_btn_onclick compares the typed
		// captcha against it.
		code = bpUtil.getCode();

		Log.d("hdl", code);

		// Any failure while reading the extras, or a missing extra, leaves from as "", which is
		// treated as a fresh start.
		try {
			if (this.getIntent() == null) {
				from = "";
			} else {
				if (this.getIntent().getExtras() == null) {
					from = "";
				} else {
					from = this.getIntent().getExtras().getString("from");
				}
			}
			if (from == null) {
				from = "";
			}
		} catch (Exception e) {
			from = "";
		}
		// Coming back from the home screen skips the init request, so Url.result and Url.id keep
		// the values from the earlier init reply, and the fields are simply refilled.
		if (!from.equals("home")) {
			// 刚进入应用 初始化
			this.init_first();
		} else {
			// 主接面回退
			main_layout.setVisibility(View.VISIBLE);
			edit_name.setText(preferencesName);
			edit_psd.setText(preferencesPassword);

		}
		// 运动
		yun_move();
		// getRunningTasks(1) returns the top task; if its top activity belongs to another package,
		// the user is warned that the app is running in the background.
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// 获取正在启动的Activity的信息
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String packName = cn.getPackageName();
		if (!packName.equals(this.getPackageName())) {
			ToastUtil.show(this, "当前程序处于后台运行");
		}

	}

	/**
	 * 初始化
	 */
	public void init_first() {
		// Despite its name, isWifi is true for any active network that is available. Without one,
		// a dialog offers a retry, which calls this method again, or opens the Wi-Fi settings.
		boolean isWifi = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager.getActiveNetworkInfo() != null)
			isWifi = connectivityManager.getActiveNetworkInfo().isAvailable();
		if (isWifi == true) {
			this.showProgressDialog(true);
			// The request body is passed as bare JSON members without braces and tagged with
			// Url.LOGINCODE_INIT. The handler uses that tag to pick the init branch, which stores
			// Url.result and Url.id for later login requests.
			Asyntask_http asy = new Asyntask_http(handler,
					Url.LOGINCODE_INIT,
					"\"deviceNumber\":\"" + imei + "\",\"osType\":\"android\"");
			asy.execute(new String[] { "" });
		} else {
			new AlertDialog.Builder(LoginActivity.this)
					.setMessage("未联网！")
					.setNegativeButton("重试",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									LoginActivity.this.init_first();
								}
							})
					.setPositiveButton("wlan设置",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent wifiSettingsIntent = new Intent(
											Settings.ACTION_WIFI_SETTINGS);
									startActivity(wifiSettingsIntent);
								}
							}).show();
		}

	}

	// Collects device data, clears the cache when the app version changes, fills the date header
	// and binds the input views.
	@SuppressLint("SimpleDateFormat")
	private void init() {
		// GetDeviceInfo获取设备信息的类
		GetDeviceInfo get = new GetDeviceInfo(this);
		imei = get.getDeviceId();
		deviceModel = get.getDeviceMODEL().replace("+", "");
		version = Url.getVerName(this);// 获取版本
		PostInfoToFile util = new PostInfoToFile();
		// The version saved under Url.FIRSIN is compared with the current one. On a mismatch the
		// app cache is cleared and the new version is written, so the clear runs once for each
		// change of version.
		String np = util.getFileValues(Url.FIRSIN, this);
		if (!np.equals(version)) {
			ClearCacheUtil.clearAppCache(this);
			util.post(this, Url.FIRSIN, version);
		}
		int[] metrics = get.getMetrics(this);
		// Stored globally because yun_move reads Url.metrics[0] for its horizontal travel.
		Url.metrics = metrics;
		TextView tv_day = (TextView) this.findViewById(R.id.login_date_day);
		TextView tv_ym = (TextView) this.findViewById(R.id.login_date_ym);
		Date date_d = new Date();
		// This pattern gives year, month and weekday; the day of the month goes into its own view
		// through getDate().
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月 E");
		String date = sdf.format(new Date());
		tv_day.setText(date_d.getDate() + "");
		tv_ym.setText(date);
		edit_name = (EditText) this.findViewById(R.id.login_name);
		edit_psd = (EditText) this.findViewById(R.id.login_psd);
		edit_yz = (EditText) this.findViewById(R.id.login_yz_edit);
		check = (CheckBox) this.findViewById(R.id.login_check);
	}

	// Runs when the init reply reports the device as bound (result "1"). With a saved password it
	// logs in automatically; otherwise it shows the form and, when Url.isUpdate is set, starts the
	// update check.
	private void setValueToedit() {
		// 获取本地是否缓存有账号密码
		SharedPreferences sharedPreferences = getSharedPreferences("user_info",
				Context.MODE_PRIVATE); // 私有数据
		preferencesName = sharedPreferences.getString("name", "");
		preferencesPassword = sharedPreferences.getString("password", "");
		if (!preferencesPassword.equals("")) {
			Url.isAutomationLogin = true;
			edit_name.setText(preferencesName);
			edit_psd.setText(preferencesPassword);
			check.setChecked(true);
			// The password is Base64-encoded before it is sent, for example "abc" becomes "YWJj",
			// the same as in a manual login.
			String psdBase = encode(preferencesPassword.getBytes());
			NetWork network = new NetWork(this);
			Boolean isnetwork = network.isNetworkConnected(this);
			if (isnetwork) {
				// The request carries Url.result and Url.id from the init reply, so it is only
				// meaningful after that reply arrives. Its tag Url.LOGINCODE_YANZ sends the answer
				// to the verification branch of the handler.
				Asyntask_http asy = new Asyntask_http(
						handler,
						Url.LOGINCODE_YANZ,
						"\"userId\":\"" + preferencesName + "\",\"password\":\""
								+ psdBase + "\",\"deviceNumber\":\"" + imei
								+ "\",\"mobileMode\":\"" + deviceModel
								+ "\",\"flag\":\"" + Url.result
								+ "\",\"id\":\"" + Url.id + "\"");
				asy.execute(new String[] { "" });
				showProgressDialog(true);
				// The logged copy of the request masks the password with ***.
				Log.e("登陆url------------->",
						Url.LOGINCODE_YANZ + "\"userId\":\"" + preferencesName
								+ "\",\"password\":\"***"
								+ "\",\"deviceNumber\":\"" + imei
								+ "\",\"mobileMode\":\"" + deviceModel
								+ "\",\"flag\":\"" + Url.result
								+ "\",\"id\":\"" + Url.id + "\"");
			} else {
				ToastUtil.show(this, "应用初始化失败！");
			}
		} else {
			main_layout.setVisibility(View.VISIBLE);
			edit_name.setText(preferencesName);
			edit_psd.setText(preferencesPassword);
			if (Url.isUpdate) {
				ApkUpdate apkUpdate = new ApkUpdate(LoginActivity.this, "");
				apkUpdate.checkUpdateInfo();
			}
		}

	}

	// Writes both credentials with a synchronous commit. Passing empty strings is how saved
	// credentials are cleared.
	private void saveNP(String name, String password) {
		// 保存 账号 密码在缓存
		SharedPreferences sharedPreferences = getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("name", name);
		editor.putString("password", password);
		editor.commit();
	}

	// Checks run in this order: empty name or password, then the captcha, then the network. The
	// captcha compare ignores case, so code "aB3x" accepts "AB3X".
	public void login_btn_onclick(View v) {
		final String name = edit_name.getText().toString();
		String psd = edit_psd.getText().toString();
		String yz = edit_yz.getText().toString();
		String psdBase = "";
		try {
			psdBase = encode(psd.getBytes());

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (name.equals("") || psd.equals("")) {
			this.showMesDialog("用户名密码不能为空", false, false);
		} else {
			if (!yz.toLowerCase().equals(code.toLowerCase())) {
				if (yz.equals("")) {
					this.showMesDialog("请输入验证码！", false, false);
				} else {
					this.showMesDialog("验证码输入错误！请重试", false, false);
				}
			} else {
				NetWork network = new NetWork(this);
				Boolean isnetwork = network.isNetworkConnected(this);
				if (isnetwork == true) {
					JSONObject requestBodyJson = new JSONObject();
					try {

						requestBodyJson.put("userId", name);
						requestBodyJson.put("password", psdBase);
						requestBodyJson.put("deviceNumber", imei);
						requestBodyJson.put("mobileMode", deviceModel);
						requestBodyJson.put("flag", Url.result);
						requestBodyJson.put("id", Url.id);

						// The JSON body is URL-encoded and appended to the service URL for
						// "0000000", then sent as a GET.
						String updateUrl = Url.getHttpUrl("0000000")
								+ URLEncoder.encode(requestBodyJson.toString(),
										"UTF-8");
						Logger.e("Login", Url.getHttpUrl("0000000"));
						httpUtils.send(HttpRequest.HttpMethod.GET, updateUrl,
								new RequestCallBack<String>() {
									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										// A transport failure only shows a toast. No progress
										// dialog was opened on this path, so none needs closing.
										LoginActivity.this.showMeToast("登录失败！用户验证失败！");
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										// The reply is handed to the handler as message 101 with
										// transCode "0000000". The handler picks its branch by
										// comparing transCode with Url.LOGINCODE_YANZ and
										// Url.LOGINCODE_INIT.
										String result = responseInfo.result;
										Message mes = new Message();
										Bundle bundle = new Bundle();
										bundle.putString("transCode", "0000000");
										bundle.putString("result", result);
										mes.what = 101;
										mes.setData(bundle);
										handler.sendMessage(mes);
									}
								});

					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} else {
					ToastUtil.show(this, "应用初始化失败！");
				}
			}
		}

	}

	// Single-argument encodeBase64 produces unchunked Base64, so the result has no line breaks and
	// can go straight into the JSON body.
	public static String encode(byte[] bytes) {
		return new String(Base64.encodeBase64(bytes));
	}

	// One client shared by the login request, bang and gethttp.
	public HttpUtils httpUtils = new HttpUtils();

	// Sends channelId in the password slot, with "android" in the device fields, using the same
	// "0000000" endpoint as login. The reply's responseBody is parsed but nothing is kept, and
	// failures are ignored.
	private void bang(String channelId) {

		JSONObject requestBodyJson = new JSONObject();
		try {
			requestBodyJson.put("userId", Url.userid);
			requestBodyJson.put("password", channelId);// PUSH 渠道id
			requestBodyJson.put("deviceNumber", "android");
			requestBodyJson.put("mobileMode", "android");
			requestBodyJson.put("flag", "android");
			requestBodyJson.put("id", "android");
			String updateUrl = Url.getHttpUrl("0000000")
					+ URLEncoder.encode(requestBodyJson.toString(), "UTF-8");
			httpUtils.send(HttpRequest.HttpMethod.GET, updateUrl,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							try {
								JSONObject responseBody = new JSONObject(result)
										.getJSONObject("responseBody");

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});

		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	// Draws a new captcha and replaces code, so the previous text no longer passes.
	public void login_yz_referh(View v) {
		ImageButton btn = (ImageButton) this.findViewById(R.id.login_yz);
		btn.setImageBitmap(bpUtil.createBitmap());
		code = bpUtil.getCode();
	}

	public void yun_move() {

		// Runs a scale to 1.4 times and a horizontal drift together on the image. 2 is
		// Animation.REVERSE, so each of the 1000 repeats plays back and forth.
		AnimationSet set = new AnimationSet(false);
		ScaleAnimation scale = new ScaleAnimation(1, 1.4f, 1, 1.4f);
		scale.setDuration(8000);
		scale.setFillAfter(true);
		scale.setFillBefore(true);
		scale.setRepeatCount(1000);
		scale.setRepeatMode(2);
		ImageView img = (ImageView) this.findViewById(R.id.login_yun_img);
		// The image travels from minus half of Url.metrics[0] to plus half; this requires init()
		// to have set Url.metrics.
		Animation animation = new TranslateAnimation(
				-Url.metrics[0] / 2, Url.metrics[0] / 2, 0, 0);
		animation.setDuration(16000);
		animation.setFillAfter(true);
		animation.setFillBefore(true);
		animation.setRepeatCount(1000);
		animation.setRepeatMode(2);
		set.addAnimation(scale);
		set.addAnimation(animation);
		img.startAnimation(set);
	}

	// The dialog is built once and reused. show and cancel only run when they change its state, so
	// repeated calls are harmless.
	protected void showProgressDialog(boolean isShow) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setMessage("正在加载...");
		}
		if (isShow) {
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		} else {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
			}
		}
	}

	protected void showMeToast(String mes) {
		Toast.makeText(this, mes, Toast.LENGTH_LONG).show();
	}

	// Starts the given activity and finishes this one, so Back does not return to login.
	protected void mstartActivity(Class c) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.setClass(this, c);
		this.startActivity(intent);
		this.finish();

	}

	private Handler handler = new Handler() {

		// Overriding dispatchMessage handles every message here directly. Codes other than 101 and
		// 1002, such as the 0 sent from gethttp, fall to default and are ignored.
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 101: {// 登录延签ok
				LoginActivity.this.showProgressDialog(false);
				String transCode = msg.getData().getString("transCode");
				String result = msg.getData().getString("result");
				// Login reply. A body of "error" only shows a toast. Otherwise responseBody.user
				// is read before responseBody.message, so a reply without user goes to the JSON
				// catch even when the login was rejected.
				if (transCode.equals(Url.LOGINCODE_YANZ)) {
					if (!result.equals("error")) {
						try {
							JSONObject resultJson = new JSONObject(result);
							JSONObject responseBody2 = resultJson
									.getJSONObject("responseBody");
							JSONObject user = responseBody2
									.getJSONObject("user");
							String taskCount = user.getString("taskCount");
							String userCode = user.getString("userCode");
							String departmentId = user
									.getString("departmentId");
							String comCode = user.getString("comCode");// 获取
							// 组织机构代码
							Url.taskCount = taskCount;
							Url.userCode = userCode;
							Url.departmentId = departmentId;
							Url.comCode = comCode;
							String message = responseBody2.getString("message");
							// Message "0" means success: credentials are saved when the box is
							// ticked and cleared otherwise, Url.userid and Url.user_info are set,
							// and HomeActivity replaces this screen.
							if (message.equals("0")) {
								// 成功 保存 密码
								if (check.isChecked()) {
									// 选中 保存密码
									saveNP(edit_name.getText().toString(),
											edit_psd.getText().toString());
								} else {
									saveNP("", "");
								}
								Url.userid = edit_name.getText().toString();
								Url.user_info = user;
								LoginEntity loginentity = new LoginEntity();
								loginentity.setUserid(Url.userid);
								loginentity.setFlag("app");
								Intent intent = new Intent();
								intent.setClass(LoginActivity.this,
										HomeActivity.class);
								startActivity(intent);
								LoginActivity.this.finish();

								System.gc();
							} else if (message.equals("1")) {
								LoginActivity.this.showMesDialog(
										"登陆失败！用户名或密码错误！", false, false);

								// 刷新验证码
								ImageButton btn = (ImageButton) LoginActivity.this
										.findViewById(R.id.login_yz);
								btn.setImageBitmap(bpUtil.createBitmap());
								code = bpUtil.getCode();
								main_layout.setVisibility(View.VISIBLE);
							} else if (message.equals("2")) {
								LoginActivity.this.showMesDialog("该设备不允许登录！",
										true, false);
							} else if (message.equals("3")) {
								LoginActivity.this.showMesDialog(
										"登录超过次数,请五分钟后再试!", true, false);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							LoginActivity.this.showMesDialog("登陆失败！用户名或密码错误！",
									false, false);
							// 刷新验证码
							ImageButton btn = (ImageButton) LoginActivity.this
									.findViewById(R.id.login_yz);
							btn.setImageBitmap(bpUtil.createBitmap());
							code = bpUtil.getCode();
							main_layout.setVisibility(View.VISIBLE);
						}
					} else {
						LoginActivity.this.showMeToast("登录失败！用户验证失败！");
					}
				} else if (transCode.equals(Url.LOGINCODE_INIT)) {// 初始化
					// 回来
					if (!result.equals("error")) {
						try {
							JSONObject result2 = new JSONObject(result);
							JSONObject responseBody = result2
									.getJSONObject("responseBody");
							Url.result = responseBody.getString("result");
							Url.id = responseBody.getString("id");
							try {
								version_ = responseBody.getString("version");
							} catch (Exception e) {

							}
							if (version_ != null && !version_.equals("")) {
								// 版本号逐段比较，如 1.0.1 > 1.0
								String[] server = version_.split("\\."), local = version.split("\\.");
								int s = 0, l = 0;
								for (int i = 0; s == l && i < Math.max(server.length, local.length); i++) {
									s = i < server.length ? Integer.parseInt(server[i]) : 0;
									l = i < local.length ? Integer.parseInt(local[i]) : 0;
								}
								if (s > l) {
									Url.isUpdate = true;
								}
							}
							Url.flag = Url.result;
							// "0" clears saved credentials and shows the form, "1" continues in
							// setValueToedit, and "2" clears credentials, tells the user the
							// device is unbound and closes the screen.
							if (Url.result.equals("0")) {// 未绑定
								// 清空 下面账号密码
								LoginActivity.this.saveNP("", "");
								main_layout.setVisibility(View.VISIBLE);
							} else if (Url.result.equals("1")) {// 已绑定
								LoginActivity.this.setValueToedit();
							} else if (Url.result.equals("2")) {// 未绑定 走解绑
								// 流程
								// 提示 解绑成功 请申请绑定
								LoginActivity.this.saveNP("", "");
								LoginActivity.this.showMeToast("该设备已解绑！如需绑定请联系管理人员.");
								LoginActivity.this.finish();
							}
						} catch (JSONException e) {
							LoginActivity.this.showMeToast("应用初始化失败！-");
						}

					} else {
						LoginActivity.this.showMeToast("应用初始化失败！");
					}
				}
				break;
			}

			case 1002: {// 发现成功
				LoginActivity.this.showProgressDialog(false);
				// Hall data reply. Url.picks_all is reset first. A HALL_CODE_SAVE tag is ignored,
				// and an "error" body shows a dialog.
				Url.picks_all = new ArrayList<PickEntity>();
				Bundle handlerBundle = msg.getData();
				String transCode = handlerBundle.getString("transCode");// 功能号
				String result = handlerBundle.getString("result");
				if (transCode.equals(Url.HALL_CODE_SAVE)) {

				} else if (result.equals("error")) {
					LoginActivity.this.showMesDialog("访问后台数据出错！", true,
							true);
				} else if (transCode.equals(Url.HALL_CODE_FIND)) {
					try {
						JSONObject resultJson = new JSONObject(result);
						JSONObject responseBody = resultJson
								.getJSONObject("responseBody");
						JSONArray arr = responseBody.getJSONArray("appVo");
						try {
							// userHabit.isShow holds a JSON array encoded as a string. If it is
							// missing or cannot be parsed, the appGuid array is used instead and
							// Url.isshow is set to "0".
							JSONObject userHabit = responseBody
									.getJSONObject("userHabit");
							String isShow = userHabit.getString("isShow");
							JSONArray json = new JSONArray(isShow);
							Url.showentity = new ArrayList<ShowEntity>();
							for (int i = 0; i < json.length(); i++) {
								ShowEntity showentity = new ShowEntity();
								JSONObject jsonObj = json.getJSONObject(i);
								showentity.setCode(jsonObj.getString("code"));
								showentity.setValue(jsonObj.getString("value"));
								Url.showentity.add(showentity);
							}

						} catch (Exception e) {
							Url.isshow = "0";
							JSONArray json = responseBody
									.getJSONArray("appGuid");
							Url.showentity = new ArrayList<ShowEntity>();
							for (int i = 0; i < json.length(); i++) {
								ShowEntity showentity = new ShowEntity();
								JSONObject jsonObj = json.getJSONObject(i);
								showentity.setCode(jsonObj.getString("code"));
								showentity.setValue(jsonObj.getString("value"));
								Url.showentity.add(showentity);
							}
						}
						// Each appVo entry becomes a PickEntity whose id and order both equal its
						// index and which starts selected. Url.allnumber records how many there
						// are.
						Url.allnumber = arr.length();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject appVo = arr.getJSONObject(i);

							pick = new PickEntity();
							pick.setPosition(appVo.getString("appCode"));// 功能编号
							pick.setClassify(appVo.getString("classify"));// 分类
							pick.setLine(appVo.getString("line"));// 显示
							pick.setName(appVo.getString("appName"));// 功能名称
							pick.setUrl(appVo.getString("url"));
							pick.setNewsCount(appVo.getString("newMsgCount"));
							pick.setId(i);
							pick.setOrderId(i);
							pick.setSelected(1);
							Url.picks_all.add(pick);

						}

						// The YuSuanHttp task is started with this handler and then HomeActivity
						// is opened; any parse failure above shows the dialog instead.
						YuSuanHttp yunsuanhttp = new YuSuanHttp(
								LoginActivity.this, handler, Url.userid);
						yunsuanhttp.execute("gogo....");
						Intent intent = new Intent();
						intent.setClass(LoginActivity.this, HomeActivity.class);
						startActivity(intent);
						LoginActivity.this.finish();
						System.gc();

					} catch (Exception e) {
						e.printStackTrace();
						LoginActivity.this.showMesDialog("访问后台数据出错！", true, true);
					}

				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * 处理证书
	 * 
	 * @param arg
	 *            证书的byte[]
	 */
	public void parseSignature(byte[] arg) {
		// Parses the bytes as an X.509 certificate and reads its encoded form. Nothing is returned
		// or stored, and a parse failure is only printed.
		try {

			CertificateFactory cerfact = CertificateFactory
					.getInstance("x.509");
			X509Certificate cert = (X509Certificate) cerfact
					.generateCertificate(new ByteArrayInputStream(arg));
			byte[] cer = cert.getEncoded();// 證書

		} catch (CertificateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the log helper started in onCreate.
		Url.log.stop();
	}

	/**
	 * 检查后台应用
	 */
	@Override
	protected void onStop() {

		// After the screen stops, the user is warned if the app is no longer in the foreground.
		super.onStop();
		boolean isAppRunningForeground = AntiHijackingUtil.checkActivity(this);
		if (!isAppRunningForeground) {
			ToastUtil.show(this, "当前程序处于后台运行");
		}
	}

	/**
	 * 发现那边 请求http
	 */
	private void gethttp(LoginEntity loginentity) {
		// Sends two independent requests. The hall list reply goes to the handler as message 1002
		// tagged HALL_CODE_FIND. The count reply fills Url.newMsgCountFy and Url.newMsgCountCq and
		// then sends message 0. Failures of either are dropped silently.
		String url = JsonUtil.objectToJson(loginentity);
		try {
			String updateUrl = Url.getHttpUrl(Url.HALL_CODE_FIND)
					+ URLEncoder.encode(url, "UTF-8");
			httpUtils.send(HttpRequest.HttpMethod.GET, updateUrl,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							Message mes = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("transCode", Url.HALL_CODE_FIND);
							bundle.putString("result", result);
							mes.what = 1002;
							mes.setData(bundle);
							handler.sendMessage(mes);
						}
					});

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			// The count URL is built from Url.getYuSuanCount() followed by the user id, with no
			// JSON body.
			String updateUrl = Url.getHttpUrl(Url.getYuSuanCount() + Url.userid);
			httpUtils.send(HttpRequest.HttpMethod.GET, updateUrl,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							try {
								JSONObject responseBody = new JSONObject(result);
								Url.newMsgCountFy = responseBody
										.getString("newMsgCountFy");
								Url.newMsgCountCq = responseBody
										.getString("newMsgCountCq");
								handler.sendEmptyMessage(0);

							} catch (JSONException e) {
							}
						}
					});

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

}
