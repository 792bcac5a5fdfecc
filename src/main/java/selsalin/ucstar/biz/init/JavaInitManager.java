/*
 * Puts default implementations into the program's service factories, once, at startup. init makes
 * one default object for each XMPP business service and hands it to the UCXmppServiceFactory
 * singleton. It then registers default database, file, image, socket, packet and business helpers
 * with their own factory singletons. UcstarBindGroupManager keeps a reference to
 * UCXmppServiceFactory and asks it for the group service on each call, so it gets the object
 * registered here. getInstance provides the single manager and init does its work only on the
 * first completed call.
 */
package selsalin.ucstar.biz.init;

import selsalin.ucstar.base.extend.biz.DefaultUcstarBizServiceImpl;
import selsalin.ucstar.base.extend.biz.UcstarBizServiceFactory;
import selsalin.ucstar.base.extend.database.DefaultUcstarDatabaseService;
import selsalin.ucstar.base.extend.database.UcstarDatabaseFactory;
import selsalin.ucstar.base.extend.file.DefaultUcstarFileUtilsImpl;
import selsalin.ucstar.base.extend.file.DefaultUcstarImageUtilsImpl;
import selsalin.ucstar.base.extend.file.UcstarFileFactory;
import selsalin.ucstar.base.extend.packet.DefaultRXMPPPacketService;
import selsalin.ucstar.base.extend.socket.DefaultRXMPPSocketServiceImpl;
import selsalin.ucstar.base.extend.socket.UcstarSocketFactory;
import selsalin.ucstar.biz.xmpp.service.IUCXmppBindGroupService;
import selsalin.ucstar.biz.xmpp.service.IUCXmppConfigService;
import selsalin.ucstar.biz.xmpp.service.IUCXmppDepartService;
import selsalin.ucstar.biz.xmpp.service.IUCXmppFileOfflineService;
import selsalin.ucstar.biz.xmpp.service.IUCXmppMessageService;
import selsalin.ucstar.biz.xmpp.service.IUCXmppMucroomService;
import selsalin.ucstar.biz.xmpp.service.IUCXmppPresenceService;
import selsalin.ucstar.biz.xmpp.service.IUCXmppVcardService;
import selsalin.ucstar.biz.xmpp.service.UCXmppServiceFactory;
import selsalin.ucstar.biz.xmpp.service.impl.DefaultUCXmppBindGroupService;
import selsalin.ucstar.biz.xmpp.service.impl.DefaultUCXmppConfigService;
import selsalin.ucstar.biz.xmpp.service.impl.DefaultUCXmppDepartService;
import selsalin.ucstar.biz.xmpp.service.impl.DefaultUCXmppFileOfflineService;
import selsalin.ucstar.biz.xmpp.service.impl.DefaultUCXmppMessageService;
import selsalin.ucstar.biz.xmpp.service.impl.DefaultUCXmppMucroomService;
import selsalin.ucstar.biz.xmpp.service.impl.DefaultUCXmppPresenceService;
import selsalin.ucstar.biz.xmpp.service.impl.DefaultUCXmppVcardService;
import selsalin.ucstar.tools.xmpp.socket.RXMPPPacketFactory;

public class JavaInitManager {
	
	/**
	 * Created lazily by getInstance. It is volatile so that a thread that sees it non-null in the
	 * unlocked check also sees a fully built object.
	 */
	private static volatile JavaInitManager instance = null;
	
	/**
	 * Static, so the once-only guard belongs to the class rather than to one instance. init reads
	 * it before doing anything and sets it only at the end.
	 */
	private static boolean isinit = false;
	
	private JavaInitManager(){}
	
	/**
	 * Does nothing once a call has run to the end, so calling it again never replaces services
	 * that are already registered.
	 */
	public void init(){
		if(!isinit){//如果未初始化
			System.out.println(">>>>初始化java的接口实例");
			
			// Makes one default object for each XMPP business service: department, group,
			// presence, chat room, vCard, offline file, message and config.
			IUCXmppDepartService departService = new DefaultUCXmppDepartService();
			IUCXmppBindGroupService bindGroupService = new DefaultUCXmppBindGroupService();
			IUCXmppPresenceService  presenceService = new DefaultUCXmppPresenceService();
			IUCXmppMucroomService  mucroomService = new DefaultUCXmppMucroomService();
			IUCXmppVcardService vcardService = new DefaultUCXmppVcardService();
			IUCXmppFileOfflineService fileofflineService = new DefaultUCXmppFileOfflineService();
			IUCXmppMessageService messageService = new DefaultUCXmppMessageService();
			IUCXmppConfigService configService = new DefaultUCXmppConfigService();
			
			
			// The factory is a singleton, so these setters fill the shared instance that managers
			// later read services from.
			UCXmppServiceFactory ucxmppFactory = UCXmppServiceFactory.getInstance();
			ucxmppFactory.setBindGroupService(bindGroupService);
			ucxmppFactory.setDepartService(departService);
			ucxmppFactory.setFileofflineService(fileofflineService);
			ucxmppFactory.setMucroomService(mucroomService);
			ucxmppFactory.setPresenceService(presenceService);
			ucxmppFactory.setVcardService(vcardService);
			ucxmppFactory.setMessageService(messageService);
			ucxmppFactory.setConfigService(configService);
			
			//////设置常用必须工具类
			UcstarDatabaseFactory.getInstance().setDatabaseService(new DefaultUcstarDatabaseService());
			// The file factory takes two helpers, one for files and one for images. The socket,
			// packet and business factories below each take one.
			UcstarFileFactory.getInstance().setFileUtilsService(new DefaultUcstarFileUtilsImpl());
			UcstarFileFactory.getInstance().setImageUtilsService(new DefaultUcstarImageUtilsImpl());
			UcstarSocketFactory.getInstance().setRxmppSocketService(new DefaultRXMPPSocketServiceImpl());
			RXMPPPacketFactory.getInstance().setPacketService(new DefaultRXMPPPacketService());
			UcstarBizServiceFactory.getInstance().setBizService(new DefaultUcstarBizServiceImpl());
			
			
			// Set last, so the guard closes only after every registration above has run without
			// throwing. If a constructor throws, the next call starts the whole sequence again.
			isinit = true;
		}
	}
	
	/**
	 * Double-checked creation. The unlocked null test skips the lock once the instance exists. The
	 * second test, inside the lock, stops two threads that both saw null from each building a
	 * manager.
	 */
	public static JavaInitManager getInstance(){
		if(instance == null){
			synchronized (JavaInitManager.class) { 
		        if(instance == null) { 
		            instance = new JavaInitManager(); 
		        } 
		    }
		}
		return instance;
	}
	
}
