/*
 * Holds one activity entry as nine strings with getters only; even usernum, signup and online stay
 * text, so any numeric reading or comparison is left to the caller, and a field missing from the
 * parsed data stays null.
 */
package com.nordaria.xiaofang.bean.system;

public class Active {
    private String id;
    private String title;
    private String image;
    private String describe;
    private String usernum;
    private String time;
    private String url;
    private String signup;
    private String online;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDescribe() {
        return describe;
    }

    public String getUsernum() {
        return usernum;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public String getSignup() {
        return signup;
    }

    public String getOnline() {
        return online;
    }
}
