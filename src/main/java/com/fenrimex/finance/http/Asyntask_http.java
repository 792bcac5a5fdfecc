/*
 * Sends a GET for a transaction code on a worker thread and posts the outcome to a Handler as
 * message 101, carrying transCode and result. Like Asyntask_, it wraps requestNo in braces and
 * URL-encodes it as UTF-8. It allows 5 seconds to connect but waits up to 35 seconds for data.
 */
package com.fenrimex.finance.http;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.fenrimex.finance.Url;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Asyntask_http extends AsyncTask<String, TextView, String>{
	private Handler handler;
	private String  transCode;
	private String  requestNo;
	
	public Asyntask_http(Handler handler,String transCode,String requestNo){
		this.handler = handler;	
		this.transCode = transCode;
		this.requestNo = requestNo;
	}
	
	@Override
	protected String doInBackground(String... params) {
		// Local, so each run starts empty. It stays empty if an exception is thrown before a
		// status is read, and becomes "error" for any status other than 200.
		String result = "";
		StringBuffer buffer = new StringBuffer();

		try {
			String requestNomal = "{"+requestNo+"}";
			
			HttpGet get_normal = new HttpGet(Url.getHttpUrl(transCode)+URLEncoder.encode(requestNomal,"UTF-8"));// 调用网络访问方式
			DefaultHttpClient client_normal = new DefaultHttpClient();
			HttpParams httpParameters_normal = client_normal.getParams(); 
			//连接超时
			HttpConnectionParams.setConnectionTimeout(httpParameters_normal,5000);
			//读取超时
			HttpConnectionParams.setSoTimeout(httpParameters_normal,35000);
			HttpResponse response_normal = client_normal.execute(get_normal);
			if (response_normal.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response_normal.getEntity(),"UTF-8");
			}else{
				result = "error";
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		if(Url.SETTING.equals("test")){
			Log.e("test", "");	
		}

		Message mes = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("transCode",transCode);
		bundle.putString("result",result);
		mes.what = 101;
		mes.setData(bundle);
		// The message is posted here from the background thread rather than in onPostExecute, so
		// delivery does not wait for onPostExecute.
		handler.sendMessage(mes);
		return "";
	}	

	@Override
	protected void onPostExecute(String result) {
		// Adds nothing, because doInBackground always returns an empty string and the reply has
		// already gone out through the handler.
		super.onPostExecute(result);
	}

}
