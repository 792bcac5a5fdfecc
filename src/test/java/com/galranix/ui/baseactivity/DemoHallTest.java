/*
 * Robolectric tests that reach each demo through the IndexActivity hall, as a tap would. list()
 * builds a fresh hall and finds its list by searching the view tree. open(row) taps a row, takes
 * the intent the hall started and builds that activity with setup(). Tests then press the demo's
 * buttons and check toasts, dialogs, started intents, animations and adapter contents.
 * FinanceServer runs for the whole class; one test stops it and restarts it in a finally block so
 * later tests still have it.
 */
package com.galranix.ui.baseactivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrimex.finance.Await;
import com.fenrimex.finance.R;
import com.galranix.MainActivity;
import com.galranix.file.FileReadOrWriteActivity;
import com.galranix.ui.animation.ChaseActivityExample;
import com.galranix.ui.animation.CutActivity;
import com.galranix.ui.animation.CutActivity_Test;
import com.galranix.ui.animation.TweenAnimationExample;
import com.galranix.ui.games.LeekaoActivity;
import com.galranix.ui.gridview.MyGridView;
import com.galranix.ui.listview.MyListView;
import com.galranix.ui.md5test.Md5Activity;
import com.galranix.util.LunarUtil;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.FinanceServer;

/** Each demo started from the demo hall as a user would. */
@RunWith(RobolectricTestRunner.class)
public class DemoHallTest {
	private IndexActivity hall;

	@BeforeClass
	public static void server() throws Exception {
		FinanceServer.start();
	}

	@AfterClass
	public static void stopServer() {
		FinanceServer.stop();
	}

	private ListView list() {
		// Each call builds a new hall and replaces the field, so started intents must be read from
		// the hall made by the latest call.
		hall = Robolectric.buildActivity(IndexActivity.class).setup().get();
		return findList(hall.getWindow().getDecorView());
	}

	/**
	 * Depth-first search in child order: the first ListView found wins, and null comes back when
	 * the tree has none.
	 */
	private static ListView findList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** Taps the hall's row and starts the screen it asks for. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(int row) {
		// A null view with position and id both equal to row is enough for the hall's item click
		// handler.
		list().performItemClick(null, row, row);
		Intent intent = shadowOf(hall).getNextStartedActivity();
		// The cast is unchecked; if T does not match the started class, the failure shows at the
		// caller's assignment.
		return Robolectric.buildActivity((Class<T>) classOf(intent), intent).setup().get();
	}

	private static Class<?> classOf(Intent intent) {
		try {
			// Wrapping the checked exception spares every caller from declaring it.
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private static void idle() {
		// Runs what is already due on the main looper without moving the clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void hallOpensEachDemoAndTheTitleButtonReturnsToIt() {
		// Row order in the hall: index i of this array is the screen that row i starts.
		Class<?>[] expected = { FileReadOrWriteActivity.class, ChaseActivityExample.class,
				CutActivity.class, TweenAnimationExample.class, MyGridView.class, MyListView.class,
				Md5Activity.class, LeekaoActivity.class, MainActivity.class };
		ListView list = list();
		assertEquals("demo大厅", ((TextView) hall.findViewById(R.id.hall_title_tv2)).getText());
		for (int i = 0; i < expected.length; i++) {
			list.performItemClick(null, i, i);
			assertEquals(expected[i], classOf(shadowOf(hall).getNextStartedActivity()));
		}
		Md5Activity md5 = open(6);
		assertEquals("md5 test", ((TextView) md5.findViewById(R.id.hall_title_tv2)).getText());
		// The title's left view finishes the demo and starts the hall again.
		md5.findViewById(R.id.hall_title_tv1).performClick();
		assertTrue(md5.isFinishing());
		assertEquals(IndexActivity.class, classOf(shadowOf(md5).getNextStartedActivity()));

		MainActivity main = open(8);
		RoboMenu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		assertEquals(R.id.action_settings, menu.getItem(0).getItemId());
	}

	@Test
	public void fileDemoReadsBackWhatItStored() throws Exception {
		// with a card in, the file goes to external storage
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(
				android.os.Environment.MEDIA_MOUNTED);
		FileReadOrWriteActivity a = open(0);
		// Reading before anything has been stored shows the warning toast.
		a.findViewById(R.id.butread).performClick();
		assertEquals("请先存入文件!", ShadowToast.getTextOfLatestToast());
		EditText edit = (EditText) a.findViewById(R.id.edittext01);
		edit.setText("人生四季 demo");
		a.findViewById(R.id.butstore).performClick();
		assertEquals("存入文件成功!", ShadowToast.getTextOfLatestToast());
		File stored = new File(android.os.Environment.getExternalStorageDirectory(),
				"FileReadOrWriteActivity.txt");
		// The stored file must not contain the text in plain form, yet the read button restores it
		// exactly.
		assertFalse(new String(Files.readAllBytes(stored.toPath()), "UTF-8").contains("人生四季"));
		edit.setText("");
		a.findViewById(R.id.butread).performClick();
		assertEquals("人生四季 demo", edit.getText().toString());
	}

	@Test
	public void frameAnimationStartsPlaysOnceStopsPausesAndResumes() {
		ChaseActivityExample a = open(1);
		AnimationDrawable frames = (AnimationDrawable) a.findViewById(R.id.chase_img).getBackground();
		assertEquals(4, frames.getNumberOfFrames());
		a.findViewById(R.id.chase_start).performClick();
		assertTrue(frames.isRunning());
		// The same button pauses a running animation and resumes a paused one.
		a.findViewById(R.id.chase_stop_continue).performClick();
		assertFalse(frames.isRunning());
		a.findViewById(R.id.chase_stop_continue).performClick();
		assertTrue(frames.isRunning());
		a.findViewById(R.id.chase_stop).performClick();
		assertFalse(frames.isRunning());
		a.findViewById(R.id.chase_start_one).performClick();
		assertTrue(frames.isOneShot() && frames.isRunning());
		// After a second the one-shot run rests on the last frame (index 3) and stays there 300 ms
		// later.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(frames.getFrame(3), frames.getCurrent());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
		assertEquals(frames.getFrame(3), frames.getCurrent());
	}

	@Test
	public void transitionDemoPlaysTheChosenAnimationsBothWays() {
		CutActivity a = open(2);
		Spinner spinner = (Spinner) a.findViewById(R.id.cut_spiner);
		assertEquals(4, spinner.getAdapter().getCount());
		// Spinner item 1 is passed on as the "position" extra and picks the enter and exit
		// animations.
		spinner.setSelection(1);
		a.cut_btn_onclick(null);
		assertTrue(a.isFinishing());
		assertEquals(R.anim.actionsheet_dialog_in, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.alpha, shadowOf(a).getPendingTransitionExitAnimationResourceId());
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("position", 0));
		CutActivity_Test t = Robolectric.buildActivity(CutActivity_Test.class, intent).setup().get();
		t.findViewById(R.id.hall_title_tv1).performClick();
		assertEquals(CutActivity.class, classOf(shadowOf(t).getNextStartedActivity()));
		assertEquals(R.anim.anim_voice_userhead, shadowOf(t).getPendingTransitionEnterAnimationResourceId());
		// Every listed animation resource must load and have a positive duration.
		for (int anim : new int[] { R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out,
				R.anim.alpha, R.anim.anim_voice_userhead, R.anim.avatar_animation_right_in,
				R.anim.avatar_animation_right_out, R.anim.cancel_rc, R.anim.cancel_rc2,
				R.anim.del_done, R.anim.del_down }) {
			assertTrue(AnimationUtils.loadAnimation(t, anim).getDuration() > 0);
		}
	}

	@Test
	public void tweenDemoRunsFourAnimationsAndShowsTheWeather() throws Exception {
		list().performItemClick(null, 3, 3);
		Intent intent = shadowOf(hall).getNextStartedActivity();
		// just created: the animations are looked at before any frame is drawn
		TweenAnimationExample a = Robolectric.buildActivity(TweenAnimationExample.class, intent)
				.create().get();
		assertTrue(a.findViewById(R.id.iv_title).getAnimation() instanceof TranslateAnimation);
		assertTrue(a.findViewById(R.id.iv_title_xin).getAnimation() instanceof ScaleAnimation);
		assertTrue(a.findViewById(R.id.iv_title_alpha).getAnimation() instanceof AlphaAnimation);
		assertTrue(a.findViewById(R.id.iv_title_rotate).getAnimation() instanceof RotateAnimation);
		// The weather text arrives from the server asynchronously, so the latest toast is polled.
		Await.until(() -> "北京 晴 12℃~2℃".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void gridDemoShowsTheMonthWithLunarDaysAndMarksToday() {
		MyGridView a = open(4);
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()),
				((TextView) a.findViewById(R.id.tx_culture)).getText().toString());
		GridView grid = (GridView) a.findViewById(R.id.culture_detail);
		// 42 cells are six rows of seven days.
		assertEquals(42, grid.getAdapter().getCount());
		Calendar c = Calendar.getInstance();
		// Cell index of today: with week of month 3, a Wednesday (4) and Sunday (1) as first day,
		// (3 - 1) * 7 + 4 - 1 = 17.
		int row = (c.get(Calendar.WEEK_OF_MONTH) - 1) * 7 + c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek();
		View today = grid.getAdapter().getView(row, null, grid);
		assertEquals(c.get(Calendar.DAY_OF_MONTH) + "",
				((TextView) today.findViewById(R.id.culture_day_text)).getText());
		assertEquals(new LunarUtil(c).get_date(),
				((TextView) today.findViewById(R.id.culture_day_text_china)).getText());
		assertEquals(a.getResources().getColor(R.color.culture_right_shen_color),
				((ColorDrawable) today.getBackground()).getColor());
	}

	@Test
	public void listDemoOpensAndClosesChildrenBelowTheTappedRow() {
		MyListView a = open(5);
		ListView list = (ListView) a.findViewById(R.id.listView1);
		// 32 top rows; opening rows 0, 1 and 2 adds six children, giving 38, and closing row 0
		// removes all of its open descendants.
		assertEquals(32, list.getCount());
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 2, 2);
		assertEquals(38, list.getCount());
		assertEquals("Level 4 second (1112)", title(list, 4));
		assertEquals("Level 2 second (12)", title(list, 6));
		list.performItemClick(null, 0, 0);
		assertEquals(32, list.getCount());
		assertEquals("Level 1 second (2)", title(list, 1));
		// reopening shows the children closed again
		list.performItemClick(null, 0, 0);
		// Reopening row 0 adds just its two children, showing that their own children were closed.
		assertEquals(34, list.getCount());
		list.performItemClick(null, 1, 1);
		assertEquals("Level 3 first (111)", title(list, 2));
	}

	@SuppressWarnings("unchecked")
	private static String title(ListView list, int row) {
		// Each adapter item is a map whose "title" entry is the text shown.
		return (String) ((java.util.Map<String, Object>) list.getAdapter().getItem(row)).get("title");
	}

	@Test
	public void md5DemoDecryptShowsBackTheRequestId() {
		Md5Activity a = open(6);
		a.findViewById(R.id.get_id).performClick();
		String id = ((TextView) a.findViewById(R.id.request_id)).getText().toString();
		// The request id is 32 uppercase hex characters.
		assertTrue(id, id.matches("[0-9A-F]{32}"));
		a.findViewById(R.id.encrypt).performClick();
		String secret = ((TextView) a.findViewById(R.id.md5str)).getText().toString();
		assertNotEquals(id, secret);
		a.findViewById(R.id.decrypt).performClick();
		assertEquals(id, ((TextView) a.findViewById(R.id.md5str_back)).getText().toString());
	}

	@Test
	public void downloadRequestAndDragFromTheHall() throws Exception {
		ListView list = list();
		// Row 9 asks first; the positive button downloads the pdf, and its view intent appears
		// later, so the test waits for it.
		list.performItemClick(null, 9, 9);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Await.until(() -> shadowOf(hall).peekNextStartedActivity() != null);
		Intent open = shadowOf(hall).getNextStartedActivity();
		assertEquals("application/pdf", open.getType());
		// The downloaded file must match the server's source file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/standin/files/demo.pdf").toPath()),
				Files.readAllBytes(new File(open.getData().getPath()).toPath()));

		list.performItemClick(null, 10, 10);
		// Row 10 sends a request that the server records under "access", with "ua" as empNo.
		Await.until(() -> FinanceServer.data().has("access"));
		JSONArray access = FinanceServer.data().getJSONArray("access");
		assertEquals("ua", access.getJSONObject(0).getString("empNo"));
		idle();
		assertEquals("正在请求接口...", ShadowToast.getTextOfLatestToast());

		// The drag view is the list parent's first child; layout gives it bounds so touches land
		// on it.
		View drag = ((ViewGroup) list.getParent()).getChildAt(0);
		drag.layout(0, 0, 100, 50);
		long t = SystemClock.uptimeMillis();
		// Touching down starts a ScaleAnimation on the view.
		drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		android.view.animation.Animation grow = drag.getAnimation();
		assertTrue(grow instanceof ScaleAnimation);
		drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 30, 0));
		// Moving from (10, 10) to (40, 30) shifts the view by 30 across and 20 down.
		assertEquals(30, drag.getLeft());
		assertEquals(20, drag.getTop());
		drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 40, 30, 0));
		// Lifting starts a second, different ScaleAnimation.
		assertTrue(drag.getAnimation() instanceof ScaleAnimation && drag.getAnimation() != grow);
	}

	@Test
	public void gridDemoStartsWithTheWeekOfTheMonthsFirstDay() {
		MyGridView a = open(4);
		GridView grid = (GridView) a.findViewById(R.id.culture_detail);
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Day 1 sits at index DAY_OF_WEEK - first day of week; a month starting on Thursday (5)
		// with Sunday (1) first puts it at index 4.
		View cell = grid.getAdapter().getView(first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek(), null, grid);
		assertEquals("1", ((TextView) cell.findViewById(R.id.culture_day_text)).getText());
		assertNotEquals(a.getResources().getColor(R.color.culture_right_qian_color),
				((ColorDrawable) cell.getBackground()).getColor());
	}

	@Test
	public void requestDemoWithTheServerDownEndsWithoutACrash() throws Exception {
		// the task runs at once, so what it throws reaches the tap
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		FinanceServer.stop();
		try {
			list().performItemClick(null, 10, 10);
		} finally {
			FinanceServer.start();
		}
		// The toast is posted, so the looper is drained before it is read.
		idle();
		assertEquals("正在请求接口...", ShadowToast.getTextOfLatestToast());
	}
}
