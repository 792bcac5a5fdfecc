package selsalin.ucstar.tools.xmpp.socket;

/**
 * 异步发送的回执监听接口
 */
public interface IRXMPPPacketAsyncListener {

	/**
	 * 收到回执
	 */
	public void packetReceived(RXMPPPacket _packet);
}
