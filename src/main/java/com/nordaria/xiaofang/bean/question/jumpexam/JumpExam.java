/*
 * Carries three strings for one jump target: a category id and the names of the first- and
 * second-level classifications. It can be built empty or with all three values at once.
 */
package com.nordaria.xiaofang.bean.question.jumpexam;

import java.io.Serializable;

/**
 * Serializable because JumpExamBean, itself Serializable, holds a list of these and cannot be
 * serialized unless its elements are.
 */
public class JumpExam implements Serializable {
    /*    柱体id  / 柱体id*/
    private String category;

    /*    一级分类名称 / 一级分类名称*/
    private String fatherName;

    /*    二级分类名称 / 二级分类名称*/
    private String rootTitle;

    @Override
    public String toString() {
        return "JumpExam{" +
                "category='" + category + '\'' +
                ", fatherName='" + fatherName + '\'' +
                ", rootTitle='" + rootTitle + '\'' +
                '}';
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getRootTitle() {
        return rootTitle;
    }

    public void setRootTitle(String rootTitle) {
        this.rootTitle = rootTitle;
    }

    /**
     * Arguments go in declaration order: category, then fatherName, then rootTitle.
     */
    public JumpExam(String category, String fatherName, String rootTitle) {
        this.category = category;
        this.fatherName = fatherName;
        this.rootTitle = rootTitle;
    }

    /**
     * Leaves all three fields null until the setters run.
     */
    public JumpExam() {
    }
}
