// Stand-in for xUtils 2's RequestParams: the body parameters of a POST, sent as multipart/form-data.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.File;
import java.nio.charset.Charset;

public class RequestParams {
	private final MultipartEntityBuilder builder = MultipartEntityBuilder.create()
			.setCharset(Charset.forName("UTF-8"));

	public void addBodyParameter(String name, String value) {
		builder.addTextBody(name, value, ContentType.create("text/plain", "UTF-8"));
	}

	public void addBodyParameter(String name, File file) {
		builder.addBinaryBody(name, file);
	}

	/**
	 * Always multipart here; xUtils sends a url-encoded form when only text parameters are set.
	 */
	public HttpEntity getEntity() {
		return builder.build();
	}
}
