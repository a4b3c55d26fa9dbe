/*
 * Describes one exam record as thirteen String fields covering question ids and answers, category,
 * record type, create and end times, score, time used, test and rule names, current index, paper
 * id and category id. Values are set together through the thirteen-argument constructor or one at
 * a time through setters, and every field appears in toString. Nothing is parsed or checked:
 * times, scores and indexes stay as text, so callers convert them themselves.
 */
package com.nordaria.xiaofang.bean.sqlitebean;

public class ExamRecord {

    /**
     * qids and answers are single strings, so however several ids or answers are packed inside
     * them is decided by the code that fills them.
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
    /**
     * curr_index is text like the rest, so a caller wanting a numeric position must parse it and
     * handle null or non-numeric content.
     */
    private String curr_index;
    private String paper_id;
    private String category_id;

    /**
     * Reads the same paper_id field as getPaper_id; a value set through setPaperid or setPaper_id
     * is returned by both getters.
     */
    public String getPaperid() {
        return paper_id;
    }

    public void setPaperid(String paperid) {
        this.paper_id = paperid;
    }

    @Override
    public String toString() {
        // Quotes each value, so an empty string shows as '' and a null as 'null', which tells the
        // two apart in logs.
        return "ExamRecord{" +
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
                ", paper_id='" + paper_id + '\'' +
                ", category_id='" + category_id + '\'' +
                '}';
    }

    public String getCurr_index() {
        return curr_index;
    }

    public void setCurr_index(String curr_index) {
        this.curr_index = curr_index;
    }

    /**
     * Leaves every field null until a setter is called.
     */
    public ExamRecord() {
    }

    /**
     * Thirteen positional String parameters in the same order as the field declarations, from qids
     * to category_id; an argument in the wrong slot compiles and is stored without complaint.
     */
    public ExamRecord(String qids, String answers, String category, String record_type, String create_time, String end_time, String total_score, String use_time, String test_name, String rule_name, String curr_index, String paper_id, String category_id) {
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
        this.curr_index = curr_index;
        this.paper_id = paper_id;
        this.category_id = category_id;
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

    public String getPaper_id() {
        return paper_id;
    }

    public void setPaper_id(String paper_id) {
        this.paper_id = paper_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }
}
