/*
 * Read-only entry of the kind held in Category's child list, with string id, name, quenum and
 * category fields.
 */
package com.nordaria.xiaofang.bean.question.syndata;

public class Child {
    private String id;
    private String name;
    private String quenum;
    private String category;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getQuenum() {
        return quenum;
    }

    public String getCategory() {
        return category;
    }
}
