// Stand-in for the finance back-end (and the upload, board, apk and weather servers it fronts):
// a small HTTP server on loopback doing the real work from its data file finance-data.json.
package standin;

import java.io.File;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.io.Content;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.Callback;
import org.json.JSONArray;
import org.json.JSONObject;

public class FinanceServer {
	public static final int PORT = 18080;
	static final String BASE = "http://127.0.0.1:" + PORT;
	private static final int MAX_FAILURES = 3;
	private static final long LOCK_MILLIS = 5 * 60 * 1000;

	private static final String KEY = "standin.FinanceServer";
	private static Server server;
	private static Runnable closer;
	private static JSONObject data;
	private static File files;
	private static final Map<String, Integer> failures = new HashMap<String, Integer>();
	private static final Map<String, Long> lockedUntil = new HashMap<String, Long>();

	/** Starts the server once; each call starts again from the data file as it is written. */
	public static synchronized void start() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(new File(
				"stubs/standin/finance-data.json").toPath()), "UTF-8"));
		failures.clear();
		lockedUntil.clear();
		if (server != null && System.getProperties().get(KEY) == closer) {
			return;
		}
		// A server that another copy of this class (another Robolectric sandbox) started in this
		// JVM is stopped first, so that this copy takes the port.
		Object other = System.getProperties().get(KEY);
		if (other instanceof Runnable) {
			((Runnable) other).run();
		}
		closer = FinanceServer::stop;
		System.getProperties().put(KEY, closer);
		files = Files.createTempDirectory("finance-files").toFile();
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(PORT);
		server.addConnector(connector);
		server.setHandler(new Handler.Abstract() {
			@Override
			public boolean handle(Request request, Response response, Callback callback) {
				FinanceServer.handle(request, response, callback);
				return true;
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			try {
				server.stop();
			} catch (Exception ignored) {
			}
			server = null;
		}
	}

	/** The data the server works from, as it stands now. */
	public static JSONObject data() {
		return data;
	}

	private static void handle(Request request, Response response, Callback callback) {
		try {
			String path = request.getHttpURI().getDecodedPath();
			Map<String, String> query = query(request.getHttpURI().getQuery());
			String reply;
			String type = "application/json; charset=UTF-8";
			synchronized (FinanceServer.class) {
				if (path.equals("/msp/access/doSubmit.do")) {
					JSONObject req = new JSONObject(query.get("requestBodyJson"));
					reply = new JSONObject().put("responseBody",
							transaction(query.get("transCode"), req)).toString();
				} else if (path.equals("/msp/yusuan/count.do")) {
					reply = user(query.get("userid")).getJSONObject("yusuan").toString();
				} else if (path.equals("/msp/file/uploadImage.do")
						|| path.equals("/board/file/uploadFile.do")) {
					reply = BASE + "/files/" + saveUpload(request);
					type = "text/plain; charset=UTF-8";
				} else if (path.equals("/msp/apk/update.do")) {
					JSONObject apk = data.getJSONObject("apk");
					reply = new JSONObject().put("version", data.getString("version"))
							.put("info", apk.getString("info"))
							.put("url", BASE + "/files/" + apk.getString("file")).toString();
				} else if (path.startsWith("/data/") && path.endsWith(".html")) {
					String code = path.substring(6, path.length() - 5);
					JSONObject weather = data.getJSONObject("weather").optJSONObject(code);
					if (weather == null) {
						send(response, callback, 404, "no weather for " + code, "text/plain");
						return;
					}
					reply = new JSONObject().put("weatherinfo", weather).toString();
				} else if (path.startsWith("/files/")) {
					File f = file(path.substring(7));
					if (f == null) {
						send(response, callback, 404, "not found", "text/plain");
						return;
					}
					sendBytes(response, callback, 200, Files.readAllBytes(f.toPath()), "application/octet-stream");
					return;
				} else {
					reply = new String(Files.readAllBytes(new File("stubs/standin/web"
							+ path).toPath()), "UTF-8");
					type = "text/html; charset=UTF-8";
				}
			}
			send(response, callback, 200, reply, type);
		} catch (Exception e) {
			try {
				send(response, callback, 500, String.valueOf(e), "text/plain");
			} catch (Exception ignored) {
			}
		}
	}

	private static JSONObject transaction(String code, JSONObject req) throws Exception {
		JSONObject body = new JSONObject();
		if (code.equals("0000001")) { // 设备初始化
			JSONObject device = data.getJSONObject("devices").optJSONObject(
					req.optString("deviceNumber"));
			body.put("result", device == null ? "0" : device.getString("result"));
			body.put("id", device == null ? "" : device.getString("id"));
			body.put("version", data.getString("version"));
		} else if (code.equals("0000000")) { // 登录
			return login(req);
		} else if (code.equals("0000002")) { // 大厅应用
			JSONObject user = user(req.getString("userid"));
			body.put("appVo", sorted(user));
			if (user.has("isShow")) {
				body.put("userHabit", new JSONObject().put("isShow", user.getJSONArray("isShow").toString()));
			} else {
				body.put("appGuid", data.getJSONArray("appGuid"));
			}
		} else if (code.equals("0000003")) { // 保存大厅顺序
			JSONArray apps = req.getJSONArray("appVo");
			JSONArray order = new JSONArray();
			for (int i = 0; i < apps.length(); i++) {
				order.put(apps.getJSONObject(i).getString("appCode"));
			}
			user(req.getString("userid")).put("appOrder", order);
			body.put("message", "0");
		} else if (code.equals("0000004")) { // 待办数
			body.put("taskCount", userByCode(req.getString("userCode")).getString("taskCount"));
		} else if (code.equals("0000005")) { // 打开应用后未读清零
			JSONObject app = app(req.getString("appCode"));
			app.put("newMsgCount", "0");
			body.put("newMsgCount", "0");
		} else if (code.equals("0000006")) { // 使用习惯
			JSONObject user = user(req.getString("userId"));
			if (!user.has("habit")) {
				user.put("habit", new JSONArray());
			}
			user.getJSONArray("habit").put(req.getString("appName"));
			body.put("message", "0");
		} else if (code.equals("0010010")) { // 页面访问记录（demo 大厅的接口请求）
			if (!data.has("access")) {
				data.put("access", new JSONArray());
			}
			data.getJSONArray("access").put(req);
			body.put("message", "0");
		} else {
			throw new IllegalArgumentException("unknown transCode " + code);
		}
		return body;
	}

	private static JSONObject login(JSONObject req) throws Exception {
		String name = req.optString("userId");
		JSONObject body = new JSONObject();
		JSONObject user = data.getJSONObject("users").optJSONObject(name);
		Long until = lockedUntil.get(name);
		String password = new String(org.apache.commons.codec.binary.Base64
				.decodeBase64(req.optString("password")), "UTF-8");
		String message;
		if (until != null && until > System.currentTimeMillis()) {
			message = "3";
		} else if (user == null || !user.getString("password").equals(password)) {
			int n = failures.containsKey(name) ? failures.get(name) + 1 : 1;
			failures.put(name, n);
			if (n >= MAX_FAILURES) {
				lockedUntil.put(name, System.currentTimeMillis() + LOCK_MILLIS);
				failures.remove(name);
				message = "3";
			} else {
				message = "1";
			}
		} else if (user.has("devices")
				&& !contains(user.getJSONArray("devices"), req.optString("deviceNumber"))) {
			message = "2";
		} else {
			failures.remove(name);
			message = "0";
		}
		JSONObject info = new JSONObject();
		for (String key : new String[] { "userCode", "departmentId", "comCode", "taskCount" }) {
			info.put(key, message.equals("0") ? user.getString(key) : "");
		}
		info.put("userId", name);
		body.put("user", info);
		body.put("message", message);
		return body;
	}

	/** The apps with the user's saved order: the saved ones fill, in that order, the places they held. */
	private static JSONArray sorted(JSONObject user) throws Exception {
		JSONArray apps = data.getJSONArray("apps");
		JSONArray order = user.optJSONArray("appOrder");
		if (order == null) {
			return apps;
		}
		JSONArray out = new JSONArray();
		int next = 0;
		for (int i = 0; i < apps.length(); i++) {
			JSONObject app = apps.getJSONObject(i);
			if (contains(order, app.getString("appCode"))) {
				JSONObject moved = new JSONObject(app(order.getString(next++)).toString());
				moved.put("appSort", app.getString("appSort"));
				out.put(moved);
			} else {
				out.put(app);
			}
		}
		return out;
	}

	private static JSONObject user(String name) throws Exception {
		return data.getJSONObject("users").getJSONObject(name);
	}

	private static JSONObject userByCode(String userCode) throws Exception {
		JSONObject users = data.getJSONObject("users");
		for (Iterator<String> it = users.keys(); it.hasNext();) {
			JSONObject u = users.getJSONObject(it.next());
			if (u.getString("userCode").equals(userCode)) {
				return u;
			}
		}
		throw new IllegalArgumentException("no user " + userCode);
	}

	private static JSONObject app(String appCode) throws Exception {
		JSONArray apps = data.getJSONArray("apps");
		for (int i = 0; i < apps.length(); i++) {
			if (apps.getJSONObject(i).getString("appCode").equals(appCode)) {
				return apps.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean contains(JSONArray arr, String value) throws Exception {
		for (int i = 0; i < arr.length(); i++) {
			if (arr.getString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** A file uploaded here, else one shipped beside the data file. */
	private static File file(String name) {
		if (name.contains("/") || name.contains("..")) {
			return null;
		}
		File f = new File(files, name);
		if (!f.exists()) {
			f = new File("stubs/standin/files", name);
		}
		return f.exists() ? f : null;
	}

	/** Saves the first file part of a multipart/form-data body and answers its stored name. */
	private static String saveUpload(Request request) throws Exception {
		String contentType = request.getHeaders().get(HttpHeader.CONTENT_TYPE);
		byte[] body = Content.Source.asInputStream(request).readAllBytes();
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9)
				.replace("\"", "").split(";")[0];
		String text = new String(body, "ISO-8859-1");
		int at = 0;
		while ((at = text.indexOf(boundary, at)) >= 0) {
			int headEnd = text.indexOf("\r\n\r\n", at);
			if (headEnd < 0) {
				break;
			}
			String head = text.substring(at, headEnd);
			int next = text.indexOf("\r\n" + boundary, headEnd);
			int fn = head.indexOf("filename=\"");
			if (fn >= 0 && next > 0) {
				String original = head.substring(fn + 10, head.indexOf('"', fn + 10));
				String name = System.currentTimeMillis() + "-" + new File(original).getName();
				Files.write(new File(files, name).toPath(),
						text.substring(headEnd + 4, next).getBytes("ISO-8859-1"));
				return name;
			}
			at = headEnd;
		}
		throw new IllegalArgumentException("no file in upload");
	}

	private static Map<String, String> query(String raw) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private static void send(Response response, Callback callback, int status, String body, String type) throws Exception {
		sendBytes(response, callback, status, body.getBytes("UTF-8"), type);
	}

	private static void sendBytes(Response response, Callback callback, int status, byte[] body, String type) throws Exception {
		response.setStatus(status);
		response.getHeaders().put(HttpHeader.CONTENT_TYPE, type);
		response.write(true, ByteBuffer.wrap(body), callback);
	}
}
