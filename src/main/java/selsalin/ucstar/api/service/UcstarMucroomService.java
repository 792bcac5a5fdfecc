/*
 * Creates and looks up multi-user chat rooms through UcstarMucRoomManager and converts the result
 * into an API MucRoom. Both methods return null when the manager returns null.
 */
package selsalin.ucstar.api.service;

import java.util.List;

import selsalin.ucstar.api.pojo.MucRoom;
import selsalin.ucstar.biz.manager.UcstarMucRoomManager;
import selsalin.ucstar.biz.pojo.UcstarMucRoom;

public class UcstarMucroomService {

	/**
	 * The member lists in the result are the caller's own list arguments; only id, display name
	 * and creator come from the created room.
	 */
	public MucRoom createRoom(String _roomid,List<String> _users,List<String> _departs,List<String> _bggroups){
		MucRoom room = null;
		UcstarMucRoom ucroom = UcstarMucRoomManager.getInstance().createMucRoom(_roomid, _users, _departs, _bggroups);
		if(ucroom != null){
			room = new MucRoom();
			room.setRoomid(ucroom.getRoomid());
			room.setDisplayname(ucroom.getDisplayname());
			room.setUserlist(_users);
			room.setDeptlist(_departs);
			room.setBindgroupList(_bggroups);
			room.setCreator(ucroom.getCreator());
		}
		return room;
	}
	
	/**
	 * Unlike createRoom, all member lists here come from the room the manager returns.
	 */
	public MucRoom getRoom(String _roomid){
		MucRoom room = null;
		UcstarMucRoom ucroom = UcstarMucRoomManager.getInstance().getMucRoom(_roomid);
		if(ucroom != null){
			room = new MucRoom();
			room.setRoomid(ucroom.getRoomid());
			room.setDisplayname(ucroom.getDisplayname());
			room.setUserlist(ucroom.getUserlist());
			room.setDeptlist(ucroom.getDeptlist());
			room.setBindgroupList(ucroom.getBindgroupList());
			room.setCreator(ucroom.getCreator());
		}
		return room;
	}
	
}
