/*
 * Holds one group's fields, with pid naming its parent, ismanager its admin flag and type its
 * kind. toString joins the prefix 群组: with id, name, pid and ismanager separated by '|', leaving
 * out desc and type, e.g. "群组:g1|Team|0|2".
 */
package selsalin.ucstar.api.pojo;

/**
 * 群组对象类
 */
public class BindGroup {
	private String		id;
	private String		name;
	private String		pid;
	//	管理标记：1管理员，2创建者
	private int 		ismanager		= 0;
	private String		desc;
	//	类型：1为个人联系人组
	private String		type;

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
		String result  			= "";
		// Fields that were never set print as "null".
		result 					= result + "群组:" + id + "|";
		result 					= result + name + "|";
		result 					= result + pid + "|";
		result 					= result + ismanager;
		return result;
	}
}
