/*
 * Read-only holder of one photo's url string.
 */
package com.nordaria.xiaofang.bean.download;

public class AllPhoto {
    private String url;

    public String getUrl() {
        return url;
    }
}
