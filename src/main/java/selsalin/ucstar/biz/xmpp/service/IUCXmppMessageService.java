package selsalin.ucstar.biz.xmpp.service;

import java.util.List;

import selsalin.ucstar.biz.pojo.UcstarMessageOff;
import selsalin.ucstar.biz.pojo.UcstarMessageRecent;

/**
 * 
 * <p>
 * <b>功能说明</b> 用于处理与消息拉取相关的服务。
 * 
 */
public interface IUCXmppMessageService {

	/**
	 * 获取离线消息最近联系人列表
	 * 
	 * @return {@link List<UcstarMessageRecent>}
	 */
	public List<UcstarMessageRecent> getOfflineMessageRecent();

	/**
	 * 获取新离线消息数量（已经链接获取后）
	 * 
	 * @return {@link int}
	 */
	public int getOfflineMessageCountNew();

	/**
	 * 获取新离线消息
	 * 
	 * @return {@link List<UcstarMessageOff>}
	 */
	public List<UcstarMessageOff> getOfflineMessageListNew();

	/**
	 * 获取离线消息线程数量
	 * 
	 * @return {@link int}
	 */
	public int getOfflineMessageCount();

	/**
	 * 根据指定的jid获取动态离线消息
	 * 
	 * @param _jid
	 *            为指定的用户jid
	 * @param _minId
	 *            偏移位
	 */
	public void fetchOfflineMessage(String _jid, UcstarMessageRecent _minId);

}
