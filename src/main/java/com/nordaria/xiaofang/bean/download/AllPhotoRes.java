/*
 * Its data list starts empty instead of null, so it can be iterated before a value is set.
 */
package com.nordaria.xiaofang.bean.download;

import java.util.ArrayList;

public class AllPhotoRes {
    private ArrayList<AllPhoto> data = new ArrayList<>();

    public ArrayList<AllPhoto> getData() {
        return data;
    }
}
