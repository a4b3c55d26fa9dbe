/*
 * Flat question record with fourteen string fields, each with a getter and setter. options and
 * images are stored as strings here rather than as Exam's nested Options and Images objects. It
 * has an empty constructor and one that sets every field.
 */
package com.nordaria.xiaofang.bean.sqlitebean;

public class ExamQuestion {
    private String id;
    private String type;
    private String fl_type;
    private String title;
    /**
     * The options text is a single string here, unlike the five separate A to E fields of Options.
     */
    private String options;
    private String answer;
    private String score;
    private String kdhy;
    private String analysis;
    private String difficulty;
    private String category;
    private String images;
    private String weigh;
    private String status;

    /**
     * The empty constructor leaves every field null until the setters fill them.
     */
    public ExamQuestion() {
    }

    /**
     * The arguments follow this order, not Exam's: options comes right after title, and images
     * comes after category, before weigh and status. Every parameter is a String, so a swapped
     * argument still compiles and only shows up as wrong data.
     */
    public ExamQuestion(String id, String type, String fl_type, String title, String options, String answer, String score, String kdhy, String analysis, String difficulty, String category, String images, String weigh, String status) {
        this.id = id;
        this.type = type;
        this.fl_type = fl_type;
        this.title = title;
        this.options = options;
        this.answer = answer;
        this.score = score;
        this.kdhy = kdhy;
        this.analysis = analysis;
        this.difficulty = difficulty;
        this.category = category;
        this.images = images;
        this.weigh = weigh;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    /**
     * The setters store values as given, with no checks or trimming, so null and empty strings
     * pass through unchanged.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFl_type() {
        return fl_type;
    }

    public void setFl_type(String fl_type) {
        this.fl_type = fl_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getKdhy() {
        return kdhy;
    }

    public void setKdhy(String kdhy) {
        this.kdhy = kdhy;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getWeigh() {
        return weigh;
    }

    public void setWeigh(String weigh) {
        this.weigh = weigh;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
