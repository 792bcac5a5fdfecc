/*
 * Creates and looks up group conversations. Creation happens on the server, members are added by
 * kind, and the room is then read back from the server and written to the local cache. Lookups try
 * the cache first, fall back to the server, and cache any room found.
 */
package selsalin.ucstar.biz.manager;

import java.util.List;

import selsalin.ucstar.biz.dao.service.UCDaoServiceFactory;
import selsalin.ucstar.biz.pojo.UcstarMucRoom;
import selsalin.ucstar.biz.xmpp.service.IUCXmppMucroomService;
import selsalin.ucstar.biz.xmpp.service.UCXmppServiceFactory;

/**
 * 多人会话：先读本地缓存，没有再从服务器获取并存入缓存
 */
public class UcstarMucRoomManager {
	private static volatile UcstarMucRoomManager instance = null;
	private UCDaoServiceFactory daoServiceFactory = UCDaoServiceFactory.getInstance();

	private UcstarMucRoomManager() {
	}

	public static UcstarMucRoomManager getInstance() {
		if (instance == null) {
			synchronized (UcstarMucRoomManager.class) {
				if (instance == null) {
					instance = new UcstarMucRoomManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 创建会话并加入用户、部门与群组成员，返回服务器上的会话，失败返回null
	 */
	public UcstarMucRoom createMucRoom(String _roomid, List<String> _users, List<String> _departs, List<String> _bggroups) {
		IUCXmppMucroomService service = UCXmppServiceFactory.getInstance().getMucroomService();
		// A null from the create call stops here, before any member is added.
		if (service.createMucRoom(_roomid) == null) {
			return null;
		}
		if (_users != null && _users.size() > 0) {
			service.addUser(_roomid, _users);
		}
		if (_departs != null && _departs.size() > 0) {
			service.addDept(_roomid, _departs);
		}
		if (_bggroups != null && _bggroups.size() > 0) {
			service.addBindGroup(_roomid, _bggroups);
		}
		// The add calls' results are not checked; reading the room back makes the cached copy
		// match what the server holds.
		UcstarMucRoom room = service.getMucRoom(_roomid);
		if (room != null) {
			daoServiceFactory.getMucRoomService().insertMucRoom(room);
		}
		return room;
	}

	public UcstarMucRoom getMucRoom(String _roomid) {
		// A cache hit returns the stored membership without contacting the server.
		UcstarMucRoom room = daoServiceFactory.getMucRoomService().getMucRoom(_roomid);
		if (room == null) {
			room = UCXmppServiceFactory.getInstance().getMucroomService().getMucRoom(_roomid);
			if (room != null) {
				daoServiceFactory.getMucRoomService().insertMucRoom(room);
			}
		}
		return room;
	}
}
