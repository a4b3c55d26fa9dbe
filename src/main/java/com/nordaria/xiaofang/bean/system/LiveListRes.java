/*
 * Holds a response whose data is one LiveList object, read through getData.
 */
package com.nordaria.xiaofang.bean.system;

public class LiveListRes {
    private LiveList data;

    public LiveList getData() {
        return data;
    }
}
