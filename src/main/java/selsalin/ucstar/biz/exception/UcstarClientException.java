/*
 * Checked exception with an integer code; the message joins code and text, so 3 and "fail" give
 * "3:fail".
 */
package selsalin.ucstar.biz.exception;

/**
 * 客户端异常，带错误码(见UcstarConstants)
 */
public class UcstarClientException extends Exception {
	private static final long serialVersionUID = 1L;
	private int code;

	public UcstarClientException(int _code, String _message) {
		super(_code + ":" + _message);
		code = _code;
	}

	public int getCode() {
		return code;
	}
}
