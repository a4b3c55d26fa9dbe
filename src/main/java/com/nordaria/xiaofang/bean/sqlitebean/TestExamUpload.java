/*
 * Describes one exam record for upload: summary fields such as qids, answers, times, score and
 * names, plus curr_index, exam_chapter, paper_category_id, test_category_id and a list of
 * TestExamForIos entries. AllDataUpdate collects these in its common list next to its android list
 * of AllExamRecord. Instances are built either with the fifteen-argument constructor or with the
 * no-argument one followed by setters. No field is validated or converted; every value besides the
 * list stays a String.
 */
package com.nordaria.xiaofang.bean.sqlitebean;

import java.util.ArrayList;

public class TestExamUpload {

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
    /**
     * Holds TestExamForIos rather than TestExam, so each entry carries the extra answer, category,
     * exam_type and type fields; the list reference is stored and returned without copying.
     */
    private ArrayList<TestExamForIos> testExams;
    /**
     * curr_index is text, so using it as a position needs a parse and a null check by the caller.
     */
    private String curr_index;
    private String exam_chapter;
    /**
     * paper_category_id shares its name with the field in TestExamDownLoad, while exam_chapter and
     * test_category_id appear only in this class among the classes here.
     */
    private String paper_category_id;
    private String test_category_id;


    public String getExam_chapter() {
        return exam_chapter;
    }

    public void setExam_chapter(String exam_chapter) {
        this.exam_chapter = exam_chapter;
    }

    public String getCurr_index() {
        return curr_index;
    }

    public void setCurr_index(String curr_index) {
        this.curr_index = curr_index;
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

    public ArrayList<TestExamForIos> getTestExams() {
        return testExams;
    }

    public void setTestExams(ArrayList<TestExamForIos> testExams) {
        this.testExams = testExams;
    }

    public String getTest_category_id() {
        return test_category_id;
    }

    public void setTest_category_id(String test_category_id) {
        this.test_category_id = test_category_id;
    }

    /**
     * Parameter order does not follow field declaration order: testExams comes twelfth, after
     * curr_index, and is followed by exam_chapter, paper_category_id and test_category_id. With
     * fourteen String parameters, misplacing any of them still compiles, so match the order here,
     * not the field list.
     */
    public TestExamUpload(String qids, String answers, String category, String record_type, String create_time, String end_time, String total_score, String use_time, String test_name, String rule_name, String curr_index, ArrayList<TestExamForIos> testExams, String exam_chapter, String paper_category_id, String test_category_id) {
        this.qids = qids;
        this.answers = answers;
        this.category = category;
        this.record_type = record_type;
        this.create_time = create_time;
        this.end_time = end_time;
        this.total_score = total_score;
        this.use_time = use_time;
        this.test_name = test_name;
        this.rule_name = rule_name;
        this.testExams = testExams;
        this.curr_index = curr_index;
        this.exam_chapter = exam_chapter;
        this.paper_category_id = paper_category_id;
        this.test_category_id = test_category_id;
    }

    /**
     * Leaves every field, including testExams, null; call setTestExams before code reads the list.
     */
    public TestExamUpload() {
    }

    @Override
    public String toString() {
        // testExams is printed last, after all String fields, although it sits before curr_index
        // among the fields; each entry prints through TestExamForIos.toString.
        return "TestExamUpload{" +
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
                ", curr_index='" + curr_index + '\'' +
                ", exam_chapter='" + exam_chapter + '\'' +
                ", paper_category_id='" + paper_category_id + '\'' +
                ", test_category_id='" + test_category_id + '\'' +
                ", testExams=" + testExams +
                '}';
    }
}
