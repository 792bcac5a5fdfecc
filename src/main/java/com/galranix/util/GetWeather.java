/*
 * Blocking weather lookup that must run off the main thread. It maps the city name to a code
 * through LocationCode and GETs Url.SERVER/data/<code>.html with 5-second connect and read
 * timeouts. It then builds a summary from the weatherinfo JSON object. The result or a failure
 * notice is toasted on the main thread, and the summary is returned.
 */
package com.galranix.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.fenrimex.finance.Url;
import com.fenrimex.finance.util.LocationCode;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 按城市名取得天气
 */
public class GetWeather {

	/**
	 * @description 取得天气（网络请求，须在子线程调用），结果在主线程提示
	 * @params city 城市名，如"北京"
	 * @return 如"北京 晴 10℃~2℃"，失败时为空字串
	 */
	public String getWeather(String city, final Context context) {
		// Stays empty on a non-200 status or any exception, so an empty return means failure.
		String weather = "";
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			// 城市名转城市编码，对照表按定位的写法（如"北京市"）
			String code = LocationCode.CHINESE_LOCAL_CODE.get(city.endsWith("市") ? city
					: city + "市");
			HttpGet httpGet = new HttpGet(Url.SERVER + "/data/" + code + ".html");
			HttpResponse response = new DefaultHttpClient(httpParameters)
					.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				Log.d("weather", result);
				JSONObject weatherinfo = new JSONObject(result)
						.getJSONObject("weatherinfo");
				// Joins city, weather1, temp1 and temp2 into a string such as "北京 晴 10℃~2℃"; a
				// missing key throws and leaves the result empty.
				weather = weatherinfo.getString("city") + " "
						+ weatherinfo.getString("weather1") + " "
						+ weatherinfo.getString("temp1") + "~"
						+ weatherinfo.getString("temp2");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The toast gets a failure message, while the caller still receives the empty string.
		final String text = weather.equals("") ? "天气获取失败!" : weather;
		// Posts to the main looper because this method runs on a worker thread and toasts must be
		// shown on the main thread.
		new Handler(context.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}
		});
		return weather;
	}
}
