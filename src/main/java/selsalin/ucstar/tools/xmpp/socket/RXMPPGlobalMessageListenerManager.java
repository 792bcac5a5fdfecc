/*
 * Lazily created singleton holding listeners that receive every unmatched packet from any
 * connection. These run after that connection's own listeners. The copy-on-write list lets
 * listeners be added while a dispatch is iterating.
 */
package selsalin.ucstar.tools.xmpp.socket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 全局数据包监听管理：所有连接收到的推送数据包都交给这里登记的监听器
 */
public class RXMPPGlobalMessageListenerManager {
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed
	 * instance.
	 */
	private static volatile RXMPPGlobalMessageListenerManager instance = null;
	private List<IRXMPPMessageListener> listeners = new CopyOnWriteArrayList<IRXMPPMessageListener>();

	private RXMPPGlobalMessageListenerManager() {
	}

	public static RXMPPGlobalMessageListenerManager getInstance() {
		if (instance == null) {
			synchronized (RXMPPGlobalMessageListenerManager.class) {
				if (instance == null) {
					instance = new RXMPPGlobalMessageListenerManager();
				}
			}
		}
		return instance;
	}

	public void addMessageListener(IRXMPPMessageListener _listener) {
		if (_listener != null) {
			listeners.add(_listener);
		}
	}

	/**
	 * 分发数据包
	 */
	public void fireMessage(RXMPPSocketClient _psc, RXMPPPacket _msg) {
		// Listeners run in registration order on the caller's thread. An exception propagates to
		// the caller and skips the remaining listeners.
		for (IRXMPPMessageListener lis : listeners) {
			lis.messageReceived(_psc, _msg);
		}
	}
}
