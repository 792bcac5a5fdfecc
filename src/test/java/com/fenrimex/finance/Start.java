/*
 * Runs the app as a single JUnit test and dumps what it shows. start() brings up both servers and
 * mounts external storage, resolves the wanted launcher activity from the manifest, registers it
 * as the top task and builds it. It then lets the main looper run for a fixed time, prints the
 * visible view tree and any showing dialog through the recursive print, and renders the decor view
 * into a PNG. The setup steps come before buildActivity so that the activity's creation already
 * sees them.
 */
package com.fenrimex.finance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import standin.FinanceServer;
import standin.ImServer;

/**
 * The start under Robolectric, the app's host here: starts the stand-in servers on the loopback
 * addresses of settings.properties, creates the launcher activity from the manifest as Android
 * would, with the external storage mounted, runs its looper, prints what is on the screen and writes target/screen.png.
 * -Dstart=demo starts the demo hall instead of the finance app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		FinanceServer.start();
		ImServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Any value of the start property other than exactly "demo", including no property at all,
		// selects the finance login screen.
		String wanted = "demo".equals(System.getProperty("start"))
				? "com.galranix.ui.baseactivity.IndexActivity"
				: "com.fenrimex.finance.ui.login.LoginActivity";
		// An implicit MAIN/LAUNCHER intent limited to this package, so queryIntentActivities
		// returns only the app's own launcher entries from the manifest.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0);
		// Only the entry whose class name equals the wanted one turns the intent explicit. If none
		// matches, getComponent() stays null and the class lookup below throws a
		// NullPointerException.
		for (ResolveInfo info : found) {
			if (info.activityInfo.name.equals(wanted)) {
				launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
			}
		}
		// Registered before the activity is built, using the same component, so a screen that
		// reads the running task on start finds itself at the top.
		Host.topTask(launcher.getComponent());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class),
				launcher).setup().get();
		// Idles the main looper about every 50 ms for 3 seconds, roughly 60 rounds. The sleeps
		// give background threads time to finish, so their posted results reach the screen before
		// the dump.
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getName());
		print(root, "");
		// Only the most recently created dialog is checked, and it is printed only while it is
		// still showing.
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView(), "");
		}
		// The decor view is measured and laid out at exactly 480x800, the same size as the bitmap,
		// so the drawing has a fixed size whatever the window reported.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target directory must already
		// exist there.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== screenshot: target/screen.png");
	}

	private static void print(View view, String indent) {
		// Views that are invisible or gone are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only app resource ids are named: their top byte is the package id 0x7f. For example,
		// 0x7f0a0012 >>> 24 is 0x7f, while framework ids (0x01…), 0 and NO_ID (-1) print no name.
		String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
				? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		// The instanceof check also matches TextView subclasses such as buttons and edit fields,
		// so their text is printed too.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
