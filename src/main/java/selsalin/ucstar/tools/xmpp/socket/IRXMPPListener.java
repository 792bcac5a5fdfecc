package selsalin.ucstar.tools.xmpp.socket;

/**
 * 连接状态监听接口
 */
public interface IRXMPPListener {

	/**
	 * 连接成功
	 */
	public void isConnect(RXMPPSocketClient _psc);

	/**
	 * 连接关闭
	 */
	public void isClosed(RXMPPSocketClient _psc);

	/**
	 * 收到服务器的stream头
	 */
	public void isStreamOpened(RXMPPSocketClient _psc);
}
