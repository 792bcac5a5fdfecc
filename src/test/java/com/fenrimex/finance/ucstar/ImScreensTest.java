/*
 * Tests the IM login, group list, chat, member list and background services end to end against
 * ImServer. Before each test a second user, Peer, logs in over a raw socket and posts messages
 * before or while the screens run. The helpers chain openUC → groups → chat: each builds the next
 * activity from the intent the previous one started, then waits with Await until that screen's
 * list has an adapter. relay creates the connection service that turns SDK messages into
 * broadcasts, so live updates reach the screens only after it exists. tearDown resets the SDK
 * state that outlives each test.
 */
package com.fenrimex.finance.ucstar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrimex.finance.Await;
import com.fenrimex.finance.Host;
import com.fenrimex.finance.R;
import com.fenrimex.finance.Url;
import com.fenrimex.finance.ucstar.adapter.GroupAdapter;
import com.fenrimex.finance.ucstar.config.UConstants;
import com.fenrimex.finance.ucstar.db.DBManager;
import com.fenrimex.finance.ucstar.pojo.UCMessage;
import com.fenrimex.finance.ucstar.service.DefendService;
import com.fenrimex.finance.ucstar.service.UcSTARConnectionService;
import com.fenrimex.finance.ucstar.tool.FileService;
import com.fenrimex.finance.ucstar.ui.ChatActivity;
import com.fenrimex.finance.ucstar.ui.GroupActvity;
import com.fenrimex.finance.ucstar.ui.GroupUserActivity;
import com.fenrimex.finance.ucstar.ui.LoginActivity;
import com.fenrimex.finance.ucstar.utils.AnimationSpan;
import com.fenrimex.finance.ui.web.WebActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import selsalin.ucstar.api.UcstarBizCenter;
import selsalin.ucstar.api.pojo.MessageOff;
import selsalin.ucstar.api.service.UcstarListenerManager;
import selsalin.ucstar.base.extend.socket.IRXMPPSocketService;
import selsalin.ucstar.base.extend.socket.UcstarSocketFactory;
import standin.ImServer;

/** The IM screens (M1-M6) from UConstants.openUC, against the IM server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImScreensTest {
	/**
	 * The user whose screens are opened. DB queries also use it as the owner key of stored
	 * messages.
	 */
	private static final String ME = "demo-user-001";
	/**
	 * The full room address the peer sends to. Screens and the database know the same group as
	 * "1001", and the room service knows it as "group_1001".
	 */
	private static final String ROOM = "group_1001@conference.fenrimex";
	private Peer peer;
	/**
	 * Kept so that tests can pause, resume or destroy the group list while a chat is open. It is
	 * set by groups() and by the test that builds the list without setup.
	 */
	private ActivityController<GroupActvity> groupsScreen;

	@Before
	public void setUp() throws Exception {
		ImServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Static, so it is reset before every test. Otherwise a test that changes it, as the
		// login-failure check does with "wrong", would affect the tests after it.
		UConstants.password = "PASSWORD_PLACEHOLDER";
		// The peer logs in here, so it is connected before any screen opens and its messages can
		// arrive as offline ones.
		peer = new Peer("zhangwei", "zw123456");
	}

	@After
	public void tearDown() throws Exception {
		// the SDK keeps its listeners for the whole JVM: drop this test's relay
		((List<?>) ReflectionHelpers.getField(UcstarListenerManager.getInstance(), "msgListenerList")).clear();
		// Logging out and closing the peer socket before the server stops lets the next test start
		// with a fresh login and connection.
		UcstarBizCenter.getLoginService().logOut();
		peer.socket.close();
		ImServer.stop();
	}

	/** The web page's finance.openUC: the IM login screen, which opens the group list. */
	private Intent openUC() throws Exception {
		// A plain activity plays the web page that calls openUC; the login intent it starts is
		// then built as a real screen.
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		UConstants.openUC(page, ME);
		Intent login = shadowOf(page).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		final Intent[] next = new Intent[1];
		// Waits until login either starts the next screen or finishes itself. The one-element
		// array carries the intent out of the lambda, which needs an effectively final variable.
		Await.until(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null || screen.isFinishing());
		// When the wait ended because login finished, the started-activity queue is read once
		// more. It yields null if nothing was started, which the login-failure check asserts.
		return next[0] != null ? next[0] : shadowOf(screen).getNextStartedActivity();
	}

	private GroupActvity groups() throws Exception {
		Intent next = openUC();
		assertEquals(GroupActvity.class.getName(), next.getComponent().getClassName());
		groupsScreen = Robolectric.buildActivity(GroupActvity.class, next).setup();
		final GroupActvity groups = groupsScreen.get();
		// The adapter is set only once the groups have loaded, so after this wait every row can be
		// read.
		Await.until(() -> list(groups, R.id.group_list).getAdapter() != null);
		return groups;
	}

	/** The relay the group list starts: the SDK's messages become NEW_UCMESSAGE broadcasts. */
	private static UcSTARConnectionService relay(Activity from) {
		// Only create() is called, not onStartCommand. That is enough for the service to relay SDK
		// messages as broadcasts.
		return Robolectric.buildService(UcSTARConnectionService.class, started(from, UcSTARConnectionService.class)).create().get();
	}

	/** The next service the app started of that class (the network state service comes between). */
	private static Intent started(android.content.ContextWrapper from, Class<?> service) {
		Intent started;
		// Drains started services in order and discards those of other classes. If the wanted
		// class was never started, the queue returns null and the loop throws a
		// NullPointerException.
		while (!(started = shadowOf(from).getNextStartedService()).getComponent().getClassName().equals(service.getName())) {
		}
		return started;
	}

	/** Taps the first group, 财务工作群 (1001), and opens its chat. */
	private ChatActivity chat(GroupActvity groups) throws Exception {
		ListView list = list(groups, R.id.group_list);
		// The adapter puts the first group at position 1; the tests read the two groups at
		// positions 1 and 2 of a three-item list.
		list.performItemClick(row(list, 1), 1, 1);
		Intent open = shadowOf(groups).getNextStartedActivity();
		assertEquals("1001", open.getStringExtra("jid"));
		final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		Await.until(() -> list(chat, R.id.listview).getAdapter() != null);
		return chat;
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row with no convertView, so what the tests read reflects the adapter's
		// current data rather than what is drawn on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Sends a groupchat message, then an offline-count query, and blocks until that query is
	 * answered. The test therefore goes on only after the server has replied to something sent
	 * after the message.
	 */
	private void peerSays(String to, String inner) throws Exception {
		peer.send("<message id=\"p" + System.nanoTime() + "\" to=\"" + to + "\" type=\"groupchat\">" + inner + "</message>");
		peer.send("<iq id=\"sync\" type=\"get\"><query xmlns=\"jabber:iq:offlinemsg\" action=\"count\"/></iq>");
		peer.await("</iq>");
	}

	private static String body(String text) {
		// Wraps plain text in the escaped rich-text markup used as a message body. The escaping
		// keeps the inner tags as text of the body element.
		return rich("&lt;text&gt;" + text + "&lt;/text&gt;");
	}

	private static String rich(String paragraph) {
		// The paragraph is inserted raw, so callers can pass text, animation or image elements
		// already escaped.
		return "<body>&lt;richtext&gt;&lt;paragraphlayout&gt;&lt;paragraph&gt;" + paragraph
				+ "&lt;/paragraph&gt;&lt;/paragraphlayout&gt;&lt;/richtext&gt;</body>";
	}

	/**
	 * A message sent before login reaches the screens as an offline message, which login stores
	 * with the sender's display name and marks as a group message.
	 */
	@Test
	public void m1LoginTakesOfflineMessagesAndOpensTheGroups() throws Exception {
		peerSays(ROOM, body("下午三点开会"));
		Intent next = openUC();
		assertEquals(GroupActvity.class.getName(), next.getComponent().getClassName());
		List<UCMessage> stored = new DBManager(RuntimeEnvironment.getApplication()).getAllUCMsgs();
		assertEquals(1, stored.size());
		assertEquals("下午三点开会", stored.get(0).getBody());
		assertEquals("张伟", stored.get(0).getSendername());
		assertTrue(stored.get(0).isCom());

		// Logs out first so that the second openUC performs a real login, this time with the wrong
		// password.
		UcstarBizCenter.getLoginService().logOut();
		UConstants.password = "wrong";
		assertNull(openUC());
		assertEquals("对不起,登陆失败,请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void m2GroupListShowsUnreadAndFollowsNewMessages() throws Exception {
		peerSays(ROOM, body("报表已交"));
		final GroupActvity groups = groups();
		final ListView list = list(groups, R.id.group_list);
		// Three items in total; the two groups sit at positions 1 and 2.
		assertEquals(3, list.getAdapter().getCount());
		View row = row(list, 1);
		assertEquals("财务工作群", text(row, R.id.groupname));
		assertEquals("[1条]", text(row, R.id.lastMessageCount));
		assertEquals("张伟:", text(row, R.id.lastMessageSender));
		assertEquals("报表已交", text(row, R.id.lastMessageContent));
		// A group with nothing unread shows an empty count rather than "[0条]".
		assertEquals("", text(row(list, 2), R.id.lastMessageCount));

		// Without the relay, messages arriving after the list has loaded would never reach it as
		// broadcasts.
		relay(groups);
		peerSays("group_1002@conference.fenrimex", body("明天放假"));
		// The broadcast is delivered asynchronously, so the row is polled until its count changes.
		Await.until(() -> text(row(list, 2), R.id.lastMessageCount).equals("[1条]"));
		assertEquals("明天放假", text(row(list, 2), R.id.lastMessageContent));
	}

	@Test
	public void m3GroupChatSendsFacesAndReceives() throws Exception {
		peerSays(ROOM, body("早上好"));
		GroupActvity groups = groups();
		relay(groups);
		final ChatActivity chat = chat(groups);
		final ListView messages = list(chat, R.id.listview);
		assertEquals("早上好", text(row(messages, 0), R.id.tv_chatcontent));
		assertEquals("财务工作群", ((TextView) chat.findViewById(R.id.titlename)).getText().toString());
		assertEquals("财务工作群", UcstarBizCenter.getRoomService().getRoom("group_1001").getDisplayname());

		chat.findViewById(R.id.chat_expression).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.select_box).getVisibility());
		// The face grid is the first child of select_box_one and holds 21 cells. Tapping position
		// 2 picks the third face, which is why the input then shows face_003.gif.
		GridView faces = (GridView) ((android.view.ViewGroup) chat.findViewById(R.id.select_box_one)).getChildAt(0);
		assertEquals(21, faces.getAdapter().getCount());
		faces.performItemClick(null, 2, 2);
		TextView input = (TextView) chat.findViewById(R.id.et_sendmessage);
		input.append("好的");
		assertEquals("face_003.gif好的", input.getText().toString());
		chat.findViewById(R.id.btn_send).performClick();
		String got = peer.await("</message>");
		// The outgoing XML carries the face as an escaped animationKey path and the typed text as
		// a separate text element.
		assertTrue(got, got.contains("LOCALE\\zh_CN\\Face\\default\\003.gif&lt;/animationKey&gt;"));
		assertTrue(got, got.contains("&lt;text&gt;好的&lt;/text&gt;"));
		assertEquals(2, messages.getAdapter().getCount());

		// The group list is paused during the reply and resumed after the chat finishes. This
		// checks that resuming refreshes the row with the latest message, face included.
		groupsScreen.pause();
		peerSays(ROOM, rich("&lt;text&gt;收到&lt;/text&gt;&lt;animation&gt;&lt;animationKey&gt;"
				+ "LOCALE\\zh_CN\\Face\\default\\003.gif&lt;/animationKey&gt;&lt;/animation&gt;"));
		Await.until(() -> messages.getAdapter().getCount() == 3);
		TextView received = (TextView) row(messages, 2).findViewById(R.id.tv_chatcontent);
		assertEquals("收到face_003.gif", received.getText().toString());
		// The text is 15 characters: 2 Chinese characters plus 13 for face_003.gif. getSpans(0,
		// 15) therefore covers all of it and must find exactly one face span.
		assertEquals(1, ((Spanned) received.getText()).getSpans(0, 15, AnimationSpan.class).length);
		assertEquals("张伟", text(row(messages, 2), R.id.tv_username));
		// Three stored rows: the message received before opening, the one just sent, and the
		// reply.
		assertEquals(3, new DBManager(chat).queryUCMsgsByUserAndGroup(ME, "1001").size());
		chat.finish();
		groupsScreen.resume();
		Await.until(() -> text(row(list(groups, R.id.group_list), 1), R.id.lastMessageContent).equals("收到face_003.gif"));
	}

	@Test
	public void m4PictureIsUploadedAndAReceivedFileDownloads() throws Exception {
		peerSays(ROOM, body("看附件"));
		GroupActvity groups = groups();
		relay(groups);
		final ChatActivity chat = chat(groups);
		chat.findViewById(R.id.file_upload).performClick();
		// The upload button starts a content picker for a result. The test answers it itself with
		// a local PNG file.
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File photo = File.createTempFile("photo", ".png");
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 200 * 200; i++) {
			image.setRGB(i % 200, i / 200, i * 7919);
		}
		javax.imageio.ImageIO.write(image, "png", photo);
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// Runs the posted upload work so that the peer can read the image message and then the
		// file-transfer announcement.
		ShadowLooper.idleMainLooper();
		assertTrue(peer.await("</message>").contains("imagetype="));
		String announced = peer.await("</message>");
		// The leading greedy .* makes the capture the last streamid attribute in the text. If
		// there is none, replaceAll returns the whole text unchanged.
		String streamid = announced.replaceAll("(?s).*streamid=\"([^\"]+)\".*", "$1");
		// The picture is announced as a .jpg file, whatever the picked file's extension.
		assertTrue(announced, announced.contains(".jpg\""));
		assertTrue(download(streamid).length > 0);

		// The file is put on the file server first, then announced through a file-transfer
		// element. filesize is 12 because each of the four Chinese characters takes 3 bytes in
		// UTF-8.
		upload("s-report", "report.txt", "月报数据".getBytes("UTF-8"));
		peerSays(ROOM, "<x xmlns=\"http://jabber.org/protocol/muc#filetransfer\" streamid=\"s-report\" filename=\"report.txt\" filesize=\"12\" messagetype=\"1\"/>");
		final ListView messages = list(chat, R.id.listview);
		Await.until(() -> messages.getAdapter().getCount() == 3);
		View file = row(messages, 2).findViewById(R.id.file_download_layout);
		assertEquals(View.VISIBLE, file.getVisibility());
		file.performClick();
		final File got = new File(FileService.getUcSTARDownLoadSDExternalPah(true), "report.txt");
		// The row's status text changes only once the download has completed, so reading the file
		// after this wait is safe.
		Await.until(() -> "已下载".equals(text(row(messages, 2), R.id.filestatus)));
		assertEquals("月报数据", new String(Files.readAllBytes(got.toPath()), "UTF-8"));

		// The data element carries hex; the assertion below shows that it is saved as the matching
		// raw bytes.
		peerSays(ROOM, rich("&lt;image imagetype=\"17\" imagename=\"peer.png\"&gt;&lt;data&gt;89504e47&lt;/data&gt;&lt;/image&gt;"));
		Await.until(() -> messages.getAdapter().getCount() == 4);
		// For a received picture, the row's content text is the path of the saved local file.
		File picture = new File(text(row(messages, 3), R.id.tv_chatcontent));
		assertEquals("peer.png", picture.getName());
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Files.readAllBytes(picture.toPath()));
		assertFalse(groups.isFinishing());
	}

	@Test
	public void m5MembersAreListedAndOneIsCalled() throws Exception {
		peerSays(ROOM, body("谁有空"));
		ChatActivity chat = chat(groups());
		chat.findViewById(R.id.top_head_right).performClick();
		Intent members = shadowOf(chat).getNextStartedActivity();
		GroupUserActivity screen = Robolectric.buildActivity(GroupUserActivity.class, members).setup().get();
		assertEquals("财务工作群", ((TextView) screen.findViewById(R.id.titlename)).getText().toString());
		GridView grid = (GridView) screen.findViewById(R.id.group_users_list);
		assertEquals(3, grid.getAdapter().getCount());
		// Finds the member's position by display name instead of relying on the grid's order.
		int lina = 0;
		while (!"李娜".equals(text(grid.getAdapter().getView(lina, null, grid), R.id.user_name))) {
			lina++;
		}
		grid.performItemClick(null, lina, lina);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您是否确认拨打010-60000003?", shadowOf(dialog).getMessage().toString());
		// The positive button places the call; idling the looper lets the resulting start reach
		// the activity's queue.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-60000003", call.getDataString());
	}

	@Test
	public void m6HeartbeatDefendServiceAndLogOut() throws Exception {
		// A StringBuffer because the socket's writer thread appends to it while the test thread
		// reads it.
		final StringBuffer sent = new StringBuffer();
		IRXMPPSocketService plain = UcstarSocketFactory.getInstance().getRxmppSocketService();
		// Swaps the SDK's socket factory for one whose output stream copies every written byte
		// into sent. The finally block restores the plain factory so later tests are not affected.
		UcstarSocketFactory.getInstance().setRxmppSocketService((ip, port) -> new Socket(ip, port) {
			public OutputStream getOutputStream() throws IOException {
				return new FilterOutputStream(super.getOutputStream()) {
					public void write(byte[] b, int off, int len) throws IOException {
						sent.append(new String(b, off, len, "UTF-8"));
						out.write(b, off, len);
					}
				};
			}
		});
		try {
			GroupActvity groups = groups();
			UcSTARConnectionService service = relay(groups);
			AlarmManager am = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
			ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
			// The heartbeat repeats every 15 000 ms on the elapsed-realtime wakeup clock.
			assertEquals(15 * 1000, alarm.interval);
			assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
			// Firing the pending operation by hand stands for one alarm tick; the test then waits
			// for the time query on the wire.
			alarm.operation.send();
			Await.until(() -> sent.indexOf("<query xmlns=\"jabber:iq:time\"><utc>") >= 0);
			ShadowLooper.idleMainLooper();
			// Counts occurrences: with limit -1, split gives n+1 parts for n matches. One
			// heartbeat gives 2 parts, so exactly 1 time query was sent.
			assertEquals(1, sent.toString().split("jabber:iq:time", -1).length - 1);

			// Destroying the connection service starts the defend service, and that service in
			// turn starts the connection service again.
			service.onDestroy();
			DefendService guard = Robolectric.buildService(DefendService.class, started(service, DefendService.class)).create().get();
			assertEquals(UcSTARConnectionService.class.getName(),
					shadowOf(guard).getNextStartedService().getComponent().getClassName());

			// Leaving the group list logs the user out, which clears the login jid.
			groups.click2back(groups.findViewById(R.id.top_back));
			assertTrue(groups.isFinishing());
			assertNull(UcstarBizCenter.getLoginService().getUserLoginJid());
		} finally {
			UcstarSocketFactory.getInstance().setRxmppSocketService(plain);
		}
	}

	@Test
	public void oneToOneChatShowsThePeerAndTheTitleMenu() throws Exception {
		// Logs in and loads the groups first; the one-to-one chat is opened only after that.
		groups();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		open.putExtra("jid", "zhangwei");
		// chattype 1 opens a one-to-one chat with the jid given as a plain user name.
		open.putExtra("chattype", 1);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		assertEquals("张伟", ((TextView) chat.findViewById(R.id.titlename)).getText().toString());
		chat.findViewById(R.id.top_head_right).performClick();
		// The title's right button opens a popup rather than starting an activity, as it does in a
		// group chat.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView items = (ListView) popup.getContentView().findViewById(R.id.title_list);
		assertEquals("多人会话", ((TextView) row(items, 0)).getText().toString());
		assertEquals("个人信息", ((TextView) row(items, 1)).getText().toString());
	}

	@Test
	public void offlineMessagesWithoutABodyAreLeftOutAndTheServerIsTheSettingsOne() {
		MessageOff none = new MessageOff();
		MessageOff empty = new MessageOff();
		empty.setBody("");
		MessageOff text = new MessageOff();
		text.setBody("<text>好</text>");
		// Entries with a null or empty body are dropped, and the rest keep their order.
		assertEquals(Arrays.asList(text), UConstants.filterNullMsg(Arrays.asList(none, empty, text)));
		// The IM address the SDK uses matches the one Url reads from settings.
		assertEquals(Url.getUCIP(), UConstants.ip);
		assertEquals(Url.getUCPort(), UConstants.port);
	}

	/**
	 * setDoOutput switches HttpURLConnection to POST. Reading the response code makes sure the
	 * body has been sent and accepted before the announcement follows.
	 */
	private static void upload(String streamid, String name, byte[] data) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(files() + "upload?streamid=" + streamid + "&filename=" + name).openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(data);
		assertEquals(200, conn.getResponseCode());
	}

	private static byte[] download(String streamid) throws Exception {
		InputStream in = new URL(files() + "download?streamid=" + streamid).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	/**
	 * The file server listens one port above the IM port: for IM port p, files go to port p+1.
	 */
	private static String files() {
		return "http://" + Url.getUCIP() + ":" + (Integer.parseInt(Url.getUCPort()) + 1) + "/ucstarftp/";
	}

	/** Another user on a plain socket, speaking the stream protocol. */
	private static class Peer {
		final Socket socket;
		final StringBuilder in = new StringBuilder();

		/**
		 * Opens a stream, waits for the end of the server's stream header, then authenticates with
		 * the lowercase hex MD5 of the password. The 16 digest bytes become 32 characters.
		 */
		Peer(String username, String password) throws Exception {
			socket = new Socket(Url.getUCIP(), Integer.parseInt(Url.getUCPort()));
			send("<stream:stream to=\"" + Url.getUCIP() + "\" xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\">");
			await("version=\"1.0\">");
			StringBuilder md5 = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"))) {
				// b & 0xFF avoids sign extension: a byte of -1 formats as "ff" rather than
				// "ffffffff".
				md5.append(String.format("%02x", b & 0xFF));
			}
			send("<iq id=\"l1\" type=\"set\"><query xmlns=\"jabber:iq:mobileauth\"><username>" + username + "</username><password>"
					+ md5 + "</password><resource>pc</resource></query></iq>");
			assertTrue(await("</iq>").contains("type=\"result\""));
		}

		void send(String xml) throws Exception {
			socket.getOutputStream().write(xml.getBytes("UTF-8"));
		}

		/** Reads until the text appears; returns and drops everything up to it. */
		String await(String end) throws Exception {
			// With a 10 s read timeout, a missing reply throws SocketTimeoutException instead of
			// hanging the test.
			socket.setSoTimeout(10000);
			byte[] b = new byte[8192];
			while (in.indexOf(end) < 0) {
				int n = socket.getInputStream().read(b);
				// read returns -1 at end of stream, which fails the assertion instead of looping
				// forever.
				assertTrue(n > 0);
				in.append(new String(b, 0, n, "UTF-8"));
			}
			// Text read past the marker stays buffered in `in`, so the next await can find a reply
			// that arrived in the same read.
			int to = in.indexOf(end) + end.length();
			String got = in.substring(0, to);
			in.delete(0, to);
			return got;
		}
	}

	@Test
	public void f15ThePageGetsTheOfflineMessageCount() throws Exception {
		peerSays(ROOM, body("月底前交报表"));
		// The page reads the company code from this static user info, so it is set before the
		// activity is built.
		Url.user_info = new JSONObject("{\"comCode\":\"C01\"}");
		// The web screen reads the running task on start, so it is registered as the top task
		// first.
		Host.topTask(new ComponentName(RuntimeEnvironment.getApplication(), WebActivity.class));
		WebActivity page = Robolectric.buildActivity(WebActivity.class, new Intent()
				.putExtra("url", Url.SERVER + "/msp/html/app.html").putExtra("position", "A13")).setup().get();
		WebView web = (WebView) page.findViewById(R.id.pull_refresh_webview);
		((WebActivity.MJSUtil) shadowOf(web).getJavascriptInterface("finance")).getOffMessage("offCount", ME);
		Await.until(() -> "javascript:offCount('1')".equals(shadowOf(web).getLastLoadedUrl()));
	}

	@Test
	public void aReusedGroupRowShowsNothingOfAnotherGroup() throws Exception {
		peerSays(ROOM, body("报表已交"));
		GroupActvity groups = groups();
		ListView list = list(groups, R.id.group_list);
		// Passing row 1, which shows group 1001's message, as the convertView for position 2
		// checks that a recycled row clears every field the other group filled.
		View reused = list.getAdapter().getView(2, row(list, 1), list);
		assertEquals("", text(reused, R.id.lastMessageContent));
		assertEquals("", text(reused, R.id.lastMessageSender));
		assertEquals("", text(reused, R.id.lastMessageTime));
		// With an empty message list, a row shows no count or content, and its new-message marker
		// is invisible rather than gone.
		View none = new GroupAdapter(new ArrayList<UCMessage>(), UcstarBizCenter.getBindGroupService().getBindGroups(), groups)
				.getView(1, row(list, 1), list);
		assertEquals("", text(none, R.id.lastMessageCount));
		assertEquals("", text(none, R.id.lastMessageContent));
		assertEquals(View.INVISIBLE, none.findViewById(R.id.haveNewMsg).getVisibility());
	}

	@Test
	public void theMessageDatabaseKeepsOfflineMessagesAndGivesRecentOnes() throws Exception {
		peerSays(ROOM, body("月底对账"));
		openUC();
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		// The offline message stored at login is also returned by the recent-messages query.
		assertEquals("月底对账", db.queryRecentMsgsByUserAndGroup(ME, "1001").get(0).getText().toString());
		MessageOff off = new MessageOff();
		off.setBody("<text>好</text>");
		db.addOffMsg(Arrays.asList(off));
		assertEquals("<text>好</text>", db.getAllOffMsg().get(0).getBody());
		db.deleteAllOffMsg();
		assertEquals(0, db.getAllOffMsg().size());
		db.closeDB();
	}

	@Test
	public void aRecreatedRelayPassesEachMessageOnce() throws Exception {
		GroupActvity groups = groups();
		relay(groups).onDestroy();
		// The first relay was destroyed before the second was created, so each message must appear
		// once: a duplicate would show "[2条]".
		Robolectric.buildService(UcSTARConnectionService.class).create();
		peerSays(ROOM, body("一"));
		peerSays("group_1002@conference.fenrimex", body("二"));
		ListView list = list(groups, R.id.group_list);
		// Waits for the second group's row, because its message was sent last; then both counts
		// are checked.
		Await.until(() -> text(row(list, 2), R.id.lastMessageCount).length() > 0);
		assertEquals("[1条]", text(row(list, 1), R.id.lastMessageCount));
		assertEquals("[1条]", text(row(list, 2), R.id.lastMessageCount));
	}

	@Test
	public void fileServiceFollowsTheCardBeingRemovedAndMounted() {
		Context app = RuntimeEnvironment.getApplication();
		FileService files = new FileService(app);
		// The storage state is set before each broadcast, so FileService's receiver reads the new
		// state when the broadcast is handled.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///sdcard")));
		ShadowLooper.idleMainLooper();
		assertFalse(files.isExternalStorageAvailable());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
		ShadowLooper.idleMainLooper();
		assertTrue(files.isExternalStorageWriteable());
	}

	@Test
	public void f8AGroupMessageBeforeTheFirstLoadIsListed() throws Exception {
		// Only create(), not setup(), so the message arrives before the list's first load. The
		// adapter set later must already include it.
		groupsScreen = Robolectric.buildActivity(GroupActvity.class, openUC()).create();
		GroupActvity groups = groupsScreen.get();
		relay(groups);
		peerSays("group_1002@conference.fenrimex", body("明天放假"));
		final ListView list = list(groups, R.id.group_list);
		Await.until(() -> list.getAdapter() != null);
		assertEquals("[1条]", text(row(list, 2), R.id.lastMessageCount));
	}

	@Test
	public void f30AGroupMessageFromAResourceIsShownAndStored() throws Exception {
		peerSays(ROOM, body("早上好"));
		final ChatActivity chat = chat(groups());
		// Builds an SDK message and broadcasts it directly, bypassing the server. Its sender
		// carries a resource after the slash, and the row's user name shows that resource.
		selsalin.ucstar.api.pojo.Message m = new selsalin.ucstar.api.pojo.Message();
		m.setFromuser(ROOM + "/pc");
		m.setRoomid("group_1001");
		m.setChatType(selsalin.ucstar.api.pojo.Message.Type.groupchat);
		m.setTime("2024-05-06 09:00:00");
		m.setBody("<text>会议室改到三楼</text>");
		chat.sendBroadcast(new Intent("com.qqtech.ucstar.androidim.NEW_UCMESSAGE").putExtra("newMessage", m));
		final ListView messages = list(chat, R.id.listview);
		Await.until(() -> messages.getAdapter().getCount() == 2);
		assertEquals("pc", text(row(messages, 1), R.id.tv_username));
		Await.until(() -> new DBManager(chat).queryUCMsgsByUserAndGroup(ME, "1001").size() == 2);
	}

	@Test
	public void f33f37f42OneToOneChatKeepsToThePeer() throws Exception {
		final GroupActvity groups = groups();
		relay(groups);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("jid", "zhangwei").putExtra("chattype", 1)).setup().get();
		final ListView messages = list(chat, R.id.listview);
		peerSays("group_1002@conference.fenrimex", body("明天放假"));
		Await.until(() -> text(row(list(groups, R.id.group_list), 2), R.id.lastMessageCount).equals("[1条]"));
		// A message for a group must not fill an open one-to-one chat, so that chat still has no
		// adapter.
		assertNull(messages.getAdapter());
		peer.send("<message id=\"c1\" to=\"" + ME + "@fenrimex\" type=\"chat\">" + body("在吗") + "</message>");
		Await.until(() -> messages.getAdapter() != null);
		assertEquals(1, messages.getAdapter().getCount());

		android.widget.EditText input = (android.widget.EditText) chat.findViewById(R.id.et_sendmessage);
		input.setText("在");
		chat.findViewById(R.id.btn_send).performClick();
		assertTrue(peer.await("</message>").contains("type=\"chat\""));
		DBManager db = new DBManager(chat);
		// Waits until the sent text is stored. Every stored row filed under the peer's id must
		// then be of type chat.
		Await.until(() -> db.getAllUCMsgs().stream().anyMatch(stored -> "在".equals(stored.getBody())));
		for (UCMessage stored : db.getAllUCMsgs()) {
			if ("zhangwei".equals(stored.getConfid())) {
				assertEquals("chat", stored.getType());
			}
		}

		input.setText("发gif");
		// Puts the cursor after the fourth and last character.
		input.setSelection(4);
		chat.findViewById(R.id.chat_expression).performClick();
		GridView faces = (GridView) ((android.view.ViewGroup) chat.findViewById(R.id.select_box_one)).getChildAt(0);
		// Position 20, the last of the 21 cells, removes the character before the cursor, as the
		// resulting text shows.
		faces.performItemClick(null, 20, 20);
		assertEquals("发gi", input.getText().toString());
	}

	@Test
	public void f39TheGroupListLeavesNoReceiverBehind() throws Exception {
		groups();
		// Running the full teardown must unregister the list's NEW_UCMESSAGE receiver.
		groupsScreen.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("com.qqtech.ucstar.androidim.NEW_UCMESSAGE")).isEmpty());
	}

	@Test
	public void aGroupChatLeftWithTheBackKeyNoLongerHidesItsMessages() throws Exception {
		peerSays(ROOM, body("早上好"));
		GroupActvity groups = groups();
		relay(groups);
		final ListView list = list(groups, R.id.group_list);
		list.performItemClick(row(list, 1), 1, 1);
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(groups).getNextStartedActivity()).setup();
		chat.get().onBackPressed();
		// After back and a full teardown of the chat, a new message for its group must still
		// update the group row.
		chat.pause().stop().destroy();
		peerSays(ROOM, body("散会"));
		Await.until(() -> text(row(list, 1), R.id.lastMessageContent).equals("散会"));
	}
}
