/*
 * Fetches offline messages and their counts by sending synchronous iq get queries in the
 * offline-message namespace with an action attribute, then parsing each reply with an anonymous
 * SAX handler. The private query helper turns a failed or error reply into null, which callers map
 * to a null list or a zero count. Count replies give either per-conversation items or the query's
 * total count attribute, and get replies give full messages. fetchOfflineMessage only asks the
 * server to push a conversation's messages and waits for no reply.
 */
package selsalin.ucstar.biz.xmpp.service.impl;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import selsalin.ucstar.base.extend.xml.XMLUtils;
import selsalin.ucstar.biz.pojo.UcstarMessageOff;
import selsalin.ucstar.biz.pojo.UcstarMessageRecent;
import selsalin.ucstar.biz.xmpp.service.IUCXmppMessageService;
import selsalin.ucstar.tools.xmpp.base.RXMPPClientManager;
import selsalin.ucstar.tools.xmpp.socket.RXMPPPacket;
import selsalin.ucstar.utils.UcstarConstants;
import selsalin.ucstar.utils.UcstarGlobals;

/**
 * 离线消息服务接口实现：<query xmlns="jabber:iq:offlinemsg" action>，
 * get取出(服务器随即删除)离线消息，子元素为message(id from type createtime sendername confname，含body)；
 * count返回query的count属性与各会话的item(jid count)；push让服务器把某会话的离线消息作为消息推送过来
 */
public class DefaultUCXmppMessageService implements IUCXmppMessageService {

	/**
	 * Sends a query whose only attribute is action, for example action="count", and waits through
	 * DefaultUCXmppProtocolUtils.send. A timeout, a send failure and an error reply all come back
	 * as null.
	 */
	private RXMPPPacket query(String _action) {
		RXMPPPacket resPac = DefaultUCXmppProtocolUtils.send(DefaultUCXmppProtocolUtils.generateQuery("get", null,
				DefaultUCXmppProtocolUtils.NS_OFFLINEMSG, null, "action", _action));
		return DefaultUCXmppProtocolUtils.isError(resPac) ? null : resPac;
	}

	@Override
	public List<UcstarMessageRecent> getOfflineMessageRecent() {
		RXMPPPacket resPac = query("count");
		if (resPac == null) {
			return null;
		}
		final List<UcstarMessageRecent> list = new ArrayList<UcstarMessageRecent>();
		// Each item element becomes one entry and all other elements, including the enclosing
		// query, are ignored. A reply with no items therefore gives an empty list rather than
		// null.
		XMLUtils.anyseXmlByStringUseSax(resPac.toXmlString(), new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
				if (UcstarConstants.XMPP_TAG_NAME_ITEM.equalsIgnoreCase(localName)) {
					UcstarMessageRecent recent = new UcstarMessageRecent();
					recent.setJid(attributes.getValue("jid"));
					recent.setCount(UcstarGlobals.nullToInt(attributes.getValue("count")));
					list.add(recent);
				}
			}
		});
		return list;
	}

	@Override
	public int getOfflineMessageCountNew() {
		RXMPPPacket resPac = query("count");
		if (resPac == null) {
			return 0;
		}
		// A one-element array lets the anonymous handler store the result, since an inner class
		// can only capture effectively final locals.
		final int[] count = new int[1];
		XMLUtils.anyseXmlByStringUseSax(resPac.toXmlString(), new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
				// Only the query element's count attribute is read, and items in the same reply
				// are ignored. If the reply has no query element the count stays 0.
				if ("query".equalsIgnoreCase(localName)) {
					count[0] = UcstarGlobals.nullToInt(attributes.getValue("count"));
				}
			}
		});
		return count[0];
	}

	@Override
	public List<UcstarMessageOff> getOfflineMessageListNew() {
		RXMPPPacket resPac = query("get");
		if (resPac == null) {
			return null;
		}
		final List<UcstarMessageOff> list = new ArrayList<UcstarMessageOff>();
		XMLUtils.anyseXmlByStringUseSax(resPac.toXmlString(), new DefaultHandler() {
			// Parser state: off is the message being built between its start and end tags, and
			// body collects the text of its body element. Each is reset to null when its element
			// closes.
			private UcstarMessageOff off = null;
			private StringBuffer body = null;

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
				if (UcstarConstants.XMPP_MESSAGE_TAG.equalsIgnoreCase(localName)) {
					String from = attributes.getValue("from");
					String type = attributes.getValue("type");
					off = new UcstarMessageOff();
					off.setMsguri(attributes.getValue("id"));
					off.setChattype(type);
					off.setTime(attributes.getValue("createtime"));
					off.setSendername(attributes.getValue("sendername"));
					off.setConfname(attributes.getValue("confname"));
					// In group chat the from JID is the room followed by the member after a slash,
					// so the text after the first slash becomes the sender and the room id comes
					// from the JID. For any other type the sender's username also serves as the
					// conversation id.
					if ("groupchat".equals(type)) {
						off.setConfid(UcstarGlobals.getConfidFromJID(from));
						off.setSender(from.substring(from.indexOf("/") + 1));
					} else {
						off.setSender(UcstarGlobals.getUsernameFromJID(from));
						off.setConfid(off.getSender());
					}
				} else if (off != null && "body".equalsIgnoreCase(localName)) {
					body = new StringBuffer();
				}
			}

			@Override
			public void endElement(String uri, String localName, String qName) throws SAXException {
				if (off != null && "body".equalsIgnoreCase(localName)) {
					// SAX may deliver one text node in several characters calls, so text is
					// appended to a buffer and stored only when the body closes.
					off.setBody(body.toString());
					body = null;
				} else if (off != null && UcstarConstants.XMPP_MESSAGE_TAG.equalsIgnoreCase(localName)) {
					// A message is added only on its closing tag, so a reply cut off mid-message
					// loses that last message.
					list.add(off);
					off = null;
				}
			}

			@Override
			public void characters(char[] ch, int start, int length) throws SAXException {
				if (body != null) {
					body.append(ch, start, length);
				}
			}
		});
		return list;
	}

	@Override
	public int getOfflineMessageCount() {
		// Counts conversations, not messages: a reply with 3 items holding 10 messages in total
		// gives 3.
		List<UcstarMessageRecent> list = getOfflineMessageRecent();
		return list == null ? 0 : list.size();
	}

	@Override
	public void fetchOfflineMessage(String _jid, UcstarMessageRecent _minId) {
		try {
			// Sent one-way through the client manager, so any reply to the push is not seen here.
			// Exceptions are swallowed, so without a connection nothing is sent and nothing is
			// reported.
			RXMPPClientManager.getInstance().sendPacket(DefaultUCXmppProtocolUtils.generateQuery("get", null,
					DefaultUCXmppProtocolUtils.NS_OFFLINEMSG, null, "action", "push", "jid", _jid));
		} catch (Exception e) {
			// 未连接时不推送
		}
	}
}
