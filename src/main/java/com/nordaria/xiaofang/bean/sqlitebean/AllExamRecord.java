/*
 * Holds one exam record entry as five text fields, filled positionally by the five-argument
 * constructor or one by one through setters, and printed with every field in toString.
 */
package com.nordaria.xiaofang.bean.sqlitebean;

public class AllExamRecord {
    private String id;
    private String category;
    private String is_true;
    private String type;
    private String wrongtime;

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, and a null field prints as the text null.
        return "AllExamRecord{" +
                "id='" + id + '\'' +
                ", category='" + category + '\'' +
                ", is_true='" + is_true + '\'' +
                ", type='" + type + '\'' +
                ", wrongtime='" + wrongtime + '\'' +
                '}';
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_true() {
        return is_true;
    }

    public void setIs_true(String is_true) {
        this.is_true = is_true;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getWrongtime() {
        return wrongtime;
    }

    public void setWrongtime(String wrongtime) {
        this.wrongtime = wrongtime;
    }

    /**
     * Arguments are taken in the order id, category, is_true, type, wrongtime; all are Strings, so
     * swapping two positions compiles without error and stores values in the wrong fields.
     */
    public AllExamRecord(String id, String category, String is_true, String type, String wrongtime) {
        this.id = id;
        this.category = category;
        this.is_true = is_true;
        this.type = type;
        this.wrongtime = wrongtime;
    }

    public AllExamRecord() {
    }
}
