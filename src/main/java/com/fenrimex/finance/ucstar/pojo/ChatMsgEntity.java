/*
 * Mutable bean for one chat row as used by ChatMsgViewAdapter: sender name, display date,
 * spannable text, direction, SDK chat type and an optional file.
 */
package com.fenrimex.finance.ucstar.pojo;

import android.text.SpannableStringBuilder;

import selsalin.ucstar.api.pojo.FileObj;
import selsalin.ucstar.api.pojo.Message;

/**
 * 聊天界面列表中的一行。msgType为true表示收到的消息(左侧)，false为自己发出的(右侧)。
 */
public class ChatMsgEntity {
	private String name;
	private String date;
	private SpannableStringBuilder text;
	/**
	 * Defaults to true, so an entry whose direction is never set is drawn as received, on the
	 * left.
	 */
	private boolean msgType = true;
	private Message.Type chattype;
	/**
	 * The adapter shows the file panel only when this flag is true and ucstarFile is non-null;
	 * either one alone leaves the row as text.
	 */
	private boolean isFile;
	private FileObj ucstarFile;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public SpannableStringBuilder getText() {
		return text;
	}

	public void setText(SpannableStringBuilder text) {
		this.text = text;
	}

	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}

	public Message.Type getChattype() {
		return chattype;
	}

	public void setChattype(Message.Type chattype) {
		this.chattype = chattype;
	}

	public boolean isFile() {
		return isFile;
	}

	public void setFile(boolean isFile) {
		this.isFile = isFile;
	}

	public FileObj getUcstarFile() {
		return ucstarFile;
	}

	public void setUcstarFile(FileObj ucstarFile) {
		this.ucstarFile = ucstarFile;
	}
}
