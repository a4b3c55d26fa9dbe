/*
 * Holds a response whose data is one TrainListBean object, read through getData.
 */
package com.nordaria.xiaofang.bean.system;

public class TrainListRes {
    private TrainListBean data;

    public TrainListBean getData() {
        return data;
    }
}
