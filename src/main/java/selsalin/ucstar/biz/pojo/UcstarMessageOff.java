/*
 * Holder for one offline message as the server returns it; every field, time included, is a
 * string.
 */
package selsalin.ucstar.biz.pojo;

/**
 * 离线消息，time为毫秒数
 */
public class UcstarMessageOff {
	private String msguri;
	private String chattype;
	private String confid;
	private String confname;
	private String sender;
	private String sendername;
	/**
	 * Kept as text, so callers must parse it before comparing or sorting.
	 */
	private String time;
	/**
	 * UcstarMessageManager replaces this in place with the rich-text form of the server's body.
	 */
	private String body;

	public String getMsguri() {
		return msguri;
	}

	public void setMsguri(String msguri) {
		this.msguri = msguri;
	}

	public String getChattype() {
		return chattype;
	}

	public void setChattype(String chattype) {
		this.chattype = chattype;
	}

	public String getConfid() {
		return confid;
	}

	public void setConfid(String confid) {
		this.confid = confid;
	}

	public String getConfname() {
		return confname;
	}

	public void setConfname(String confname) {
		this.confname = confname;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSendername() {
		return sendername;
	}

	public void setSendername(String sendername) {
		this.sendername = sendername;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	@Override
	public String toString() {
		// Omits sender, sendername, time and body.
		return "UcstarMessageOff:" + msguri + "|" + chattype + "|" + confid + "|" + confname;
	}
}
