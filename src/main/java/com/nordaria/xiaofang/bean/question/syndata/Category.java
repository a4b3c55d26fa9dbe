/*
 * Category entry with string id, pid, name and quenum fields, a list of Child entries that starts
 * empty rather than null, and a settable boolean flag that defaults to false.
 */
package com.nordaria.xiaofang.bean.question.syndata;

import java.util.ArrayList;

public class Category {
    private String id;
    private String pid;
    private String name;
    private String quenum;
    private ArrayList<Child> child = new ArrayList<>();
    private boolean flag;

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public String getQuenum() {
        return quenum;
    }

    public ArrayList<Child> getChild() {
        return child;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
