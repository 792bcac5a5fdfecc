/*
 * Prepares the login password according to the server's auth type. For type "1" it returns the
 * lowercase hex MD5 of the UTF-8 bytes, and for any other type, or a null password, it returns the
 * input unchanged.
 */
package selsalin.ucstar.base.extend.biz;

import java.security.MessageDigest;

import selsalin.ucstar.log4j.Logger;

/**
 * 默认业务扩展服务：验证方式"1"时密码以MD5(小写十六进制)发送，其他方式发送明文
 */
public class DefaultUcstarBizServiceImpl implements IUcstarBizService {
	private static Logger log = Logger.getLogger(DefaultUcstarBizServiceImpl.class);
	public static final String AUTHTYPE_MD5 = "1";

	@Override
	public String getEncryptLoginPassword(String _password, String _authType) {
		// A null password is returned as is, so the hashing path never sees null.
		if (_password == null || !AUTHTYPE_MD5.equals(_authType)) {
			return _password;
		}
		try {
			// MD5 yields 16 bytes, so the result is always 32 hex characters.
			byte[] b = MessageDigest.getInstance("MD5").digest(_password.getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < b.length; i++) {
				// Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff";
				// one-digit values such as 10 ("a") are padded to "0a".
				String s = Integer.toHexString(b[i] & 0xFF);
				sb.append(s.length() == 1 ? "0" + s : s);
			}
			return sb.toString();
		} catch (Exception e) {
			// If hashing fails, the plain password is returned after logging.
			log.error("", e);
			return _password;
		}
	}
}
