/*
 * Lazily created process-wide holder for the injected socket service. getRxmppSocketService
 * returns null until setRxmppSocketService has been called.
 */
package selsalin.ucstar.base.extend.socket;

/**
 * socket服务工厂，具体实现通过set方法注入
 */
public class UcstarSocketFactory {
	/**
	 * volatile together with the second null check inside the lock means at most one instance is
	 * created when threads race.
	 */
	private static volatile UcstarSocketFactory instance = null;
	private IRXMPPSocketService rxmppSocketService = null;

	private UcstarSocketFactory() {
	}

	public static UcstarSocketFactory getInstance() {
		if (instance == null) {
			synchronized (UcstarSocketFactory.class) {
				if (instance == null) {
					instance = new UcstarSocketFactory();
				}
			}
		}
		return instance;
	}

	public IRXMPPSocketService getRxmppSocketService() {
		return rxmppSocketService;
	}

	/**
	 * The last call wins; passing null removes the installed service.
	 */
	public void setRxmppSocketService(IRXMPPSocketService rxmppSocketService) {
		this.rxmppSocketService = rxmppSocketService;
	}
}
