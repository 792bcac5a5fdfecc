/*
 * Creates and queries multi-user chat rooms and adds members to them, sending every iq query to
 * the room JID built from the given id. Create and query replies both go through the private send
 * helper, which parses them into one room object holding its id, creator, name and the ids of
 * member users, departments and groups. The add methods turn a list into repeated child elements
 * and send a set with action add, discarding the reply.
 */
package selsalin.ucstar.biz.xmpp.service.impl;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import selsalin.ucstar.base.extend.xml.XMLUtils;
import selsalin.ucstar.biz.pojo.UcstarMucRoom;
import selsalin.ucstar.biz.xmpp.service.IUCXmppMucroomService;
import selsalin.ucstar.tools.xmpp.base.RXMPPClientManager;
import selsalin.ucstar.tools.xmpp.socket.RXMPPPacket;
import selsalin.ucstar.utils.UcstarConstants;
import selsalin.ucstar.utils.UcstarGlobals;

/**
 * 多人会话服务接口实现，发往会话jid(roomid@conference.域名)：
 * 创建 muc#owner action="create" name；查询 muc#admin，返回<mucroom roomid creator name>
 * 与成员子元素user(jid)、depart(id)、g(群组id)；添加成员 muc#admin action="add"
 */
public class DefaultUCXmppMucroomService implements IUCXmppMucroomService {

	/**
	 * Returns null on a send failure or an error reply, and also when the reply contains no
	 * mucroom element.
	 */
	private UcstarMucRoom send(String _packet) {
		RXMPPPacket resPac = DefaultUCXmppProtocolUtils.send(_packet);
		if (DefaultUCXmppProtocolUtils.isError(resPac)) {
			return null;
		}
		// An array holder lets the handler set the room. Member elements seen before any mucroom
		// element are skipped because room[0] is still null, and a second mucroom element would
		// replace the first.
		final UcstarMucRoom[] room = new UcstarMucRoom[1];
		XMLUtils.anyseXmlByStringUseSax(resPac.toXmlString(), new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
				if (UcstarConstants.XMPP_TAG_NAME_MUCROOM.equalsIgnoreCase(localName)) {
					room[0] = new UcstarMucRoom();
					room[0].setRoomid(attributes.getValue("roomid"));
					room[0].setCreator(attributes.getValue("creator"));
					room[0].setDisplayname(attributes.getValue("name"));
				} else if (room[0] != null && UcstarConstants.XMPP_TAG_NAME_USER.equalsIgnoreCase(localName)) {
					// User members are stored as ids taken from their JIDs, while department and
					// group members keep the raw id attribute.
					room[0].getUserlist().add(UcstarGlobals.getIDFromJID(attributes.getValue("jid")));
				} else if (room[0] != null && UcstarConstants.XMPP_TAG_NAME_DEPART.equalsIgnoreCase(localName)) {
					room[0].getDeptlist().add(attributes.getValue("id"));
				} else if (room[0] != null && UcstarConstants.XMPP_TAG_NAME_GROUP.equalsIgnoreCase(localName)) {
					room[0].getBindgroupList().add(attributes.getValue("id"));
				}
			}
		});
		return room[0];
	}

	@Override
	public UcstarMucRoom createMucRoom(String _roomName) {
		// The room name is also passed to getMucJid as the room id, so the creation request goes
		// to a JID built from the name.
		return send(DefaultUCXmppProtocolUtils.generateQuery("set", DefaultUCXmppProtocolUtils.getMucJid(_roomName),
				DefaultUCXmppProtocolUtils.NS_MUC_OWNER, null, "action", "create", "name", _roomName));
	}

	@Override
	public UcstarMucRoom getMucRoom(String _roomId) {
		return send(DefaultUCXmppProtocolUtils.generateQuery("get", DefaultUCXmppProtocolUtils.getMucJid(_roomId),
				DefaultUCXmppProtocolUtils.NS_MUC_ADMIN, null));
	}

	@Override
	public void addUser(String _roomId, List<String> _usernameList) {
		List<String> jids = new ArrayList<String>();
		// Usernames are turned into full user JIDs because user elements carry jid attributes. A
		// null list throws here, while addDept and addBindGroup pass null to generateItems, which
		// then yields no children.
		for (String username : _usernameList) {
			jids.add(RXMPPClientManager.getInstance().createUserJid(username));
		}
		add(_roomId, DefaultUCXmppProtocolUtils.generateItems(UcstarConstants.XMPP_TAG_NAME_USER, "jid", jids));
	}

	@Override
	public void addDept(String _roomId, List<String> _departIdList) {
		add(_roomId, DefaultUCXmppProtocolUtils.generateItems(UcstarConstants.XMPP_TAG_NAME_DEPART, "id", _departIdList));
	}

	@Override
	public void addBindGroup(String _roomId, List<String> _bindgroupIdList) {
		add(_roomId, DefaultUCXmppProtocolUtils.generateItems(UcstarConstants.XMPP_TAG_NAME_GROUP, "id", _bindgroupIdList));
	}

	private void add(String _roomId, String _items) {
		// The reply is discarded, so callers cannot tell whether the add worked. An empty list
		// still sends a query, with an open and close tag and nothing inside.
		DefaultUCXmppProtocolUtils.send(DefaultUCXmppProtocolUtils.generateQuery("set", DefaultUCXmppProtocolUtils.getMucJid(_roomId),
				DefaultUCXmppProtocolUtils.NS_MUC_ADMIN, _items, "action", "add"));
	}
}
