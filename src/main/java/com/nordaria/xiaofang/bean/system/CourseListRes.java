/*
 * Holds a response whose data is a list of CourseList sections, empty rather than null when the
 * reply has no data key.
 */
package com.nordaria.xiaofang.bean.system;

import java.util.ArrayList;

public class CourseListRes {
    private ArrayList<CourseList> data = new ArrayList<>();

    public ArrayList<CourseList> getData() {
        return data;
    }
}
