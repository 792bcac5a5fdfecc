// Stand-in for xUtils 2's HttpException: a failed request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(int status, String body) {
		super("HTTP " + status + ": " + body);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
