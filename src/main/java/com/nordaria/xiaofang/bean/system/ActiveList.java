/*
 * Holds one page of Active records in rows together with a total value, filled through the setters
 * and printed by toString.
 */
package com.nordaria.xiaofang.bean.system;

import java.util.ArrayList;

public class ActiveList {

    /**
     * Kept as text and set separately from rows, so nothing here ties it to rows.size().
     */
    private String total;
    private ArrayList<Active> rows;

    @Override
    public String toString() {
        return "ActiveList{" +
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

    public ArrayList<Active> getRows() {
        return rows;
    }

    public void setRows(ArrayList<Active> rows) {
        this.rows = rows;
    }
}
