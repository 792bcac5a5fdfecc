/*
 * Runs a GET whose query is a JSON form of an arbitrary request object and reports the body to a
 * Handler as message 1002. The object is serialized with JsonUtil.objectToJson, URL-encoded as
 * UTF-8 and appended to the address Url.getHttpUrl returns for transCode. The network call runs in
 * doInBackground. AsyncTask hands its return value to onPostExecute, which builds and sends the
 * message on the main thread.
 */
package com.fenrimex.finance.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenrimex.finance.Url;
import com.fenrimex.finance.util.JsonUtil;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Request_http extends AsyncTask<String, String, String>{
	private static HttpClient customerHttpClient;
	private Handler handler;
	private String transCode;
	private Object requestNo;
	private Context mContext;
	/**
	 * Starts empty. After an exception it is returned unchanged, so the handler gets an empty
	 * result, while any status other than 200 gives "error".
	 */
	private String result = "";
	
	public Request_http(Context context, Handler handler,String transCode, Object requestNo) {
		super();
		this.handler = handler;
		this.transCode = transCode;
		this.requestNo = requestNo;
		this.mContext = context;
	}
	

	@Override
	protected String doInBackground(String... params) {
		// Serialization runs before the try block, so an exception thrown here is not caught by it
		// and no message is sent.
		String requestJson=JsonUtil.objectToJson(requestNo);
		
		try {
			
			HttpGet get = new HttpGet(Url.getHttpUrl(transCode)+ URLEncoder.encode(requestJson,"UTF-8"));// 调用网络访问方式
			DefaultHttpClient client = new DefaultHttpClient();
			HttpParams httpParameters = client.getParams(); 
			//设置超时
			HttpConnectionParams.setConnectionTimeout(httpParameters,5000);
			//读取超时
			HttpConnectionParams.setSoTimeout(httpParameters,35000); 
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(),"UTF-8");
			}else{
				result = "error";
			}
		}catch (Exception e) {
		}
		// This value reaches onPostExecute as its parameter. A cancelled task runs onCancelled
		// instead of onPostExecute and so sends no message.
		return result;
	}
   
	@Override
	protected void onPostExecute(String result) {
		Message mes = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("transCode", transCode);
		bundle.putString("result", result);
		// 1002 sets this reply apart from the 101 messages sent by the other tasks in this
		// package. transCode travels with the result so a handler can match replies to calls.
		mes.what = 1002;
		mes.setData(bundle);
		handler.sendMessage(mes);
	}
	
	private static synchronized HttpClient getHttpClient(Context context) {
		if (null == customerHttpClient) {
			HttpParams params = new BasicHttpParams();
			// 设置连接参数
			ConnManagerParams.setTimeout(params, 3000); // 从连接池获取连接的超时
			int ConnectionTimeOut = 3000;
			if (!HttpUtils.isWifiDataEnable(context)) {
				ConnectionTimeOut = 10000;
			}
			HttpConnectionParams.setConnectionTimeout(params, ConnectionTimeOut); // 连接超时
			HttpConnectionParams.setSoTimeout(params, 4000);
			// 设置我们的HttpClient支持HTTP和HTTPS两种模式
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			// 使用线程安全的连接管理来创建HttpClient
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);
			customerHttpClient = new DefaultHttpClient(conMgr, params);
		}
		return customerHttpClient;
	}
   
	
	
}
