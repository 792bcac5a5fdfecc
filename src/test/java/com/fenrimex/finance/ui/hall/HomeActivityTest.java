/*
 * Exercises the hall (HomeActivity) and its sorting screen (DragActivity) end to end against
 * FinanceServer, which setUp starts before each test and stopServer stops after the class. logIn
 * types a manual login into LoginActivity and passes the started intent to open, which builds the
 * activity, keeps its controller in a static field and, for the hall, waits until the first grid
 * page has tiles. Later steps use that controller to pause and resume the same screen. grid, tile
 * and touch read the paged grids and send raw touch events in window coordinates, so tests can
 * drag tiles, swipe pages and read tile labels.
 */
package com.fenrimex.finance.ui.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrimex.finance.Await;
import com.fenrimex.finance.Host;
import com.fenrimex.finance.R;
import com.fenrimex.finance.Url;
import com.fenrimex.finance.entity.PickEntity;
import com.fenrimex.finance.ui.login.LoginActivity;
import com.fenrimex.finance.ui.web.WebActivity;
import com.fenrimex.finance.util.BPUtil;
import com.fenrimex.finance.util.ScrollLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.FinanceServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	private Context app;
	/**
	 * Controller of the activity last built by open. It is static because the static helpers set
	 * it, and each open replaces it, so pause and resume act on the newest activity.
	 */
	private static org.robolectric.android.controller.ActivityController<?> controller;

	@org.junit.AfterClass
	public static void stopServer() {
		// Runs once after all tests, while setUp starts the server before every test.
		FinanceServer.stop();
	}

	@Before
	public void setUp() throws Exception {
		FinanceServer.start();
		// Url fields are static and survive between tests, so they are reset here. newMsgCountFy
		// is emptied so the wait for "2" only sees a value fetched in the current run.
		Url.isUpdate = false;
		Url.newMsgCountFy = "";
		app = RuntimeEnvironment.getApplication();
		Host.topTask(new ComponentName(app, LoginActivity.class));
		// The same device id with which LoginActivityTest's bound-device login reaches the hall.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
	}

	/** Logs in by hand as zhangsan and opens the hall it leads to, once its apps are shown. */
	static HomeActivity logIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The captcha is typed back from BPUtil, so the login can only be filled in once a code
		// exists.
		Await.until(() -> BPUtil.getInstance().getCode() != null);
		((EditText) login.findViewById(R.id.login_name)).setText("zhangsan");
		((EditText) login.findViewById(R.id.login_psd)).setText("123456");
		((EditText) login.findViewById(R.id.login_yz_edit)).setText(BPUtil.getInstance().getCode());
		((CheckBox) login.findViewById(R.id.login_check)).setChecked(true);
		// The handler is called directly with a null view; the remember checkbox is set so the
		// name and password get saved for the logout test.
		login.login_btn_onclick(null);
		// The login answer comes back asynchronously. peek leaves the intent in the queue so
		// getNextStartedActivity can take it afterwards.
		Await.until(() -> shadowOf(login).peekNextStartedActivity() != null);
		return open(HomeActivity.class, shadowOf(login).getNextStartedActivity());
	}

	static <T extends android.app.Activity> T open(Class<T> type, Intent intent) throws Exception {
		// Fails early if the intent targets a different screen than the caller expects.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(type, intent).setup();
		@SuppressWarnings("unchecked")
		final T activity = (T) controller.get();
		if (activity instanceof HomeActivity) {
			// Tiles are filled from a server answer after setup, so this waits for the first page
			// to have children. grid returns null until that page exists, hence the null check.
			Await.until(() -> grid(activity, 0) != null && grid(activity, 0).getChildCount() > 0);
		}
		return activity;
	}

	static GridView grid(android.app.Activity hall, int page) {
		// The hall keeps its pages in all_type and the sorting screen keeps them in fragview. A
		// page index past the last page gives null, for example page 2 when there are two pages.
		ScrollLayout pages = (ScrollLayout) hall.findViewById(hall instanceof DragActivity ? R.id.fragview : R.id.all_type);
		return page < pages.getChildCount() ? (GridView) pages.getChildAt(page) : null;
	}

	private static List<String> codes(List<PickEntity> picks) {
		List<String> codes = new ArrayList<String>();
		for (PickEntity pick : picks) {
			// Collects each pick's position code, for example "A04", in list order.
			codes.add(pick.getPosition());
		}
		return codes;
	}

	private static String tile(GridView page, int position, int id) {
		// Pending adapter work is run first so the label is current. A hidden TextView reads as
		// "", which is how a tile without a count badge shows up.
		ShadowLooper.idleMainLooper();
		TextView text = (TextView) page.getChildAt(position).findViewById(id);
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
	}

	@Test
	public void hallShowsTheServersAppsInPagesWithCountsBadgeAndAds() throws Exception {
		HomeActivity hall = logIn();
		ScrollLayout pages = (ScrollLayout) hall.findViewById(R.id.all_type);
		// Twelve apps make two pages with one dot each: nine tiles on the first page in three
		// columns, and three on the second.
		assertEquals(2, pages.getChildCount());
		assertEquals(2, ((android.view.ViewGroup) hall.findViewById(R.id.pageControl)).getChildCount());
		assertEquals(9, grid(hall, 0).getAdapter().getCount());
		assertEquals(3, grid(hall, 1).getAdapter().getCount());
		assertEquals(3, grid(hall, 0).getNumColumns());
		assertEquals("报表查询", tile(grid(hall, 0), 0, R.id.hall_pick_index_tv1));
		assertEquals("2", tile(grid(hall, 0), 1, R.id.hall_pick_index_news));
		assertEquals("", tile(grid(hall, 0), 0, R.id.hall_pick_index_news));
		// The budget counts come apart from the apps; the next resume builds the tiles with them.
		Await.until(() -> Url.newMsgCountFy.equals("2"));
		// The pause and resume make the hall build its tiles again, now with the budget counts.
		controller.pause().resume();
		Await.until(() -> grid(hall, 0) != null && grid(hall, 0).getChildCount() > 3
				&& tile(grid(hall, 0), 3, R.id.hall_pick_index_news).equals("3"));
		Await.until(() -> hall.findViewById(R.id.taskCount_frame).getVisibility() == View.VISIBLE);
		assertEquals("3", ((TextView) hall.findViewById(R.id.taskCount)).getText().toString());

		android.support.v4.view.ViewPager ads = (android.support.v4.view.ViewPager) hall.findViewById(R.id.viewPager);
		int first = ads.getCurrentItem();
		assertEquals(0, first % 4);
		// The ad pager starts on a multiple of 4 (the loop's period). Eight seconds of looper time
		// move it on by exactly one item, and the highlight goes from dot1 to dot2.
		ShadowLooper.idleMainLooper(8, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(first + 1, ads.getCurrentItem());
		assertEquals(R.drawable.type_point01,
				shadowOf(hall.findViewById(R.id.dot2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.type_point02,
				shadowOf(hall.findViewById(R.id.dot1).getBackground()).getCreatedFromResId());
	}

	@Test
	public void hiddenCodesAndRetiredAppsAreLeftOut() throws Exception {
		logIn();
		// Six codes must be missing from the shown list, which keeps 12. Of those six, only A49
		// ends up in picks_delete.
		List<String> shown = codes(Url.picks_all);
		for (String hidden : new String[] { "A01", "A02", "A46", "A47", "A48", "A49" }) {
			assertFalse(hidden, shown.contains(hidden));
		}
		assertEquals(12, shown.size());
		assertEquals(Collections.singletonList("A49"), codes(Url.picks_delete));
	}

	@Test
	public void tapOpensTheWebPageWithTheUserAndClearsTheCount() throws Exception {
		HomeActivity hall = logIn();
		GridView page = grid(hall, 0);
		// The second tile of the first page is A04. The started URL carries user_info and
		// platform=android&logintype=phone, and the hall finishes.
		page.performItemClick(page.getChildAt(1), 1, 1);
		Intent web = shadowOf(hall).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("A04", web.getStringExtra("position"));
		assertEquals("http://127.0.0.1:18080/msp/html/app.html?user=" + Url.user_info
				+ "&platform=android&logintype=phone", web.getStringExtra("url"));
		assertTrue(hall.isFinishing());
		// The count is cleared on the server asynchronously; index 3 is the fourth app in the
		// server's list, the one that was tapped.
		Await.until(() -> FinanceServer.data().getJSONArray("apps").getJSONObject(3)
				.getString("newMsgCount").equals("0"));
		open(WebActivity.class, web);
		// The habit entry is written only once the web page itself is opened, hence open before
		// this wait.
		Await.until(() -> FinanceServer.data().getJSONObject("users").getJSONObject("zhangsan")
				.optJSONArray("habit") != null);
		assertEquals("A04", FinanceServer.data().getJSONObject("users").getJSONObject("zhangsan")
				.getJSONArray("habit").getString(0));
	}

	@Test
	public void personalInformationButtonOpensItsPage() throws Exception {
		HomeActivity hall = logIn();
		hall.findViewById(R.id.per_information_bt).performClick();
		Intent web = shadowOf(hall).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// Unlike the app tile URL, this one ends at platform=android with no logintype.
		assertEquals(Url.SERVER + "/msp/html/perInformation.html?user=" + Url.user_info
				+ "&platform=android", web.getStringExtra("url"));
	}

	@Test
	public void aTileOnTheSecondPageOpensItsOwnApp() throws Exception {
		HomeActivity hall = logIn();
		ScrollLayout pages = (ScrollLayout) hall.findViewById(R.id.all_type);
		int w = pages.getWidth();
		long t = android.os.SystemClock.uptimeMillis();
		// Actions 0, 2 and 1 are down, move and up. The finger goes down 20 px from the right
		// edge, moves left 40 px at a time five times, and lifts 200 px from where it started,
		// which turns to page 1.
		pages.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, w - 20, 50, 0));
		for (int i = 1; i <= 5; i++) {
			pages.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, 2, w - 20 - i * 40, 50, 0));
		}
		pages.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, 1, w - 220, 50, 0));
		assertEquals(1, Url.pageNo);
		GridView second = grid(hall, 1);
		// After the swipe, the first tile of the second page is A12.
		second.performItemClick(second.getChildAt(0), 0, 0);
		assertEquals("A12", shadowOf(hall).getNextStartedActivity().getStringExtra("position"));
	}

	/** A touch at the middle of a view, or where a dragged view is held, in window coordinates. */
	private static void touch(View root, int action, View at) {
		// Events are sent to the window's root view, so the view's centre is computed in window
		// coordinates.
		int[] where = new int[2];
		at.getLocationInWindow(where);
		touch(root, action, where[0] + at.getWidth() / 2f, where[1] + at.getHeight() / 2f);
	}

	private static void touch(View root, int action, float x, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		// Down time and event time are both now, with no meta state. Each call is a separate
		// event, so a gesture is built from a down, moves and an up.
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Logs in, long-presses the first tile into the sorting screen and picks its first tile up. */
	private static DragActivity pickUpFirstTile() throws Exception {
		HomeActivity hall = logIn();
		// A down with no up, followed by one second of looper time, counts as a long press. It
		// starts DragActivity and finishes the hall.
		touch(hall.getWindow().getDecorView(), 0, grid(hall, 0).getChildAt(0));
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		DragActivity sort = open(DragActivity.class, shadowOf(hall).getNextStartedActivity());
		assertTrue(hall.isFinishing());
		// A second long press inside the sorting screen picks that screen's first tile up; callers
		// then move or drop it.
		touch(sort.getWindow().getDecorView(), 0, grid(sort, 0).getChildAt(0));
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		return sort;
	}

	/**
	 * Robolectric's view animations set themselves up from the parent view, which a window's own
	 * root view (the floating drag image) lacks: such an animation is set up here first.
	 */
	@org.robolectric.annotation.Implements(android.widget.ImageView.class)
	public static class WindowImageShadow extends org.robolectric.shadows.ShadowView {
		@org.robolectric.annotation.RealObject
		private View image;

		@Override
		@org.robolectric.annotation.Implementation
		protected void setAnimation(android.view.animation.Animation animation) {
			// Only a view whose parent exists but is not a View, such as a window's root, gets the
			// zero-size initialize; every other view goes straight to the normal path.
			if (animation != null && image.getParent() != null && !(image.getParent() instanceof View)) {
				animation.initialize(0, 0, 0, 0);
			}
			super.setAnimation(animation);
		}
	}

	@Test
	@org.robolectric.annotation.Config(shadows = WindowImageShadow.class)
	public void longPressOpensSortingWhereADropReordersTheHall() throws Exception {
		// The first tile is dragged over tiles 1 and 2 and dropped on tile 2, which moves "报表查询"
		// to index 2. Back saves the order, and the new hall's order begins A04, A05, A03, A06, so
		// the moved tile was A03.
		DragActivity sort = pickUpFirstTile();
		View window = sort.getWindow().getDecorView();
		GridView sorting = grid(sort, 0);
		touch(window, 2, sorting.getChildAt(1));
		touch(window, 2, sorting.getChildAt(2));
		touch(window, 1, sorting.getChildAt(2));
		ShadowLooper.idleMainLooper();
		assertEquals("报表查询", tile(sorting, 2, R.id.hall_sort_index_tv1));

		sort.findViewById(R.id.back).performClick();
		// Back starts the hall asynchronously, so this waits for the intent.
		Await.until(() -> shadowOf(sort).peekNextStartedActivity() != null);
		HomeActivity again = open(HomeActivity.class, shadowOf(sort).getNextStartedActivity());
		assertEquals(java.util.Arrays.asList("A04", "A05", "A03", "A06"), codes(Url.picks_all).subList(0, 4));
		assertEquals("报表查询", tile(grid(again, 0), 2, R.id.hall_pick_index_tv1));
	}

	@Test
	public void taskBadgeHidesWhenTheCountFallsToZero() throws Exception {
		HomeActivity hall = logIn();
		Await.until(() -> hall.findViewById(R.id.taskCount_frame).getVisibility() == View.VISIBLE);
		// Only the server data changes. The resume fetches the count again, and at "0" the badge
		// frame goes GONE.
		FinanceServer.data().getJSONObject("users").getJSONObject("zhangsan").put("taskCount", "0");
		controller.pause().resume();
		Await.until(() -> hall.findViewById(R.id.taskCount_frame).getVisibility() == View.GONE);
	}

	@Test
	public void logOutReturnsToTheLoginWithTheSavedNameAndPassword() throws Exception {
		HomeActivity hall = logIn();
		// The first log entry under the PushManager tag carries the push key, so push setup is
		// reached during login.
		assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("PushManager").get(0).msg
				.contains("finance-push-key"));
		hall.findViewById(R.id.home_back).performClick();
		android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		// The negative button is the one that confirms logging out here. The login screen it opens
		// has the name and password filled in from what logIn saved.
		confirm.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent back = shadowOf(hall).getNextStartedActivity();
		assertEquals("home", back.getStringExtra("from"));
		LoginActivity login = open(LoginActivity.class, back);
		assertEquals("zhangsan", ((EditText) login.findViewById(R.id.login_name)).getText().toString());
		assertEquals("123456", ((EditText) login.findViewById(R.id.login_psd)).getText().toString());
	}

	@Test
	public void theHallWatchesTheNetwork() throws Exception {
		HomeActivity hall = logIn();
		Intent started = null;
		// Drains every started service and keeps the last one, which must be NetworkStateService.
		for (Intent next; (next = shadowOf(hall.getApplication()).getNextStartedService()) != null;) {
			started = next;
		}
		assertEquals(com.fenrimex.finance.service.NetworkStateService.class.getName(),
				started.getComponent().getClassName());
		// Robolectric only records startService, so the service is created by hand to register its
		// receiver before the broadcast.
		Robolectric.buildService(com.fenrimex.finance.service.NetworkStateService.class, started).create();
		shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertEquals("网络连接已断开！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/** Stops System.exit, which ends the whole app, and counts the tries. */
	static class NoExit extends SecurityManager {
		int exits;

		/**
		 * Left empty so that every other permission check passes while this manager is installed;
		 * only exit is blocked.
		 */
		@Override
		public void checkPermission(java.security.Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			exits++;
			// Throwing keeps the test JVM alive, and callers catch the exception where an exit is
			// expected.
			throw new SecurityException("exit");
		}
	}

	@Test
	public void backOnceWarnsTwiceEndsTheAppAsHomeDoes() throws Exception {
		HomeActivity hall = logIn();
		NoExit noExit = new NoExit();
		// Installed only for this test; the finally block removes it so later tests run without
		// it.
		System.setSecurityManager(noExit);
		try {
			android.view.KeyEvent back = new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK);
			// The first back press only warns with a toast. The second one tries to exit, which is
			// counted and caught, and the hall finishes.
			hall.dispatchKeyEvent(back);
			assertEquals("再按一次退出", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			assertEquals(0, noExit.exits);
			try {
				hall.dispatchKeyEvent(back);
			} catch (SecurityException expected) {
			}
			assertEquals(1, noExit.exits);
			assertTrue(hall.isFinishing());

			HomeActivity again = logIn();
			try {
				// A close-system-dialogs broadcast with reason "homekey" also exits. The exception
				// may come from delivery or from idling the looper, so both calls sit inside the
				// try.
				again.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
				ShadowLooper.idleMainLooper();
			} catch (SecurityException expected) {
			}
			assertEquals(2, noExit.exits);
			assertTrue(again.isFinishing());
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	@org.robolectric.annotation.Config(shadows = WindowImageShadow.class)
	public void holdingATileAtTheEdgeTurnsThePageForTheDrop() throws Exception {
		DragActivity sort = pickUpFirstTile();
		View window = sort.getWindow().getDecorView();
		int[] where = new int[2];
		grid(sort, 0).getChildAt(0).getLocationInWindow(where);
		// Twelve moves held 2 px from the right edge, at the height of the first tile, followed by
		// a second of looper time, turn the sorting screen to page 1.
		for (int i = 0; i < 12; i++) {
			touch(window, 2, window.getWidth() - 2, where[1] + 10);
		}
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(1, ((ScrollLayout) sort.findViewById(R.id.fragview)).getCurScreen());
		// The drop at the first slot's position places the dragged tile first on page 1, and "报销"
		// moves up to first place on page 0.
		touch(window, 2, where[0] + 10, where[1] + 10);
		touch(window, 1, where[0] + 10, where[1] + 10);
		ShadowLooper.idleMainLooper();
		assertEquals("报表查询", tile(grid(sort, 1), 0, R.id.hall_sort_index_tv1));
		assertEquals("报销", tile(grid(sort, 0), 0, R.id.hall_sort_index_tv1));
	}

	@Test
	public void theSpinnerClosesWhenTheAppListCannotBeFetched() throws Exception {
		logIn();
		FinanceServer.stop();
		controller.pause().resume();
		// With the server stopped, resume shows a ProgressDialog while it fetches. The wait checks
		// that the failed fetch closes it.
		android.app.Dialog spinner = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(spinner instanceof android.app.ProgressDialog && spinner.isShowing());
		Await.until(() -> !spinner.isShowing());
	}

	@Test
	public void aClosedHallLeavesTheScreenListAndItsAdsStop() throws Exception {
		HomeActivity hall = logIn();
		android.support.v4.view.ViewPager ads = (android.support.v4.view.ViewPager) hall.findViewById(R.id.viewPager);
		int shown = ads.getCurrentItem();
		hall.finish();
		// Runs the hall through destroy. It must leave BaseActivity.sAllActivitys, and its ad
		// pager must no longer advance over 8 seconds.
		controller.pause().stop().destroy();
		assertFalse(com.fenrimex.finance.ui.base.BaseActivity.sAllActivitys.contains(hall));
		ShadowLooper.idleMainLooper(8, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(shown, ads.getCurrentItem());
	}

	/** Logs in and long-presses the first tile into the sorting screen. */
	private static DragActivity openSorting() throws Exception {
		HomeActivity hall = logIn();
		touch(hall.getWindow().getDecorView(), 0, grid(hall, 0).getChildAt(0));
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		return open(DragActivity.class, shadowOf(hall).getNextStartedActivity());
	}

	@Test
	@org.robolectric.annotation.Config(shadows = WindowImageShadow.class)
	public void liftingBeforeTheTileHasFadedLeavesItInPlace() throws Exception {
		DragActivity sort = openSorting();
		View window = sort.getWindow().getDecorView();
		org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow
				.extract(sort.getSystemService(Context.WINDOW_SERVICE));
		int shown = windows.getViews().size();
		// frames come only as the clock moves, so the finger lifts while the tile fades out
		org.robolectric.shadows.ShadowChoreographer.setPaused(true);
		touch(window, 0, grid(sort, 0).getChildAt(0));
		// isMove is a static flag that turns true once the drag begins. The clock moves in 10 ms
		// steps so the finger can lift at that point, before the fade ends.
		while (!com.fenrimex.finance.ui.drag.DialogConfigure.isMove) {
			ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		touch(window, 1, grid(sort, 0).getChildAt(0));
		org.robolectric.shadows.ShadowChoreographer.setPaused(false);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		// After the early lift, no extra window remains, the first tile is visible again, and it
		// still holds its label.
		assertEquals(shown, windows.getViews().size());
		assertEquals(View.VISIBLE, grid(sort, 0).getChildAt(0).getVisibility());
		assertEquals("报表查询", tile(grid(sort, 0), 0, R.id.hall_sort_index_tv1));
	}

	@Test
	@org.robolectric.annotation.Config(shadows = WindowImageShadow.class)
	public void aDropBesideTheTilesOnAnotherPageLetsTheNextDropReorder() throws Exception {
		DragActivity sort = pickUpFirstTile();
		View window = sort.getWindow().getDecorView();
		GridView first = grid(sort, 0);
		int[] where = new int[2];
		first.getLocationInWindow(where);
		for (int i = 0; i < 12; i++) {
			touch(window, 2, window.getWidth() - 2, where[1] + 10);
		}
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		ScrollLayout pages = (ScrollLayout) sort.findViewById(R.id.fragview);
		assertEquals(1, pages.getCurScreen());
		// The drop is at x = 10, near the bottom of the grid's height, on page 1 beside its tiles.
		// The dragged tile still becomes the first tile on page 1.
		touch(window, 1, 10, where[1] + first.getHeight() - 5);
		ShadowLooper.idleMainLooper();
		assertEquals("报表查询", tile(grid(sort, 1), 0, R.id.hall_sort_index_tv1));
		// a swipe the whole width back to the first page, then a tile there is dragged onto the third
		touch(window, 0, 0, where[1] + 10);
		// Moves go from x = 40 to the width plus 80 in 40 px steps, so the swipe runs past the
		// right edge.
		for (int x = 40; x <= window.getWidth() + 80; x += 40) {
			touch(window, 2, x, where[1] + 10);
		}
		touch(window, 1, window.getWidth() + 80, where[1] + 10);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(0, pages.getCurScreen());
		// Reads whichever label sits first on page 0 now, so the assertion does not depend on the
		// earlier drop.
		String moved = tile(first, 0, R.id.hall_sort_index_tv1);
		touch(window, 0, first.getChildAt(0));
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		touch(window, 2, first.getChildAt(1));
		touch(window, 2, first.getChildAt(2));
		touch(window, 1, first.getChildAt(2));
		ShadowLooper.idleMainLooper();
		// This later drop still moves the tile to index 2, so the earlier drop beside the tiles
		// left the screen ready to reorder.
		assertEquals(moved, tile(first, 2, R.id.hall_sort_index_tv1));
	}

	@Test
	public void thePickViewFollowsAFingerThatRestedBeforeMoving() throws Exception {
		DragActivity sort = openSorting();
		View window = sort.getWindow().getDecorView();
		// The pick view is the first child of the back button's parent.
		View pick = ((android.view.ViewGroup) sort.findViewById(R.id.back).getParent()).getChildAt(0);
		int left = pick.getLeft();
		int[] where = new int[2];
		pick.getLocationInWindow(where);
		touch(window, 0, pick);
		// The finger moves 2 px, rests 600 ms and then goes to 40 px from the down point. The
		// view's left edge must end 40 px right of where it began, so the rest does not lose the
		// offset.
		touch(window, 2, where[0] + pick.getWidth() / 2f + 2, where[1] + pick.getHeight() / 2f + 2);
		ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
		touch(window, 2, where[0] + pick.getWidth() / 2f + 40, where[1] + pick.getHeight() / 2f + 40);
		assertEquals(left + 40, pick.getLeft());
	}
}
