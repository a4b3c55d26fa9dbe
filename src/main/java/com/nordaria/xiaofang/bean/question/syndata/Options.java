/*
 * Text of up to five answer options, A to E, each a string that is null when never set.
 */
package com.nordaria.xiaofang.bean.question.syndata;

public class Options {
    private String A;
    private String B;
    private String C;
    private String D;
    private String E;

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
