package selsalin.ucstar.biz.xmpp.service;

import java.util.List;

import selsalin.ucstar.biz.pojo.UcstarDepart;
import selsalin.ucstar.biz.pojo.UcstarUser;

/**
 * 
 * <p>
 * <b>功能说明</b> 用于处理与部门相关的服务，本服务仅实现
 * 
 * <ol type="1">
 * <li>查询指定部门下对应信息（UcstardDepart和用户），非递归-本部门下的人员</li>
 * <li>获取所有的根部门列表</li>
 * <li>查询伙伴信息</li>
 * <li>查询截至指定时间更新了的部门成员信息</li>
 * <li>发送好友邀请</li>
 * <li>同意好友邀请</li>
 * </ol>
 * <p>
 * <b>使用说明<b/>
 * <p>
 * 通过xmpp接口实现。<br/>
 * 方法中如果需要确定的部门ID在实现中需要转换成对应的jid，或直接传递jid。
 * 
 */
public interface IUCXmppDepartService {

	/**
	 * 搜索用户（用于联系人搜索）
	 * 
	 * @param _text
	 * @param _pageNo
	 *            偏移位，页码，0表示第一页，1表示第二页，以此类推
	 * @param _pageSize
	 *            页大小，即每次查询返回的搜索结果条数
	 * @return
	 */
	public List<UcstarUser> searchUser(String _text, int _pageNo, int _pageSize);

	/**
	 * 获取某部门信息以及部门其成员，需要传递部门ID，UcstarDepart类和UcstarUser类一起返回
	 * 
	 * @param _departId
	 *            部门id
	 * @return List 部门信息与用户信息列表
	 */
	public List getDepartAndUserList(String _departId);
	/**
	 * 获取某部门信息，需要传递部门ID
	 * 
	 * @param _departId
	 *            部门id
	 * @return {@link List<UcstarDepart>}
	 */
	public List<UcstarDepart> getDepartList(String _departId);

	/**
	 * 获取所有的根部门信息
	 * 
	 * @return {@link int}
	 */
	public int getRootDepartUpdate(String _updatetime);

	/**
	 * 获取截至指定时间更新了的部门成员信息，需要传递查询截至的时间
	 * 
	 * @param nowTime
	 *            更新时间
	 * @return List
	 */
	public List getDepartUpdate(String nowTime,String _departId);

	/**
	 * 通过用户名计算用户jid，并获取UcstarUser对象
	 * 
	 * @return {@link UcstarUser}
	 */
	public UcstarUser getUserByUsername(String _username);

	/**
	 * 获取某部门信息的的更新时间
	 * 
	 * @return {@link String}
	 */
	public String getTargetDepartUpdateTime();

	/**
	 * Takes no arguments, so the count cannot be scoped by search text or page here.
	 */
	public int getSearchCount();

	/**
	 * 发送好友邀请 通过用户名计算用户jid
	 */
	public String baogangRequestAddFriend(String _username, String _password);

	/**
	 * 同意好友邀请 通过用户名计算用户jid
	 */
	public String baogangRequestGetFriend(String _username, String _password);

}
