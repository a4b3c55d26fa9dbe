/*
 * Holds one exam question. Text fields such as title, answer, analysis, difficulty and weigh are
 * strings, while images and options are nested objects.
 */
package com.nordaria.xiaofang.bean.question.syndata;

public class Exam {
    private String id;
    private String type;
    private String fl_type;
    private String title;
    private String answer;
    private String score;
    private String kdhy;
    private String analysis;
    private String difficulty;
    private String category;
    private String weigh;
    private String status;
    /**
     * Here images and options are objects, while ExamQuestion keeps fields of the same names as
     * plain strings, so moving between the two types needs a conversion.
     */
    private Images images;
    private Options options;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getFl_type() {
        return fl_type;
    }

    public String getTitle() {
        return title;
    }

    public String getAnswer() {
        return answer;
    }

    public String getScore() {
        return score;
    }

    public String getKdhy() {
        return kdhy;
    }

    public String getAnalysis() {
        return analysis;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public String getCategory() {
        return category;
    }

    public String getWeigh() {
        return weigh;
    }

    public String getStatus() {
        return status;
    }

    public Images getImages() {
        return images;
    }

    public Options getOptions() {
        return options;
    }
}
