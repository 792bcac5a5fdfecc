/*
 * Holds one chat message, sent directly to a user or within a group session, plus optional file
 * attachment details. Routing comes from fromuser, touser, roomid and chatType. sync marks copies
 * of the user's own messages from other devices, and confirm marks receipts. mediatype 1 says the
 * file fields apply. The class is Serializable so a whole message can be passed on as one object.
 */
package selsalin.ucstar.api.pojo;

import java.io.Serializable;

/**
 * 消息对象类
 */
public class Message implements Serializable {
    /**
     * A fixed id keeps older serialized messages readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    //  消息类型：chat私聊，groupchat会话
    public enum Type { chat, groupchat, normal, headline, error }
    //  消息id
    private String id;
    //  发送者：私聊为用户名，会话为会话jid/用户名
    private String fromuser;
    //  接收者用户名
    private String touser;
    //  消息类型
    private Type chatType = Type.chat;
    //  会话id
    private String roomid;
    //  消息内容
    private String body;
    //  是否为同步消息(自己在其他终端发出的)
    private boolean sync = false;
    //  回执标记：1为回执消息
    private int confirm = 0;
    //  时间 yyyy-MM-dd HH:mm:ss
    private String time;
    //  媒体类型: 0文本，1文件
    private int mediatype = 0;
    //  文件名称
    private String filename;
    //  文件流id
    private String streamid;
    //  文件大小
    private long filesize = 0;
    //  文件地址
    private String msgurl;
    //  文件路径
    private String filenpath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromuser() {
        return fromuser;
    }

    public void setFromuser(String fromuser) {
        this.fromuser = fromuser;
    }

    public String getTouser() {
        return touser;
    }

    public void setTouser(String touser) {
        this.touser = touser;
    }

    public Type getChatType() {
        return chatType;
    }

    public void setChatType(Type chatType) {
        this.chatType = chatType;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getMediatype() {
        return mediatype;
    }

    public void setMediatype(int mediatype) {
        this.mediatype = mediatype;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getStreamid() {
        return streamid;
    }

    public void setStreamid(String streamid) {
        this.streamid = streamid;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public String getMsgurl() {
        return msgurl;
    }

    public void setMsgurl(String msgurl) {
        this.msgurl = msgurl;
    }

    public String getFilenpath() {
        return filenpath;
    }

    public void setFilenpath(String filenpath) {
        this.filenpath = filenpath;
    }

    @Override
    public String toString() {
        // Lists id, chat type, sender, receiver, room, time and body, separated by '|'. File
        // fields are left out, and unset fields print as "null".
        String result = "消息:";
        result = result + id + "|";
        result = result + chatType + "|";
        result = result + fromuser + "|";
        result = result + touser + "|";
        result = result + roomid + "|";
        result = result + time + "|";
        result = result + body;
        return result;
    }
}
