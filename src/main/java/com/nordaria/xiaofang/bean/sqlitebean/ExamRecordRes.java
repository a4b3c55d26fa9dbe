/*
 * Holds a response whose only payload is the string in data, with no setter.
 */
package com.nordaria.xiaofang.bean.sqlitebean;

public class ExamRecordRes {
    private String data;

    public String getData() {
        return data;
    }
}
