package selsalin.ucstar.biz.pojo;

import java.io.Serializable;

import selsalin.ucstar.utils.UcstarGlobals;

/**
 * 文件传输元素类，保存文件相关基本信息。
 * 
 * <p>
 * <b>应用场景</b>
 * <ol type="1">
 * <li>封装文件传输所需基本信息</li>
 * </ol>
 * <p>
 * <b>使用说明</b>
 * <p>
 * 通过set方法设置文件属性。
 * 
 */
public class UcstarFile implements Serializable {
	// //////////////////////////////////////////////////////////////////////////////
	// properties define
	private static final long serialVersionUID = 1L;
	/**文件名*/
	private String filename;//文件名
	/**文件保存路径*/
	private String filepath;
	/**
	 * 下载模式：0下载以文件名作为保存名字；1下载用本来文件名
	 */
	private String mode = "0";//下载模式
	/**当前用户jid*/
	private String userjid = "";//当前用户jid
	/**发送者jid*/
	private String sender = "";//发送者jid
	/**接收者jid*/
	private String receiver = "";//接收者jid
	/**消息控制，1表示离线消息，100表示控制消息*/
	private String msgcontrol = "1";//消息控制，1表示离线消息，100表示控制消息

	private String conid = "";
	/**消息类型 0表示个人，1表示群组*/
	private int messagetype = 0;
	/**文件状态*/
	private int filestatus;
	/**文件所用离线文件标识*/
	private String streamid;//文件所用离线文件标识；
	/**文件上传/下载地址*/
	private String url;//文件上传/下载地址；
	/**传输过程中的文件大小，用于UI显示*/
	private long filesize = 0;//传输过程中的文件大小，用于UI显示
	/**
	 * 传输类型：0表示普通离线消息，1表示聊天中传文件；2表示群传文件；<br/>
	 * 传输类型，取值： 0->离线上传文件（多用于短消息中上传文件和急传） 1->个人聊天中上传文件 2->群组聊天中上传文件
	 * 3->短消息中上传视频 7->短消息中上传语音
	 */
	private int transfertype = 0;//0表示普通离线消息，1表示聊天中传文件；2表示群传文件；

	/**
	 * 根据消息类型获取xmlns
	 * 
	 * @return {@link String}
	 */
	public String getXmlns() {
		// Only messagetype 0 selects the offline-transfer namespace. Any other value, not just 1
		// for groups, selects the muc filetransfer namespace.
		return (messagetype == 0 ? "jabber:iq:offlinefiletransfer"
				: "http://jabber.org/protocol/muc#filetransfer");
	}

	/**
	 * @return the filestatus
	 */
	public int getFilestatus() {
		return filestatus;
	}

	/**
	 * @param filestatus
	 *            the filestatus to set
	 */
	public void setFilestatus(int filestatus) {
		this.filestatus = filestatus;
	}

	/**
	 * @return the conid
	 */
	public String getConid() {
		return conid;
	}

	/**
	 * @param conid
	 *            the conid to set
	 */
	public void setConid(String conid) {
		this.conid = conid;
	}

	/**
	 * @return the messagetype
	 */
	public int getMessagetype() {
		return messagetype;
	}

	/**
	 * @param messagetype
	 *            the messagetype to set
	 */
	public void setMessagetype(int messagetype) {
		this.messagetype = messagetype;
	}

	/**
	 * @return the userjid
	 */
	public String getUserjid() {
		return userjid;
	}

	/**
	 * @param userjid
	 *            the userjid to set
	 */
	public void setUserjid(String userjid) {
		this.userjid = userjid;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the streamid
	 */
	public String getStreamid() {
		return streamid;
	}

	/**
	 * @param streamid
	 *            the streamid to set
	 */
	public void setStreamid(String streamid) {
		this.streamid = streamid;
	}

	/**
	 * @return the filename
	 */
	public String getFilename() {
		return filename;
	}

	/**
	 * @param filename
	 *            the filename to set
	 */
	public void setFilename(String filename) {
		this.filename = filename;
	}

	/**
	 * @return the transfertype
	 */
	public int getTransfertype() {
		return transfertype;
	}

	/**
	 * @param transfertype
	 *            the transfertype to set
	 */
	public void setTransfertype(int transfertype) {
		this.transfertype = transfertype;
	}

	/**
	 * @return the filepath
	 */
	public String getFilepath() {
		return filepath;
	}

	/**
	 * @param filepath
	 *            the filepath to set
	 */
	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	/**
	 * @return the mode
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * @param mode
	 *            the mode to set
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * 获取发送者的 jid
	 * 
	 * @return {@link String}
	 */
	public String getSender() {
		return sender;
	}

	/**
	 * 设置发送者的jid，如果userjid为空，则用sender来赋值
	 * 
	 * @param sender
	 */
	public void setSender(String sender) {
		this.sender = sender;
		// A null sender never touches userjid. A non-null sender fills userjid only while it is
		// still empty, so an earlier non-empty userjid is kept, while a later setUserjid call
		// overrides the copied value.
		if(sender!=null&&UcstarGlobals.isEmpty(userjid)){
			this.userjid = sender;
		}
	}

	/**
	 * 获取接收者的jid
	 * 
	 * @return {@link String}
	 */
	public String getReceiver() {
		return receiver;
	}

	/**
	 * 设置接收者的jid
	 * 
	 * @param receiver
	 */
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	/**
	 * 获取消息控制值，1表示离线消息，100表示控制消息
	 * 
	 * @return {@link String}
	 */
	public String getMsgcontrol() {
		return msgcontrol;
	}

	/**
	 * 设置消息控制，1表示离线消息，100表示控制消息
	 * 
	 * @param msgcontrol
	 */
	public void setMsgcontrol(String msgcontrol) {
		this.msgcontrol = msgcontrol;
	}

	/**
	 * 获取文件大小
	 * 
	 * @return long
	 */
	public long getFilesize() {
		return filesize;
	}

	/**
	 * 设置文件大小
	 * 
	 * @param filesize
	 */
	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	@Override
	public String toString() {
		// Fields are joined with "|", with a trailing "|", and null fields print as "null". For
		// example, streamid "s1", filename "a.txt" and filepath unset give "文件:s1|a.txt|null|...".
		// Mode, conid, url, messagetype and filestatus are not included.
		String info = "文件:";
		info += streamid + "|";
		info += filename + "|";
		info += filepath + "|";
		info += transfertype + "|";
		info += userjid + "|";
		info += sender + "|";
		info += receiver + "|";
		info += filesize + "|";
		info += msgcontrol + "|";

		return info;
	}
}
