/*
 * Holds the names of the local database tables as public static strings, one field per table. They
 * cover departments, users, the user–department link, groups, group members, messages, chat rooms,
 * the room–group link, message history and user properties.
 */
package selsalin.ucstar.biz.database;

public class UcstarDbScript {
	
	//部门表
	public static  String TABLENAME_DEPART = "ucdepart";
	//用户表
	public static  String TABLENAME_USER = "ucuser";
	//用户和部门中间的关系表
	public static  String TABLENAME_DEPARTUSER = "ucdepartuser";
	//群组表
	public static  String TABLENAME_BINDGROUP= "ucbindgroup";
	//群组和人的关系表
	public static  String TABLENAME_BINDGROUPUSER= "ucbindgroupuser";
	//消息表
	public static  String TABLENAME_MESSAGE= "ucmessage";
	//多人聊天室表
	public static  String TABLENAME_MUCROOM= "ucmucroom";
	//多人聊天室和群组中间的关系表
	public static  String TABLENAME_MUCROOMRELA= "ucmucroomrela";
	//消息历史
	public static  String TABLENAME_MESSAGE_HISTORY = "ucmessagehistory";
	//人员属性表
	public static  String TABLENAME_USER_PROP= "ucuserprop";
	
}
