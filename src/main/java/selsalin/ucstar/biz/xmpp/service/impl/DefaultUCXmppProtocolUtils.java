/*
 * Builds the iq strings the xmpp services send, and wraps synchronous sending and reply checking
 * for them. generateQuery is the common builder: generateItems supplies its child elements and
 * attr formats each optional attribute. send passes a built string to the client manager, and
 * isError decides whether the reply can be used. The namespace constants select which server
 * feature a query addresses.
 */
package selsalin.ucstar.biz.xmpp.service.impl;

import java.util.List;

import selsalin.ucstar.biz.exception.UcstarClientException;
import selsalin.ucstar.log4j.Logger;
import selsalin.ucstar.tools.xmpp.base.RXMPPClientManager;
import selsalin.ucstar.tools.xmpp.base.RXMPPProtocolUtils;
import selsalin.ucstar.tools.xmpp.socket.RXMPPPacket;
import selsalin.ucstar.utils.UcstarGlobals;

/**
 * xmpp服务的协议串
 */
public class DefaultUCXmppProtocolUtils {
	private static Logger log = Logger.getLogger(DefaultUCXmppProtocolUtils.class);

	public static final String NS_BINDGROUP = "jabber:iq:bindgroup";
	public static final String NS_CONFIG = "jabber:iq:config";
	public static final String NS_DEPART = "jabber:iq:depart";
	public static final String NS_SEARCH = "jabber:iq:search";
	public static final String NS_PRESENCE = "jabber:iq:presence";
	public static final String NS_OFFLINEMSG = "jabber:iq:offlinemsg";
	public static final String NS_VCARD = "vcard-temp";
	public static final String NS_MUC_OWNER = "http://jabber.org/protocol/muc#owner";
	public static final String NS_MUC_ADMIN = "http://jabber.org/protocol/muc#admin";

	private static String attr(String _name, String _value) {
		// A null value drops the whole attribute, so callers can pass optional values directly.
		// For example attr("jid", "a&b") gives jid="a&amp;b" with a leading space.
		return _value == null ? "" : " " + _name + "=\"" + RXMPPProtocolUtils.escape(_value) + "\"";
	}

	/**
	 * 同步发送，失败返回null
	 */
	static RXMPPPacket send(String _packet) {
		try {
			// Any UcstarClientException is logged and turned into null, so callers check the
			// result with isError instead of catching.
			return RXMPPClientManager.getInstance().sendSyncPacket(_packet);
		} catch (UcstarClientException e) {
			log.error("", e);
			return null;
		}
	}

	/**
	 * 群组查询：action为get(群组列表，type 0所有群组，1个人联系人组)或getuser(群组成员)
	 */
	public static String generateBindGroupGet(String _packetid, String _action, String _userjid, String _bgid, String _type) {
		// Null action, jid, groupid or type are left out of the x element.
		return "<iq id=\"" + _packetid + "\" type=\"get\"><x xmlns=\"" + NS_BINDGROUP + "\"" + attr("action", _action)
				+ attr("jid", _userjid) + attr("groupid", _bgid) + attr("type", _type) + "/></iq>";
	}

	/**
	 * 群组成员的添加(add)与删除(delete)
	 */
	public static String generateBindGroupUserProfile(String _packetid, String _action, String _bgid, String _userjid, String _type) {
		return "<iq id=\"" + _packetid + "\" type=\"set\"><x xmlns=\"" + NS_BINDGROUP + "\"" + attr("groupid", _bgid) + attr("type", _type)
				+ "><user" + attr("jid", _userjid) + attr("action", _action) + "/></x></iq>";
	}

	/**
	 * 通用查询：<iq type><query xmlns 属性.../></iq>，_attrs为名、值交替
	 */
	public static String generateQuery(String _type, String _to, String _xmlns, String _children, String... _attrs) {
		// Each call takes a fresh packet id from getDefPacketId. RXMPPSocketClient matches replies
		// to synchronous sends by this id attribute.
		StringBuffer sb = new StringBuffer("<iq id=\"" + UcstarGlobals.getDefPacketId() + "\" type=\"" + _type + "\"" + attr("to", _to) + ">");
		sb.append("<query xmlns=\"").append(_xmlns).append("\"");
		// Attributes are read as name, value pairs, and an odd trailing name is ignored.
		// ("action","count","jid",null) gives only action="count", because the null jid is
		// skipped.
		for (int i = 0; i + 1 < _attrs.length; i += 2) {
			sb.append(attr(_attrs[i], _attrs[i + 1]));
		}
		// Null children give a self-closing query, while an empty string gives an open and close
		// pair with nothing inside.
		if (_children == null) {
			sb.append("/></iq>");
		} else {
			sb.append(">").append(_children).append("</query></iq>");
		}
		return sb.toString();
	}

	/**
	 * 子元素列表：<tag name="值"/>...
	 */
	public static String generateItems(String _tag, String _name, List<String> _values) {
		StringBuffer sb = new StringBuffer();
		if (_values != null) {
			for (String v : _values) {
				// A null entry yields a bare tag with no attribute, because attr omits it.
				sb.append("<").append(_tag).append(attr(_name, v)).append("/>");
			}
		}
		return sb.toString();
	}

	/**
	 * 会话jid
	 */
	public static String getMucJid(String _roomid) {
		return RXMPPClientManager.getInstance().createMucJid(_roomid);
	}

	static boolean isError(RXMPPPacket _pac) {
		// A reply counts as failed when it is missing, carries a nonzero error code, or has type
		// error.
		return _pac == null || _pac.getErrorCode() != 0 || "error".equals(_pac.getType());
	}
}
