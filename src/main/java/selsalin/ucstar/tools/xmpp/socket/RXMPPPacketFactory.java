/*
 * Lazily created singleton holding the packet parsing service. The socket client reads it for
 * every received element, so it must be set before any packet arrives, otherwise parsing throws
 * and the reader loop ends.
 */
package selsalin.ucstar.tools.xmpp.socket;

/**
 * 数据包解析服务工厂，具体实现通过set方法注入
 */
public class RXMPPPacketFactory {
	private static volatile RXMPPPacketFactory instance = null;
	private IRXMPPPacketService packetService = null;

	private RXMPPPacketFactory() {
	}

	public static RXMPPPacketFactory getInstance() {
		if (instance == null) {
			synchronized (RXMPPPacketFactory.class) {
				if (instance == null) {
					instance = new RXMPPPacketFactory();
				}
			}
		}
		return instance;
	}

	public IRXMPPPacketService getPacketService() {
		return packetService;
	}

	public void setPacketService(IRXMPPPacketService packetService) {
		this.packetService = packetService;
	}
}
