/*
 * Asks the server for department contents, single users and user searches, and sends presence
 * subscriptions for adding friends. Every query goes through the private query method, which sends
 * the packet, parses depart and user elements into one mixed list in reply order, and copies one
 * attribute of the reply's query element out to the caller. The filtering methods then narrow that
 * list by type or by update time. The latest update time and search total are kept in fields, so
 * each reflects the last call of its kind.
 */
package selsalin.ucstar.biz.xmpp.service.impl;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import selsalin.ucstar.base.extend.xml.XMLUtils;
import selsalin.ucstar.biz.pojo.UcstarDepart;
import selsalin.ucstar.biz.pojo.UcstarUser;
import selsalin.ucstar.biz.xmpp.service.IUCXmppDepartService;
import selsalin.ucstar.biz.xmpp.utils.UcstarCommonXmppUtils;
import selsalin.ucstar.tools.xmpp.base.RXMPPClientManager;
import selsalin.ucstar.tools.xmpp.base.RXMPPProtocolUtils;
import selsalin.ucstar.tools.xmpp.socket.RXMPPPacket;
import selsalin.ucstar.utils.UcstarConstants;
import selsalin.ucstar.utils.UcstarGlobals;

/**
 * 部门服务接口实现。
 * 查询：<query xmlns="jabber:iq:depart" action="getchild" id/>、action="getuser" username，
 * 搜索：<query xmlns="jabber:iq:search" text pageno pagesize/>；
 * 返回的query带up(更新时间)或count(搜索总数)属性，子元素为depart与user
 */
public class DefaultUCXmppDepartService implements IUCXmppDepartService {
	//	最近一次部门查询返回的更新时间
	private String targetUpdateTime = null;
	//	最近一次搜索的总数
	private int searchCount = 0;

	/**
	 * 发送查询并解析出部门与用户
	 */
	private List query(String _packet, final String _attrName, final String[] _attrValue) {
		// On an error reply this returns null before any parsing.
		RXMPPPacket resPac = DefaultUCXmppProtocolUtils.send(_packet);
		if (DefaultUCXmppProtocolUtils.isError(resPac)) {
			return null;
		}
		// Raw list mixing UcstarDepart and UcstarUser items in the order their elements appear.
		final List list = new ArrayList();
		XMLUtils.anyseXmlByStringUseSax(resPac.toXmlString(), new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
				if ("query".equalsIgnoreCase(localName)) {
					// The one-element array acts as an out parameter, since the anonymous handler
					// can only capture final locals; if the reply lacks the attribute, slot 0 is
					// null.
					_attrValue[0] = attributes.getValue(_attrName);
				} else if (UcstarConstants.XMPP_TAG_NAME_DEPART.equalsIgnoreCase(localName)) {
					list.add(UcstarCommonXmppUtils.analyseDepartEle(attributes));
				} else if (UcstarConstants.XMPP_TAG_NAME_USER.equalsIgnoreCase(localName)) {
					list.add(UcstarCommonXmppUtils.analyseUserMobileEle(attributes));
				}
			}
		});
		return list;
	}

	/**
	 * 部门与用户混合列表中某一类的项
	 */
	private static <T> List<T> only(List _list, Class<T> _type) {
		List<T> items = new ArrayList<T>();
		for (Object obj : _list) {
			// For [depart A, user B, depart C] and UcstarDepart.class this yields [A, C].
			if (_type.isInstance(obj)) {
				items.add(_type.cast(obj));
			}
		}
		return items;
	}

	@Override
	public List<UcstarUser> searchUser(String _text, int _pageNo, int _pageSize) {
		String[] count = new String[1];
		List list = query(DefaultUCXmppProtocolUtils.generateQuery("get", null, DefaultUCXmppProtocolUtils.NS_SEARCH, null,
				"text", _text, "pageno", "" + _pageNo, "pagesize", "" + _pageSize), "count", count);
		if (list == null) {
			return null;
		}
		// The total comes from the reply's count attribute and is stored only when the search
		// succeeded.
		searchCount = UcstarGlobals.nullToInt(count[0]);
		return only(list, UcstarUser.class);
	}

	@Override
	public List getDepartAndUserList(String _departId) {
		String[] up = new String[1];
		List list = query(DefaultUCXmppProtocolUtils.generateQuery("get", null, DefaultUCXmppProtocolUtils.NS_DEPART, null,
				"action", "getchild", "id", _departId), "up", up);
		if (list != null) {
			// Updated only on success, so a failed call keeps the previous time.
			targetUpdateTime = up[0];
		}
		return list;
	}

	@Override
	public List<UcstarDepart> getDepartList(String _departId) {
		// Goes through getDepartAndUserList, so it also updates targetUpdateTime.
		List list = getDepartAndUserList(_departId);
		if (list == null) {
			return null;
		}
		return only(list, UcstarDepart.class);
	}

	/**
	 * 根部门中更新时间晚于_updatetime的数量
	 */
	@Override
	public int getRootDepartUpdate(String _updatetime) {
		// 0 is the id sent for the root department query; a failed query gives a count of 0.
		List<UcstarDepart> departs = getDepartList("0");
		int count = 0;
		if (departs != null) {
			for (UcstarDepart d : departs) {
				// ext1 and the given time are compared as numbers: with ext1 values 100 and 250
				// and _updatetime 200, count ends at 1.
				if (UcstarGlobals.nullToLong(d.getExt1()) > UcstarGlobals.nullToLong(_updatetime)) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 部门下更新时间晚于nowTime的部门与用户
	 */
	@Override
	public List getDepartUpdate(String nowTime, String _departId) {
		List list = getDepartAndUserList(_departId);
		List result = new ArrayList();
		if (list != null) {
			for (Object obj : list) {
				// query adds only departs and users, so any item that is not a depart is a user.
				String up = (obj instanceof UcstarDepart) ? ((UcstarDepart) obj).getExt1() : ((UcstarUser) obj).getExt1();
				if (UcstarGlobals.nullToLong(up) > UcstarGlobals.nullToLong(nowTime)) {
					result.add(obj);
				}
			}
		}
		// Returns an empty list, not null, when the query fails.
		return result;
	}

	@Override
	public UcstarUser getUserByUsername(String _username) {
		// The up value goes into a throwaway array and is ignored, leaving targetUpdateTime
		// untouched.
		List list = query(DefaultUCXmppProtocolUtils.generateQuery("get", null, DefaultUCXmppProtocolUtils.NS_DEPART, null,
				"action", "getuser", "username", _username), "up", new String[1]);
		if (list == null || list.size() <= 0) {
			return null;
		}
		return (UcstarUser) list.get(0);
	}

	@Override
	public String getTargetDepartUpdateTime() {
		return targetUpdateTime;
	}

	@Override
	public int getSearchCount() {
		return searchCount;
	}

	/**
	 * 发送好友邀请(presence subscribe)，返回对方jid
	 */
	@Override
	public String baogangRequestAddFriend(String _username, String _password) {
		return sendSubscribe(_username, "subscribe");
	}

	/**
	 * 同意好友邀请(presence subscribed)，返回对方jid
	 */
	@Override
	public String baogangRequestGetFriend(String _username, String _password) {
		return sendSubscribe(_username, "subscribed");
	}

	private String sendSubscribe(String _username, String _type) {
		String jid = RXMPPClientManager.getInstance().createUserJid(_username);
		try {
			// The jid is escaped for use inside the attribute; success means only that the stanza
			// was sent, not that the other side answered.
			RXMPPClientManager.getInstance().sendPacket("<presence id=\"" + UcstarGlobals.getDefPacketId() + "\" to=\""
					+ RXMPPProtocolUtils.escape(jid) + "\" type=\"" + _type + "\"/>");
		} catch (Exception e) {
			// Any send failure yields null instead of the jid.
			return null;
		}
		return jid;
	}
}
