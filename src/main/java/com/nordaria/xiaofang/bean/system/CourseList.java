/*
 * Groups Course entries under a title, as one section of a course listing.
 */
package com.nordaria.xiaofang.bean.system;

import java.util.ArrayList;

public class CourseList {
    private String title;
    /**
     * Starts empty, so a section without child entries iterates as an empty list instead of
     * failing on null.
     */
    private ArrayList<Course> child = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public ArrayList<Course> getChild() {
        return child;
    }
}
