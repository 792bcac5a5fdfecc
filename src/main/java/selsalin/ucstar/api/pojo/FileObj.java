/*
 * Serializable record of one file transfer: its identifiers, size and path, direction, transport
 * mode, the jids involved, control code, status, chat type and conversation. Only two accessors do
 * more than store or return a field. getXmlns derives the protocol namespace from messagetype, and
 * setSender copies the sender into userjid while userjid is still empty. toString joins most
 * fields with '|' for logging.
 */
package selsalin.ucstar.api.pojo;

import java.io.Serializable;

import selsalin.ucstar.utils.UcstarGlobals;

/**
 * 文件对象类
 */
public class FileObj implements Serializable {
    /**
     * A fixed value keeps previously serialized instances readable after compatible changes to the
     * class; changing it makes those objects fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    //  文件id
    private String streamid;
    //  文件名称
    private String filename;
    //  文件大小
    private long filesize = 0;
    //  文件传输方式: 0发送，1接收
    private int transfertype = 0;
    //  文件路径：发送的文件路径，接收的文件下载路径
    private String filepath;
    //  传输模式: 0：默认ftp，1http(空默认ftp)
    private String mode = "0";
    //  用户jid: 私聊时来源对方jid，群聊来源发送者
    private String userjid = "";
    //  发送用户jid
    private String sender = "";
    //  接收用户jid;
    private String receiver = "";
    //  消息控制码;"1"：流id通知，"2"：结束
    private String msgcontrol = "1";
    //  文件状态(0:传输中,1:成功,2:失败)
    private int filestatus;
    //  消息类型: 0私聊，1会话
    private int messagetype = 0;
    //  会话id
    private String conid = "";
    //  http或ftp传输成功的url地址
    private String url;

    /**
     * 获取xmlns属性值
     *
     * @return xmlns属性值
     */
    public String getXmlns() {
        // Only messagetype 0 selects the offline private namespace; any other value, not just 1,
        // selects the group-chat namespace.
        return (messagetype == 0) ? "jabber:iq:offlinefiletransfer" : "http://jabber.org/protocol/muc#filetransfer";
    }

    public int getFilestatus() {
        return filestatus;
    }

    public void setFilestatus(int filestatus) {
        this.filestatus = filestatus;
    }

    public String getConid() {
        return conid;
    }

    public void setConid(String conid) {
        this.conid = conid;
    }

    public int getMessagetype() {
        return messagetype;
    }

    public void setMessagetype(int messagetype) {
        this.messagetype = messagetype;
    }

    public String getUserjid() {
        return userjid;
    }

    public void setUserjid(String userjid) {
        this.userjid = userjid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStreamid() {
        return streamid;
    }

    public void setStreamid(String streamid) {
        this.streamid = streamid;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getTransfertype() {
        return transfertype;
    }

    public void setTransfertype(int transfertype) {
        this.transfertype = transfertype;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
        // A new object's userjid starts as "", so when UcstarGlobals.isEmpty reports it empty, the
        // first non-null sender is copied in. For example, setSender("a") and then setSender("b")
        // leaves userjid at "a". A null sender leaves userjid untouched. Calling setUserjid before
        // setSender keeps the two values different.
        if (sender != null && UcstarGlobals.isEmpty(this.userjid))
            this.userjid = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getMsgcontrol() {
        return msgcontrol;
    }

    public void setMsgcontrol(String msgcontrol) {
        this.msgcontrol = msgcontrol;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    @Override
    public String toString() {
        // Leaves out mode, filestatus, messagetype, conid and url.
        String result = "文件:";
        result = result + streamid + "|";
        result = result + filename + "|";
        result = result + filepath + "|";
        result = result + transfertype + "|";
        result = result + userjid + "|";
        result = result + sender + "|";
        result = result + receiver + "|";
        result = result + filesize + "|";
        result = result + msgcontrol + "|";
        return result;
    }

}
