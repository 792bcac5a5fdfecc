/*
 * Implements the bind-group service by building request packets with DefaultUCXmppProtocolUtils,
 * sending each one synchronously through RXMPPClientManager and parsing the reply XML with an
 * anonymous SAX handler. The two group-list methods flatten the nested bindgroup elements of the
 * reply into one list, using a stack of open elements to give each group its parent id. The
 * user-list method collects user elements, and addUser and deleteUser send profile packets and
 * return true unless sending throws. Each query method returns null, not an empty list, when the
 * send fails.
 */
package selsalin.ucstar.biz.xmpp.service.impl;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import selsalin.ucstar.base.extend.xml.XMLUtils;
import selsalin.ucstar.biz.exception.UcstarClientException;
import selsalin.ucstar.biz.pojo.UcstarBindGroup;
import selsalin.ucstar.biz.pojo.UcstarBindGroupUser;
import selsalin.ucstar.biz.xmpp.service.IUCXmppBindGroupService;
import selsalin.ucstar.biz.xmpp.utils.UcstarCommonXmppUtils;
import selsalin.ucstar.log4j.Logger;
import selsalin.ucstar.tools.xmpp.base.RXMPPClientManager;
import selsalin.ucstar.tools.xmpp.socket.RXMPPPacket;
import selsalin.ucstar.utils.UcstarGlobals;

/**
 * 绑定群组服务接口实现。
 * 
 */
public class DefaultUCXmppBindGroupService implements IUCXmppBindGroupService {
	private static Logger log = Logger.getLogger(DefaultUCXmppBindGroupService.class);

	@Override
	public List<UcstarBindGroup> getBindGroupList() {
		List<UcstarBindGroup> bindGroupList = new ArrayList<UcstarBindGroup>();

		// The logged-in user's jid names whose groups are fetched; the final "0" differs from the
		// "1" that getMybindgroupList sends, and that argument is the only difference between the
		// two requests.
		String userjid = RXMPPClientManager.getInstance().getUserLoginJid();
		String packetstr = DefaultUCXmppProtocolUtils
				.generateBindGroupGet(UcstarGlobals.getDefPacketId(), "get",
						userjid, null, "0");
		RXMPPPacket resPac;
		try {
			// On UcstarClientException the error is logged and null is returned, so callers must
			// tell a failed request from an empty result.
			resPac = RXMPPClientManager.getInstance().sendSyncPacket(packetstr);
		} catch (UcstarClientException e) {
			log.error("", e);
			return null;
		}
		
		log.debug("收到群组返回结果:" + resPac);

		// The handler keeps state across callbacks, so a new instance is built for each parse.
		DefaultHandler handler = new DefaultHandler() {
			// 当前未闭合的bindgroup元素栈，用于确定父级id
			private List<UcstarBindGroup> openGroups = new ArrayList<UcstarBindGroup>();

			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				if ("bindgroup".equalsIgnoreCase(qName)) {
					UcstarBindGroup bg = UcstarCommonXmppUtils.analyseBindGroupEle(attributes);

					openGroups.add(bg);
				}
			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				// The end check accepts either localName or qName, while startElement checks only
				// qName.
				if ("bindgroup".equalsIgnoreCase(localName)
						|| "bindgroup".equalsIgnoreCase(qName)) {
					// SAX closes children before parents, so the innermost open group is the one
					// ending. For <bindgroup id=A><bindgroup id=B/></bindgroup>, the steps are:
					// push A, push B, pop B with parent A, then pop A with an empty stack so its
					// parent is "0". The list becomes [B, A], with each child added before its
					// parent.
					UcstarBindGroup  bg = openGroups.remove(openGroups
							.size() - 1);

					// Top-level groups in this list get parent id "0"; getMybindgroupList uses
					// "-1" instead.
					String pbgid = "0";
					if (openGroups.size() > 0) {
						pbgid = openGroups.get(openGroups.size() - 1)
								.getId();
					}

					bg.setPid(pbgid);

					bindGroupList.add(bg);
				}
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
			}
		};

		// Parsing fills bindGroupList through the handler, so the list is complete only after this
		// call returns.
		XMLUtils.anyseXmlByStringUseSax(resPac.toXmlString(), handler);
		return bindGroupList;
	}

	@Override
	public List<UcstarBindGroupUser> getBindGroupUserList(String _bgid) {
		List<UcstarBindGroupUser> bindGroupUserList = new ArrayList<UcstarBindGroupUser>();

		String packetstr = DefaultUCXmppProtocolUtils
				.generateBindGroupGet(UcstarGlobals.getDefPacketId(),
						"getuser", null, _bgid, null);
		RXMPPPacket resPac;
		try {
			resPac = RXMPPClientManager.getInstance().sendSyncPacket(packetstr);
		} catch (UcstarClientException e) {
			log.error("", e);
			return null;
		}

		log.debug("收到群组用户返回结果:" + resPac);

		DefaultHandler handler = new DefaultHandler() {

			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				if ("user".equalsIgnoreCase(qName)) {
					// Each user is tagged with the requested group id _bgid, whatever element it
					// sits under in the reply.
					UcstarBindGroupUser bgUser = UcstarCommonXmppUtils
							.analyseBindGroupUserEle(attributes, _bgid);

					bindGroupUserList.add(bgUser);
				}
			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
			}
		};

		XMLUtils.anyseXmlByStringUseSax(resPac.toXmlString(), handler);

		return bindGroupUserList;

	}

	@Override
	public List<UcstarBindGroup> getMybindgroupList() {
		List<UcstarBindGroup> bindGroupList = new ArrayList<UcstarBindGroup>();

		String userjid = RXMPPClientManager.getInstance().getUserLoginJid();
		// Same request as getBindGroupList except for the final "1" argument.
		String packetstr = DefaultUCXmppProtocolUtils.generateBindGroupGet(
				UcstarGlobals.getDefPacketId(), "get", userjid,null, "1");

		RXMPPPacket resPac;
		try {
			resPac = RXMPPClientManager.getInstance().sendSyncPacket(packetstr);
		} catch (UcstarClientException e) {
			log.error("", e);
			return null;
		}

		log.debug("收到我的联系人返回结果:" + resPac);

		DefaultHandler handler = new DefaultHandler() {

			// 当前未闭合的bindgroup元素栈，用于确定父级id
			private List<UcstarBindGroup> openGroups = new ArrayList<UcstarBindGroup>();

			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				if ("bindgroup".equalsIgnoreCase(qName)) {
					UcstarBindGroup bg = UcstarCommonXmppUtils.analyseBindGroupEle(attributes);

					openGroups.add(bg);
				}
			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				if ("bindgroup".equalsIgnoreCase(localName)
						|| "bindgroup".equalsIgnoreCase(qName)) {
					// Same stack rule as in getBindGroupList: a child group is popped and added
					// before its parent.
					UcstarBindGroup bg = openGroups.remove(openGroups
							.size() - 1);

					// Top-level groups of this list get parent id "-1", which keeps them apart
					// from the "0" parents of getBindGroupList.
					String pbgid = "-1";
					if (openGroups.size() > 0) {
						pbgid = openGroups.get(openGroups.size() - 1)
								.getId();
					}

					// Every group returned by this method is marked type "1", whatever the reply
					// says.
					bg.setType("1");
					bg.setPid(pbgid);

					bindGroupList.add(bg);

				}
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
			}
		};

		XMLUtils.anyseXmlByStringUseSax(resPac.toXmlString(), handler);

		return bindGroupList;
	}

	@Override
	public boolean addUser(String _bgid, String _username) {
		boolean flag = true;

		String packetid = UcstarGlobals.getDefPacketId();
		// The contact is named by username, and createUserJid turns it into the jid that the
		// profile packet carries.
		String userjid = RXMPPClientManager.getInstance().createUserJid(
				 _username);

		// The "add" action on the target group id; deleteUser builds the same packet with
		// "delete".
		String packetstr = DefaultUCXmppProtocolUtils
				.generateBindGroupUserProfile(packetid, "add", _bgid,
						userjid, "0");

		RXMPPPacket resPac;
		try {
			resPac = RXMPPClientManager.getInstance().sendSyncPacket(packetstr);
		} catch (UcstarClientException e) {
			log.error("", e);
			return false;
		}

		log.debug("收到添加联系人返回结果:" + resPac);

		DefaultHandler handler = new DefaultHandler() {

			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				if ("user".equalsIgnoreCase(qName)) {
				}
			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
			}
		};

		// The handler takes nothing from the reply, so flag stays true and the result depends only
		// on whether sending threw.
		XMLUtils.anyseXmlByStringUseSax(resPac.toXmlString(), handler);
		return flag;
	}

	@Override
	public boolean deleteUser(String _bgid, String _username) {
		boolean flag = true;

		String packetid = UcstarGlobals.getDefPacketId();
		String userjid = RXMPPClientManager.getInstance().createUserJid(
				_username);

		// The "delete" action with the same group id, jid and final "0" that addUser sends.
		String packetstr = DefaultUCXmppProtocolUtils
				.generateBindGroupUserProfile(packetid, "delete", _bgid,
						userjid, "0");

		RXMPPPacket resPac;
		try {
			resPac = RXMPPClientManager.getInstance().sendSyncPacket(packetstr);
		} catch (UcstarClientException e) {
			log.error("", e);
			return false;
		}

		log.debug("收到删除联系人返回结果:" + resPac);

		DefaultHandler handler = new DefaultHandler() {

			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				if ("user".equalsIgnoreCase(qName)) {
				}
			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
			}
		};
		// As in addUser, the reply is parsed without effect and true is returned after any
		// successful send.
		XMLUtils.anyseXmlByStringUseSax(resPac.toXmlString(), handler);
		return flag;
	}

}
