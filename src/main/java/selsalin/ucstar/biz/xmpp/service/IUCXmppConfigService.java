package selsalin.ucstar.biz.xmpp.service;

import java.util.Map;

/**
 * 
 * <p>
 * <b>功能说明</b> 用于获取服务器配置(验证方式、文件服务器地址等)。
 * 
 */
public interface IUCXmppConfigService {

	/**
	 * 获取服务器配置
	 * 
	 * @return 配置名到值的映射，失败返回null
	 */
	public Map<String, String> getConfigData();
}
