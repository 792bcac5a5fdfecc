// Stand-in for xUtils 2's HttpUtils: sends the request with Apache httpclient on a worker thread
// and calls back on the main thread. It keeps no response cache, so every request reaches the server.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private final int timeout;

	public HttpUtils() {
		this(15 * 1000);
	}

	public HttpUtils(int connTimeout) {
		this.timeout = connTimeout;
	}

	/**
	 * The expiry is ignored here, while xUtils's HttpUtils uses it as the lifetime of cached GET
	 * responses.
	 */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		return this;
	}

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Returns nothing here, while xUtils returns an HttpHandler that can cancel the request.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		callBack.onStart();
		new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				try {
					HttpRequestBase request;
					if (method == HttpRequest.HttpMethod.POST) {
						HttpPost post = new HttpPost(url);
						if (params != null) {
							post.setEntity(params.getEntity());
						}
						request = post;
					} else {
						request = new HttpGet(url);
					}
					DefaultHttpClient client = new DefaultHttpClient();
					HttpConnectionParams.setConnectionTimeout(client.getParams(), timeout);
					HttpConnectionParams.setSoTimeout(client.getParams(), timeout);
					HttpResponse response = client.execute(request);
					int status = response.getStatusLine().getStatusCode();
					final String body = response.getEntity() == null ? ""
							: EntityUtils.toString(response.getEntity(), "UTF-8");
					if (status < 300) {
						final ResponseInfo<T> info = new ResponseInfo<T>((T) body);
						MAIN.post(new Runnable() {
							public void run() {
								callBack.onSuccess(info);
							}
						});
					} else {
						fail(callBack, new HttpException(status, body), body);
					}
				} catch (Exception e) {
					fail(callBack, new HttpException(e), e.getMessage());
				}
			}
		}).start();
	}

	private static <T> void fail(final RequestCallBack<T> callBack, final HttpException error,
			final String msg) {
		MAIN.post(new Runnable() {
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
