/*
 * Gathers an exam record's summary fields together with its list of TestExam entries in testExams.
 * The class declares no constructor, so only the implicit no-argument one exists and every field
 * starts null until its setter runs. Its summary fields overlap those of ExamRecord and
 * TestExamUpload, but it has paper_category_id instead of paper_id and category_id, and no
 * curr_index.
 */
package com.nordaria.xiaofang.bean.sqlitebean;

import java.util.ArrayList;

public class TestExamDownLoad {

    /**
     * qids and answers are plain strings, as in ExamRecord, so any list encoding inside them is up
     * to the code that fills them.
     */
    private String qids;
    private String answers;
    private String category;
    private String record_type;
    private String create_time;
    private String end_time;
    private String total_score;
    private String use_time;
    private String test_name;
    private String rule_name;
    private String paper_category_id;
    /**
     * The list is stored and returned by reference with no copy; it is null until setTestExams is
     * called, so callers iterating it should check first.
     */
    private ArrayList<TestExam> testExams;

    @Override
    public String toString() {
        // testExams is appended through the list's own toString, which prints each TestExam
        // through its toString, so a long list gives a long line and a null list prints as null.
        return "TestExamDownLoad{" +
                "qids='" + qids + '\'' +
                ", answers='" + answers + '\'' +
                ", category='" + category + '\'' +
                ", record_type='" + record_type + '\'' +
                ", create_time='" + create_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", total_score='" + total_score + '\'' +
                ", use_time='" + use_time + '\'' +
                ", test_name='" + test_name + '\'' +
                ", rule_name='" + rule_name + '\'' +
                ", paper_category_id='" + paper_category_id + '\'' +
                ", testExams=" + testExams +
                '}';
    }

    public String getQids() {
        return qids;
    }

    public void setQids(String qids) {
        this.qids = qids;
    }

    public String getAnswers() {
        return answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getRecord_type() {
        return record_type;
    }

    public void setRecord_type(String record_type) {
        this.record_type = record_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getTotal_score() {
        return total_score;
    }

    public void setTotal_score(String total_score) {
        this.total_score = total_score;
    }

    public String getUse_time() {
        return use_time;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }

    public String getTest_name() {
        return test_name;
    }

    public void setTest_name(String test_name) {
        this.test_name = test_name;
    }

    public String getRule_name() {
        return rule_name;
    }

    public void setRule_name(String rule_name) {
        this.rule_name = rule_name;
    }

    public String getPaper_category_id() {
        return paper_category_id;
    }

    public void setPaper_category_id(String paper_category_id) {
        this.paper_category_id = paper_category_id;
    }

    public ArrayList<TestExam> getTestExams() {
        return testExams;
    }

    /**
     * Replaces the whole list reference; later changes to the passed list are visible here.
     */
    public void setTestExams(ArrayList<TestExam> testExams) {
        this.testExams = testExams;
    }
}
