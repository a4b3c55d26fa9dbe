/*
 * Wraps a response whose data field holds a list of PDFLoad groups.
 */
package com.nordaria.xiaofang.bean.download;

import java.util.ArrayList;

public class PDFLoadRes {
    private ArrayList<PDFLoad> data;

    public ArrayList<PDFLoad> getData() {
        return data;
    }
}
