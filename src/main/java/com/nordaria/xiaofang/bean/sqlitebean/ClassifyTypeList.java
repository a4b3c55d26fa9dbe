/*
 * Carries one entry of a type list as five String fields, set together by the five-argument
 * constructor or individually through setters.
 */
package com.nordaria.xiaofang.bean.sqlitebean;

//类型列表
public class ClassifyTypeList {
    private String id;
    private String pid;
    private String name;
    private String ttchild;
    private String ctchild;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTtchild() {
        return ttchild;
    }

    public void setTtchild(String ttchild) {
        this.ttchild = ttchild;
    }

    public String getCtchild() {
        return ctchild;
    }

    public void setCtchild(String ctchild) {
        this.ctchild = ctchild;
    }

    public ClassifyTypeList() {
    }

    /**
     * Parameters follow the field order id, pid, name, ttchild, ctchild; since all are Strings, a
     * call with arguments in the wrong order still compiles.
     */
    public ClassifyTypeList(String id, String pid, String name, String ttchild, String ctchild) {
        this.id = id;
        this.pid = pid;
        this.name = name;
        this.ttchild = ttchild;
        this.ctchild = ctchild;
    }

    @Override
    public String toString() {
        // Only name is quoted in the output; id, pid, ttchild and ctchild are appended bare, and
        // null values print as null.
        return "ClassifyType{" +
                "id=" + id +
                ", pid=" + pid +
                ", name='" + name + '\'' +
                ", ttchild=" + ttchild +
                ", ctchild=" + ctchild +
                '}';
    }
}
