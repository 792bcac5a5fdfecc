/*
 * Lazily created singleton whose constructor registers one listener with the global RXMPP message
 * dispatcher. That listener turns each incoming "message" packet into an API Message and hands it
 * to every registered message listener. The class also holds connection listeners, which
 * UcstarLoginService reads and notifies on connect and close. Because registration happens in the
 * constructor, no message reaches API listeners until getInstance has been called at least once.
 */
package selsalin.ucstar.api.service;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import selsalin.ucstar.api.listener.IUcstarConnectListener;
import selsalin.ucstar.api.listener.IUcstarMessageListener;
import selsalin.ucstar.api.pojo.Message;
import selsalin.ucstar.base.extend.packet.XmppMessage;
import selsalin.ucstar.biz.xmpp.utils.MessageMarkUtil;
import selsalin.ucstar.log4j.Logger;
import selsalin.ucstar.tools.xmpp.socket.IRXMPPMessageListener;
import selsalin.ucstar.tools.xmpp.socket.RXMPPGlobalMessageListenerManager;
import selsalin.ucstar.tools.xmpp.socket.RXMPPPacket;
import selsalin.ucstar.tools.xmpp.socket.RXMPPSocketClient;
import selsalin.ucstar.utils.UcstarGlobals;

public class UcstarListenerManager {
	/**
	 * Volatile so the double-checked locking in getInstance publishes only a fully constructed
	 * instance to other threads.
	 */
	private static volatile UcstarListenerManager instance = null;
	private static Logger log = Logger.getLogger(UcstarListenerManager.class);
	/**
	 * Copy-on-write lists let listeners be added or removed while a dispatch loop iterates,
	 * without ConcurrentModificationException.
	 */
	private List<IUcstarConnectListener> connListenerList = new CopyOnWriteArrayList<IUcstarConnectListener>();
	private List<IUcstarMessageListener> msgListenerList = new CopyOnWriteArrayList<IUcstarMessageListener>();
	/**
	 * Renders packet creation times in "yyyy-MM-dd HH:mm:ss" form in the default time zone.
	 */
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private UcstarListenerManager(){
		_init();
	}
	private void _init(){
		RXMPPGlobalMessageListenerManager.getInstance().addMessageListener(new IRXMPPMessageListener(){

			public void messageReceived(RXMPPSocketClient _psc, RXMPPPacket _msg) {
				// Packet names are matched case-insensitively; any other packet is ignored, and a
				// matching packet is assumed to be an XmppMessage.
				if ("message".equalsIgnoreCase(_msg.getPacketname())) { // 消息
					XmppMessage msg = (XmppMessage) _msg;
					String truebody = MessageMarkUtil.getInstance().getRichText(msg.getBody());
					log.info("收到消息："+truebody+":"+msg.getUfile());

					// Both the sender's username and the room id are taken from the same from-JID.
					String fromusername = UcstarGlobals.getUsernameFromJID(msg.getFrom());
					String confid = UcstarGlobals.getConfidFromJID(msg.getFrom());

					Message ucmsg = new Message();
					ucmsg.setId(msg.getPacketid());
					ucmsg.setFromuser(fromusername);
					// The packet's type string must match a Message.Type constant name exactly, or
					// valueOf throws IllegalArgumentException and no listener is called.
					ucmsg.setChatType(Message.Type.valueOf(msg.getType()));
					ucmsg.setRoomid(confid);
					ucmsg.setBody(truebody);
					ucmsg.setSync(msg.isSync());
					ucmsg.setConfirm(msg.getConfirmmsg());
					// A creation time of zero or less leaves the time unset rather than formatting
					// the epoch.
					if(msg.getCreatetime() > 0){
						ucmsg.setTime(sf.format(new Date(msg.getCreatetime())));
					}
					// An attached file marks the message as media type 1 and carries its name,
					// stream id and size.
					if (msg.getUfile() != null) {
						ucmsg.setFilename(msg.getUfile().getFilename());
						ucmsg.setMediatype(1);
						ucmsg.setStreamid(msg.getUfile().getStreamid());
						ucmsg.setFilesize(msg.getUfile().getFilesize());
					}
					if(getMsgListenerList() != null && getMsgListenerList().size()>0){
						// Listeners run synchronously on the dispatcher's thread in registration
						// order, so a slow listener delays the ones after it.
						for(IUcstarMessageListener listener : getMsgListenerList()){
							listener.receiveMessage(ucmsg);
						}
					}
				}
			}
			
		});
	}
	public static UcstarListenerManager getInstance(){
		if(instance == null){
			synchronized(UcstarListenerManager.class){
				if(instance == null){
					instance = new UcstarListenerManager();
				}
			}
		}
		return instance;
	}
	/**
	 * Null is ignored; adding the same listener twice makes it notified twice.
	 */
	public void addListener(IUcstarConnectListener _listener){
		if(_listener != null){
			connListenerList.add(_listener);
		}
	}
	public void addMessageListener(IUcstarMessageListener _listener){
		if(_listener != null){
			msgListenerList.add(_listener);
		}
	}
	/**
	 * Removes only the first occurrence of a listener that was added more than once.
	 */
	public void removeMessageListener(IUcstarMessageListener _listener){
		msgListenerList.remove(_listener);
	}
	
	/**
	 * Protected so UcstarLoginService, in the same package, can notify connection listeners.
	 */
	protected List<IUcstarConnectListener> getConnListenerList() {
		return connListenerList;
	}
	protected List<IUcstarMessageListener> getMsgListenerList() {
		return msgListenerList;
	}
	
}
