/*
 * The socket client calls this for each element it reads, and drops the element when it returns
 * null.
 */
package selsalin.ucstar.tools.xmpp.socket;

/**
 * 数据包解析服务接口：将一个完整的xml元素转换为数据包对象
 */
public interface IRXMPPPacketService {

	public RXMPPPacket createPacket(String _xml);
}
