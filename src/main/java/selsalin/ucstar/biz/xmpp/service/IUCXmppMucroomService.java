package selsalin.ucstar.biz.xmpp.service;

import java.util.List;

import selsalin.ucstar.biz.pojo.UcstarMucRoom;

/**
 * 
 * <p>
 * <b>功能说明</b> 用于处理与群组相关的服务。
 * 
 */
public interface IUCXmppMucroomService {

	/**
	 * 创建新的群组
	 * 
	 * @param _roomName
	 *            群组名称
	 * @return {@link UcstarMucRoom}
	 */
	public UcstarMucRoom createMucRoom(String _roomName);

	/**
	 * 获取群组信息
	 * 
	 * @param _roomId
	 *            群组标识
	 * @return {@link UcstarMucRoom}
	 */
	public UcstarMucRoom getMucRoom(String _roomId);

	/**
	 * 为指定群组添加用户成员
	 * 
	 * @param _roomId
	 *            群组标识
	 * @param _usernameList
	 *            待添加的用户集合
	 */
	public void addUser(String _roomId, List<String> _usernameList);

	/**
	 * 为指定群组添加部门成员
	 * 
	 * @param _roomId
	 *            群组标识
	 * @param _departIdList
	 *            待添加的部门集合
	 */
	public void addDept(String _roomId, List<String> _departIdList);

	/**
	 * 为指定群组保存群组绑定
	 * 
	 * @param _roomId
	 *            群组标识
	 * @param _bindgroupIdList
	 *            待添加的绑定组集合
	 */
	public void addBindGroup(String _roomId, List<String> _bindgroupIdList);
}
