/*
 * Holds one video entry with title, image, flag, tags and url; flag is kept as a string, so
 * callers compare its text rather than a boolean.
 */
package com.nordaria.xiaofang.bean.system;

public class Video {
    private String title;
    private String image;
    private String flag;
    private String tags;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getFlag() {
        return flag;
    }

    public String getTags() {
        return tags;
    }

    public String getUrl() {
        return url;
    }
}
