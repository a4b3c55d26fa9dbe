/*
 * Wraps a response whose data field holds a list of CollectAndErrors entries.
 */
package com.nordaria.xiaofang.bean.sqlitebean;

import java.util.ArrayList;

public class CollectErrorsDownloadRes {
    private ArrayList<CollectAndErrors> data;

    public ArrayList<CollectAndErrors> getData() {
        return data;
    }
}
