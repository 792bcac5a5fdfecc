/*
 * Models the message stanza for both directions. Outgoing messages are built through
 * createMessagePacket and setters, and toXmlString then writes them out. Incoming messages are
 * filled by DefaultRXMPPPacketService and keep their raw xml, which toXmlString returns in place
 * of rebuilding.
 */
package selsalin.ucstar.base.extend.packet;

import selsalin.ucstar.biz.pojo.UcstarFile;
import selsalin.ucstar.tools.xmpp.base.RXMPPProtocolUtils;
import selsalin.ucstar.tools.xmpp.socket.RXMPPPacket;
import selsalin.ucstar.utils.UcstarConstants;
import selsalin.ucstar.utils.UcstarGlobals;

/**
 * 消息数据包
 * <message id from to type createtime sync confirmmsg><body/><x xmlns=文件传输 .../></message>
 * 发送时body按原样写入(调用方已转义为xml文本)，收到时body为解析后的文本
 */
public class XmppMessage extends RXMPPPacket {
	/**
	 * Text placed between body tags; for received messages it is null when the body was absent or
	 * empty.
	 */
	private String body;
	/**
	 * Optional file element; when set it is serialized as an x element with its attributes.
	 */
	private UcstarFile ufile;
	//	是否为同步消息
	private boolean sync = false;
	//	回执标记
	private int confirmmsg = 0;
	//	服务器收到消息的时间(毫秒)
	private long createtime = 0;

	/**
	 * packetname is preset, so packets built here are always tagged as messages.
	 */
	public XmppMessage() {
		packetname = UcstarConstants.XMPP_MESSAGE_TAG;
	}

	public static XmppMessage createMessagePacket(String _from, String _to, String _type) {
		return createMessagePacket(_from, _to, _type, null);
	}

	/**
	 * @param _id 为空时生成新的id
	 */
	public static XmppMessage createMessagePacket(String _from, String _to, String _type, String _id) {
		XmppMessage msg = new XmppMessage();
		msg.setFrom(_from);
		msg.setTo(_to);
		msg.setType(_type);
		// A null or empty id is replaced with a generated one, so the written message always
		// carries an id.
		msg.setPacketid(UcstarGlobals.isEmpty(_id) ? UcstarGlobals.getDefPacketId() : _id);
		return msg;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public UcstarFile getUfile() {
		return ufile;
	}

	public void setUfile(UcstarFile ufile) {
		this.ufile = ufile;
	}

	public boolean isSync() {
		return sync;
	}

	public void setSync(boolean sync) {
		this.sync = sync;
	}

	public int getConfirmmsg() {
		return confirmmsg;
	}

	public void setConfirmmsg(int confirmmsg) {
		this.confirmmsg = confirmmsg;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	/**
	 * Once xml is set, field changes no longer affect the output; a new packet has no xml, so it
	 * is built from the fields.
	 */
	@Override
	public String toXmlString() {
		if (xml != null) {
			return xml;
		}
		StringBuffer sb = new StringBuffer();
		sb.append("<message id=\"").append(packetid).append("\"");
		// from is optional and omitted when null; to and type are always written.
		if (from != null) {
			sb.append(" from=\"").append(RXMPPProtocolUtils.escape(from)).append("\"");
		}
		sb.append(" to=\"").append(RXMPPProtocolUtils.escape(to)).append("\"");
		sb.append(" type=\"").append(type).append("\">");
		// Body is appended without escaping, unlike the attribute values.
		if (body != null) {
			sb.append("<body>").append(body).append("</body>");
		}
		if (ufile != null) {
			sb.append("<x xmlns=\"").append(ufile.getXmlns()).append("\"");
			attr(sb, "streamid", ufile.getStreamid());
			attr(sb, "filename", ufile.getFilename());
			// Numeric fields are concatenated into strings, so they are never null and always
			// written; filesize 1024 becomes filesize="1024".
			attr(sb, "filesize", "" + ufile.getFilesize());
			attr(sb, "sender", ufile.getSender());
			attr(sb, "receiver", ufile.getReceiver());
			attr(sb, "url", ufile.getUrl());
			attr(sb, "mode", ufile.getMode());
			attr(sb, "msgcontrol", ufile.getMsgcontrol());
			attr(sb, "conid", ufile.getConid());
			attr(sb, "messagetype", "" + ufile.getMessagetype());
			attr(sb, "transfertype", "" + ufile.getTransfertype());
			sb.append("/>");
		}
		sb.append("</message>");
		return sb.toString();
	}

	/**
	 * Writes name="value" with the value escaped, or nothing when the value is null; these are the
	 * attribute names that the parser reads back.
	 */
	private static void attr(StringBuffer _sb, String _name, String _value) {
		if (_value != null) {
			_sb.append(" ").append(_name).append("=\"").append(RXMPPProtocolUtils.escape(_value)).append("\"");
		}
	}
}
