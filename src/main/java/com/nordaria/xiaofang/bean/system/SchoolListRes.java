/*
 * Holds a response whose data is one SchoolList object, read through getData.
 */
package com.nordaria.xiaofang.bean.system;

public class SchoolListRes {
    private SchoolList data;

    public SchoolList getData() {
        return data;
    }
}
