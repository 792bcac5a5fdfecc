/*
 * Robolectric tests that drive WebActivity the way the hall opens it. open() builds the activity
 * from an intent that carries a url with the user query and a position, then takes the WebView and
 * the object registered on it as "finance". Each test calls bridge methods or WebView client and
 * listener callbacks directly. It then reads the outcome from the WebView's last loaded url (often
 * a javascript: callback), from the next started intent, or from the latest alert dialog. login()
 * resets the static Url login fields before every test, and FinanceServer stays up for the whole
 * class to serve pages and files and to record data.
 */
package com.fenrimex.finance.ui.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.fenrimex.finance.Await;
import com.fenrimex.finance.Host;
import com.fenrimex.finance.R;
import com.fenrimex.finance.Url;
import com.fenrimex.finance.entity.ShowEntity;
import com.fenrimex.finance.ui.hall.HomeActivity;
import com.fenrimex.finance.ui.hall.PictureActivity;
import com.fenrimex.finance.ui.video.VideoActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.FinanceServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebActivityTest {
	/**
	 * Base page on the local server; open() and the tests append the same user query to it, so
	 * expected urls are rebuilt from this constant.
	 */
	private static final String APP = Url.SERVER + "/msp/html/app.html";
	/**
	 * Set by open(); loaded(), next() and click() read these fields, so every test calls open()
	 * first.
	 */
	private WebActivity activity;
	private WebView webView;
	private WebActivity.MJSUtil finance;

	@BeforeClass
	public static void server() throws Exception {
		// One server instance serves every test in the class; it is stopped only after the last
		// one.
		FinanceServer.start();
	}

	@AfterClass
	public static void stopServer() {
		FinanceServer.stop();
	}

	@Before
	public void login() throws Exception {
		// 登录后的状态
		Url.userid = "zhangsan";
		Url.userCode = "U001";
		Url.user_info = new JSONObject(
				"{\"userCode\":\"U001\",\"departmentId\":\"D01\",\"comCode\":\"C01\",\"taskCount\":\"3\",\"userId\":\"zhangsan\"}");
		// The save directory must exist before bridge calls such as saveJsonData, openPdf or
		// getWatermark write files into it.
		new File(Url.getSavePath()).mkdirs();
		// With storage reported as mounted, the activity's file and photo steps see a usable
		// external card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** 大厅点开应用：url 带上用户参数，position 为应用编号 */
	private void open(String position, String url) {
		Context context = RuntimeEnvironment.getApplication();
		Host.topTask(new ComponentName(context, WebActivity.class));
		// user_info is concatenated through its JSON toString, so braces and quotes sit raw in the
		// url; page() encodes them only when the url is fetched over HTTP.
		Intent intent = new Intent(context, WebActivity.class)
				.putExtra("url", url + "?user=" + Url.user_info + "&platform=android&logintype=phone")
				.putExtra("position", position);
		// setup() runs create, start and resume, so the WebView has already been given its first
		// url when this returns.
		activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		webView = (WebView) activity.findViewById(R.id.pull_refresh_webview);
		// The shadow hands back the exact object the activity registered under "finance"; casting
		// it lets tests call bridge methods as the page script would.
		finance = (WebActivity.MJSUtil) shadowOf(webView).getJavascriptInterface("finance");
	}

	private String loaded() {
		// Bridge methods and dialog handlers post their loadUrl calls to the main looper, so the
		// queue is drained before the last url is read.
		ShadowLooper.idleMainLooper();
		return shadowOf(webView).getLastLoadedUrl();
	}

	/** 从后台取页面，地址照浏览器的样子发出：引号、空格和非 ASCII 字符编码，括号等照原样 */
	private String page(String url) throws Exception {
		// Builds the url as a browser would send it, byte by byte over its UTF-8 form.
		StringBuilder sent = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			// Negative bytes (every byte of a non-ASCII character), double quotes and spaces
			// become %XX in uppercase hex; b & 0xff turns -27 into 229, giving %E5. Any other byte
			// is copied as an ASCII char.
			sent.append(b < 0 || b == '"' || b == ' ' ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
		}
		// The \A delimiter makes the whole body one token; an empty body would make next() throw.
		return new Scanner(new URL(sent.toString()).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	private Intent next() {
		// getNextStartedActivity removes the intent it returns, so each call sees the following
		// start in order.
		return shadowOf(activity).getNextStartedActivity();
	}

	private void click(int which) {
		// The dialog is shown from posted work, so the looper is drained before the dialog is
		// fetched, and again after the click so its handler's posts run.
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void f8PageLinksErrorRetryHeaderButtonsAndBackToHall() throws Exception {
		open("A03", APP);
		String url = APP + "?user=" + Url.user_info + "&platform=android&logintype=phone";
		assertEquals(url, loaded());
		assertTrue(page(url).contains("应用页面"));
		// Polls until the server lists A03 in the user's habit array; String.valueOf turns a
		// missing array into "null", so polling continues instead of throwing.
		Await.until(() -> String.valueOf(FinanceServer.data().getJSONObject("users")
				.getJSONObject("zhangsan").optJSONArray("habit")).contains("\"A03\""));

		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086");
		Intent call = next();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:10086", call.getDataString());
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "sms:10086");
		assertEquals(Intent.ACTION_SENDTO, next().getAction());

		// Error code -2 with a failing url brings up the network dialog; its negative button
		// reloads exactly that failing url.
		shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "x", Url.SERVER + "/a.html");
		assertEquals("网络不给力，请稍后再试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Url.SERVER + "/a.html", loaded());

		View fram = activity.findViewById(R.id.web_fram);
		// Mode "0" shows the header frame with its title; clicking web_btn_3 loads channelSet.html
		// with the same query and hides the frame.
		finance.showBtn("0");
		ShadowLooper.idleMainLooper();
		assertEquals("综合日报", ((TextView) activity.findViewById(R.id.web_tv)).getText().toString());
		assertEquals(View.VISIBLE, fram.getVisibility());
		activity.findViewById(R.id.web_btn_3).performClick();
		assertEquals(url.replace("app.html", "channelSet.html"), loaded());
		assertTrue(page(loaded()).contains("channelSet.html"));
		assertEquals(View.INVISIBLE, fram.getVisibility());
		finance.showBtn("1");
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.web_btn_2).performClick();
		// In mode "1" web_btn_2 loads orgSelect.html with the query plus &flag=back.
		assertEquals(url.replace("app.html", "orgSelect.html") + "&flag=back", loaded());
		assertTrue(page(loaded()).contains("orgSelect.html"));
		// Mode "2" shows web_btn_1 and web_btn_4, and web_btn_5 reloads the app page itself.
		finance.showBtn("2");
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.web_btn_1).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.web_btn_4).getVisibility());
		activity.findViewById(R.id.web_btn_5).performClick();
		assertEquals(url, loaded());

		// setIsShow marks the entry whose code matches this activity's position; the shared static
		// list is cleared so the entry does not reach other tests.
		ShowEntity show = new ShowEntity();
		show.setCode("A03");
		Url.showentity.add(show);
		finance.setIsShow("1");
		ShadowLooper.idleMainLooper();
		assertEquals("1", show.getValue());
		Url.showentity.clear();

		finance.goBackToHall();
		assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void f9CulturePageParameterAndEncryptedFeedBack() throws Exception {
		// Although open() appends the user query to this asset url, the WebView loads the bare
		// asset path.
		open("A05", "file:///android_asset/android/html/culture.html");
		assertEquals("file:///android_asset/android/html/culture.html", loaded());
		InputStream page = activity.getAssets().open("android/html/culture.html");
		assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("finance.getParameter"));

		finance.getParameter("showParameter");
		// getParameter answers with the query text that followed "user=" in the intent url,
		// wrapped in a call to the named function.
		assertEquals("javascript:showParameter('" + Url.user_info + "&platform=android&logintype=phone')", loaded());
		// Removing the saved file makes getJsonData answer with an empty string.
		new File(Url.getSavePath(Url.CULTURE)).delete();
		finance.getJsonData("showFeedBack");
		assertEquals("javascript:showFeedBack('')", loaded());
		finance.saveJsonData("{\"vote\":\"agree\"}");
		// The saved file must not hold the vote in plain text, yet getJsonData gives back the
		// original JSON.
		assertFalse(new String(Files.readAllBytes(new File(Url.getSavePath(Url.CULTURE)).toPath()))
				.contains("agree"));
		finance.getJsonData("showFeedBack");
		assertEquals("javascript:showFeedBack('{\"vote\":\"agree\"}')", loaded());
	}

	@Test
	public void f10GuidePdfCopiedAndOpened() throws Exception {
		open("A04", APP);
		// openPdf copies the guide to zhinan.pdf in the save path and starts a VIEW intent for it
		// as application/pdf.
		finance.openPdf();
		ShadowLooper.idleMainLooper();
		Intent view = next();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		File pdf = new File(Url.getSavePath("zhinan.pdf"));
		assertEquals(Uri.fromFile(pdf), view.getData());
		// ISO-8859-1 maps each byte to exactly one char, so the %PDF- header check is byte for
		// byte.
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF-"));
	}

	@Test
	public void f11VideoAfterWifiWarningAndPictures() throws Exception {
		open("A13", APP);
		// A warning dialog comes first; its negative button goes on to VideoActivity with the same
		// video url.
		finance.openVideo(Url.SERVER + "/files/v.mp4", "视频");
		click(DialogInterface.BUTTON_NEGATIVE);
		Intent video = next();
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		VideoView videoView = (VideoView) Robolectric.buildActivity(VideoActivity.class, video)
				.setup().get().findViewById(R.id.videoview);
		assertEquals(Url.SERVER + "/files/v.mp4", shadowOf(videoView).getVideoURIString());

		String picture = Url.SERVER + "/files/picture.png";
		// The index picks the starting page, so two urls and index 1 give two pages with page 1
		// shown.
		finance.showPicture(new String[] { picture, picture }, 1);
		Intent pictures = next();
		assertEquals(PictureActivity.class.getName(), pictures.getComponent().getClassName());
		ViewPager pager = (ViewPager) Robolectric.buildActivity(PictureActivity.class, pictures)
				.setup().get().findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		ImageView shown = (ImageView) pager.getChildAt(1);
		// The image is fetched from the server in the background, so the test waits for a drawable
		// before checking its 16-pixel width.
		Await.until(() -> shown.getDrawable() != null);
		assertEquals(16, shown.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void f12PhotoFromCameraOrGalleryCroppedAndUploaded() throws Exception {
		open("A14", APP);
		finance.takePhoto("head");
		// In the photo dialog the positive button opens the camera and the negative one opens a
		// gallery pick that asks for cropping.
		click(DialogInterface.BUTTON_POSITIVE);
		Intent camera = next();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Bytes written to the EXTRA_OUTPUT path play the role of the captured photo.
		Files.write(new File(photo.getPath()).toPath(), "jpeg-bytes".getBytes());
		// A RESULT_OK camera result leads to the crop intent, and a RESULT_OK crop result leads to
		// the upload.
		shadowOf(activity).receiveResult(camera, WebActivity.RESULT_OK, null);
		Intent crop = next();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(activity).receiveResult(crop, WebActivity.RESULT_OK, null);
		// The upload runs off the main thread, so the test polls until the callback url is loaded.
		Await.until(() -> loaded().startsWith("javascript:upLoadImgCallBack"));
		// The callback's first double-quoted argument is the url where the server stored the
		// image.
		String stored = loaded().split("\"")[1];
		assertTrue(stored.startsWith(Url.SERVER + "/files/"));
		// Scanner.next() stops at whitespace, and the payload has none, so the whole body is
		// compared.
		assertEquals("jpeg-bytes", new Scanner(new URL(stored).openStream()).next());

		finance.takePhoto("head");
		click(DialogInterface.BUTTON_NEGATIVE);
		Intent gallery = next();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals("true", gallery.getStringExtra("crop"));
	}

	@Test
	public void f13WatermarkDrawnSavedAndUploaded() throws Exception {
		open("A06", APP);
		// Mode "0" returns the local path of sy.png; mode "1" uploads that same file and returns
		// its server url.
		finance.getWatermark("showMark", "0");
		File mark = new File(Url.getSavePath("sy.png"));
		assertEquals("javascript:showMark('" + mark.getPath() + "')", loaded());
		finance.getWatermark("showMark", "1");
		// Strips the javascript:showMark(' prefix and the ') suffix, leaving the bare uploaded
		// url.
		String up = loaded().replaceAll("^javascript:showMark\\('|'\\)$", "");
		assertTrue(up.startsWith(Url.SERVER + "/files/"));
		assertArrayEquals(Files.readAllBytes(mark.toPath()), new URL(up).openStream().readAllBytes());
	}

	@Test
	public void f14SmsComposerAndDownloads() throws Exception {
		open("A14", APP);
		finance.setMessage("10086", "你好");
		Intent sms = next();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:10086", sms.getDataString());
		assertEquals("你好", sms.getStringExtra("sms_body"));
		// A download is handed to another app as a VIEW intent on the file url, not fetched in
		// place.
		shadowOf(webView).getDownloadListener().onDownloadStart(Url.SERVER + "/files/finance.apk",
				"ua", "", "application/octet-stream", 1);
		Intent download = next();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(Url.SERVER + "/files/finance.apk", download.getDataString());
	}

	/** The WebView refuses calls from any thread but the main one, as on a device. */
	@org.robolectric.annotation.Implements(WebView.class)
	public static class MainThreadWebView extends org.robolectric.shadows.ShadowWebView {
		@Override
		@org.robolectric.annotation.Implementation
		protected void loadUrl(String url) {
			if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
				throw new IllegalStateException("WebView method called on thread " + Thread.currentThread().getName());
			}
			super.loadUrl(url);
		}
	}

	/** The page's script calls the bridge on the WebView's JavaBridge thread. */
	private void fromThePage(Runnable call) throws Exception {
		Thread bridge = new Thread(call, "JavaBridge");
		bridge.start();
		bridge.join();
	}

	@Test
	@org.robolectric.annotation.Config(shadows = MainThreadWebView.class)
	public void f9CulturePageAnswersCallsMadeOnTheBridgeThread() throws Exception {
		open("A05", "file:///android_asset/android/html/culture.html");
		fromThePage(() -> finance.getParameter("showParameter"));
		// The callback can only show up here if the bridge passed its loadUrl to the main thread
		// instead of calling the WebView from the JavaBridge thread.
		assertEquals("javascript:showParameter('" + Url.user_info + "&platform=android&logintype=phone')", loaded());
		new File(Url.getSavePath(Url.CULTURE)).delete();
		fromThePage(() -> finance.getJsonData("showFeedBack"));
		assertEquals("javascript:showFeedBack('')", loaded());
	}
}
