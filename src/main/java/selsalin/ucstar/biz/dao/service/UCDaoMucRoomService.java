/*
 * Caches group conversations in two tables: one row per room with creator and display name, and
 * one row per member link tagged user, depart or bindgroup. insertMucRoom writes the object's
 * three lists as link rows, and getMucRoom sorts them back into those lists by tag.
 */
package selsalin.ucstar.biz.dao.service;

import java.util.List;
import java.util.Map;

import selsalin.ucstar.biz.database.UcstarDbScript;
import selsalin.ucstar.biz.pojo.UcstarMucRoom;

/**
 * 多人会话表与会话成员关系表(type: user、depart、bindgroup)
 */
public class UCDaoMucRoomService {
	private UCDaoServiceFactory dao;

	UCDaoMucRoomService(UCDaoServiceFactory _dao) {
		dao = _dao;
	}

	public UcstarMucRoom getMucRoom(String _roomid) {
		// roomid is the room table's primary key, so at most one row comes back.
		List<Map<String, String>> rows = dao.query("select * from " + UcstarDbScript.TABLENAME_MUCROOM + " where roomid=?", _roomid);
		if (rows.isEmpty()) {
			return null;
		}
		UcstarMucRoom room = new UcstarMucRoom();
		room.setRoomid(_roomid);
		room.setCreator(rows.get(0).get("creator"));
		room.setDisplayname(rows.get(0).get("displayname"));
		for (Map<String, String> row : dao.query("select * from " + UcstarDbScript.TABLENAME_MUCROOMRELA + " where roomid=?", _roomid)) {
			String type = row.get("type");
			if ("user".equals(type)) {
				room.getUserlist().add(row.get("relaid"));
			} else if ("depart".equals(type)) {
				room.getDeptlist().add(row.get("relaid"));
			} else {
				room.getBindgroupList().add(row.get("relaid"));
			}
		}
		return room;
	}

	public void insertMucRoom(UcstarMucRoom _room) {
		dao.exec("insert or replace into " + UcstarDbScript.TABLENAME_MUCROOM + "(roomid, creator, displayname) values(?,?,?)",
				_room.getRoomid(), _room.getCreator(), _room.getDisplayname());
		// The link table has no key, so the old links are deleted first; otherwise each save would
		// add duplicate rows.
		dao.exec("delete from " + UcstarDbScript.TABLENAME_MUCROOMRELA + " where roomid=?", _room.getRoomid());
		insertRela(_room.getRoomid(), "user", _room.getUserlist());
		insertRela(_room.getRoomid(), "depart", _room.getDeptlist());
		insertRela(_room.getRoomid(), "bindgroup", _room.getBindgroupList());
	}

	private void insertRela(String _roomid, String _type, List<String> _ids) {
		for (String id : _ids) {
			dao.exec("insert into " + UcstarDbScript.TABLENAME_MUCROOMRELA + "(roomid, type, relaid) values(?,?,?)", _roomid, _type, id);
		}
	}
}
