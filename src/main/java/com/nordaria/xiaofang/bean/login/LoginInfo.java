/*
 * Read-only holder of an id string and a mobile string for login data.
 */
package com.nordaria.xiaofang.bean.login;

public class LoginInfo {
    private String id;
    private String mobile;

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }
}
