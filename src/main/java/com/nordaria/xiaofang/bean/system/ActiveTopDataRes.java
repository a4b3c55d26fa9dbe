/*
 * Holds a response whose data is a list of Active entries, left null when the reply carries none.
 */
package com.nordaria.xiaofang.bean.system;

import java.util.ArrayList;

public class ActiveTopDataRes {
    private ArrayList<Active> data;

    public ArrayList<Active> getData() {
        return data;
    }
}
