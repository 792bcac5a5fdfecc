/*
 * Keeps the server configuration fetched by getConfigData in memory and answers single lookups
 * from it, such as the login authentication type under the authtype key.
 */
package selsalin.ucstar.biz.manager;

import java.util.Map;

import selsalin.ucstar.biz.xmpp.service.UCXmppServiceFactory;

/**
 * 服务器配置：登录时从服务器获取并保存
 */
public class UcstarXmppConfigManager {
	private static volatile UcstarXmppConfigManager instance = null;
	public static final String CONFIG_AUTHTYPE = "authtype";
	private Map<String, String> configMap = null;

	private UcstarXmppConfigManager() {
	}

	public static UcstarXmppConfigManager getInstance() {
		if (instance == null) {
			synchronized (UcstarXmppConfigManager.class) {
				if (instance == null) {
					instance = new UcstarXmppConfigManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 从服务器获取配置，失败返回null
	 */
	public Map<String, String> getConfigData() {
		// Overwrites the stored map even with null, so a failed fetch also wipes values read
		// earlier.
		configMap = UCXmppServiceFactory.getInstance().getConfigService().getConfigData();
		return configMap;
	}

	/**
	 * 登录验证方式
	 */
	public String getAuthType() {
		return getConfigValue(CONFIG_AUTHTYPE);
	}

	public String getConfigValue(String _name) {
		// Until a fetch succeeds, every lookup returns null.
		return configMap == null ? null : configMap.get(_name);
	}
}
