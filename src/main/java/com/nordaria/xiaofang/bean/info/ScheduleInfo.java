/*
 * Holds six string values describing one schedule entry: sheet, sheetname, subject, subjectname,
 * schedulenum and category. It can be filled at once through the six-argument constructor, or
 * field by field through the setters after using the empty constructor. schedulenum is kept as
 * text, so any numeric use must parse it.
 */
package com.nordaria.xiaofang.bean.info;

public class ScheduleInfo {

    /**
     * Leaves all six fields null until the setters are called.
     */
    public ScheduleInfo() {
    }

    /**
     * The arguments are assigned in the same order as they are declared, so swapping two string
     * arguments compiles but stores each value in the wrong field.
     */
    public ScheduleInfo(String sheet, String sheetname, String subject, String subjectname, String schedulenum, String category) {
        this.sheet = sheet;
        this.sheetname = sheetname;
        this.subject = subject;
        this.subjectname = subjectname;
        this.schedulenum = schedulenum;
        this.category = category;
    }

    private String sheet;
    private String sheetname;
    private String subject;
    private String subjectname;
    private String schedulenum;
    private String category;

    /**
     * Prints all six fields in declaration order as name='value', with unset fields shown as
     * 'null'.
     */
    @Override
    public String toString() {
        return "ScheduleInfo{" +
                "sheet='" + sheet + '\'' +
                ", sheetname='" + sheetname + '\'' +
                ", subject='" + subject + '\'' +
                ", subjectname='" + subjectname + '\'' +
                ", schedulenum='" + schedulenum + '\'' +
                ", category='" + category + '\'' +
                '}';
    }

    public String getSheet() {
        return sheet;
    }

    public void setSheet(String sheet) {
        this.sheet = sheet;
    }

    public String getSheetname() {
        return sheetname;
    }

    public void setSheetname(String sheetname) {
        this.sheetname = sheetname;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public String getSchedulenum() {
        return schedulenum;
    }

    public void setSchedulenum(String schedulenum) {
        this.schedulenum = schedulenum;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
