/*
 * Single access point for the local cache: one shared instance holds the user, depart, bind group
 * and group-conversation services, each given this factory so their SQL runs through exec and
 * query. Both of those go through the synchronized db(), which creates all seven tables on its
 * first call before handing out the database service, so no service has to prepare tables itself.
 */
package selsalin.ucstar.biz.dao.service;

import java.util.List;
import java.util.Map;

import selsalin.ucstar.base.extend.database.IUcstarDatabaseService;
import selsalin.ucstar.base.extend.database.UcstarDatabaseFactory;
import selsalin.ucstar.biz.database.UcstarDbScript;

/**
 * 本地缓存的数据访问服务工厂。表在第一次访问时建立，SQL的值一律以?参数传入
 */
public class UCDaoServiceFactory {
	/**
	 * volatile so that other threads passing the unsynchronized null check in getInstance see a
	 * fully built instance.
	 */
	private static volatile UCDaoServiceFactory instance = null;
	/**
	 * Set only after all seven create statements have run; if one throws, the next call runs them
	 * all again, which create table if not exists makes harmless.
	 */
	private boolean iscreated = false;

	private UCDaoBindGroupService bindGroupService = new UCDaoBindGroupService(this);
	private UCDaoUserService userService = new UCDaoUserService(this);
	private UCDaoDepartService departService = new UCDaoDepartService(this);
	private UCDaoMucRoomService mucRoomService = new UCDaoMucRoomService(this);

	private UCDaoServiceFactory() {
	}

	public static UCDaoServiceFactory getInstance() {
		if (instance == null) {
			synchronized (UCDaoServiceFactory.class) {
				if (instance == null) {
					instance = new UCDaoServiceFactory();
				}
			}
		}
		return instance;
	}

	public UCDaoBindGroupService getBindGroupService() {
		return bindGroupService;
	}

	public UCDaoUserService getUserService() {
		return userService;
	}

	public UCDaoDepartService getDepartService() {
		return departService;
	}

	public UCDaoMucRoomService getMucRoomService() {
		return mucRoomService;
	}

	/**
	 * 建表
	 */
	private synchronized IUcstarDatabaseService db() {
		// The database service is fetched on every call; only table creation is guarded by
		// iscreated.
		IUcstarDatabaseService db = UcstarDatabaseFactory.getInstance().getDatabaseService();
		if (!iscreated) {
			db.execSQL("create table if not exists " + UcstarDbScript.TABLENAME_DEPART
					+ "(id text primary key, pid text, name text, priority integer, type text, ext1 text)", null);
			db.execSQL("create table if not exists " + UcstarDbScript.TABLENAME_USER
					+ "(username text primary key, name text, nick text, label text, phone text, mobile text, email text,"
					+ " sex integer, priority integer, type text, statustype integer, ext1 text, ext3 text)", null);
			db.execSQL("create table if not exists " + UcstarDbScript.TABLENAME_DEPARTUSER
					+ "(deptid text, username text, primary key(deptid, username))", null);
			db.execSQL("create table if not exists " + UcstarDbScript.TABLENAME_BINDGROUP
					+ "(id text primary key, pid text, name text, ismanager integer, description text, type text)", null);
			db.execSQL("create table if not exists " + UcstarDbScript.TABLENAME_BINDGROUPUSER
					+ "(bindgroupid text, username text, creator integer, manager integer, primary key(bindgroupid, username))", null);
			db.execSQL("create table if not exists " + UcstarDbScript.TABLENAME_MUCROOM
					+ "(roomid text primary key, creator text, displayname text)", null);
			// No key on the link table, so every insert of the same link is kept as its own row.
			db.execSQL("create table if not exists " + UcstarDbScript.TABLENAME_MUCROOMRELA
					+ "(roomid text, type text, relaid text)", null);
			iscreated = true;
		}
		return db;
	}

	void exec(String _sql, Object... _params) {
		db().execSQL(_sql, _params);
	}

	/**
	 * Query parameters are Strings, while exec takes any Object, such as the ints a user row
	 * carries.
	 */
	List<Map<String, String>> query(String _sql, String... _params) {
		return db().query(_sql, _params);
	}
}
