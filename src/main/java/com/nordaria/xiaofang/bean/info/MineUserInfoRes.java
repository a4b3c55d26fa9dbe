/*
 * Wraps a response whose data field is a list of MineUserInfo entries, not a single one.
 */
package com.nordaria.xiaofang.bean.info;

import java.util.ArrayList;

public class MineUserInfoRes {
    private ArrayList<MineUserInfo> data;

    public ArrayList<MineUserInfo> getData() {
        return data;
    }
}
