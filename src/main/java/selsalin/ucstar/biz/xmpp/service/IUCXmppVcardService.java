package selsalin.ucstar.biz.xmpp.service;

/**
 * 
 * <p>
 * <b>功能说明</b> 用于处理当前登录用户的个人信息。
 * 
 */
public interface IUCXmppVcardService {

	/**
	 * 修改当前登录用户的联系方式与签名
	 * 
	 * @return boolean，修改成功为true
	 */
	public boolean updateUserVcard(String _phone, String _mobile, String _email, String _label);
}
