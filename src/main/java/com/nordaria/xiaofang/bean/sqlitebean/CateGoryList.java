/*
 * Pairs a category_id with a content string. It can be built empty and filled through the setters,
 * or given both values at once through the second constructor.
 */
package com.nordaria.xiaofang.bean.sqlitebean;

public class CateGoryList {
    private String category_id;
    private String content;

    public CateGoryList() {
    }

    public CateGoryList(String category_id, String content) {
        this.category_id = category_id;
        this.content = content;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
