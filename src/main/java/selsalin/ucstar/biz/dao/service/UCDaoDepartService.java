/*
 * Reads and writes one level of the organisation tree: a department's child departments and the
 * users linked to it. Results come back as one untyped list that mixes UcstarDepart and
 * UcstarUser, and saving accepts the same mixed shape. User details themselves are stored through
 * the user service.
 */
package selsalin.ucstar.biz.dao.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import selsalin.ucstar.biz.database.UcstarDbScript;
import selsalin.ucstar.biz.pojo.UcstarDepart;
import selsalin.ucstar.biz.pojo.UcstarUser;
import selsalin.ucstar.utils.UcstarGlobals;

/**
 * 部门表与部门用户关系表
 */
public class UCDaoDepartService {
	private UCDaoServiceFactory dao;

	/**
	 * The constructor is package-private, so instances come from UCDaoServiceFactory.
	 */
	UCDaoDepartService(UCDaoServiceFactory _dao) {
		dao = _dao;
	}

	/**
	 * 下级部门(按排序)在前，部门用户在后
	 */
	public List getDepartAndUserList(String _deptid) {
		// The raw List holds UcstarDepart entries first, then UcstarUser entries; callers must
		// check the type of each element.
		List list = new ArrayList();
		// Child departments are those whose pid equals _deptid, in ascending priority.
		for (Map<String, String> row : dao.query("select * from " + UcstarDbScript.TABLENAME_DEPART + " where pid=? order by priority", _deptid)) {
			UcstarDepart d = new UcstarDepart();
			d.setId(row.get("id"));
			d.setPid(row.get("pid"));
			d.setName(row.get("name"));
			d.setPriority(UcstarGlobals.nullToInt(row.get("priority")));
			d.setType(row.get("type"));
			d.setExt1(row.get("ext1"));
			list.add(d);
		}
		// Users are joined through the department-user table and ordered by the user's own
		// priority; u.* keeps the column names unprefixed for toUser.
		for (Map<String, String> row : dao.query("select u.* from " + UcstarDbScript.TABLENAME_USER + " u, " + UcstarDbScript.TABLENAME_DEPARTUSER
				+ " du where du.username=u.username and du.deptid=? order by u.priority", _deptid)) {
			// Reuses the user service's row mapping, so users look the same here as elsewhere.
			list.add(UCDaoUserService.toUser(row));
		}
		return list;
	}

	/**
	 * 保存一个部门的下级部门与用户
	 */
	public void insertDepartAndUserList(String _deptid, List _list) {
		List<UcstarUser> users = new ArrayList<UcstarUser>();
		// Elements that are neither UcstarDepart nor UcstarUser are ignored.
		for (Object obj : _list) {
			if (obj instanceof UcstarDepart) {
				UcstarDepart d = (UcstarDepart) obj;
				// A department is stored with its own pid, not _deptid.
				dao.exec("insert or replace into " + UcstarDbScript.TABLENAME_DEPART + "(id, pid, name, priority, type, ext1) values(?,?,?,?,?,?)",
						d.getId(), d.getPid(), d.getName(), d.getPriority(), d.getType(), d.getExt1());
			} else if (obj instanceof UcstarUser) {
				users.add((UcstarUser) obj);
				// Each user is linked to _deptid; insert or replace keeps repeated saves from
				// failing on a duplicate link.
				dao.exec("insert or replace into " + UcstarDbScript.TABLENAME_DEPARTUSER + "(deptid, username) values(?,?)",
						_deptid, ((UcstarUser) obj).getUsername());
			}
		}
		// All collected users are saved in one call after the loop, even when the list is empty.
		dao.getUserService().insertIntoUsersAndCheck(users);
	}
}
