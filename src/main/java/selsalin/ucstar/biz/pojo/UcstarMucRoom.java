/*
 * Holder for one group conversation: room id, creator, display name and three member id lists for
 * users, departments and bind groups.
 */
package selsalin.ucstar.biz.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 多人会话
 */
public class UcstarMucRoom {
	private String roomid;
	private String creator;
	private String displayname;
	/**
	 * The lists start empty and have no setters, so they are never null; the getters return the
	 * live lists, which callers such as UCDaoMucRoomService fill by adding to them.
	 */
	private List<String> userlist = new ArrayList<String>();
	private List<String> deptlist = new ArrayList<String>();
	private List<String> bindgroupList = new ArrayList<String>();

	public String getRoomid() {
		return roomid;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getDisplayname() {
		return displayname;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public List<String> getUserlist() {
		return userlist;
	}

	public List<String> getDeptlist() {
		return deptlist;
	}

	public List<String> getBindgroupList() {
		return bindgroupList;
	}

	@Override
	public String toString() {
		return "UcstarMucRoom:" + roomid + "|" + displayname + "|" + creator;
	}
}
