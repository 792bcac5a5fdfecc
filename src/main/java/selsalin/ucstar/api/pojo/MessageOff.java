/*
 * Holds one offline message as a plain serializable value: the message id, time, receiver, count,
 * chat type, conversation id and name, sender and body are all strings. The only behaviour is
 * toString, which joins a subset of the fields into a single line for logging.
 */
package selsalin.ucstar.api.pojo;

import java.io.Serializable;

/**
 * 离线消息对象类
 */
public class MessageOff implements Serializable {
    /**
     * A fixed serialVersionUID means the serialized form is not tied to a version id computed from
     * the class shape.
     */
    private static final long serialVersionUID = 1L;
    //  消息id
    private String id;
    //  时间 yyyy-MM-dd HH:mm:ss
    private String time;
    //  接收者
    private String rec;
    //  消息数量
    private String size;
    //  消息类型：chat私聊，groupchat会话
    private String chattype;
    //  会话id：私聊为对方用户名
    private String confid;
    //  会话名称
    private String confname;
    //  发送者用户名
    private String sender;
    //  发送者名称
    private String sendername;
    //  消息内容
    private String body;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRec() {
        return rec;
    }

    public void setRec(String rec) {
        this.rec = rec;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getChattype() {
        return chattype;
    }

    public void setChattype(String chattype) {
        this.chattype = chattype;
    }

    public String getConfid() {
        return confid;
    }

    public void setConfid(String confid) {
        this.confid = confid;
    }

    public String getConfname() {
        return confname;
    }

    public void setConfname(String confname) {
        this.confname = confname;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSendername() {
        return sendername;
    }

    public void setSendername(String sendername) {
        this.sendername = sendername;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Joins a fixed label with id, chattype, confid, sender, time and body, separated by '|'; rec,
     * size, confname and sendername are left out. Null fields print as "null", so id "m1",
     * chattype "chat", confid "bob", sender "alice", time "2000-01-01 10:00:00" and body "hi" give
     * the label followed by m1|chat|bob|alice|2000-01-01 10:00:00|hi.
     */
    @Override
    public String toString() {
        String result = "离线消息:";
        result = result + id + "|";
        result = result + chattype + "|";
        result = result + confid + "|";
        result = result + sender + "|";
        result = result + time + "|";
        result = result + body;
        return result;
    }
}
