package selsalin.ucstar.biz.xmpp.service;

/**
 * 用于获取各服务的实例，静态工厂。
 * 
 * <p>
 * <b>功能说明</b>
 * <ol type="1">
 * <li>提供各服务的实例,单例，页面或服务间通过暴露的方法获取到服务实例，具体实现需通过set方法注入</li>
 * </ol>
 * 
 */
public class UCXmppServiceFactory {
	/**单例模式，全局使用统一的实例*/
	private static volatile UCXmppServiceFactory instance = null;
	/**部门Service*/
	private IUCXmppDepartService departService = null;
	/**绑定组管理Service*/
	private IUCXmppBindGroupService bindGroupService = null;
	/**在线状态Service*/
	private IUCXmppPresenceService presenceService = null;
	/**群组Service*/
	private IUCXmppMucroomService mucroomService = null;
	/**个人信息Service*/
	private IUCXmppVcardService vcardService = null;
	/**文件离线消息Service*/
	private IUCXmppFileOfflineService fileofflineService = null;
	/**消息Service*/
	private IUCXmppMessageService messageService = null;
	/**Conf文件Service*/
	private IUCXmppConfigService configService = null;
	/**
	 * 私有化构造器保证单例。
	 * 
	 */
	private UCXmppServiceFactory() {
		// Nothing is created here, so every service field stays null until its setter runs and
		// each getter returns null before injection.
		_init();
	}

	/**
	 * 初始化，目前不做任何处理，具体服务由使用方通过set方法注入。
	 */
	private void _init() {
	}

	/**
	 * 获取本类实例
	 * 
	 * @return UCXmppServiceFactory，实例对象
	 */
	public static UCXmppServiceFactory getInstance() {
		// Double-checked locking. The volatile field keeps other threads from seeing a partly
		// constructed instance between the unlocked check and the assignment.
		if (instance == null) {
			synchronized (UCXmppServiceFactory.class) {
				if (instance == null) {
					instance = new UCXmppServiceFactory();
				}
			}
		}
		return instance;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// getter and setter

	/**
	 * @return the departService
	 */
	public IUCXmppDepartService getDepartService() {
		return departService;
	}

	/**
	 * @return the bindGroupService
	 */
	public IUCXmppBindGroupService getBindGroupService() {
		return bindGroupService;
	}


	/**
	 * @return the presenceService
	 */
	public IUCXmppPresenceService getPresenceService() {
		return presenceService;
	}

	/**
	 * @return the mucroomService
	 */
	public IUCXmppMucroomService getMucroomService() {
		return mucroomService;
	}

	/**
	 * @return the vcardService
	 */
	public IUCXmppVcardService getVcardService() {
		return vcardService;
	}

	/**
	 * @return the fileofflineService
	 */
	public IUCXmppFileOfflineService getFileofflineService() {
		return fileofflineService;
	}

	/**
	 * @param departService
	 *            the departService to set
	 */
	public void setDepartService(IUCXmppDepartService departService) {
		// Because the factory is a single shared instance, each setter replaces the service for
		// every caller that fetches it afterwards.
		this.departService = departService;
	}

	/**
	 * @param bindGroupService
	 *            the bindGroupService to set
	 */
	public void setBindGroupService(IUCXmppBindGroupService bindGroupService) {
		this.bindGroupService = bindGroupService;
	}


	/**
	 * @param presenceService
	 *            the presenceService to set
	 */
	public void setPresenceService(IUCXmppPresenceService presenceService) {
		this.presenceService = presenceService;
	}

	/**
	 * @param mucroomService
	 *            the mucroomService to set
	 */
	public void setMucroomService(IUCXmppMucroomService mucroomService) {
		this.mucroomService = mucroomService;
	}

	/**
	 * @param vcardService
	 *            the vcardService to set
	 */
	public void setVcardService(IUCXmppVcardService vcardService) {
		this.vcardService = vcardService;
	}

	/**
	 * @param fileofflineService
	 *            the fileofflineService to set
	 */
	public void setFileofflineService(IUCXmppFileOfflineService fileofflineService) {
		this.fileofflineService = fileofflineService;
	}

	/**
	 * @return the messageService
	 */
	public IUCXmppMessageService getMessageService() {
		return messageService;
	}

	/**
	 * @param messageService
	 *            the messageService to set
	 */
	public void setMessageService(IUCXmppMessageService messageService) {
		this.messageService = messageService;
	}

	/**
	 * @return the configService
	 */
	public IUCXmppConfigService getConfigService() {
		return configService;
	}

	/**
	 * @param configService
	 *            the configService to set
	 */
	public void setConfigService(IUCXmppConfigService configService) {
		this.configService = configService;
	}

}
