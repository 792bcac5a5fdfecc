/*
 * Mutable bean for one stored message, with a no-argument constructor and a nine-argument one that
 * sets every field. Status, time and type are kept as strings, not typed values.
 */
package com.fenrimex.finance.ucstar.pojo;

/**
 * 本地数据库ucmsg表中的一条消息。iscom为true表示收到的消息，status "0"未读、"1"已读。
 */
public class UCMessage {
	private String account;
	private boolean isCom;
	private String sender;
	private String sendername;
	private String confid;
	private String time;
	private String body;
	private String type;
	/**
	 * Kept as a string; UCMsgUtils stores offline messages with "0", so comparisons must use
	 * string equality, not ==.
	 */
	private String status;

	public UCMessage() {
	}

	/**
	 * Argument order matters: sender id comes before sender name and confid before time. All of
	 * them are strings, so swapped arguments still compile.
	 */
	public UCMessage(String account, boolean isCom, String sender,
			String sendername, String confid, String time, String body,
			String type, String status) {
		this.account = account;
		this.isCom = isCom;
		this.sender = sender;
		this.sendername = sendername;
		this.confid = confid;
		this.time = time;
		this.body = body;
		this.type = type;
		this.status = status;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public boolean isCom() {
		return isCom;
	}

	public void setCom(boolean isCom) {
		this.isCom = isCom;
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

	public String getConfid() {
		return confid;
	}

	public void setConfid(String confid) {
		this.confid = confid;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
