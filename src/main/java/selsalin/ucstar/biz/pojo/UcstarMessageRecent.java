/*
 * Pairs a conversation jid with a message count, which starts at 0 and is set from outside.
 */
package selsalin.ucstar.biz.pojo;

/**
 * 离线消息的最近联系人：会话jid与消息数
 */
public class UcstarMessageRecent {
	private String jid;
	private int count = 0;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return "UcstarMessageRecent:" + jid + "|" + count;
	}
}
