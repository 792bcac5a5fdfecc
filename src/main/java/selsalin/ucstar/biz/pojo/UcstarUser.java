/*
 * Holder for one user, with fields mirroring the user table's columns one for one;
 * UCDaoUserService maps rows to and from it.
 */
package selsalin.ucstar.biz.pojo;

/**
 * 用户
 */
public class UcstarUser {
	private String username;
	private String name;
	private String nick;
	private String label;
	/**
	 * phone, mobile, email and label are the fields UcstarDepartManager.updateUser changes on the
	 * server and then in the cache.
	 */
	private String phone;
	private String mobile;
	private String email;
	/**
	 * sex, priority and statusType are ints that default to 0; UCDaoUserService.toUser fills them
	 * by converting the stored strings.
	 */
	private int sex = 0;
	private int priority = 0;
	private String type;
	private int statusType = 0;
	/**
	 * DefaultUCXmppDepartService reads ext1 as an update time and compares it as a number.
	 */
	private String ext1;
	private String ext3;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getStatusType() {
		return statusType;
	}

	public void setStatusType(int statusType) {
		this.statusType = statusType;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getExt3() {
		return ext3;
	}

	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}

	@Override
	public String toString() {
		// Prints only username, name, nick and label.
		return "UcstarUser:" + username + "|" + name + "|" + nick + "|" + label;
	}
}
