/*
 * Performs one HTTP GET on a worker thread for a transaction code and passes the reply to a
 * Handler. The request text is wrapped in braces, URL-encoded as UTF-8 and appended to the address
 * that Url.getHttpUrl gives for transCode. The body, or "error", is then sent back as message 101.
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

public class Asyntask_ extends AsyncTask<String, TextView, String> {
	private Handler handler;
	private String result = "";
	private String transCode;
	private String requestNo;

	public Asyntask_(Handler handler,String transCode,String requestNo){
		this.handler = handler;
		this.transCode = transCode;
		this.requestNo = requestNo;
	}
	@Override
	protected String doInBackground(String... params) {

		try {
			
			// Example: requestNo `"a":1` becomes `{"a":1}`, which encodes to `%7B%22a%22%3A1%7D`
			// before being appended.
			String requestNomal = "{"+requestNo+"}";
			
			HttpGet get_normal = new HttpGet(Url.getHttpUrl(transCode)+ URLEncoder.encode(requestNomal,"UTF-8"));// 调用网络访问方式

			Log.e("test",Url.getHttpUrl(transCode));
		DefaultHttpClient client_normal = new DefaultHttpClient();
		HttpParams httpParameters_normal = client_normal.getParams(); 
			//连接超时
			HttpConnectionParams.setConnectionTimeout(httpParameters_normal,5000);
			//读取超时
			HttpConnectionParams.setSoTimeout(httpParameters_normal,5000);
			HttpResponse response_normal = client_normal.execute(get_normal);
			if (response_normal.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response_normal.getEntity(),"UTF-8");
			}else{
				result = "error";
			}
			
		}catch (Exception e) {
			// On any exception, result keeps its current value, which is empty unless it was set
			// earlier, and the message below is still sent.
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
		// Sent from the background thread; the Handler delivers it on its own Looper's thread,
		// where the receiver reads transCode and result from the Bundle.
		handler.sendMessage(mes);
		return "";
	}


}
