/*
 * Singleton that asks the XMPP presence service for a user's status on every call, with no local
 * caching; the true argument is passed through unchanged.
 */
package selsalin.ucstar.biz.manager;

import selsalin.ucstar.biz.pojo.UcstarPresence;
import selsalin.ucstar.biz.xmpp.service.UCXmppServiceFactory;

/**
 * 在线状态：每次从服务器查询
 */
public class UcstarPresenceManager {
	private static volatile UcstarPresenceManager instance = null;

	private UcstarPresenceManager() {
	}

	public static UcstarPresenceManager getInstance() {
		if (instance == null) {
			synchronized (UcstarPresenceManager.class) {
				if (instance == null) {
					instance = new UcstarPresenceManager();
				}
			}
		}
		return instance;
	}

	public UcstarPresence getUserPresence(String _username) {
		return UCXmppServiceFactory.getInstance().getPresenceService().getUserPresenct(_username, true);
	}
}
