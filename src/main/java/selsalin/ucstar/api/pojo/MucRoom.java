/*
 * Mutable description of a multi-user conversation: its id, creator, display name and three id
 * lists for members, departments and bound groups. The constructor starts each list empty, so a
 * new room never returns null lists. The setters can replace a list with null or with the caller's
 * own list, which is then stored by reference, not copied. Getters return the stored list itself.
 * isGroupRoom classifies a room by its id prefix.
 */
package selsalin.ucstar.api.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 多人会话对象类
 */
public class MucRoom {
    //  会话id：群组以“group_”前缀
    private String roomid;
    //  创建者id
    private String creator;
    //  用户id列表
    private List<String> userlist;
    //  部门id列表
    private List<String> deptlist;
    //  群组id列表
    private List<String> bindgroupList;
    //  显示名称
    private String displayname;

    public MucRoom() {
        this.userlist = new ArrayList<String>();
        this.deptlist = new ArrayList<String>();
        this.bindgroupList = new ArrayList<String>();
    }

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

    public List<String> getUserlist() {
        return userlist;
    }

    public void setUserlist(List<String> userlist) {
        this.userlist = userlist;
    }

    public List<String> getDeptlist() {
        return deptlist;
    }

    public void setDeptlist(List<String> deptlist) {
        this.deptlist = deptlist;
    }

    public List<String> getBindgroupList() {
        return bindgroupList;
    }

    public void setBindgroupList(List<String> bindgroupList) {
        this.bindgroupList = bindgroupList;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    /**
     * 是否为群组会话
     *
     * @return 是true 否false
     */
    public boolean isGroupRoom() {
        // The match must start at index 0. For example, "group_12" is a group room, "room_group_1"
        // is not, and a null id is not.
        return this.roomid != null && this.roomid.indexOf("group_") == 0;
    }

    @Override
    public String toString() {
        String result = "";
        result = result + "多人房间:" + this.roomid + "|";
        result = result + this.displayname + "|";
        result = result + this.getCreator() + "|";
        return result;
    }

}
