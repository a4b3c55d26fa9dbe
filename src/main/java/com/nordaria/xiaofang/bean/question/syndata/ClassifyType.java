/*
 * Classification entry with id, pid and name strings, plus two child lists, ttchild and ctchild,
 * that share the nested Ttchild type.
 */
package com.nordaria.xiaofang.bean.question.syndata;

import java.util.ArrayList;

public class ClassifyType {
    private String id;
    private String pid;
    private String name;
    /**
     * Neither list is initialised, so either getter can return null, unlike Category, whose child
     * list starts empty.
     */
    private ArrayList<Ttchild> ttchild;
    private ArrayList<Ttchild> ctchild;

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Ttchild> getTtchild() {
        return ttchild;
    }

    public ArrayList<Ttchild> getCtchild() {
        return ctchild;
    }

    public static class Ttchild {
        private String id;
        private String name;
        /**
         * quenum is an int here, while Category and Child keep their quenum as a String.
         */
        private int quenum;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getQuenum() {
            return quenum;
        }
    }
}
