/*
 * Checks the text size dialog reached from a web page's settings menu: cancel leaves everything as
 * it was, and confirm stores the choice in ThemeUtil.sTheme and reopens the page. openSettings
 * drives the options menu and returns the dialog it shows, and the test then builds the restarted
 * WebActivity from the intent the old page started. It compares that page's loaded URL and text
 * size with the first page. Because sTheme is static, resetTheme sets it back to 0 after each
 * test.
 */
package com.fenrimex.finance.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenrimex.finance.Host;
import com.fenrimex.finance.R;
import com.fenrimex.finance.Url;
import com.fenrimex.finance.ui.web.WebActivity;
import com.fenrimex.finance.util.ThemeUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TextSizeChangeDialogTest {

	@After
	public void resetTheme() {
		// sTheme is static and outlives a test, so without this reset a size confirmed here would
		// still be in force for later tests in the same process.
		ThemeUtil.sTheme = 0;
	}

	/**
	 * Selecting the settings item must show a TextSizeChangeDialog, since the latest dialog is
	 * cast to it; the title check fails first if the item is wrong.
	 */
	private TextSizeChangeDialog openSettings(WebActivity page) {
		Menu menu = new RoboMenu(page);
		assertTrue(page.onCreateOptionsMenu(menu));
		MenuItem item = menu.findItem(R.id.action_settings);
		assertEquals("设置", item.getTitle().toString());
		page.onOptionsItemSelected(item);
		return (TextSizeChangeDialog) ShadowDialog.getLatestDialog();
	}

	// 大厅点开的网页,菜单"设置"里选字号:取消不变,选"大号"确定后网页以原来的地址、大号字重开
	@Test
	public void webPageSettingsReopenThePageInTheChosenSize() throws Exception {
		// The page reads Url.user_info, so a minimal JSON object with only comCode is set before
		// the activity is built.
		Url.user_info = new JSONObject("{\"comCode\":\"C01\"}");
		Context context = RuntimeEnvironment.getApplication();
		Host.topTask(new ComponentName(context, WebActivity.class));
		String url = Url.SERVER + "/msp/html/app.html?user=zhangsan";
		Intent intent = new Intent(context, WebActivity.class).putExtra("url", url).putExtra("position", "A03");
		WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		// Baseline size, compared with the reopened page's text at the end.
		float size = ((TextView) page.findViewById(R.id.web_tv)).getTextSize();

		TextSizeChangeDialog dialog = openSettings(page);
		RadioGroup group = (RadioGroup) dialog.findViewById(R.id.dialog_group);
		// With sTheme at 0 the dialog opens with the third option checked.
		assertEquals(R.id.dialog_radio3, group.getCheckedRadioButtonId());
		dialog.findViewById(R.id.dialog_radio1).performClick();
		// A selection followed by cancel must be dropped: the dialog closes, sTheme stays 0, the
		// page stays open and no activity is started.
		dialog.findViewById(R.id.dialog_cancle).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, ThemeUtil.sTheme);
		assertFalse(page.isFinishing());
		assertNull(shadowOf(page).getNextStartedActivity());

		// Cancel closed the first dialog, so a new one is opened through the menu.
		dialog = openSettings(page);
		dialog.findViewById(R.id.dialog_radio1).performClick();
		dialog.findViewById(R.id.dialog_sure).performClick();
		// Confirming the first option stores 2 and finishes the page; the intent it started is
		// built into a fresh WebActivity to check the reopen.
		assertEquals(2, ThemeUtil.sTheme);
		assertTrue(page.isFinishing());
		WebActivity again = Robolectric.buildActivity(WebActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		// Lets queued main-thread work such as the WebView load run before the last loaded URL is
		// read.
		ShadowLooper.idleMainLooper();
		assertEquals(url, shadowOf((WebView) again.findViewById(R.id.pull_refresh_webview)).getLastLoadedUrl());
		assertTrue(((TextView) again.findViewById(R.id.web_tv)).getTextSize() > size);
	}
}
