/*
 * Invoked on the connection's reader thread with the client that received the packet.
 */
package selsalin.ucstar.tools.xmpp.socket;

/**
 * 数据包监听接口：接收服务器主动推送的数据包（非同步等待的回执）
 */
public interface IRXMPPMessageListener {

	public void messageReceived(RXMPPSocketClient _psc, RXMPPPacket _msg);
}
