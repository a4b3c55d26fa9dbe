/*
 * Holds a response whose only payload is the string in data, read through getData.
 */
package com.nordaria.xiaofang.bean.system;

public class YaTiStatusRes {
    private String data;

    public String getData() {
        return data;
    }
}
