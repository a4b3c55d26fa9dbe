/*
 * Holds two strings, caetgory and data, with plain getters and setters that do no checks, and a
 * toString that prints both values in quotes.
 */
package com.nordaria.xiaofang.bean.download;

public class AllPdfList {

    private String caetgory;
    private String data;

    @Override
    public String toString() {
        return "AllPdfList{" +
                "caetgory='" + caetgory + '\'' +
                ", data='" + data + '\'' +
                '}';
    }

    public String getCaetgory() {
        return caetgory;
    }

    public void setCaetgory(String caetgory) {
        this.caetgory = caetgory;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
