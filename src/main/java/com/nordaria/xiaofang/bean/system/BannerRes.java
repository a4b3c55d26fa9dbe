/*
 * Holds a response whose data is a list of Banner entries.
 */
package com.nordaria.xiaofang.bean.system;

import java.util.ArrayList;

public class BannerRes {
    /**
     * Starts as an empty list, so a reply without a data key yields an empty list instead of null.
     */
    private ArrayList<Banner> data = new ArrayList<>();

    public ArrayList<Banner> getData() {
        return data;
    }
}
