/*
 * Holds one live entry with title, image, tags, time, date and url; time and date are separate
 * strings, so any combining or parsing of them happens in the caller.
 */
package com.nordaria.xiaofang.bean.system;

public class Live {
    private String title;
    private String image;
    private String tags;
    private String time;
    private String date;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getTags() {
        return tags;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }
}
