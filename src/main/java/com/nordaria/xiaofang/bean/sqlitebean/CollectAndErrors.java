/*
 * Holds qid, errors, collect and type as four text fields, set together by the four-argument
 * constructor or individually through getter and setter pairs.
 */
package com.nordaria.xiaofang.bean.sqlitebean;

//收藏和错误记录
public class CollectAndErrors {

    private String qid;
    private String errors;
    private String collect;
    private String type;

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getErrors() {
        return errors;
    }

    public void setErrors(String errors) {
        this.errors = errors;
    }

    /**
     * Takes qid, errors, collect, type in that order; the four String parameters give no
     * compile-time check against swapped positions.
     */
    public CollectAndErrors(String qid, String errors, String collect, String type) {
        this.qid = qid;
        this.errors = errors;
        this.collect = collect;
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints all four fields quoted, with nulls shown as null.
        return "CollectAndErrors{" +
                "qid='" + qid + '\'' +
                ", errors='" + errors + '\'' +
                ", collect='" + collect + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public CollectAndErrors() {
    }
}
