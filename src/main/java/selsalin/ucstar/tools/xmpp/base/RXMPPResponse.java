/*
 * Result holder whose success flag, error code and string payload are set once in the constructor
 * and only read through getters.
 */
package selsalin.ucstar.tools.xmpp.base;

/**
 * 操作结果：是否成功、错误码与返回数据
 */
public class RXMPPResponse {
	private boolean success;
	private int errorcode;
	private String data;

	public RXMPPResponse(boolean _success, int _errorcode, String _data) {
		success = _success;
		errorcode = _errorcode;
		data = _data;
	}

	public boolean isSuccess() {
		return success;
	}

	public int getErrorcode() {
		return errorcode;
	}

	public String getData() {
		return data;
	}

	@Override
	public String toString() {
		// Formats as success:code:data, for example true:0:null when there is no payload.
		return success + ":" + errorcode + ":" + data;
	}
}
