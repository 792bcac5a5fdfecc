/*
 * Holds one user's profile as a plain serializable value. Login name, display name, nick,
 * signature, phone, mobile, email and type are strings, while sex and priority are ints that start
 * at 0 until set. toString exposes a short identifying subset for logs.
 */
package selsalin.ucstar.api.pojo;

import java.io.Serializable;

/**
 * 用户对象类
 */
public class User implements Serializable {
    /**
     * A fixed serialVersionUID means the serialized form is not tied to a version id computed from
     * the class shape.
     */
    private static final long serialVersionUID = 1L;
    //  用户名(登录名)
    private String username;
    //  姓名
    private String name;
    //  昵称
    private String nick;
    //  签名
    private String label;
    //  电话
    private String phone;
    //  手机
    private String mobile;
    //  邮箱
    private String email;
    //  性别
    private int sex = 0;
    //  排序
    private int priority = 0;
    //  类型
    private String type;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Prints username, name, phone, mobile and email, joined by '|', after a fixed label; nick,
     * label, sex, priority and type are omitted, and null values print as "null".
     */
    @Override
    public String toString() {
        String result = "用户:";
        result = result + username + "|";
        result = result + name + "|";
        result = result + phone + "|";
        result = result + mobile + "|";
        result = result + email;
        return result;
    }
}
