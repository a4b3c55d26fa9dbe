/*
 * Holds a response whose data is one VideoList object, read through getData.
 */
package com.nordaria.xiaofang.bean.system;

public class VideoListRes {
    private VideoList data;

    public VideoList getData() {
        return data;
    }
}
