/*
 * Holds one department with its parent id, sort priority and type. toString gives "部门:" followed
 * by id, name and pid separated by '|', leaving out priority and type.
 */
package selsalin.ucstar.api.pojo;

/**
 * 部门对象类
 */
public class Depart {
    //  部门id
    private String id;
    //  部门名称
    private String name;
    //  上级部门id
    private String pid;
    //  排序
    private int priority = 0;
    //  类型
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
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

    @Override
    public String toString() {
        // Fields that were never set print as "null", e.g. "部门:d1|Sales|null" for a top-level
        // department.
        String result = "部门:";
        result = result + id + "|";
        result = result + name + "|";
        result = result + pid;
        return result;
    }
}
