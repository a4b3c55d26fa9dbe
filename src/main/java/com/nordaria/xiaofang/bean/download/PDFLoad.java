/*
 * Named group of PDFList entries. Its list starts empty rather than null, and it has two settable
 * flags, show and showLot, both false by default.
 */
package com.nordaria.xiaofang.bean.download;

import java.util.ArrayList;

public class PDFLoad {
    private String name;
    private ArrayList<PDFList> pdfilelist = new ArrayList<>();
    private boolean show;
    private boolean showLot;

    public String getName() {
        return name;
    }

    public ArrayList<PDFList> getPdfilelist() {
        return pdfilelist;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isShowLot() {
        return showLot;
    }

    public void setShowLot(boolean showLot) {
        this.showLot = showLot;
    }
}
