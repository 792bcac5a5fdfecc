/*
 * Fetches the server configuration with one get query in the config namespace and turns each item
 * element of the reply into a name to value entry.
 */
package selsalin.ucstar.biz.xmpp.service.impl;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import selsalin.ucstar.base.extend.xml.XMLUtils;
import selsalin.ucstar.biz.xmpp.service.IUCXmppConfigService;
import selsalin.ucstar.tools.xmpp.socket.RXMPPPacket;
import selsalin.ucstar.utils.UcstarConstants;

/**
 * 配置服务接口实现：<query xmlns="jabber:iq:config"><item name value/>...</query>
 */
public class DefaultUCXmppConfigService implements IUCXmppConfigService {

	@Override
	public Map<String, String> getConfigData() {
		RXMPPPacket resPac = DefaultUCXmppProtocolUtils.send(DefaultUCXmppProtocolUtils.generateQuery("get", null,
				DefaultUCXmppProtocolUtils.NS_CONFIG, null));
		if (DefaultUCXmppProtocolUtils.isError(resPac)) {
			// An error reply yields null, while a reply with no items yields an empty map.
			return null;
		}
		final Map<String, String> config = new HashMap<String, String>();
		XMLUtils.anyseXmlByStringUseSax(resPac.toXmlString(), new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
				if (UcstarConstants.XMPP_TAG_NAME_ITEM.equalsIgnoreCase(localName)) {
					// A repeated name keeps the last value parsed; a value attribute missing from
					// an item is stored as null.
					config.put(attributes.getValue("name"), attributes.getValue("value"));
				}
			}
		});
		return config;
	}
}
