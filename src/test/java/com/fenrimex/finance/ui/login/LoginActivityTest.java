/*
 * Checks LoginActivity against FinanceServer: startup on a bound device, an unbound device and one
 * the administrator released, the no-network dialog, manual login input checks, server refusals
 * and the version offer. start sets the device id and writes the name and password into the
 * "user_info" preferences before it builds the activity, because the activity reads them on
 * startup; saved reads them back. shownDialog waits for a showing AlertDialog that is not the
 * loading spinner. dialogAfter takes that dialog's message and dismisses it, so the next wait can
 * only be met by a new dialog.
 */
package com.fenrimex.finance.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenrimex.finance.Await;
import com.fenrimex.finance.Host;
import com.fenrimex.finance.R;
import com.fenrimex.finance.Url;
import com.fenrimex.finance.ui.hall.HomeActivity;
import com.fenrimex.finance.util.BPUtil;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FinanceServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private Context app;

	@Before
	public void setUp() throws Exception {
		FinanceServer.start();
		// isUpdate is static and would otherwise carry over from another test.
		Url.isUpdate = false;
		app = RuntimeEnvironment.getApplication();
		Host.topTask(new ComponentName(app, LoginActivity.class));
	}

	private LoginActivity start(String device, String name, String password) throws Exception {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(device);
		app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
				.putString("name", name).putString("password", password).commit();
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		return controller.get();
	}

	/** The first dialog other than the loading spinner, once it shows. */
	private AlertDialog shownDialog() throws Exception {
		// ProgressDialog is a subclass of AlertDialog, so the spinner has to be excluded
		// explicitly.
		Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String dialogAfter(final LoginActivity activity) throws Exception {
		AlertDialog dialog = shownDialog();
		String message = shadowOf(dialog).getMessage().toString();
		// After the dismiss, the same dialog still counts as latest but is not showing, so the
		// next shownDialog waits for a new one.
		dialog.dismiss();
		return message;
	}

	private String loginByHand(LoginActivity activity, String name, String password, String captcha) {
		((EditText) activity.findViewById(R.id.login_name)).setText(name);
		((EditText) activity.findViewById(R.id.login_psd)).setText(password);
		((EditText) activity.findViewById(R.id.login_yz_edit)).setText(captcha);
		activity.login_btn_onclick(null);
		// Returns the current captcha after the attempt; the callers here don't use it.
		return BPUtil.getInstance().getCode();
	}

	private String saved(String key) {
		return app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString(key, "");
	}

	@Test
	public void startShowsDateAndCaptchaAndClearsLoginOnUnboundDevice() throws Exception {
		LoginActivity activity = start("869999999999999", "zhangsan", "123456");
		// The unbound device's saved password is cleared asynchronously, hence the wait. The date
		// shows a year mark, the captcha has four characters and the name field stays empty.
		Await.until(() -> saved("password").equals(""));
		assertTrue(((android.widget.TextView) activity.findViewById(R.id.login_date_ym)).getText()
				.toString().contains("年"));
		assertTrue(BPUtil.getInstance().getCode().length() == 4);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main_latout).getVisibility());
		assertEquals("", ((EditText) activity.findViewById(R.id.login_name)).getText().toString());
	}

	@Test
	public void boundDeviceLogsInWithTheSavedLoginAndKeepsIt() throws Exception {
		LoginActivity activity = start("860000000000001", "zhangsan", "123456");
		// Runs twice: a second LoginActivity built after the first also goes to the hall, so the
		// saved password survives the automatic login.
		for (int i = 0; i < 2; i++) {
			final LoginActivity shown = activity;
			Await.until(() -> shadowOf(shown).peekNextStartedActivity() != null);
			assertEquals(HomeActivity.class.getName(),
					shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
			assertEquals("123456", saved("password"));
			activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		}
	}

	@Test
	public void unboundByAdministratorSaysSoAndCloses() throws Exception {
		LoginActivity activity = start("860000000000002", "zhangsan", "123456");
		// Device ...002 gets the unbound toast, the activity finishes and the saved name is
		// cleared.
		Await.until(activity::isFinishing);
		assertEquals("该设备已解绑！如需绑定请联系管理人员.", ShadowToast.getTextOfLatestToast());
		assertEquals("", saved("name"));
	}

	@Test
	public void noNetworkOffersRetry() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the "未联网！" dialog shows during setup, so it is read without
		// waiting. Its negative button retries, which shows a new dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		LoginActivity activity = start("860000000000001", "", "");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("未联网！", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void handLoginRefusesBadInputThenOpensTheHallAndRemembers() throws Exception {
		LoginActivity activity = start("860000000000001", "", "");
		Await.until(() -> !activity.isFinishing() && BPUtil.getInstance().getCode() != null);
		String code = BPUtil.getInstance().getCode();
		// Checked in this order: empty name, empty captcha, wrong captcha. Each dialog is
		// dismissed by dialogAfter before the next attempt, and login_yz_referh replaces the code.
		loginByHand(activity, "", "123456", code);
		assertEquals("用户名密码不能为空", dialogAfter(activity));
		loginByHand(activity, "zhangsan", "123456", "");
		assertEquals("请输入验证码！", dialogAfter(activity));
		loginByHand(activity, "zhangsan", "123456", code + "x");
		assertEquals("验证码输入错误！请重试", dialogAfter(activity));
		activity.login_yz_referh(null);
		assertNotEquals(code, BPUtil.getInstance().getCode());

		((CheckBox) activity.findViewById(R.id.login_check)).setChecked(true);
		// The captcha is typed in upper case and still accepted. With the checkbox on, the name
		// and password are saved once the hall starts.
		loginByHand(activity, "zhangsan", "123456", BPUtil.getInstance().getCode().toUpperCase());
		Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("zhangsan", saved("name"));
		assertEquals("123456", saved("password"));
	}

	@Test
	public void serverRefusalsShowTheirMessages() throws Exception {
		LoginActivity activity = start("860000000000001", "", "");
		Await.until(() -> BPUtil.getInstance().getCode() != null);
		// lisi is refused for this device. zhangsan with a bad password gets the wrong-password
		// message twice; the third bad try gets the limit message, and after that even the right
		// password gets the limit message.
		loginByHand(activity, "lisi", "654321", BPUtil.getInstance().getCode());
		assertEquals("该设备不允许登录！", dialogAfter(activity));
		loginByHand(activity, "zhangsan", "bad", BPUtil.getInstance().getCode());
		assertEquals("登陆失败！用户名或密码错误！", dialogAfter(activity));
		loginByHand(activity, "zhangsan", "bad", BPUtil.getInstance().getCode());
		assertEquals("登陆失败！用户名或密码错误！", dialogAfter(activity));
		loginByHand(activity, "zhangsan", "bad", BPUtil.getInstance().getCode());
		assertEquals("登录超过次数,请五分钟后再试!", dialogAfter(activity));
		loginByHand(activity, "zhangsan", "123456", BPUtil.getInstance().getCode());
		assertEquals("登录超过次数,请五分钟后再试!", dialogAfter(activity));
	}

	@Test
	public void newerServerVersionOffersTheUpdateAndOpensTheDownload() throws Exception {
		// A server version of "2.0" brings the update offer. Its positive button starts an intent
		// typed as an Android package archive.
		FinanceServer.data().put("version", "2.0");
		LoginActivity activity = start("860000000000001", "", "");
		AlertDialog offer = shownDialog();
		assertEquals("发现新版本，是否下载更新？", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("application/vnd.android.package-archive",
				shadowOf(activity).getNextStartedActivity().getType());
	}

	@Test
	public void serverVersionWithTwoDotsIsComparedPartByPart() throws Exception {
		// A three-part server version "1.0.1" also brings the update offer.
		FinanceServer.data().put("version", "1.0.1");
		start("860000000000001", "", "");
		assertEquals("发现新版本，是否下载更新？", shadowOf(shownDialog()).getMessage().toString());
	}
}
