/*
 * Reads and writes the cached user table through the shared factory. Rows come back as string
 * maps, and toUser turns one into a UcstarUser, converting the three integer columns; writes
 * either replace whole rows keyed by username or change only the contact columns.
 */
package selsalin.ucstar.biz.dao.service;

import java.util.List;
import java.util.Map;

import selsalin.ucstar.biz.database.UcstarDbScript;
import selsalin.ucstar.biz.pojo.UcstarUser;
import selsalin.ucstar.utils.UcstarGlobals;

/**
 * 用户表
 */
public class UCDaoUserService {
	private UCDaoServiceFactory dao;

	UCDaoUserService(UCDaoServiceFactory _dao) {
		dao = _dao;
	}

	public UcstarUser getUserByUsername(String _username) {
		// username is the primary key, so the first row is the only one.
		List<Map<String, String>> rows = dao.query("select * from " + UcstarDbScript.TABLENAME_USER + " where username=?", _username);
		return rows.isEmpty() ? null : toUser(rows.get(0));
	}

	/**
	 * 插入用户，已有的用户更新为新的数据
	 */
	public void insertIntoUsersAndCheck(List<UcstarUser> _users) {
		// Insert or replace keys on username: a user already cached is overwritten in full, even
		// with nulls the new object carries. An empty list writes nothing.
		for (UcstarUser u : _users) {
			dao.exec("insert or replace into " + UcstarDbScript.TABLENAME_USER
					+ "(username, name, nick, label, phone, mobile, email, sex, priority, type, statustype, ext1, ext3)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
					u.getUsername(), u.getName(), u.getNick(), u.getLabel(), u.getPhone(), u.getMobile(), u.getEmail(),
					u.getSex(), u.getPriority(), u.getType(), u.getStatusType(), u.getExt1(), u.getExt3());
		}
	}

	public void updateUser(String _username, String _phone, String _mobile, String _email, String _label) {
		// Touches only phone, mobile, email and label; if no row has this username, nothing is
		// written.
		dao.exec("update " + UcstarDbScript.TABLENAME_USER + " set phone=?, mobile=?, email=?, label=? where username=?",
				_phone, _mobile, _email, _label, _username);
	}

	static UcstarUser toUser(Map<String, String> _row) {
		UcstarUser u = new UcstarUser();
		u.setUsername(_row.get("username"));
		u.setName(_row.get("name"));
		u.setNick(_row.get("nick"));
		u.setLabel(_row.get("label"));
		u.setPhone(_row.get("phone"));
		u.setMobile(_row.get("mobile"));
		u.setEmail(_row.get("email"));
		u.setSex(UcstarGlobals.nullToInt(_row.get("sex")));
		u.setPriority(UcstarGlobals.nullToInt(_row.get("priority")));
		u.setType(_row.get("type"));
		u.setStatusType(UcstarGlobals.nullToInt(_row.get("statustype")));
		u.setExt1(_row.get("ext1"));
		u.setExt3(_row.get("ext3"));
		return u;
	}
}
