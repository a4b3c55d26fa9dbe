/*
 * Image references for a question: one each for the title, analysis and kdhy text, and one per
 * answer option A to E, all as strings.
 */
package com.nordaria.xiaofang.bean.question.syndata;

public class Images {
    private String title;
    private String analysis;
    private String kdhy;
    private String A;
    private String B;
    private String C;
    private String D;
    private String E;

    public String getTitle() {
        return title;
    }

    public String getAnalysis() {
        return analysis;
    }

    public String getKdhy() {
        return kdhy;
    }

    public String getA() {
        return A;
    }

    public String getB() {
        return B;
    }

    public String getC() {
        return C;
    }

    public String getD() {
        return D;
    }

    public String getE() {
        return E;
    }
}
