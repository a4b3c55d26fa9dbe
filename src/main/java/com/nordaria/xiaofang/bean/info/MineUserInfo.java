/*
 * Read-only holder of a user's nickname and photo strings.
 */
package com.nordaria.xiaofang.bean.info;

public class MineUserInfo {
    private String nickname;
    private String photo;

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }
}
