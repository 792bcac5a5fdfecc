/*
 * Serves users and department contents cache first: each lookup reads the local DAO, and on a miss
 * asks the XMPP service and stores what it returns, so the next call is answered locally. Profile
 * updates go the other way, server first and cache only after the server accepts them. User search
 * always goes to the server.
 */
package selsalin.ucstar.biz.manager;

import java.util.ArrayList;
import java.util.List;

import selsalin.ucstar.biz.dao.service.UCDaoServiceFactory;
import selsalin.ucstar.biz.pojo.UcstarUser;
import selsalin.ucstar.biz.xmpp.service.UCXmppServiceFactory;
import selsalin.ucstar.tools.xmpp.base.RXMPPClientManager;

/**
 * 部门与用户：先读本地缓存，没有再从服务器获取并存入缓存
 */
public class UcstarDepartManager {
	private static volatile UcstarDepartManager instance = null;
	private UCXmppServiceFactory xmppServiceFactory = UCXmppServiceFactory.getInstance();
	private UCDaoServiceFactory daoServiceFactory = UCDaoServiceFactory.getInstance();

	private UcstarDepartManager() {
	}

	public static UcstarDepartManager getInstance() {
		if (instance == null) {
			synchronized (UcstarDepartManager.class) {
				if (instance == null) {
					instance = new UcstarDepartManager();
				}
			}
		}
		return instance;
	}

	public UcstarUser getUserByUsername(String _username) {
		UcstarUser user = daoServiceFactory.getUserService().getUserByUsername(_username);
		if (user == null) {
			user = xmppServiceFactory.getDepartService().getUserByUsername(_username);
			if (user != null) {
				List<UcstarUser> users = new ArrayList<UcstarUser>();
				users.add(user);
				daoServiceFactory.getUserService().insertIntoUsersAndCheck(users);
			}
		}
		return user;
	}

	/**
	 * 部门下的下级部门与用户
	 */
	public List getDepartAndUserList(String _deptid) {
		List list = daoServiceFactory.getDepartService().getDepartAndUserList(_deptid);
		// An empty cached list counts as a miss, so a department with no children is fetched from
		// the server on every call.
		if (list == null || list.size() <= 0) {
			list = xmppServiceFactory.getDepartService().getDepartAndUserList(_deptid);
			// A non-null server list is cached even when it is empty.
			if (list != null) {
				daoServiceFactory.getDepartService().insertDepartAndUserList(_deptid, list);
			}
		}
		return list;
	}

	/**
	 * 修改当前登录用户的联系方式与签名，服务器修改成功后更新缓存
	 */
	public boolean updateUser(String _phone, String _mobile, String _email, String _label) {
		boolean flag = xmppServiceFactory.getVcardService().updateUserVcard(_phone, _mobile, _email, _label);
		if (flag) {
			// The cached row changed is the logged-in user's, matching the vCard the server just
			// updated.
			daoServiceFactory.getUserService().updateUser(RXMPPClientManager.getInstance().getLoginUsername(), _phone, _mobile, _email, _label);
		}
		return flag;
	}

	public List<UcstarUser> searchUser(String _text, int _start, int _pagesize) {
		// _start is passed on as the page number, which the server receives as pageno.
		return xmppServiceFactory.getDepartService().searchUser(_text, _start, _pagesize);
	}
}
