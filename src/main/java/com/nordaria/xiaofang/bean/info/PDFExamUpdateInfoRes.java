/*
 * Wraps a response whose data field holds a single PDFExamUpdateInfo.
 */
package com.nordaria.xiaofang.bean.info;

public class PDFExamUpdateInfoRes {
    private PDFExamUpdateInfo data;

    public PDFExamUpdateInfo getData() {
        return data;
    }
}
