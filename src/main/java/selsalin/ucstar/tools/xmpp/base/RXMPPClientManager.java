/*
 * Singleton that owns the single current RXMPPClient and drives login. Login builds a fresh socket
 * client, connects, and sends the login packet. It then parses the reply for extra values and
 * announces online presence. The send methods read the current client once and check client,
 * socket and connection in that order. Each failed check throws UcstarClientException with a
 * distinct code. logOut closes and drops the client, while releaseClient only drops the reference.
 * The JID helpers append the current client's server domain.
 */
package selsalin.ucstar.tools.xmpp.base;

import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import selsalin.ucstar.base.extend.biz.UcstarBizServiceFactory;
import selsalin.ucstar.base.extend.xml.XMLUtils;
import selsalin.ucstar.biz.exception.UcstarClientException;
import selsalin.ucstar.biz.manager.UcstarXmppConfigManager;
import selsalin.ucstar.log4j.Logger;
import selsalin.ucstar.tools.xmpp.socket.IRXMPPListener;
import selsalin.ucstar.tools.xmpp.socket.IRXMPPMessageListener;
import selsalin.ucstar.tools.xmpp.socket.IRXMPPPacketAsyncListener;
import selsalin.ucstar.tools.xmpp.socket.RXMPPPacket;
import selsalin.ucstar.tools.xmpp.socket.RXMPPSocketClient;
import selsalin.ucstar.utils.UcstarConstants;
import selsalin.ucstar.utils.UcstarGlobals;

/**
 * 与用户相关操作的封装类，包括登录等操作<br>
 * 
 * 
 */
public class RXMPPClientManager {
    /**
     * volatile so the unlocked first check in getInstance never sees a half-built instance.
     */
    private static volatile RXMPPClientManager instance = null;
    
	private static Logger log=Logger.getLogger(RXMPPClientManager.class);
	private  UcstarBizServiceFactory bizServiceFac=UcstarBizServiceFactory.getInstance();
	
	/**
	 * Read without locking by most methods. It is written by login under syncLogin and by logOut
	 * and releaseClient without it, hence volatile.
	 */
	private volatile RXMPPClient uc = null;
	
	/**
	 * Serializes the connect-and-login sequence so two concurrent logins cannot both build a
	 * socket for the same client.
	 */
	private Object syncLogin=new Object();
	
	/**
	 * These three hold the arguments of the most recent login call.
	 */
	private Map<String,String> loginParams=null;
	
	private IRXMPPListener loginConnlis=null;
	
	private IRXMPPMessageListener loginMessageLis=null;
	
	/**
	 * 单例模式，构造函数
	 */
	private RXMPPClientManager() {
		_init();
	}
	private  void _init(){
		
	}
	
	/**
	 * 获取单例
	 * @return
	 */
	public static RXMPPClientManager getInstance(){
		  if (instance == null) {
		   synchronized(RXMPPClientManager.class){
		    if (instance == null) {
		     instance = new RXMPPClientManager();
		    }
		   }      
		  }
		  return instance;
	}

	/**
	 * <br>
	 * {"username":"sss","password":"xxx","serverip":"127.0.0.1","port":"
	 * 5222","serverdomain":"127.0.0.1"}<br>
	 * 
	 * @param _param
	 * @param _connlis
	 * @param _listen
	 * @return
	 */
	public RXMPPResponse login(Map<String, String> _param,
			IRXMPPListener _connlis, IRXMPPMessageListener _listen) {
		// The returned response carries the success flag and an error code. A code of 0 on failure
		// is replaced further down.
		loginParams=_param;
		loginConnlis=_connlis;
		loginMessageLis=_listen;
		
		boolean flag = false;
		int errorcode = 0;
		
		//不输出密码
		log.info("login info:username="+_param.get("username")+",serverip="+_param.get("serverip")+",port="+_param.get("port"));
	
		//用户登录参数
		String username=_param.get("username");
		String password=_param.get("password");
		String serverip=_param.get("serverip");
		// The timeout only matters above 2000; at or below that, the socket's own default wait is
		// used.
		long timeout=UcstarGlobals.nullToLong(_param.get("timeout"));
		int port=UcstarGlobals.nullToInt(_param.get("port"));
		String version=UcstarGlobals.nullToEmpty(_param.get("version"));
		
		
		//为支持重登录，控制登录操作的同步
		if (uc != null && uc.isIslogined()) {
			log.warn("client is logined:"+uc);
			errorcode=UcstarConstants.UCBIZ_CODE_ERROR_ISCLIENTINIT;
		} else {
			synchronized(syncLogin){
				
				if(uc==null || uc.isIslogined()==false){
					// Every attempt gets a new socket. An existing client is reused with the new
					// credentials, keeping its server domain, resource and extra data.
					RXMPPSocketClient psc = new RXMPPSocketClient();
					
					if(uc==null ){
						uc = new RXMPPClient(username, password, serverip, port, psc);
					}else{
						//可能是重新登录处理
						log.info("\u53ef\u80fd\u662f\u91cd\u65b0\u767b\u5f55\u5904\u7406");
						uc.setUsername(username);
						uc.setPassword(password);
						uc.setServerip(serverip);
						uc.setPort(port);
						uc.setSocClient(psc);
					}
					uc.setVersion(version);
					
					// Without a caller listener, the default one that only logs is installed.
					if (_connlis == null) {
						log.warn("add default connect listener");
						psc.addConnListener(new RXMPPConnListener());
					} else {
						psc.addConnListener(_connlis);
					}
					
					//消息监听器
					if (_listen != null) {
						psc.addMessageListener(_listen);
					}
					
					//开始连接，等待stream返回
					boolean connectFlag=psc.startConnectSync();
					if (uc.isStreanAuthed()) {
						log.info("\u901a\u8fc7stream\u9a8c\u8bc1\u6210\u529f");
						uc.setIslogined(true);
						flag=true;
					} 
					
					/*********** 登录时获取配置信息并处理 ********/
					Map<String,String> configMap=null;
					// Config is fetched only when a login packet is still needed. A null config
					// skips sending it, leaving errorcode 0 so the socket's connection error code
					// is used later.
					if(flag==false && connectFlag){
					    configMap=UcstarXmppConfigManager.getInstance().getConfigData();
					}
				
					log.info("****login******");
					
					String theLoginPassword=null;
					
					if(flag==false && connectFlag && configMap!=null){
					    //登录时密码处理
					    theLoginPassword=psc.getUc().getPassword();
					    if(bizServiceFac.getBizService()!=null){
					        theLoginPassword=bizServiceFac.getBizService().getEncryptLoginPassword(theLoginPassword,UcstarXmppConfigManager.getInstance().getAuthType());
					    }
					    
					    String loginstr = RXMPPProtocolUtils.getLoginProtocol(UcstarGlobals.getDefPacketId(), psc.getUc().getUsername(), theLoginPassword, psc.getUc().getVersion(), psc.getUc().getResource());						
					    //发送登录包，并获取返回数据包，超时则退出
					    RXMPPPacket pp;
					    // For example, a timeout of 5000 waits up to 5000 for the reply, while
					    // 2000 or less uses the socket's default wait.
					    if (timeout > 2000) {
						  log.info("\u91c7\u7528\u8d85\u65f6\u767b\u9646:" + timeout);
						  pp = psc.sendSyncPacket(loginstr, timeout);
					    } else {
						  pp = psc.sendSyncPacket(loginstr);
					    }
	
					    log.info("login return result:"+pp);
					    //根据返回结果
					    if(pp!=null && pp.isEmpty()==false){
						   errorcode=pp.getErrorCode();
						   if(errorcode==0){
							flag=true;
							
							//如果成功获取URL同步消息地址，存下来
							XMLUtils.anyseXmlByStringUseSax(pp.toXmlString(), new DefaultHandler(){
								private boolean urlsyncmsg = false;
								private boolean urlsynchead = false;
								private boolean streamid = false;
								
								@Override
								public void startElement(String uri,
										String localName, String qName,
										Attributes attributes)
										throws SAXException {
									if("urlsyncmsg".equalsIgnoreCase(qName)){urlsyncmsg = true;}
									if("urlsynchead".equalsIgnoreCase(qName)){urlsynchead = true;}
									if("streamid".equalsIgnoreCase(qName)){streamid = true;}
									
								}
								
								@Override
								public void endElement(String uri, String localName,
										String qName) throws SAXException {
									if("urlsyncmsg".equalsIgnoreCase(localName)){ urlsyncmsg = false;}
									if("urlsynchead".equalsIgnoreCase(localName)){urlsynchead = false;}
									if("streamid".equalsIgnoreCase(localName)){streamid = false;}
								}
								
								@Override
								public void characters(char[] ch, int start, int length)
										throws SAXException {
								
									//如果成功获取URL同步消息地址，存下来
									if(urlsyncmsg){
										 String value=new String(ch,start,length);
										 uc.putExtData("urlsyncmsg",value);	
									}
									if(urlsynchead){
										 String value=new String(ch,start,length);
										 uc.putExtData("urlsynchead",value);	
									}
									if(streamid){
										 String value=new String(ch,start,length);
										 uc.putExtData("streamid",value);	
									}	
								}
							});
							
							
						   }else{
							flag=false;
						   }
					    }else{
						  // A missing or empty reply gives the no-packet code and closes the new
						  // socket.
						  log.error("login failed: can't analyse packet");
						  errorcode=UcstarConstants.CONN_CODE_ERROR_NOPACKET;
						  psc.closeSocket();
					   }
					   
					   //回执处理
					   if(flag==true){
						   //以返回的jid更新用户名
						   String tojid=pp.getTo();
						   String userid=UcstarGlobals.getIDFromJID(tojid);
						   if(UcstarGlobals.isEmpty(userid)==false){
							   uc.setUsername(userid);
						   }
						   
						   //在线
						   String preStr = RXMPPProtocolUtils.genSinglePresence(psc.getUc().getServerdomain(),UcstarGlobals.getDefPacketId(),psc.getUc().getUserJid(), "online","");
						   psc.send(preStr);
						   psc.getUc().setIslogined(true);
					   }
					}
					   
					// The socket's connection error code fills in only when nothing more specific
					// was recorded.
					if(flag==false){
						log.error("\u8fde\u63a5\u5931\u8d25");
						//登录失败返回状态读取
						if(errorcode==0){
							//接上连接上的状态值
							errorcode=psc.getConnErrorCode();
						}
					}	   
				}else{
					// Reached when another thread completed login while this one waited for the
					// lock.
					errorcode=UcstarConstants.UCBIZ_CODE_ERROR_ISCLIENTINIT;
				}//判断结束	
			}	
		}

		log.info("login result:"+flag+":"+errorcode);
		// A failure closes the client's socket through logout, except a refusal (251), which leaves
		// the logged-in client alone. The client object is kept for the next login. 252 is the
		// fallback code when errorcode is still 0.
		if (flag == false) {
			if (uc != null && errorcode != UcstarConstants.UCBIZ_CODE_ERROR_ISCLIENTINIT) {
				uc.logout();
				
				if(errorcode==0){
					   errorcode=UcstarConstants.UCBIZ_CODE_ERROR_CONNERROR_LOGOUT;
				}
			}
		} else {
			
			log.info("---\u767b\u9646\u6210\u529f---");
			// Global flag set only on success; nothing here clears it.
			UcstarConstants.isstartLogined = true;
		}
		
		return new RXMPPResponse(flag,errorcode,"");
	}
	
	/**
	 * 退出处理
	 * @return
	 */	
	public boolean logOut(){
		// Closes the socket through the client and drops it, so the next login builds a new
		// client; it always returns true.
		log.info("logut:"+uc);
		
		if(uc!=null){
			uc.logout();	
			uc=null;
		}
		
		return true;
	}
	
    /**
     * Drops the client reference without closing its socket; it always returns true.
     */
    public boolean releaseClient(){
		log.info("release:"+uc);
		
		if(uc!=null){
			uc=null;	
		}
		
		return true;
	}

    protected RXMPPClient getClient(){
		return uc;
	}
    
    
    
    /**
     * Returns null unless a client exists and is marked logged in.
     */
    public String getLoginUsername(){
    	if(uc!=null && uc.isIslogined()){
    	   return uc.getUsername();
    	}else{
    	   return null;
    	}
    }
    
    public String getServerdomain(){
    	if(uc!=null){
    		return uc.getServerdomain();
    	}else{
    		return null;
    	}
    }
    
    public String getUserLoginJid(){
    	if(uc!=null){
    		return uc.getUserJid();
    	}else{
    		return null;
    	}
    }
    
	public static boolean isJID(String _jid){
		return _jid!=null && _jid.indexOf("@")>=0;
	}
	
	/**
	 * For example, "u1" with domain "d" becomes "u1@d". A name already containing "@" is returned
	 * unchanged, and with no client the name comes back unchanged after a warning.
	 */
	public String createUserJid(String _username){
		if(isJID(_username)==false){
			if(uc!=null){
				_username=_username+"@"+uc.getServerdomain();
			}else{
				log.warn("create jid failed\uff0cuc is not logined!");
			}
		}
		
		return _username;
	}
	
	public String createMucJid(String _roomid){
		if(isJID(_roomid)==false){
			if(uc!=null){
				_roomid=_roomid+"@"+"conference"+"."+uc.getServerdomain();
			}else{
				log.warn("create jid failed\uff0cuc is not logined!");
			}
		}
		
		return _roomid;
	}
	
	public String createMucUserJid(String _roomid,String _username){
		if(isJID(_roomid)==false){
			if(uc!=null){
				_roomid=_roomid+"@"+"conference"+"."+uc.getServerdomain()+"/"+_username;
			}else{
				log.warn("create jid failed\uff0cuc is not logined!");
			}
		}
		
		return _roomid;
	}
	
	/**
	 * Unlike isConnected, this ignores the global reconnecting flag.
	 */
	public boolean checkConnect(){
		return uc!=null && uc.getSocClient()!=null && uc.getSocClient().isConnected();
	}
	
	/**
	 * 判断是否链接成功
	 * @return
	 */
	public boolean isConnected(){
		// False while a reconnect is in progress, even if the socket reports connected.
		return UcstarConstants.isreconnecting==false && uc!=null && uc.getSocClient()!=null && uc.getSocClient().isConnected();
	}
	
	/**
	 * 判断是否登录成功
	 * @return
	 */
	public boolean isLogined(){
		// Requires a live connection as well as the login flag, so a dropped socket reads as not
		// logged in.
		boolean flagConn=isConnected();
		
		if(flagConn && uc!=null){
		    return uc.isIslogined();
		}else{
			return false;
		}
	}
	
	/**
	 * 同步发送数据包
	 * @param packetStr
	 * @return
	 * @throws UcstarClientException 
	 */
	public RXMPPPacket sendSyncPacket(String packetStr) throws UcstarClientException{
		// Codes: 200 means no client, 201 means no socket, and 202 means not connected or no reply
		// in time. The client is read once, as logOut or releaseClient may drop it meanwhile.
		RXMPPClient uc=this.uc;
		if(uc==null){
			throw new UcstarClientException(UcstarConstants.UCSTAR_CODE_ERROR_CLIENTNULL,"client\u4e3a\u7a7a\uff0c\u53ef\u80fd\u6ca1\u767b\u9646\u6216\u8005\u6ca1\u8fde\u63a5");
		}else if(uc.getSocClient()==null){
			throw new UcstarClientException(UcstarConstants.UCSTAR_CODE_ERROR_SOCKETNULL,"socket\u4e3a\u7a7a\uff0c\u53ef\u80fd\u6ca1\u8fde\u63a5\u6216\u8005\u51fa\u9519");
		}else if(uc.getSocClient().isConnected()==false){
			throw new UcstarClientException(UcstarConstants.UCSTAR_CODE_ERROR_SOCKETCLOSED,"socket\u672a\u8fde\u63a5");
		}else{
			RXMPPPacket res=uc.getSocClient().sendSyncPacket(packetStr);
			
			if(res==null){
				throw new UcstarClientException(202,"\u8d85\u65f6\u83b7\u53d6\u8fd4\u56de\u7ed3\u679c");
			}else{
				return res;
			}
		}	
	}
	
	/**
	 * 同步发送数据包
	 * @param packetStr
	 * @param _timeout
	 * @return
	 * @throws UcstarClientException 
	 */
	public RXMPPPacket sendSyncPacket(String packetStr,long _timeout) throws UcstarClientException{
		// Same checks and codes as the one-argument form, with the timeout passed through to the
		// socket.
		RXMPPClient uc=this.uc;
		if(uc==null){
			throw new UcstarClientException(UcstarConstants.UCSTAR_CODE_ERROR_CLIENTNULL,"client\u4e3a\u7a7a\uff0c\u53ef\u80fd\u6ca1\u767b\u9646\u6216\u8005\u6ca1\u8fde\u63a5");
		}else if(uc.getSocClient()==null){
			throw new UcstarClientException(UcstarConstants.UCSTAR_CODE_ERROR_SOCKETNULL,"socket\u4e3a\u7a7a\uff0c\u53ef\u80fd\u6ca1\u8fde\u63a5\u6216\u8005\u51fa\u9519");
		}else if(uc.getSocClient().isConnected()==false){
			throw new UcstarClientException(UcstarConstants.UCSTAR_CODE_ERROR_SOCKETCLOSED,"socket\u672a\u8fde\u63a5");
		}else{
			RXMPPPacket res=uc.getSocClient().sendSyncPacket(packetStr,_timeout);
			
			if(res==null){
				throw new UcstarClientException(202,"\u8d85\u65f6\u83b7\u53d6\u8fd4\u56de\u7ed3\u679c");
			}else{
				return res;
			}
		}	
	}
	
	/**
	 * 单向发送数据包
	 * @param packetStr
	 * @throws UcstarClientException 
	 */
	public void sendPacket(String packetStr) throws UcstarClientException {
		// Same checks as the synchronous form, but returns as soon as the packet is handed to the
		// socket, without waiting for a reply.
		RXMPPClient uc=this.uc;
		if(uc==null){
			throw new UcstarClientException(UcstarConstants.UCSTAR_CODE_ERROR_CLIENTNULL,"client\u4e3a\u7a7a\uff0c\u53ef\u80fd\u6ca1\u767b\u9646\u6216\u8005\u6ca1\u8fde\u63a5");
		}else if(uc.getSocClient()==null){
			throw new UcstarClientException(UcstarConstants.UCSTAR_CODE_ERROR_SOCKETNULL,"socket\u4e3a\u7a7a\uff0c\u53ef\u80fd\u6ca1\u8fde\u63a5\u6216\u8005\u51fa\u9519");
		}else if(uc.getSocClient().isConnected()==false){
			throw new UcstarClientException(UcstarConstants.UCSTAR_CODE_ERROR_SOCKETCLOSED,"socket\u672a\u8fde\u63a5");
		}else{
			uc.getSocClient().send(packetStr);
		}
	}
	
	/**
	 * 异步发送
	 * @param packetStr
	 * @param _listener
	 * @throws UcstarClientException
	 */
	public void sendAsyncPacket(String packetStr,IRXMPPPacketAsyncListener _listener)throws UcstarClientException{
		// The reply, if any, reaches the listener through the socket client rather than being
		// returned here.
		RXMPPClient uc=this.uc;
		if(uc==null){
			throw new UcstarClientException(UcstarConstants.UCSTAR_CODE_ERROR_CLIENTNULL,"client\u4e3a\u7a7a\uff0c\u53ef\u80fd\u6ca1\u767b\u9646\u6216\u8005\u6ca1\u8fde\u63a5");
		}else if(uc.getSocClient()==null){
			throw new UcstarClientException(UcstarConstants.UCSTAR_CODE_ERROR_SOCKETNULL,"socket\u4e3a\u7a7a\uff0c\u53ef\u80fd\u6ca1\u8fde\u63a5\u6216\u8005\u51fa\u9519");
		}else if(uc.getSocClient().isConnected()==false){
			throw new UcstarClientException(UcstarConstants.UCSTAR_CODE_ERROR_SOCKETCLOSED,"socket\u672a\u8fde\u63a5");
		}else{
			uc.getSocClient().sendAyncPacket(packetStr, _listener);
		}
	}
	
	public String getExtData(String _key){
		// Null when there is no client; otherwise the value stored from the login reply, or null
		// if absent.
		return uc==null?null:uc.getExtData(_key);
		
	}
}
