/*
 * Checks one location update end to end: MyAMapLocationListener is built with a main-looper
 * Handler and a tag, and a location naming a city makes it send exactly one message with what 1001
 * carrying the city's code under "code". It also writes the formatted fix time to the log under
 * tag "test".
 */
package com.fenrimex.finance.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.api.location.AMapLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyAMapLocationListenerTest {

	// 定位到一个城市:把它的天气城市编码以 1001 发给页面,定位时间写进日志
	@Test
	public void locationChangePostsCityWeatherCode() {
		final List<Message> got = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A handled Message is recycled once handleMessage returns, so a copy is kept for
				// the assertions.
				got.add(Message.obtain(msg));
			}
		};
		MyAMapLocationListener listener = new MyAMapLocationListener(handler, "lbs");
		AMapLocation loc = new AMapLocation("lbs");
		loc.setCity("上海市");
		loc.setTime(1700000000000L);

		listener.onLocationChanged(loc);
		// The listener's message sits in the main looper's queue until the looper is drained here.
		ShadowLooper.idleMainLooper();

		assertEquals(1, got.size());
		assertEquals(1001, got.get(0).what);
		assertEquals("101020100", got.get(0).getData().getString("code"));
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1700000000000L));
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("test")) {
			logged |= item.msg.contains("定位时间:" + time);
		}
		assertTrue(logged);
	}
}
