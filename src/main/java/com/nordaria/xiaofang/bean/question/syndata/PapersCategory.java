/*
 * Mutable record of a paper category with six string fields, id, pid, type, name, ppid and
 * accounted, each with a plain getter and setter.
 */
package com.nordaria.xiaofang.bean.question.syndata;

public class PapersCategory {
    private String id;
    private String pid;
    private String type;
    private String name;
    private String ppid;
    private String accounted;

    public String getId() {
        return id;
    }

    /**
     * The setters assign without checks, so any field can be overwritten with null at any time.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPpid() {
        return ppid;
    }

    public void setPpid(String ppid) {
        this.ppid = ppid;
    }

    public String getAccounted() {
        return accounted;
    }

    public void setAccounted(String accounted) {
        this.accounted = accounted;
    }
}
