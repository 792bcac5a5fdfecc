/*
 * Updates the current user's contact fields with one synchronous vcard set query and reports
 * whether the reply was free of errors.
 */
package selsalin.ucstar.biz.xmpp.service.impl;

import selsalin.ucstar.biz.xmpp.service.IUCXmppVcardService;
import selsalin.ucstar.tools.xmpp.socket.RXMPPPacket;

/**
 * 个人信息服务接口实现：<query xmlns="vcard-temp" phone mobile email label/>
 */
public class DefaultUCXmppVcardService implements IUCXmppVcardService {

	@Override
	public boolean updateUserVcard(String _phone, String _mobile, String _email, String _label) {
		// Any null field is omitted from the query rather than sent as an empty attribute.
		RXMPPPacket resPac = DefaultUCXmppProtocolUtils.send(DefaultUCXmppProtocolUtils.generateQuery("set", null,
				DefaultUCXmppProtocolUtils.NS_VCARD, null, "phone", _phone, "mobile", _mobile, "email", _email, "label", _label));
		return !DefaultUCXmppProtocolUtils.isError(resPac);
	}
}
