/*
 * Holds one entry of a test's per-item data as five String fields, set by the constructor or
 * setters; TestExamDownLoad keeps a list of these in its testExams field.
 */
package com.nordaria.xiaofang.bean.sqlitebean;

public class  TestExam {

    private String id;
    private String is_true;
    private String curr_answer;
    /**
     * score is kept as text; any arithmetic on it needs a parse by the caller, which must also
     * handle null.
     */
    private String score;
    private String test_id;

    @Override
    public String toString() {
        return "TestExam{" +
                "id='" + id + '\'' +
                ", is_true='" + is_true + '\'' +
                ", curr_answer='" + curr_answer + '\'' +
                ", score='" + score + '\'' +
                ", test_id='" + test_id + '\'' +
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

    public TestExam() {
    }

    /**
     * Order is id, is_true, curr_answer, score, test_id; all are Strings, so positions are not
     * checked by the compiler.
     */
    public TestExam(String id, String is_true, String curr_answer, String score, String test_id) {
        this.id = id;
        this.is_true = is_true;
        this.curr_answer = curr_answer;
        this.score = score;
        this.test_id = test_id;
    }
}
