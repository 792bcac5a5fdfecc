/*
 * Presence record for one user: a name, a free-text note and one of five Statue values. A new
 * object starts offline with an empty note until the setters change it. toString shows the name,
 * state and note separated by '|'.
 */
package selsalin.ucstar.api.pojo;

/**
 * 用户状态
 */
public class UserStatue {
    //  状态枚举
    public enum Statue { offline, away, online, onbusy, chat }
    //  用户id
    private String username;
    //  备注说明
    private String showstr = "";
    //  状态
    private Statue statue = Statue.offline;

    public UserStatue(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getShowstr() {
        return showstr;
    }

    public void setShowstr(String showstr) {
        this.showstr = showstr;
    }

    public Statue getStatue() {
        return statue;
    }

    public void setStatue(Statue statue) {
        this.statue = statue;
    }

    @Override
    public String toString() {
        String result = "";
        result = result + "状态:";
        result = result + username + "|";
        // The enum prints its constant name, for example online.
        result = result + statue + "|";
        result = result + showstr;
        return result;
    }
}
