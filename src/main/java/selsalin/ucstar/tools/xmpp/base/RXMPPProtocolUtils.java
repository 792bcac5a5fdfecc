/*
 * Produces the raw XML strings for the login and single presence packets, passing each
 * user-supplied value through escape. The login packet puts username, password, resource and
 * version as child elements of an auth query. The presence packet carries status and show as
 * children.
 */
package selsalin.ucstar.tools.xmpp.base;

import selsalin.ucstar.utils.UcstarConstants;

/**
 * 登录与在线状态的协议串
 */
public class RXMPPProtocolUtils {

	/**
	 * 转义xml文本与属性值
	 */
	public static String escape(String _value) {
		if (_value == null) {
			return "";
		}
		// Ampersand is replaced first so the entities added by the later replacements are not
		// escaped again. Apostrophes are left unchanged, so escaped values belong in double-quoted
		// attributes. Null yields an empty string.
		return _value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * 登录包
	 */
	public static String getLoginProtocol(String _packetid, String _username, String _password, String _version, String _resource) {
		return "<iq id=\"" + _packetid + "\" type=\"set\"><query xmlns=\"" + UcstarConstants.XMPP_IQ_AUTH + "\">"
				+ "<username>" + escape(_username) + "</username>"
				+ "<password>" + escape(_password) + "</password>"
				+ "<resource>" + escape(_resource) + "</resource>"
				+ "<version>" + escape(_version) + "</version>"
				+ "</query></iq>";
	}

	/**
	 * 在线状态包
	 * @param _statue 状态：online、away、onbusy、unavailable
	 * @param _showstr 备注说明
	 */
	public static String genSinglePresence(String _serverdomain, String _packetid, String _userjid, String _statue, String _showstr) {
		return "<presence id=\"" + _packetid + "\" from=\"" + escape(_userjid) + "\" to=\"" + escape(_serverdomain) + "\">"
				+ "<status>" + escape(_statue) + "</status>"
				+ "<show>" + escape(_showstr) + "</show>"
				+ "</presence>";
	}
}
