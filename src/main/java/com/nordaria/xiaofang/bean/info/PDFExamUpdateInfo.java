/*
 * Holds two strings, version and pdfversion, that are set and read as given. Nothing here parses
 * or compares them, and toString prints both as name='value'.
 */
package com.nordaria.xiaofang.bean.info;

public class PDFExamUpdateInfo {

    private String version;
    private String pdfversion;

    @Override
    public String toString() {
        return "PDFExamUpdateInfo{" +
                "version='" + version + '\'' +
                ", pdfversion='" + pdfversion + '\'' +
                '}';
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
