/*
 * Holder for one department, matching the depart table's columns.
 */
package selsalin.ucstar.biz.pojo;

/**
 * 部门
 */
public class UcstarDepart {
	private String id;
	private String name;
	private String pid;
	/**
	 * 0 unless set.
	 */
	private int priority = 0;
	private String type;
	/**
	 * DefaultUCXmppDepartService reads ext1 as an update time and compares it as a number with a
	 * given time to pick out changed departments.
	 */
	private String ext1;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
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

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	@Override
	public String toString() {
		// Omits type and ext1.
		return "UcstarDepart:" + id + "|" + name + "|" + pid + "|" + priority;
	}
}
