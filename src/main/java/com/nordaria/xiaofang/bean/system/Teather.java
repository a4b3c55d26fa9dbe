/*
 * Holds one Teather entry with name, image, url and type strings, read through getters and null
 * when missing from the parsed data.
 */
package com.nordaria.xiaofang.bean.system;

public class Teather {
    private String name;
    private String image;
    private String url;
    private String type;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }
}
