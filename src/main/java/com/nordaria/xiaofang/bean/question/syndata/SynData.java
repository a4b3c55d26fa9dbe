/*
 * Bundles everything a data sync delivers: a nested list of categories, the question list, the
 * exam papers and their categories, per-classification counts, and two version strings, one for
 * the question bank and one for the study guide PDF. It only stores and prints these values. The
 * setters keep the lists as given rather than copying them, and any field may be null until it is
 * set. Unlike Papers, which it holds, it is not Serializable.
 */
package com.nordaria.xiaofang.bean.question.syndata;

import java.util.ArrayList;

/**
 * 封装了所有同步的数据    / 封装了所有同步的数据
 */

public class SynData {


    /*    柱体   / 柱体*/
    private ArrayList<ArrayList<Category>> category;

    /*题目部分     / 题目部分*/
    private ArrayList<Exam> questions;

    /*考试卷部分    / 考试卷部分*/
    private ArrayList<Papers> papers;

    /*考试卷柱体       / 考试卷柱体*/
    private ArrayList<PapersCategory> papersCategory;

    /*分类的数量       / 分类的数量*/
    private ArrayList<ClassifyType> questionscount;

    /*当前试题库列表的版本   / 当前试题库列表的版本*/
    private String version;

    /*当前学习指南pdf的版本   / 当前学习指南pdf的版本*/
    private String pdfversion;

    /**
     * Unlike the other beans, this prints version and pdfversion without quotes.
     */
    @Override
    public String toString() {
        return "SynData{" +
                "category=" + category +
                ", questions=" + questions +
                ", papers=" + papers +
                ", papersCategory=" + papersCategory +
                ", questionscount=" + questionscount +
                ", version=" + version +
                ", pdfversion=" + pdfversion +
                '}';
    }

    /**
     * getquestionscount/setquestionscount and getQuestionscount/setQuestionscount read and write
     * the same questionscount field, so a value set through either pair is returned by both
     * getters.
     */
    public ArrayList<ClassifyType> getquestionscount() {
        return questionscount;
    }

    public void setquestionscount(ArrayList<ClassifyType> classifyType) {
        this.questionscount = classifyType;
    }

    public ArrayList<Papers> getPapers() {
        return papers;
    }

    public void setPapers(ArrayList<Papers> papers) {
        this.papers = papers;
    }

    public ArrayList<PapersCategory> getPapersCategory() {
        return papersCategory;
    }

    public void setPapersCategory(ArrayList<PapersCategory> papersCategory) {
        this.papersCategory = papersCategory;
    }

    /**
     * Each inner list is a separate group of Category entries, and the outer list keeps the order
     * it was given.
     */
    public ArrayList<ArrayList<Category>> getCategory() {
        return category;
    }

    public void setCategory(ArrayList<ArrayList<Category>> category) {
        this.category = category;
    }

    public ArrayList<Exam> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<Exam> questions) {
        this.questions = questions;
    }

    public ArrayList<ClassifyType> getQuestionscount() {
        return questionscount;
    }

    public void setQuestionscount(ArrayList<ClassifyType> questionscount) {
        this.questionscount = questionscount;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPdfversion() {
        return pdfversion;
    }

    public void setPdfversion(String pdfversion) {
        this.pdfversion = pdfversion;
    }
}
