/*
 * Looks up users' presence with a synchronous presence-namespace query. The query either lists
 * usernames as child elements or filters by a pid or bindgroupid attribute. Every presence element
 * in the reply is parsed by a shared helper. All public lookups route through the private query
 * method, and the single-user form wraps the list form.
 */
package selsalin.ucstar.biz.xmpp.service.impl;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import selsalin.ucstar.base.extend.xml.XMLUtils;
import selsalin.ucstar.biz.pojo.UcstarPresence;
import selsalin.ucstar.biz.xmpp.service.IUCXmppPresenceService;
import selsalin.ucstar.biz.xmpp.utils.UcstarCommonXmppUtils;
import selsalin.ucstar.tools.xmpp.socket.RXMPPPacket;
import selsalin.ucstar.utils.UcstarConstants;

/**
 * 在线状态服务接口实现：<query xmlns="jabber:iq:presence" [pid|bindgroupid]><user username/>...</query>，
 * 返回presence子元素(username jid status show)
 */
public class DefaultUCXmppPresenceService implements IUCXmppPresenceService {

	/**
	 * A null attribute name and value add nothing, because attr skips null values. A failed or
	 * error reply gives null, while a reply with no presence elements gives an empty list.
	 */
	private List<UcstarPresence> query(String _children, String _attrName, String _attrValue) {
		RXMPPPacket resPac = DefaultUCXmppProtocolUtils.send(DefaultUCXmppProtocolUtils.generateQuery("get", null,
				DefaultUCXmppProtocolUtils.NS_PRESENCE, _children, _attrName, _attrValue));
		if (DefaultUCXmppProtocolUtils.isError(resPac)) {
			return null;
		}
		final List<UcstarPresence> list = new ArrayList<UcstarPresence>();
		XMLUtils.anyseXmlByStringUseSax(resPac.toXmlString(), new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
				if (UcstarConstants.XMPP_TAG_NAME_PRESENCE.equalsIgnoreCase(localName)) {
					list.add(UcstarCommonXmppUtils.analysePresenceMobileEle(attributes));
				}
			}
		});
		return list;
	}

	@Override
	public List<UcstarPresence> getUserPresenct(List<String> _usernameList, boolean _isCompanyNo) {
		// Each username becomes one user element with a username attribute, so two names give two
		// children.
		return query(DefaultUCXmppProtocolUtils.generateItems(UcstarConstants.XMPP_TAG_NAME_USER, "username", _usernameList), null, null);
	}

	@Override
	public UcstarPresence getUserPresenct(String _username, boolean _isCompanyNo) {
		List<String> names = new ArrayList<String>();
		names.add(_username);
		List<UcstarPresence> list = getUserPresenct(names, _isCompanyNo);
		// Returns null both when the lookup failed and when the server returned no presence. If
		// several come back, only the first is used.
		return (list == null || list.size() <= 0) ? null : list.get(0);
	}

	@Override
	public List<UcstarPresence> getUserPresenceByPid(String _pid, boolean _isCompanyNo) {
		return query(null, "pid", _pid);
	}

	@Override
	public List<UcstarPresence> getUserPresenceByBindGroupid(String _bindgroupid, boolean _isCompanyNo) {
		return query(null, "bindgroupid", _bindgroupid);
	}
}
