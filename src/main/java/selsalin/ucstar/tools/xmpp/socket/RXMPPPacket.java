/*
 * Holds one parsed top-level packet: its element name, id, addressing, type and error code, all
 * set by the parsing service. It also keeps the raw XML, which toXmlString returns unchanged.
 * Services feed that raw XML back into SAX parsing, and isError checks the type and error code to
 * decide whether a reply is usable.
 */
package selsalin.ucstar.tools.xmpp.socket;

/**
 * 数据包：一个完整的顶层xml元素(iq、message、presence)
 */
public class RXMPPPacket {
	//	元素名
	protected String packetname;
	//	数据包id
	protected String packetid;
	protected String from;
	protected String to;
	protected String type;
	//	错误码，error元素的code属性，无错误为0
	protected int errorCode = 0;
	//	收到的原始xml
	protected String xml;

	public RXMPPPacket() {
	}

	public RXMPPPacket(String _xml) {
		this.xml = _xml;
	}

	public String getPacketname() {
		return packetname;
	}

	public void setPacketname(String packetname) {
		this.packetname = packetname;
	}

	public String getPacketid() {
		return packetid;
	}

	public void setPacketid(String packetid) {
		this.packetid = packetid;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	/**
	 * Whitespace-only XML counts as empty, the same as null.
	 */
	public boolean isEmpty() {
		return xml == null || xml.trim().length() <= 0;
	}

	public String toXmlString() {
		return xml;
	}

	@Override
	public String toString() {
		// Returns the raw XML, which is null if the no-argument constructor was used and setXml
		// was never called.
		return toXmlString();
	}
}
