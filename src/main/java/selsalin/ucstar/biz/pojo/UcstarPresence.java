/*
 * Status holder for one user: jid and username are fixed at construction, while statue and showstr
 * start as offline and an empty string until set.
 */
package selsalin.ucstar.biz.pojo;

/**
 * 用户在线状态，statue取UserStatue.Statue的名字
 */
public class UcstarPresence {
	private String jid;
	private String username;
	private String statue = "offline";
	private String showstr = "";

	public UcstarPresence(String _jid, String _username) {
		jid = _jid;
		username = _username;
	}

	public String getJid() {
		return jid;
	}

	public String getUsername() {
		return username;
	}

	public String getStatue() {
		return statue;
	}

	public void setStatue(String statue) {
		this.statue = statue;
	}

	public String getShowstr() {
		return showstr;
	}

	public void setShowstr(String showstr) {
		this.showstr = showstr;
	}

	@Override
	public String toString() {
		// Leaves out username.
		return "UcstarPresence:" + jid + "|" + statue + "|" + showstr;
	}
}
