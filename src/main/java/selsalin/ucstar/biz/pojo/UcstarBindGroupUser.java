/*
 * Holder for one member link of a bind group, matching the bind group user table, whose key is
 * bindgroupid and username together.
 */
package selsalin.ucstar.biz.pojo;

/**
 * 群组成员
 */
public class UcstarBindGroupUser {
	private String bindgroupid;
	private String username;
	/**
	 * Integer flags as stored in the table, 0 by default.
	 */
	private int creator = 0;
	private int manager = 0;
	/**
	 * Not a table column: an optional attached user object, null until set.
	 */
	private UcstarUser user;

	public String getBindgroupid() {
		return bindgroupid;
	}

	public void setBindgroupid(String bindgroupid) {
		this.bindgroupid = bindgroupid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getCreator() {
		return creator;
	}

	public void setCreator(int creator) {
		this.creator = creator;
	}

	public int getManager() {
		return manager;
	}

	public void setManager(int manager) {
		this.manager = manager;
	}

	public UcstarUser getUser() {
		return user;
	}

	public void setUser(UcstarUser user) {
		this.user = user;
	}

	@Override
	public String toString() {
		return "UcstarBindGroupUser:" + bindgroupid + "|" + username + "|" + creator + "|" + manager;
	}
}
