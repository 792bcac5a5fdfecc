/*
 * Turns one XMPP stanza string into a packet object with a single SAX pass. The handler tracks
 * element depth: the top element picks the packet class and header attributes, the first error
 * element anywhere below supplies the error code, and for messages the depth-2 body text and
 * offline-file element fill extra fields. The raw xml is then attached, so XmppMessage.toXmlString
 * returns it unchanged.
 */
package selsalin.ucstar.base.extend.packet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import selsalin.ucstar.base.extend.xml.XMLUtils;
import selsalin.ucstar.biz.pojo.UcstarFile;
import selsalin.ucstar.tools.xmpp.socket.IRXMPPPacketService;
import selsalin.ucstar.tools.xmpp.socket.RXMPPPacket;
import selsalin.ucstar.utils.UcstarConstants;
import selsalin.ucstar.utils.UcstarGlobals;

/**
 * 默认数据包解析：取顶层元素的名字与id、from、to、type属性和error的code，
 * message另取body、文件传输元素及createtime、sync、confirmmsg属性
 */
public class DefaultRXMPPPacketService implements IRXMPPPacketService {

	/**
	 * Returns null when no top-level element was started, for example for blank input. The parse
	 * result flag is not checked, so a packet is still returned if an element was seen before a
	 * parse error.
	 */
	@Override
	public RXMPPPacket createPacket(String _xml) {
		// One-element arrays let the anonymous handler store results in locals that are final.
		final RXMPPPacket[] result = new RXMPPPacket[1];
		// Text can reach characters in several chunks, so it is accumulated here and set once
		// after parsing.
		final StringBuffer body = new StringBuffer();
		XMLUtils.anyseXmlByStringUseSax(_xml, new DefaultHandler() {
			// depth is 1 inside the top element and 2 inside its direct children.
			private int depth = 0;
			private boolean inBody = false;

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
				depth++;
				// Only the top element creates the packet, so every later branch can rely on
				// result[0] being set.
				if (depth == 1) {
					RXMPPPacket p;
					// A message top element becomes an XmppMessage with its createtime, sync and
					// confirmmsg attributes; sync is true only for the exact value "1".
					if (UcstarConstants.XMPP_MESSAGE_TAG.equalsIgnoreCase(localName)) {
						XmppMessage m = new XmppMessage();
						m.setCreatetime(UcstarGlobals.nullToLong(attributes.getValue("createtime")));
						m.setSync("1".equals(attributes.getValue("sync")));
						m.setConfirmmsg(UcstarGlobals.nullToInt(attributes.getValue("confirmmsg")));
						p = m;
					} else {
						p = new RXMPPPacket();
					}
					p.setPacketname(localName);
					p.setPacketid(attributes.getValue("id"));
					p.setFrom(attributes.getValue("from"));
					p.setTo(attributes.getValue("to"));
					p.setType(attributes.getValue("type"));
					result[0] = p;
				} else if ("error".equalsIgnoreCase(localName) && result[0].getErrorCode() == 0) {
					// The check for error code 0 lets only the first error element that yields a
					// nonzero code set it; this branch is tested before the depth-2 message
					// branch.
					result[0].setErrorCode(UcstarGlobals.nullToInt(attributes.getValue("code"), UcstarConstants.SERVER_CODE_NOTDEFINED));
				} else if (depth == 2 && result[0] instanceof XmppMessage) {
					// For message children, localName is compared because the parser is namespace
					// aware.
					if ("body".equalsIgnoreCase(localName)) {
						inBody = true;
					} else if (UcstarConstants.XMPP_TAG_OFFLINEFILE.equals(uri) || UcstarConstants.XMPP_TAG_OFFLINEFILEMUC.equals(uri)) {
						// A depth-2 element whose namespace URI matches either offline-file
						// namespace becomes the message's file; the last such element wins.
						UcstarFile uf = new UcstarFile();
						uf.setStreamid(attributes.getValue("streamid"));
						uf.setFilename(attributes.getValue("filename"));
						uf.setFilesize(UcstarGlobals.nullToLong(attributes.getValue("filesize")));
						uf.setSender(attributes.getValue("sender"));
						uf.setReceiver(attributes.getValue("receiver"));
						uf.setUrl(attributes.getValue("url"));
						uf.setMode(UcstarGlobals.nullToEmpty(attributes.getValue("mode")));
						uf.setMsgcontrol(UcstarGlobals.nullToEmpty(attributes.getValue("msgcontrol")));
						uf.setConid(UcstarGlobals.nullToEmpty(attributes.getValue("conid")));
						uf.setMessagetype(UcstarGlobals.nullToInt(attributes.getValue("messagetype")));
						uf.setTransfertype(UcstarGlobals.nullToInt(attributes.getValue("transfertype")));
						((XmppMessage) result[0]).setUfile(uf);
					}
				}
			}

			@Override
			public void endElement(String uri, String localName, String qName) throws SAXException {
				// inBody is cleared only when the depth-2 body closes, so text of any element
				// nested inside body is also collected.
				if (depth == 2 && "body".equalsIgnoreCase(localName)) {
					inBody = false;
				}
				// The depth is decremented after the body check, so the check sees the depth of
				// the element being closed.
				depth--;
			}

			@Override
			public void characters(char[] ch, int start, int length) throws SAXException {
				if (inBody) {
					body.append(ch, start, length);
				}
			}
		});
		RXMPPPacket p = result[0];
		if (p == null) {
			return null;
		}
		// An empty or missing body leaves the message body null rather than "".
		if (p instanceof XmppMessage && body.length() > 0) {
			((XmppMessage) p).setBody(body.toString());
		}
		// The original text is kept, and XmppMessage.toXmlString returns it as is, so a received
		// message is re-sent byte for byte.
		p.setXml(_xml);
		return p;
	}
}
