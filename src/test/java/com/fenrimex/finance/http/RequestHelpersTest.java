/*
 * Runs each HTTP helper against FinanceServer and checks what it posts back. The shared handler
 * copies every message it receives into got; next() waits through Await until one arrives and
 * takes the oldest; body() parses the JSON string under "result" and returns its responseBody
 * object. The server is started once for the whole class.
 */
package com.fenrimex.finance.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenrimex.finance.Await;
import com.fenrimex.finance.Url;
import com.fenrimex.finance.entity.LoginEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FinanceServer;

@RunWith(RobolectricTestRunner.class)
public class RequestHelpersTest {
	private final List<Message> got = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			// Copied because the looper recycles the Message once handleMessage returns, which
			// would clear its what and data before the test reads them.
			Message copy = new Message();
			copy.copyFrom(msg);
			got.add(copy);
		}
	};

	@BeforeClass
	public static void server() throws Exception {
		FinanceServer.start();
	}

	private Message next() throws Exception {
		// Removing index 0 consumes messages in arrival order. Because each request is awaited
		// before the next one starts, every call returns the reply to the request just made.
		Await.until(() -> !got.isEmpty());
		return got.remove(0);
	}

	private JSONObject body(Message msg) throws Exception {
		return new JSONObject(msg.getData().getString("result")).getJSONObject("responseBody");
	}

	@Test
	public void eachHelperDeliversTheServersAnswer() throws Exception {
		new Asyntask_http(handler, Url.LOGINCODE_INIT,
				"\"deviceNumber\":\"860000000000001\",\"osType\":\"android\"").execute("");
		Message init = next();
		assertEquals(101, init.what);
		assertEquals("1", body(init).getString("result"));

		new Asyntask_(handler, "0000004",
				"\"userCode\":\"U001\",\"departmentId\":\"D01\",\"comCode\":\"C01\"").execute("");
		assertEquals("3", body(next()).getString("taskCount"));

		LoginEntity entity = new LoginEntity();
		entity.setUserid("zhangsan");
		entity.setFlag("app");
		new Request_http(RuntimeEnvironment.getApplication(), handler, Url.HALL_CODE_FIND, entity)
				.execute("");
		Message hall = next();
		assertEquals(1002, hall.what);
		assertTrue(body(hall).getJSONArray("appVo").length() > 9);

		// This helper's result is also visible through static counters on Url, which are checked
		// after its message has arrived.
		new YuSuanHttp(RuntimeEnvironment.getApplication(), handler, "zhangsan").execute("");
		assertEquals(0, next().what);
		assertEquals("2", Url.newMsgCountFy);
		assertEquals("1", Url.newMsgCountCq);

		new Weather(RuntimeEnvironment.getApplication(), "101010100", handler).execute("");
		Message weather = next();
		// On success Weather puts the string "null" under error, rather than leaving the key out.
		assertEquals("null", weather.getData().getString("error"));
		assertEquals("北京", weather.getData().getString("city"));
	}

	@Test
	public void unknownWeatherCodeReportsFailure() throws Exception {
		new Weather(RuntimeEnvironment.getApplication(), "000", handler).execute("");
		// An unknown city code is reported as an error text in the message data, not as an
		// exception.
		assertEquals("天气获取失败!", next().getData().getString("error"));
	}
}
