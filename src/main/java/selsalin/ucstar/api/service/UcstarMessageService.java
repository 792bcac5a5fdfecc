/*
 * Sends and receives chat content through the XMPP client and UcstarFileManager. Outgoing messages
 * are built as XmppMessage packets addressed to a user JID or, for group chat, a room JID. Stored
 * offline messages are converted to API objects with formatted times. File upload and download are
 * asynchronous: on success a callback posts a fixed what-code to the caller's Android Handler,
 * 1111 after the upload's file message is sent and 1234 after a download completes.
 */
package selsalin.ucstar.api.service;

import android.os.Handler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import selsalin.ucstar.api.pojo.FileObj;
import selsalin.ucstar.api.pojo.Message;
import selsalin.ucstar.api.pojo.MessageOff;
import selsalin.ucstar.base.extend.file.IFileActionListener;
import selsalin.ucstar.base.extend.file.UcstarActionEvent;
import selsalin.ucstar.base.extend.packet.XmppMessage;
import selsalin.ucstar.biz.exception.UcstarClientException;
import selsalin.ucstar.biz.manager.UcstarFileManager;
import selsalin.ucstar.biz.manager.UcstarMessageManager;
import selsalin.ucstar.biz.pojo.UcstarFile;
import selsalin.ucstar.biz.pojo.UcstarMessageOff;
import selsalin.ucstar.log4j.Logger;
import selsalin.ucstar.tools.xmpp.base.RXMPPClientManager;
import selsalin.ucstar.utils.UcstarGlobals;

public class UcstarMessageService {
	private static Logger log = Logger.getLogger(UcstarMessageService.class);
	
	public UcstarMessageService(){
	}

	/**
	 * Sends raw XML; a UcstarClientException is only logged, so the caller gets no failure signal.
	 */
	public void sendPacket(String _xml){
		try {
			RXMPPClientManager.getInstance().sendPacket(_xml);
		} catch (UcstarClientException e) {
			log.error(e.getMessage());
		}
	}
	
	public Message sendMessage(Message _msg){
		// The user JID is computed first and replaced by the room JID only for group chat.
		String tojid = RXMPPClientManager.getInstance().createUserJid(_msg.getTouser());
		if(_msg.getChatType() == Message.Type.groupchat){
			tojid = RXMPPClientManager.getInstance().createMucJid(_msg.getRoomid());
		}
		
		// Passes the caller's id into the packet, then writes the packet's id back, so the
		// returned Message carries the id actually sent.
		XmppMessage msg =  XmppMessage.createMessagePacket(null,tojid,_msg.getChatType().toString(),_msg.getId());
		msg.setBody(_msg.getBody());
		_msg.setId(msg.getPacketid());
		log.info("发送消息:"+_msg);
		// Returns the same Message object the caller passed in, now mutated.
		UcstarMessageManager.getInstance().sendMessage(msg.toXmlString());
		return _msg;
	}
	
	public List<MessageOff> getOfflineMesageList(){
		List<MessageOff> theMsgList = new ArrayList<MessageOff>();
		// A new formatter per call keeps it local to this thread.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<UcstarMessageOff> theOffList = UcstarMessageManager.getInstance().getAllOfflineMessage();
		if(theOffList == null || theOffList.size()<=0){
			return theMsgList;
		}
		for(UcstarMessageOff theOffObj : theOffList){
			MessageOff mo = new MessageOff();
			mo.setChattype(theOffObj.getChattype());
			mo.setBody(theOffObj.getBody());
			mo.setConfid(theOffObj.getConfid());
			mo.setConfname(theOffObj.getConfname());
			mo.setId(theOffObj.getMsguri());
			// The stored time is read as epoch milliseconds via nullToLong; a null or empty value
			// leaves the time unset.
			if(theOffObj.getTime()!=null&&theOffObj.getTime().length()>0){
				long thetime= UcstarGlobals.nullToLong(theOffObj.getTime());
				mo.setTime(sf.format(new Date(thetime)));
			}
			mo.setSender(theOffObj.getSender());
			mo.setSendername(theOffObj.getSendername());
			theMsgList.add(mo);
		}
		return theMsgList;
	}
	public void uploadFile(String filepath,String filename,final Message _msg,final Handler _handler){
		log.info("文件上传:"+filename+"|"+filepath+"|"+_msg);
		// The random stream id names the file on the server and goes into both the upload URL and
		// the file message.
		String streamid = UcstarGlobals.getRandomStreamid();
		String url = UcstarFileManager.getInstance().getFileHttpUploadUrl(streamid, filename);
		log.info("文件上传地址:"+url);
		final UcstarFile uf = new UcstarFile();
		uf.setFilename(filename);
		uf.setStreamid(streamid);
		uf.setUrl(url);
		uf.setFilepath(filepath);
		// The local file is looked up at filepath joined with "/" and filename; its size is
		// recorded only if it exists.
		File file = new File(filepath + "/" + filename);
		if (file.exists()) {
			uf.setFilesize(file.length());
		}
		UcstarFileManager.getInstance().uploadFile(uf, new IFileActionListener(){

			// Runs after the upload succeeds and announces the file to the chat or room; other
			// chat types send nothing, but the handler still receives 1111.
			public void actionPerformed(UcstarActionEvent ucevt) {
				log.info("发送文件消息");
				if(_msg.getChatType() == Message.Type.chat){
					String tousername = _msg.getTouser();
					String tousernamejid = RXMPPClientManager.getInstance().createUserJid(tousername);
					// For one-to-one chat, the file records the logged-in JID as sender and the
					// peer's JID as receiver.
					uf.setSender(RXMPPClientManager.getInstance().getUserLoginJid());
					uf.setReceiver(tousernamejid);
					XmppMessage xmppMsg = XmppMessage.createMessagePacket(null, tousernamejid,"chat");
					xmppMsg.setUfile(uf);
					UcstarMessageManager.getInstance().sendMessage(xmppMsg.toXmlString());
				}
				if(_msg.getChatType() == Message.Type.groupchat){
					String tojid = RXMPPClientManager.getInstance().createMucJid(_msg.getRoomid());
					XmppMessage mucxmppMsg = XmppMessage.createMessagePacket(null, tojid,"groupchat");
					// For group chat, the file carries the room JID and message type 1 instead of
					// sender and receiver.
					uf.setConid(RXMPPClientManager.getInstance().createMucJid(_msg.getRoomid()));
					uf.setMessagetype(1);
					mucxmppMsg.setUfile(uf);
					UcstarMessageManager.getInstance().sendMessage(mucxmppMsg.toXmlString());
				}
				
				_handler.sendEmptyMessage(1111);
			}
			
		}, new IFileActionListener(){
			public void actionPerformed(UcstarActionEvent ucevt) {

			}
			
		});
	}
	
	/**
	 * fo is given its local path and download URL before the copy below, so the UcstarFile
	 * inherits those new values.
	 */
	public void downloadFile(final Handler handler,final FileObj fo,String filepath){
		String url = UcstarFileManager.getInstance().getFileHttpDownloadUrl(fo.getStreamid(), fo.getFilename());
		log.info("文件下载地址:"+url);
		fo.setFilepath(filepath);
		fo.setUrl(url);
		
		final UcstarFile uf = new UcstarFile();
		uf.setConid(fo.getConid());
		uf.setFilename(fo.getFilename());
		uf.setFilepath(fo.getFilepath());
		uf.setFilesize(fo.getFilesize());
		uf.setFilestatus(fo.getFilestatus());
		uf.setMessagetype(fo.getMessagetype());
		uf.setMode(fo.getMode());
		uf.setMsgcontrol(fo.getMsgcontrol());
		uf.setReceiver(fo.getReceiver());
		uf.setSender(fo.getSender());
		uf.setStreamid(fo.getStreamid());
		uf.setTransfertype(fo.getTransfertype());
		uf.setUrl(fo.getUrl());
		uf.setUserjid(fo.getUserjid());
		
		
		// On success, both the internal file and the caller's FileObj get status 1, so the caller
		// can see completion on fo after handler code 1234 arrives.
		UcstarFileManager.getInstance().downloadFile(uf, new IFileActionListener(){
			public void actionPerformed(UcstarActionEvent ucevt) {
				log.info("文件下载完成");
					uf.setFilestatus(1);
					fo.setFilestatus(1);
					handler.sendEmptyMessage(1234);
			}
		}, new IFileActionListener(){
			public void actionPerformed(UcstarActionEvent ucevt) {

			}	
		});
	}

}
