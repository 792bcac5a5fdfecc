/*
 * Fetches a weather record for a region code on a worker thread and reports it to a Handler as
 * message 10. On success, the weatherinfo object in the JSON body is unpacked into Bundle keys,
 * and error is set to the text "null". A status other than 200, or any exception, instead yields a
 * message that holds only an error text.
 */
package com.fenrimex.finance.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.fenrimex.finance.Url;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Weather extends AsyncTask<String, TextView, String> {
	private HttpResponse response;
	private Context context;

	private String code;
	private Handler handler;

	public Weather(Context context, String code, Handler handler) {
		super();
		this.handler = handler;
		this.context = context;
		this.code = code;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			// Example: code "abc" gives Url.SERVER + "/data/abc.html". The code is appended as is,
			// without URL encoding.
			String url_weather = Url.SERVER + "/data/" + code + ".html";// 根据地区号
																					// code
																					// 获取当前天气url(json)

			HttpGet httpGet_w = new HttpGet(url_weather);
			HttpResponse response_w = new DefaultHttpClient(httpParameters).execute(httpGet_w);

			if (response_w.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response_w.getEntity(),
						"UTF-8");// 调用天气接口
				Log.d("weather", result);
				// A missing weatherinfo object or a missing field throws JSONException before the
				// message is sent. The catch then sends the error message instead, so partial data
				// is never delivered.
				JSONObject jb = new JSONObject(result);

				JSONObject weatherinfo = jb.getJSONObject("weatherinfo");

				Message msg = new Message();
				msg.what = 10;
				Bundle bundle = new Bundle();

				bundle.putString("city", weatherinfo.getString("city"));
				bundle.putString("temp1", weatherinfo.getString("temp1"));
				bundle.putString("temp2", weatherinfo.getString("temp2"));
				bundle.putString("weather", weatherinfo.getString("weather1"));
				// error holds the four-letter text "null", not a null reference, so success is
				// recognised by comparing strings.
				bundle.putString("error", "null");
				msg.setData(bundle);
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 10;
				Bundle bundle = new Bundle();
				bundle.putString("error", "天气获取失败!");
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 10;
			Bundle bundle = new Bundle();
			bundle.putString("error", "天气获取失败!");
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
		return "";
	}

	@Override
	protected void onCancelled() {
		// Only logs the cancellation before the default handling; it sends no message of its own.
		Log.d("123","cancel");
		super.onCancelled();
	}
	

}
