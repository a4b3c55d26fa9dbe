/*
 * Bundles two lists of exam data into one object: common holds TestExamUpload entries and android
 * holds AllExamRecord entries, each set through the constructor or setters and read back by the
 * getters.
 */
package com.nordaria.xiaofang.bean.sqlitebean;

import java.util.ArrayList;

//考试记录
public class AllDataUpdate {

    private ArrayList<TestExamUpload> common;
    private ArrayList<AllExamRecord> android;

    @Override
    public String toString() {
        return "AllDataUpdate{" +
                "common=" + common +
                ", android=" + android +
                '}';
    }

    public ArrayList<TestExamUpload> getCommon() {
        return common;
    }

    public void setCommon(ArrayList<TestExamUpload> common) {
        this.common = common;
    }

    public ArrayList<AllExamRecord> getAndroid() {
        return android;
    }

    public void setAndroid(ArrayList<AllExamRecord> android) {
        this.android = android;
    }

    /**
     * Stores the given list references as they are, so later changes made to those lists by the
     * caller show through this object.
     */
    public AllDataUpdate(ArrayList<TestExamUpload> common, ArrayList<AllExamRecord> android) {
        this.common = common;
        this.android = android;
    }

    public AllDataUpdate() {
    }
}
