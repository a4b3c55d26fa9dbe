/*
 * Holds one page of Video records in rows together with a total value, filled through the setters
 * and printed by toString.
 */
package com.nordaria.xiaofang.bean.system;

import java.util.ArrayList;

public class VideoList {

    /**
     * Kept as text and set separately from rows, so nothing here ties it to rows.size().
     */
    private String total;
    private ArrayList<Video> rows;

    @Override
    public String toString() {
        return "VideoList{" +
                "total='" + total + '\'' +
                ", rows=" + rows +
                '}';
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public ArrayList<Video> getRows() {
        return rows;
    }

    public void setRows(ArrayList<Video> rows) {
        this.rows = rows;
    }
}
