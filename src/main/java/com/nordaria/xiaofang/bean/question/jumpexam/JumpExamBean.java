/*
 * Wraps a list of JumpExam entries so the whole list travels as one Serializable object.
 */
package com.nordaria.xiaofang.bean.question.jumpexam;

import java.io.Serializable;
import java.util.ArrayList;

/*跳转使用    / 跳转使用*/
public class JumpExamBean implements Serializable {
    private ArrayList<JumpExam> jumpExams;

    /**
     * Stores the given list itself, so later changes the caller makes to it show through
     * getJumpExams; null is accepted as is.
     */
    public JumpExamBean(ArrayList<JumpExam> jumpExams) {
        this.jumpExams = jumpExams;
    }

    public JumpExamBean() {
    }

    @Override
    public String toString() {
        return "JumpExamBean{" +
                "jumpExams=" + jumpExams +
                '}';
    }

    public ArrayList<JumpExam> getJumpExams() {
        return jumpExams;
    }

    public void setJumpExams(ArrayList<JumpExam> jumpExams) {
        this.jumpExams = jumpExams;
    }
}
