package selsalin.ucstar.base.extend.biz;

/**
 * 业务扩展服务接口
 */
public interface IUcstarBizService {

	/**
	 * 按服务器配置的验证方式处理登录密码
	 * 
	 * @param _password 明文密码
	 * @param _authType 验证方式
	 */
	public String getEncryptLoginPassword(String _password, String _authType);
}
