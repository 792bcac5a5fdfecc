/*
 * Plain holder for one bind group, with fields matching the bind group table that
 * UCDaoServiceFactory creates; desc corresponds to its description column.
 */
package selsalin.ucstar.biz.pojo;

/**
 * 群组
 */
public class UcstarBindGroup {
	private String id;
	private String name;
	private String pid;
	private int ismanager = 0;
	private String desc;
	private String type;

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

	public int getIsmanager() {
		return ismanager;
	}

	public void setIsmanager(int ismanager) {
		this.ismanager = ismanager;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Omits desc and type, so two groups that differ only there print alike.
		return "UcstarBindGroup:" + id + "|" + name + "|" + pid + "|" + ismanager;
	}
}
