/*
 * Reads and writes the local group table and the group membership table through the shared dao,
 * always with bind parameters. Rows come back as column maps and are mapped to UcstarBindGroup or
 * UcstarBindGroupUser. Adding member user objects also stores the users through the user service.
 * The delete methods remove membership rows before group rows.
 */
package selsalin.ucstar.biz.dao.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import selsalin.ucstar.biz.database.UcstarDbScript;
import selsalin.ucstar.biz.pojo.UcstarBindGroup;
import selsalin.ucstar.biz.pojo.UcstarBindGroupUser;
import selsalin.ucstar.biz.pojo.UcstarUser;
import selsalin.ucstar.utils.UcstarGlobals;

/**
 * 群组表与群组成员关系表
 */
public class UCDaoBindGroupService {
	/**
	 * Table name taken from UcstarDbScript.
	 */
	private static final String BG = UcstarDbScript.TABLENAME_BINDGROUP;
	private UCDaoServiceFactory dao;

	/**
	 * The constructor is package-private, so instances come from UCDaoServiceFactory, which
	 * supplies both query access and the user service.
	 */
	UCDaoBindGroupService(UCDaoServiceFactory _dao) {
		dao = _dao;
	}

	/**
	 * 按上级id查询，pid为0时查询所有
	 */
	public List<UcstarBindGroup> getBindGroupsByPid(String _pid) {
		// Passing "0" returns every group, not only top-level ones; any other value matches pid
		// exactly, and an unknown pid gives an empty list.
		List<Map<String, String>> rows = "0".equals(_pid) ? dao.query("select * from " + BG)
				: dao.query("select * from " + BG + " where pid=?", _pid);
		List<UcstarBindGroup> list = new ArrayList<UcstarBindGroup>();
		for (Map<String, String> row : rows) {
			list.add(toBindGroup(row));
		}
		return list;
	}

	public UcstarBindGroup getBindGroup(String _id) {
		List<Map<String, String>> rows = dao.query("select * from " + BG + " where id=?", _id);
		// Returns the first row, or null when no group has that id.
		return rows.isEmpty() ? null : toBindGroup(rows.get(0));
	}

	public void insertIntoBindGroup(UcstarBindGroup _bg) {
		// insert or replace overwrites a row that clashes on a unique key instead of failing, so
		// saving the same group twice keeps a single row with the newest values.
		dao.exec("insert or replace into " + BG + "(id, pid, name, ismanager, description, type) values(?,?,?,?,?,?)",
				_bg.getId(), _bg.getPid(), _bg.getName(), _bg.getIsmanager(), _bg.getDesc(), _bg.getType());
	}

	public void insertIntoBindGroups(List<UcstarBindGroup> _bgs) {
		for (UcstarBindGroup bg : _bgs) {
			insertIntoBindGroup(bg);
		}
	}

	public void editBindGroupName(String _id, String _name) {
		dao.exec("update " + BG + " set name=? where id=?", _name, _id);
	}

	public List<UcstarBindGroupUser> getBindGroupUserRelas(String _bgid) {
		List<UcstarBindGroupUser> list = new ArrayList<UcstarBindGroupUser>();
		for (Map<String, String> row : dao.query("select * from " + UcstarDbScript.TABLENAME_BINDGROUPUSER + " where bindgroupid=?", _bgid)) {
			UcstarBindGroupUser bgu = new UcstarBindGroupUser();
			// bindgroupid is taken from the argument, not from the row.
			bgu.setBindgroupid(_bgid);
			bgu.setUsername(row.get("username"));
			bgu.setCreator(UcstarGlobals.nullToInt(row.get("creator")));
			bgu.setManager(UcstarGlobals.nullToInt(row.get("manager")));
			list.add(bgu);
		}
		return list;
	}

	public void insertIntoBindGroupUsers(String _bgid, List<UcstarBindGroupUser> _users) {
		for (UcstarBindGroupUser bgu : _users) {
			dao.exec("insert or replace into " + UcstarDbScript.TABLENAME_BINDGROUPUSER + "(bindgroupid, username, creator, manager) values(?,?,?,?)",
					_bgid, bgu.getUsername(), bgu.getCreator(), bgu.getManager());
		}
	}

	/**
	 * 以用户对象加入群组成员(普通成员)，用户数据一并保存
	 */
	public void insertIntoBindGroupUserObjs(String _bgid, List<UcstarUser> _users) {
		List<UcstarBindGroupUser> bgus = new ArrayList<UcstarBindGroupUser>();
		for (UcstarUser u : _users) {
			UcstarBindGroupUser bgu = new UcstarBindGroupUser();
			// Only username is set, so creator and manager keep the defaults of a new
			// UcstarBindGroupUser.
			bgu.setUsername(u.getUsername());
			bgus.add(bgu);
		}
		// The membership rows are written first and the user rows after; an empty list writes
		// nothing here.
		insertIntoBindGroupUsers(_bgid, bgus);
		// The user service stores the full user objects so that member names can later be
		// resolved.
		dao.getUserService().insertIntoUsersAndCheck(_users);
	}

	public void deleteBindGroupUser(String _bgid, String _username) {
		dao.exec("delete from " + UcstarDbScript.TABLENAME_BINDGROUPUSER + " where bindgroupid=? and username=?", _bgid, _username);
	}

	/**
	 * 退出群组：删除自己的成员关系与本地的群组
	 */
	public void deleteJoinBindGroupUser(String _bgid, String _username) {
		// Only this user's membership row and the group row are removed; other members' rows for
		// the group stay.
		deleteBindGroupUser(_bgid, _username);
		dao.exec("delete from " + BG + " where id=?", _bgid);
	}

	public void deleteBindGroupAndUser(String _bgid) {
		// Deletes every membership of the group first, then the group itself.
		dao.exec("delete from " + UcstarDbScript.TABLENAME_BINDGROUPUSER + " where bindgroupid=?", _bgid);
		dao.exec("delete from " + BG + " where id=?", _bgid);
	}

	public void deleteAll() {
		// Clears both tables, memberships first.
		dao.exec("delete from " + UcstarDbScript.TABLENAME_BINDGROUPUSER);
		dao.exec("delete from " + BG);
	}

	/**
	 * Maps the description column to desc; ismanager is converted to int with
	 * UcstarGlobals.nullToInt.
	 */
	private static UcstarBindGroup toBindGroup(Map<String, String> _row) {
		UcstarBindGroup bg = new UcstarBindGroup();
		bg.setId(_row.get("id"));
		bg.setPid(_row.get("pid"));
		bg.setName(_row.get("name"));
		bg.setIsmanager(UcstarGlobals.nullToInt(_row.get("ismanager")));
		bg.setDesc(_row.get("description"));
		bg.setType(_row.get("type"));
		return bg;
	}
}
