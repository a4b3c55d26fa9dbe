/*
 * Holds one photo entry, an id and a photo string, both read-only.
 */
package com.nordaria.xiaofang.bean.system;

public class Photo {
    private String id;
    private String photo;

    public String getId() {
        return id;
    }

    public String getPhoto() {
        return photo;
    }
}
