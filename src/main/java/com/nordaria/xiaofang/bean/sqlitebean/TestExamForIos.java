/*
 * Holds one per-item exam entry with nine String fields: the five that TestExam has plus answer,
 * category, exam_type and type. It is filled by the ten-argument constructor or by setters, and
 * TestExamUpload keeps a list of these in its testExams field.
 */
package com.nordaria.xiaofang.bean.sqlitebean;

//考试记录试题详情答案
public class TestExamForIos {
    private String id;
    private String is_true;
    private String curr_answer;
    private String score;
    private String test_id;
    /**
     * answer and curr_answer are separate fields; this class never compares them or derives
     * is_true from them, so that value must be set by the caller.
     */
    private String answer;
    private String category;
    /**
     * exam_type and type are distinct fields; both are free text with no allowed values enforced
     * here.
     */
    private String exam_type;
    private String type;

    @Override
    public String toString() {
        // Every field prints quoted, with nulls shown as null.
        return "TestExamForIos{" +
                "id='" + id + '\'' +
                ", is_true='" + is_true + '\'' +
                ", curr_answer='" + curr_answer + '\'' +
                ", score='" + score + '\'' +
                ", test_id='" + test_id + '\'' +
                ", answer='" + answer + '\'' +
                ", category='" + category + '\'' +
                ", exam_type='" + exam_type + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_true() {
        return is_true;
    }

    public void setIs_true(String is_true) {
        this.is_true = is_true;
    }

    public String getCurr_answer() {
        return curr_answer;
    }

    public void setCurr_answer(String curr_answer) {
        this.curr_answer = curr_answer;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getExam_type() {
        return exam_type;
    }

    public void setExam_type(String exam_type) {
        this.exam_type = exam_type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Arguments follow the order id, is_true, curr_answer, score, test_id, paper_id, answer,
     * category, exam_type, type; all are Strings, so a value in the wrong slot compiles.
     */
    public TestExamForIos(String id, String is_true, String curr_answer, String score, String test_id, String paper_id, String answer, String category, String exam_type, String type) {
        this.id = id;
        this.is_true = is_true;
        this.curr_answer = curr_answer;
        this.score = score;
        this.test_id = test_id;
        this.answer = answer;
        this.category = category;
        this.exam_type = exam_type;
        this.type = type;
    }

    /**
     * All nine fields stay null until set.
     */
    public TestExamForIos() {
    }
}
