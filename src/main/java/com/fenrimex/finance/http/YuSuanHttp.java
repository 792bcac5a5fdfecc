/*
 * Asks the server for two new-message counts for a user, stores them in static fields of Url, and
 * then signals a Handler with empty message 0. The GET runs in doInBackground, and onPostExecute
 * parses the returned body on the main thread.
 */
package com.fenrimex.finance.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.fenrimex.finance.Url;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class YuSuanHttp extends AsyncTask<String, String, String>{
	private Context mContext;
	private String result = "";
	private String uerid;
	private Handler handler;
	
	public YuSuanHttp(Context context, Handler handler,String uerid) {
		super();
		this.mContext = context;
		this.uerid = uerid;
		this.handler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		
		try {
			// uerid is appended as is, without URL encoding.
			HttpGet get = new HttpGet(Url.getYuSuanCount()+uerid);// 调用网络访问方式
			DefaultHttpClient client = new DefaultHttpClient();
			HttpParams httpParameters = client.getParams(); 
			//设置超时
			HttpConnectionParams.setConnectionTimeout(httpParameters,5000);
			//读取超时
			HttpConnectionParams.setSoTimeout(httpParameters,5000); 
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(),"UTF-8");
			}
		}catch (Exception e) {
		}
		
		// Stays empty for a status other than 200 or for an exception. In that case the JSON parse
		// below fails and no message is sent.
		return result;
	}

	
	@Override
	protected void onPostExecute(String result) {
		try {
			JSONObject responseBody = new JSONObject(result);
			// The fields are written before the signal so the handler sees the new values. If
			// newMsgCountCq is missing, newMsgCountFy has already been updated when the exception
			// stops the rest.
			Url.newMsgCountFy = responseBody.getString("newMsgCountFy");
			Url.newMsgCountCq = responseBody.getString("newMsgCountCq");
			handler.sendEmptyMessage(0);
		} catch (JSONException e) {
		}
	}


}
