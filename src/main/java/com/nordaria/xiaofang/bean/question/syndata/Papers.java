/*
 * Describes one exam paper: its id, type, name, time and total score, the count and score for
 * single-choice, multiple-choice and true/false questions, and up to three scoring rounds, each
 * with a name, a remark and score bounds. Every value, numeric ones included, is stored as a
 * String with no parsing or range check, so nothing here ties totalscore to the per-type counts
 * and scores. It is Serializable and is built either empty and filled through setters, or in one
 * step through the 22-argument constructor, whose parameter order must be followed exactly.
 */
package com.nordaria.xiaofang.bean.question.syndata;

import java.io.Serializable;

/**
 * Round 1 has only an end score, while rounds 2 and 3 each have a start and an end, so no starting
 * score for round 1 is kept here.
 */
public class Papers implements Serializable {
    /**
     * 试卷ID
     */
    private String id;
    /**
     * 试卷类型
     */
    private String type;
    /**
     * 试卷名称
     */
    private String name;
    /**
     * 考试时间
     */
    private String time;
    /**
     * 试卷总分
     */
    private String totalscore;
    /**
     * 单选题数量
     */
    private String radio;
    /**
     * 单选题分数
     */
    private String radio_score;
    /**
     * 多选题数量
     */
    private String checkbox;
    /**
     * 多选题分数
     */
    private String checkbox_score;
    /**
     * 判断题数量
     */
    private String judge;
    /**
     * 判断题分数
     */
    private String judge_score;
    /**
     * 本轮考试满分
     */
    private String rule1_end;
    /**
     * 第一次考试名称
     */
    private String rule1_name;

    /**
     * 本轮考试备注
     */
    private String rule1_remark;
    /**
     * 第二轮考试起始分数
     */
    private String rule2_start;
    /**
     * 第二轮考试满分
     */
    private String rule2_end;
    /**
     * 第二次考试名称
     */
    private String rule2_name;
    /**
     * 本轮考试备注
     */
    private String rule2_remark;

    /**
     * 第三轮考试起始分数
     */
    private String rule3_start;
    /**
     * 第三轮考试满分
     */
    private String rule3_end;
    /**
     * 第三次考试名称
     */
    private String rule3_name;

    /**
     * 本轮考试备注
     */
    private String rule3_remark;

    /**
     * All 22 fields stay null until their setters are called.
     */
    public Papers() {
    }

    /**
     * Parameters follow the declaration order except at the end, where rule3_remark comes before
     * rule3_name; since both are Strings, swapping them still compiles but stores each value in
     * the other field.
     */
    public Papers(String id, String type, String name, String time, String totalscore, String radio, String radio_score, String checkbox, String checkbox_score, String judge, String judge_score, String rule1_end, String rule1_name, String rule1_remark, String rule2_start, String rule2_end, String rule2_name, String rule2_remark, String rule3_start, String rule3_end, String rule3_remark, String rule3_name) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.time = time;
        this.totalscore = totalscore;
        this.radio = radio;
        this.radio_score = radio_score;
        this.checkbox = checkbox;
        this.checkbox_score = checkbox_score;
        this.judge = judge;
        this.judge_score = judge_score;
        this.rule1_end = rule1_end;
        this.rule1_name = rule1_name;
        this.rule1_remark = rule1_remark;
        this.rule2_start = rule2_start;
        this.rule2_end = rule2_end;
        this.rule2_name = rule2_name;
        this.rule2_remark = rule2_remark;
        this.rule3_start = rule3_start;
        this.rule3_end = rule3_end;
        // rule3_remark is assigned before rule3_name, which matches the parameter order rather
        // than the field order.
        this.rule3_remark = rule3_remark;
        this.rule3_name = rule3_name;
    }

    /**
     * Lists the fields in constructor order, so rule3_remark prints before rule3_name; each value
     * is single-quoted, so a null shows as 'null'.
     */
    @Override
    public String toString() {
        return "Papers{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", time='" + time + '\'' +
                ", totalscore='" + totalscore + '\'' +
                ", radio='" + radio + '\'' +
                ", radio_score='" + radio_score + '\'' +
                ", checkbox='" + checkbox + '\'' +
                ", checkbox_score='" + checkbox_score + '\'' +
                ", judge='" + judge + '\'' +
                ", judge_score='" + judge_score + '\'' +
                ", rule1_end='" + rule1_end + '\'' +
                ", rule1_name='" + rule1_name + '\'' +
                ", rule1_remark='" + rule1_remark + '\'' +
                ", rule2_start='" + rule2_start + '\'' +
                ", rule2_end='" + rule2_end + '\'' +
                ", rule2_name='" + rule2_name + '\'' +
                ", rule2_remark='" + rule2_remark + '\'' +
                ", rule3_start='" + rule3_start + '\'' +
                ", rule3_end='" + rule3_end + '\'' +
                ", rule3_remark='" + rule3_remark + '\'' +
                ", rule3_name='" + rule3_name + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Type is free text; no set of allowed values is enforced here.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Exam time stays a String; this class fixes neither its unit nor its format.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returned exactly as stored; for example, with radio "10" and radio_score "2", nothing here
     * checks that totalscore allows for those 20 points.
     */
    public String getTotalscore() {
        return totalscore;
    }

    public void setTotalscore(String totalscore) {
        this.totalscore = totalscore;
    }

    /**
     * Holds a question count as text, so a caller doing arithmetic must parse it and handle null
     * or non-numeric values itself.
     */
    public String getRadio() {
        return radio;
    }

    public void setRadio(String radio) {
        this.radio = radio;
    }

    public String getRadio_score() {
        return radio_score;
    }

    public void setRadio_score(String radio_score) {
        this.radio_score = radio_score;
    }

    public String getCheckbox() {
        return checkbox;
    }

    public void setCheckbox(String checkbox) {
        this.checkbox = checkbox;
    }

    public String getCheckbox_score() {
        return checkbox_score;
    }

    public void setCheckbox_score(String checkbox_score) {
        this.checkbox_score = checkbox_score;
    }

    public String getJudge() {
        return judge;
    }

    public void setJudge(String judge) {
        this.judge = judge;
    }

    public String getJudge_score() {
        return judge_score;
    }

    public void setJudge_score(String judge_score) {
        this.judge_score = judge_score;
    }

    public String getRule1_end() {
        return rule1_end;
    }

    public void setRule1_end(String rule1_end) {
        this.rule1_end = rule1_end;
    }

    public String getRule1_name() {
        return rule1_name;
    }

    public void setRule1_name(String rule1_name) {
        this.rule1_name = rule1_name;
    }

    /**
     * Like rule2_end, rule3_start and rule3_end, this is returned as raw text; nothing checks that
     * a round's start is below its end or that the rounds do not overlap.
     */
    public String getRule2_start() {
        return rule2_start;
    }

    public void setRule2_start(String rule2_start) {
        this.rule2_start = rule2_start;
    }

    public String getRule2_end() {
        return rule2_end;
    }

    public void setRule2_end(String rule2_end) {
        this.rule2_end = rule2_end;
    }

    public String getRule2_name() {
        return rule2_name;
    }

    public void setRule2_name(String rule2_name) {
        this.rule2_name = rule2_name;
    }

    public String getRule3_start() {
        return rule3_start;
    }

    public void setRule3_start(String rule3_start) {
        this.rule3_start = rule3_start;
    }

    public String getRule3_end() {
        return rule3_end;
    }

    public void setRule3_end(String rule3_end) {
        this.rule3_end = rule3_end;
    }

    public String getRule3_name() {
        return rule3_name;
    }

    public void setRule3_name(String rule3_name) {
        this.rule3_name = rule3_name;
    }

    public String getRule1_remark() {
        return rule1_remark;
    }

    public void setRule1_remark(String rule1_remark) {
        this.rule1_remark = rule1_remark;
    }

    public String getRule2_remark() {
        return rule2_remark;
    }

    public void setRule2_remark(String rule2_remark) {
        this.rule2_remark = rule2_remark;
    }

    /**
     * The remark getters for all three rounds are grouped at the end of the class, after the name
     * and score accessors.
     */
    public String getRule3_remark() {
        return rule3_remark;
    }

    public void setRule3_remark(String rule3_remark) {
        this.rule3_remark = rule3_remark;
    }
}
