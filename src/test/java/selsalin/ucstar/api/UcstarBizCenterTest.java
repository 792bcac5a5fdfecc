/*
 * Exercises the IM SDK through UcstarBizCenter's services against the local server that ImServer
 * runs on loopback for each test. It covers login and logout, chat and group messages, presence,
 * offline messages, file transfer, rooms, the user directory and bind groups. A Peer opens a
 * second session on a raw socket, sending stream XML by hand and reading what the server forwards,
 * so both directions can be checked without a second SDK instance. Listener callbacks are only
 * seen once await runs the main looper; server-side effects that have no callback get 200 ms
 * sleeps instead.
 */
package selsalin.ucstar.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;

import com.fenrimex.finance.Url;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import selsalin.ucstar.api.listener.IUcstarConnectListener;
import selsalin.ucstar.api.listener.IUcstarMessageListener;
import selsalin.ucstar.api.pojo.BindGroup;
import selsalin.ucstar.api.pojo.BindGroupUser;
import selsalin.ucstar.api.pojo.Depart;
import selsalin.ucstar.api.pojo.FileObj;
import selsalin.ucstar.api.pojo.Message;
import selsalin.ucstar.api.pojo.MessageOff;
import selsalin.ucstar.api.pojo.MucRoom;
import selsalin.ucstar.api.pojo.User;
import selsalin.ucstar.api.pojo.UserStatue;
import selsalin.ucstar.api.service.UcstarListenerManager;
import selsalin.ucstar.biz.xmpp.utils.MessageRichText;
import standin.ImServer;

/**
 * The IM SDK through UcstarBizCenter against the IM server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class UcstarBizCenterTest {
	private static final String ME = "demo-user-001";
	private static final String MY_PASSWORD = "PASSWORD_PLACEHOLDER";
	/**
	 * The second session of a test, if there is one; tearDown closes its socket.
	 */
	private Peer peer;

	@Before
	public void setUp() {
		ImServer.start();
	}

	@After
	public void tearDown() throws Exception {
		// Logging out runs before the server stops, and @After runs even when a test fails, so
		// every test starts logged out.
		UcstarBizCenter.getLoginService().logOut();
		if (peer != null) {
			peer.socket.close();
		}
		ImServer.stop();
	}

	private static int login(String _username, String _password) {
		// Returns the SDK's error code: 0 on success, and in these tests 401 for a wrong password
		// and 251 for a second login.
		return UcstarBizCenter.getLoginService().login(_username, _password, Url.getUCIP(), Integer.parseInt(Url.getUCPort())).getErrorcode();
	}

	/** Logs in as ME and collects every message the SDK's listeners pass on. */
	private static List<Message> loginAndCollectMessages() {
		// A CopyOnWriteArrayList, because the listener may add entries from another thread while
		// the test thread reads them.
		final List<Message> received = new CopyOnWriteArrayList<Message>();
		assertEquals(0, login(ME, MY_PASSWORD));
		// The listener is registered after login, so only messages that arrive after this point
		// are collected.
		UcstarListenerManager.getInstance().addMessageListener(new IUcstarMessageListener() {
			public void receiveMessage(Message _msg) {
				received.add(_msg);
			}
		});
		return received;
	}

	private static String richText(String _text) {
		return MessageRichText.toRechText(new SpannableStringBuilder(_text));
	}

	/** Runs the main looper until the condition holds (callbacks posted by SDK threads). */
	private static void await(java.util.function.BooleanSupplier _cond) throws Exception {
		// Runs at most 100 rounds of 50 ms, about 5 s in all; each round runs the main looper
		// first so that posted callbacks can land.
		for (int i = 0; i < 100 && !_cond.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		// Checking once more here turns a timeout into a failed assertion instead of a silent
		// return.
		assertTrue(_cond.getAsBoolean());
	}

	@Test
	public void loginChecksThePasswordAndTellsTheConnectListener() throws Exception {
		final List<String> events = new CopyOnWriteArrayList<String>();
		UcstarBizCenter.getMsgService();
		UcstarListenerManager.getInstance().addListener(new IUcstarConnectListener() {
			public void isConnect() {
				events.add("connect");
			}

			public void isClosed() {
				events.add("closed");
			}
		});
		// A wrong password still connects and then closes, so the two logins give four events:
		// connect, closed, connect, closed.
		assertEquals(401, login(ME, "wrong"));
		assertEquals(0, login(ME, MY_PASSWORD));
		// The JID is the user name, an @ and the server domain; it goes back to null after logOut.
		assertEquals(ME + "@fenrimex", UcstarBizCenter.getLoginService().getUserLoginJid());
		UcstarBizCenter.getLoginService().logOut();
		assertNull(UcstarBizCenter.getLoginService().getUserLoginJid());
		await(() -> events.size() == 4);
		assertEquals(Arrays.asList("connect", "closed", "connect", "closed"), events);
	}

	@Test
	public void messagesGoBothWaysAndPresenceFollows() throws Exception {
		List<Message> received = loginAndCollectMessages();
		peer = new Peer("zhangwei", "zw123456");
		// The peer's open session shows that account as online; an account with no session reads
		// as offline.
		assertEquals(UserStatue.Statue.online, UcstarBizCenter.getUserService().getUserStatue("zhangwei").getStatue());
		assertEquals(UserStatue.Statue.offline, UcstarBizCenter.getUserService().getUserStatue("lina").getStatue());
		peer.send("<presence><status>onbusy</status><show>开会</show></presence>");
		// Presence has no callback here, so a short sleep lets the SDK apply it.
		Thread.sleep(200);
		UserStatue busy = UcstarBizCenter.getUserService().getUserStatue("zhangwei");
		assertEquals(UserStatue.Statue.onbusy, busy.getStatue());
		assertEquals("开会", busy.getShowstr());

		// chat from the peer, then a group chat in the bind group room
		peer.send("<message id=\"m1\" to=\"" + ME + "@fenrimex\" type=\"chat\"><body>" + richText("你好") + "</body></message>");
		peer.send("<message id=\"m2\" to=\"group_1001@conference.fenrimex\" type=\"groupchat\"><body>" + richText("大家好") + "</body></message>");
		await(() -> received.size() == 2);
		assertEquals("zhangwei", received.get(0).getFromuser());
		assertEquals(Message.Type.chat, received.get(0).getChatType());
		assertEquals("<text>你好</text>", received.get(0).getBody());
		assertNotNull(received.get(0).getTime());
		assertEquals(Message.Type.groupchat, received.get(1).getChatType());
		// For group chat the room id is the local part of the room JID, while fromuser keeps the
		// full room JID with the sender as its resource.
		assertEquals("group_1001", received.get(1).getRoomid());
		assertEquals("group_1001@conference.fenrimex/zhangwei", received.get(1).getFromuser());

		Message msg = new Message();
		msg.setTouser("zhangwei");
		msg.setChatType(Message.Type.chat);
		msg.setBody(richText("收到"));
		// sendMessage returns the message with the id it put on the wire, and the peer's copy must
		// carry that id.
		Message sent = UcstarBizCenter.getMsgService().sendMessage(msg);
		String got = peer.await("</message>");
		assertTrue(got.contains("id=\"" + sent.getId() + "\""));
		assertTrue(got.contains("from=\"" + ME + "@fenrimex/"));
		// The rich-text body arrives XML-escaped inside the message element.
		assertTrue(got.contains("&lt;text&gt;收到&lt;/text&gt;"));

		// Raw presence sent by this session is reflected in the user's own status.
		UcstarBizCenter.getMsgService().sendPacket("<presence><status>away</status><show></show></presence>");
		Thread.sleep(200);
		assertEquals(UserStatue.Statue.away, UcstarBizCenter.getUserService().getUserStatue(ME).getStatue());
	}

	@Test
	public void offlineMessagesWaitForTheUserAndAreTakenOnce() throws Exception {
		assertEquals(0, login(ME, MY_PASSWORD));
		Message msg = new Message();
		msg.setTouser("lina");
		msg.setChatType(Message.Type.chat);
		msg.setBody(richText("明天交报表"));
		UcstarBizCenter.getMsgService().sendMessage(msg);
		// The pause lets the server store the message for the absent user before this session
		// ends.
		Thread.sleep(200);
		UcstarBizCenter.getLoginService().logOut();

		// The recipient logs in with its own account; the message was queued while it had no
		// session.
		assertEquals(0, login("lina", "ln123456"));
		List<MessageOff> offs = UcstarBizCenter.getMsgService().getOfflineMesageList();
		assertEquals(1, offs.size());
		assertEquals(ME, offs.get(0).getSender());
		assertEquals("演示用户", offs.get(0).getSendername());
		assertEquals("chat", offs.get(0).getChattype());
		assertEquals("<text>明天交报表</text>", offs.get(0).getBody());
		assertEquals(msg.getId(), offs.get(0).getId());
		// A second fetch is empty, so offline messages are handed out only once.
		assertTrue(UcstarBizCenter.getMsgService().getOfflineMesageList().isEmpty());
	}

	@Test
	public void uploadedFileIsAnnouncedAndDownloads() throws Exception {
		assertEquals(0, login(ME, MY_PASSWORD));
		peer = new Peer("zhangwei", "zw123456");
		File dir = Files.createTempDirectory("ucfile").toFile();
		Files.write(new File(dir, "report.txt").toPath(), "月报数据".getBytes("UTF-8"));
		final List<Integer> done = new CopyOnWriteArrayList<Integer>();
		// Bound to the main looper, so its messages are handled only while await runs that looper;
		// done records each what code it receives.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message _m) {
				done.add(_m.what);
			}
		};
		Message msg = new Message();
		msg.setTouser("zhangwei");
		msg.setChatType(Message.Type.chat);
		UcstarBizCenter.getMsgService().uploadFile(dir.getPath(), "report.txt", msg, handler);
		// Waits for what code 1111 from the upload; the download below is awaited on 1234.
		await(() -> done.contains(1111));
		String got = peer.await("</message>");
		// (?s) lets .* cross line breaks, so the whole text is replaced by the streamid
		// attribute's value; with no such attribute the text comes back unchanged.
		String streamid = got.replaceAll("(?s).*streamid=\"([^\"]+)\".*", "$1");
		assertTrue(got.contains("filename=\"report.txt\""));

		FileObj fo = new FileObj();
		fo.setStreamid(streamid);
		fo.setFilename("report.txt");
		File target = new File(dir, "in");
		// The download goes into the directory target, and the file keeps its name there, as the
		// read below shows.
		UcstarBizCenter.getMsgService().downloadFile(handler, fo, target.getPath());
		await(() -> done.contains(1234));
		// A filestatus of 1 is what the finished download sets here.
		assertEquals(1, fo.getFilestatus());
		assertEquals("月报数据", new String(Files.readAllBytes(new File(target, "report.txt").toPath()), "UTF-8"));
	}

	@Test
	public void roomIsCreatedOnceAndFound() throws Exception {
		assertEquals(0, login(ME, MY_PASSWORD));
		// getRoom gives null for a room that does not exist yet.
		assertNull(UcstarBizCenter.getRoomService().getRoom("group_1002"));
		// The name arguments are null, yet the room comes back with a display name, and the bind
		// group list passed in is kept.
		MucRoom room = UcstarBizCenter.getRoomService().createRoom("group_1002", null, null, Arrays.asList("1002"));
		assertEquals("综合事务群", room.getDisplayname());
		assertEquals(ME, room.getCreator());
		MucRoom found = UcstarBizCenter.getRoomService().getRoom("group_1002");
		assertEquals(Arrays.asList("1002"), found.getBindgroupList());
		assertEquals(Arrays.asList(ME), found.getUserlist());
		// Creating a room that already exists gives null rather than a second room.
		assertNull(UcstarBizCenter.getRoomService().createRoom("group_1002", null, null, null));
	}

	@Test
	public void usersAndDepartmentsAreLookedUpSearchedAndUpdated() throws Exception {
		assertEquals(0, login(ME, MY_PASSWORD));
		// getChild returns a raw list that mixes Depart and User; under "0" there are two entries,
		// and the first is a department.
		List root = UcstarBizCenter.getUserService().getChild("0");
		assertEquals(2, root.size());
		assertEquals("财务部", ((Depart) root.get(0)).getName());
		List finance = UcstarBizCenter.getUserService().getChild("d1");
		assertEquals("核算科", ((Depart) finance.get(0)).getName());
		// Within a department, sub-departments come first and users follow in a fixed order.
		assertEquals(Arrays.asList(ME, "zhangwei"), Arrays.asList(((User) finance.get(1)).getUsername(), ((User) finance.get(2)).getUsername()));

		assertEquals("李娜", UcstarBizCenter.getUserService().getUserInfo("lina").getName());
		// An unknown user name gives null, not an exception.
		assertNull(UcstarBizCenter.getUserService().getUserInfo("nobody"));
		// The assertions below show that the first argument sets the phone and the last one sets
		// the label.
		assertTrue(UcstarBizCenter.getUserService().updateUser("010-69999999", "13900000001", "new@fenrimex.example", "忙"));
		User me = UcstarBizCenter.getUserService().getUserInfo(ME);
		assertEquals("010-69999999", me.getPhone());
		assertEquals("忙", me.getLabel());

		// With 0 and 10, "zh" matches exactly one user; the second call only needs a non-empty
		// result with other paging arguments.
		List<User> found = UcstarBizCenter.getUserService().searchUser("zh", 0, 10);
		assertEquals(1, found.size());
		assertEquals("张伟", found.get(0).getName());
		assertTrue(UcstarBizCenter.getUserService().searchUser("a", 1, 2).size() > 0);
	}

	@Test
	public void bindGroupsAreListedAndManaged() throws Exception {
		assertEquals(0, login(ME, MY_PASSWORD));
		List<String> names = new ArrayList<String>();
		for (BindGroup bg : UcstarBizCenter.getBindGroupService().getBindGroups()) {
			// Each group becomes the string id:pid:ismanager, so the list order and every group's
			// manager flag are compared in one assertion.
			names.add(bg.getId() + ":" + bg.getPid() + ":" + bg.getIsmanager());
		}
		// Group 1003 has parent 1001 and is listed first; pid 0 marks the top-level groups.
		assertEquals(Arrays.asList("1003:1001:0", "1001:0:2", "1002:0:0"), names);
		List<BindGroupUser> members = UcstarBizCenter.getBindGroupService().getBindGroupUsers("1001");
		List<String> memberNames = new ArrayList<String>();
		for (BindGroupUser bgu : members) {
			memberNames.add(bgu.getUser().getName());
		}
		assertEquals(3, memberNames.size());
		assertTrue(memberNames.contains("张伟"));

		assertTrue(UcstarBizCenter.getBindGroupService().createBindGroup("2001", "预算小组"));
		// A second create with the same id fails.
		assertFalse(UcstarBizCenter.getBindGroupService().createBindGroup("2001", "预算小组"));
		assertTrue(UcstarBizCenter.getBindGroupService().addBindGroupUser("2001", "lina"));
		// Two members after adding one, because one member was already there before the add.
		assertEquals(2, UcstarBizCenter.getBindGroupService().getBindGroupUsers("2001").size());
		assertTrue(UcstarBizCenter.getBindGroupService().editBindGroupName("2001", "预算二组"));
		// Renaming group 1003 is refused, and deleting it as manager is refused further down.
		assertFalse(UcstarBizCenter.getBindGroupService().editBindGroupName("1003", "改不了"));
		assertTrue(UcstarBizCenter.getBindGroupService().deleteBindGroupUser("2001", "lina"));
		assertEquals(1, UcstarBizCenter.getBindGroupService().getBindGroupUsers("2001").size());
		// Leaving 1002 drops it from this user's list, so the four groups (three original plus
		// 2001) leave three names.
		assertTrue(UcstarBizCenter.getBindGroupService().deleteMyJoinBindGroup("1002", ME));
		assertFalse(UcstarBizCenter.getBindGroupService().deleteMyManagerBindGroup("1003"));
		List<String> left = new ArrayList<String>();
		for (BindGroup bg : UcstarBizCenter.getBindGroupService().getBindGroups()) {
			left.add(bg.getName());
		}
		assertEquals(Arrays.asList("核算小组", "财务工作群", "预算二组"), left);
		assertTrue(UcstarBizCenter.getBindGroupService().deleteMyManagerBindGroup("2001"));
		// Deleting 2001 leaves the two original groups that are still listed.
		assertEquals(3 - 1, UcstarBizCenter.getBindGroupService().getBindGroups().size());
	}

	/** A second connection, speaking the stream protocol on a plain socket. */
	private static class Peer {
		final Socket socket;
		/**
		 * Holds text that has been read but not yet consumed by await, so bytes past a match carry
		 * over to the next call.
		 */
		final StringBuilder in = new StringBuilder();

		Peer(String _username, String _password) throws Exception {
			socket = new Socket(Url.getUCIP(), Integer.parseInt(Url.getUCPort()));
			send("<stream:stream to=\"" + Url.getUCIP() + "\" xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\">");
			// The server's stream header ends in version="1.0">; reading up to it consumes the
			// whole opening.
			await("version=\"1.0\">");
			StringBuilder md5 = new StringBuilder();
			// The password is sent as lowercase hex MD5: b & 0xFF stops sign extension and %02x
			// pads, so 0x0a becomes 0a.
			for (byte b : MessageDigest.getInstance("MD5").digest(_password.getBytes("UTF-8"))) {
				md5.append(String.format("%02x", b & 0xFF));
			}
			send("<iq id=\"l1\" type=\"set\"><query xmlns=\"jabber:iq:mobileauth\"><username>" + _username + "</username><password>"
					+ md5 + "</password><resource>pc</resource></query></iq>");
			// Login is accepted only if the reply iq has type result.
			assertTrue(await("</iq>").contains("type=\"result\""));
		}

		void send(String _xml) throws Exception {
			OutputStream out = socket.getOutputStream();
			out.write(_xml.getBytes("UTF-8"));
			out.flush();
		}

		/** Reads until the text appears; returns and drops everything up to it. */
		String await(String _end) throws Exception {
			// With a 5 s read timeout, a missing reply throws instead of hanging the test.
			socket.setSoTimeout(5000);
			InputStream is = socket.getInputStream();
			byte[] b = new byte[4096];
			while (in.indexOf(_end) < 0) {
				int n = is.read(b);
				// read returns -1 when the server closes the stream, which fails the test here.
				assertTrue(n > 0);
				in.append(new String(b, 0, n, "UTF-8"));
			}
			int end = in.indexOf(_end) + _end.length();
			String got = in.substring(0, end);
			in.delete(0, end);
			return got;
		}
	}

	@Test
	public void eachImageOfAReceivedRichTextIsSavedWithItsOwnData() throws Exception {
		List<Message> received = loginAndCollectMessages();
		peer = new Peer("zhangwei", "zw123456");
		// nanoTime makes the names new on each run, so image files left by an earlier run cannot
		// pass the checks.
		String first = "one" + System.nanoTime() + ".jpg", second = "two" + System.nanoTime() + ".jpg";
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><richtext version=\"1.0.0.0\"><paragraphlayout><paragraph>"
				+ "<image imagetype=\"17\" imagename=\"" + first + "\"><data>0a0b0c</data></image>"
				+ "<image imagetype=\"17\" imagename=\"" + second + "\"><data>ffd8ff</data></image></paragraph></paragraphlayout></richtext>";
		peer.send("<message id=\"m3\" to=\"" + ME + "@fenrimex\" type=\"chat\"><body>"
				+ xml.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;") + "</body></message>");
		await(() -> received.size() == 1);
		assertTrue(received.get(0).getBody().contains(second));
		// Each image file must hold its own <data> hex as bytes, so the first file is 0a 0b 0c and
		// the second is ff d8 ff.
		assertTrue(Arrays.equals(new byte[] { 0x0a, 0x0b, 0x0c }, Files.readAllBytes(new File(imagePath(first)).toPath())));
		assertTrue(Arrays.equals(new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff }, Files.readAllBytes(new File(imagePath(second)).toPath())));
	}

	private static String imagePath(String _imagename) {
		return selsalin.ucstar.base.extend.file.UcstarFileFactory.getInstance().getImageUtilsService().getImagePath(_imagename);
	}

	@Test
	public void aSecondLoginIsRefusedAndTheSessionGoesOn() throws Exception {
		assertEquals(0, login(ME, MY_PASSWORD));
		// A second login while the session is live gives 251, and the first session keeps
		// answering lookups.
		assertEquals(251, login(ME, MY_PASSWORD));
		assertEquals("李娜", UcstarBizCenter.getUserService().getUserInfo("lina").getName());
	}
}
