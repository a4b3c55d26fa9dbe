/*
 * Holds one school entry with a title, an image and a url, all read-only strings.
 */
package com.nordaria.xiaofang.bean.system;

public class School {
    private String title;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
