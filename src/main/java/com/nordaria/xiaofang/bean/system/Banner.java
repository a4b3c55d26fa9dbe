/*
 * Holds one banner entry, with images, a link url, content text and classtype, all strings with
 * getters only and null when absent from the parsed data.
 */
package com.nordaria.xiaofang.bean.system;

public class Banner {
    private String images;
    private String url;
    private String content;
    private String classtype;

    public String getImages() {
        return images;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getClasstype() {
        return classtype;
    }
}
