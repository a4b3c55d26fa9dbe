/*
 * Wraps a response whose data field holds a list of AllPdfList entries, null until set.
 */
package com.nordaria.xiaofang.bean.download;

import java.util.ArrayList;

public class AllPdfListRes {
    private ArrayList<AllPdfList> data;

    public ArrayList<AllPdfList> getData() {
        return data;
    }
}
