/*
 * Holds a login outcome that is fixed at construction: there are no setters, so errorcode and data
 * never change afterwards.
 */
package selsalin.ucstar.api.pojo;

/**
 * 登录结果：errorcode为0表示成功
 */
public class LoginResult {
    //  错误码
    private int errorcode;
    //  返回数据
    private String data;

    public LoginResult(int errorcode, String data) {
        this.errorcode = errorcode;
        this.data = data;
    }

    public int getErrorcode() {
        return errorcode;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        // Gives "登录结果:" followed by the code and data, e.g. "登录结果:0|ok".
        return "登录结果:" + errorcode + "|" + data;
    }
}
