package selsalin.ucstar.biz.xmpp.service;

import java.util.List;

import selsalin.ucstar.biz.pojo.UcstarBindGroup;
import selsalin.ucstar.biz.pojo.UcstarBindGroupUser;

/**
 * 
 * <p>
 * <b>功能说明</b> 用于处理与绑定群组相关的服务。
 * 
 */
public interface IUCXmppBindGroupService {

	/**
	 * 获取绑定群组列表
	 * 
	 * @return {@link List<UcstarBindGroup>}
	 */
	public List<UcstarBindGroup> getBindGroupList();

	/**
	 * 获取指定的bindgroup里的用户列表（profile）
	 * 
	 * @param _bindgroupid
	 * @return {@link List<UcstarBindGroupUser>}
	 */
	public List<UcstarBindGroupUser> getBindGroupUserList(String _bindgroupid);

	/**
	 * 获取自己的个人联系人列表
	 * 
	 * @return {@link List<UcstarBindGroup>}
	 */
	public List<UcstarBindGroup> getMybindgroupList();

	/**
	 * 添加联系人
	 * 
	 * @param _bindgroupid
	 *            联系人组的ID，如果不知道ID可以使用0（默认组），1（特别关注组）
	 * @param _userloginname
	 *            添加的联系人用户名
	 * @return boolean，添加成功或者失败，true表示添加成功
	 */
	public boolean addUser(String _bindgroupid, String _userloginname);

	/**
	 * 删除联系人
	 * 
	 * @param _bindgroupid
	 *            联系人组的ID
	 * @param _userloginname
	 *            删除的联系人用户名
	 * @return boolean，删除成功或者失败，true表示删除成功
	 */
	public boolean deleteUser(String _bindgroupid, String _userloginname);

}
