/*
 * Holds a response whose data is one TeatherList object, read through getData.
 */
package com.nordaria.xiaofang.bean.system;

public class TeatherListRes {
    private TeatherList data;

    public TeatherList getData() {
        return data;
    }
}
