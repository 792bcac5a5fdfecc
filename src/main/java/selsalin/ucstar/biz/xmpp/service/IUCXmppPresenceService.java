package selsalin.ucstar.biz.xmpp.service;

import java.util.List;

import selsalin.ucstar.biz.pojo.UcstarPresence;

/**
 * 
 * <p>
 * <b>功能说明</b> 用于处理与在线状态相关的服务。
 * 
 */
public interface IUCXmppPresenceService {

	/**
	 * 获取多个用户的状态（包含离线的）
	 * 
	 * @param _usernameList
	 *            指定用户用户名列表
	 * @param _isCompanyNo
	 *            是否为组织架构联系人用户id
	 * @return {@link List<UcstarPresence>}
	 */
	public List<UcstarPresence> getUserPresenct(List<String> _usernameList,
			boolean _isCompanyNo);

	/**
	 * 获取指定用户的状态
	 * 
	 * @param _username
	 *            指定用户的用户名
	 * @param _isCompanyNo
	 *            是否为组织架构联系人用户id
	 * @return {@link UcstarPresence}
	 */
	public UcstarPresence getUserPresenct(String _username, boolean _isCompanyNo);

	/**
	 * 根据用户和联系组id，查询用户下指定联系组下联系人的在线状态
	 * 
	 * @param _pid
	 *            指定联系组的用户id
	 * @param _isCompanyNo
	 *            是否为组织架构联系人用户id
	 * @return {@link List<UcstarPresence>}
	 */
	public List<UcstarPresence> getUserPresenceByPid(String _pid,
			boolean _isCompanyNo);

	/**
	 * 根据联系组id，查询所有联系组下联系人的在线状态
	 * 
	 * @param _bindgroupid
	 *            联系组的bindgroupid
	 * @param _isCompanyNo
	 *            是否为组织架构联系人
	 * @return {@link List<UcstarPresence>}
	 */
	public List<UcstarPresence> getUserPresenceByBindGroupid(
			String _bindgroupid, boolean _isCompanyNo);

}
