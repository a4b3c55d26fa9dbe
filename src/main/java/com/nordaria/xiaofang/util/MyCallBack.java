/*
 * Configures a local SQLite database for a LouSQLite helper: it gives the file name, the version,
 * the CREATE TABLE statements for nine tables and an upgrade hook. It also converts between table
 * rows and entity objects in both directions. Both converters dispatch on the table name, and each
 * table name maps to one entity class. assignValuesByEntity copies getters into ContentValues for
 * writing, and newEntityByCursor reads the current cursor row back into a new entity through
 * setters. A table name, its schema string, its column names and both switch branches must
 * therefore be kept in step whenever any one of them changes.
 */
package com.nordaria.xiaofang.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nordaria.xiaofang.bean.question.syndata.Papers;
import com.nordaria.xiaofang.bean.question.syndata.PapersCategory;
import com.nordaria.xiaofang.bean.sqlitebean.AllExamRecord;
import com.nordaria.xiaofang.bean.sqlitebean.CateGoryList;
import com.nordaria.xiaofang.bean.sqlitebean.ClassifyTypeList;
import com.nordaria.xiaofang.bean.sqlitebean.CollectAndErrors;
import com.nordaria.xiaofang.bean.sqlitebean.ExamQuestion;
import com.nordaria.xiaofang.bean.sqlitebean.ExamRecord;
import com.nordaria.xiaofang.bean.sqlitebean.TestExam;

import java.util.Arrays;
import java.util.List;

public class MyCallBack implements LouSQLite.ICallBack {
    /**
     * File name of the database. Changing it makes the helper open a different, empty file, so
     * rows already stored under this name are no longer seen.
     */
    private static final String DATABASE_NAME = "xiaofang.db";
    /**
     * Every column other than _id is TEXT, so scores, weights and similar numeric fields are
     * stored and read back as strings. The unique id stops a second row from holding the same
     * question id.
     */
    private static final String TABLE_SCHEMA_EXAM = "create table exam(_id integer primary key autoincrement,id text unique,type text,fl_type text,title text,options text,answer text,score text,kdhy text,analysis text,difficulty text,category text,images text,weigh text,status text)";
    /**
     * category is unique, so the table holds at most one record row for each category string.
     * curr_index and the time fields are text like the rest.
     */
    private static final String TABLE_SCHEMA_RECORD = "create table record(_id integer primary key autoincrement ,qids text,answers text,category text unique,record_type text,curr_index text,create_time text,end_time text,use_time text,test_name text,total_score text,rule_name text,paper_id text,category_id text)";
    /**
     * One row per category_id, enforced by the unique constraint, with its data held as a single
     * text column named content.
     */
    private static final String TABLE_SCHEMA_CATEGORY = "create table category(_id integer primary key autoincrement,category_id text unique,content text)";
    /**
     * rule1 has end, name and remark columns but no start column, while rule2 and rule3 each also
     * have a start. Both converters below match this set of columns.
     */
    private static final String TABLE_SCHEMA_TEST_INFO = "create table testinfo(_id integer primary key autoincrement,id text unique,type text,name text,time text,totalscore text,radio text,radio_score text,checkbox text,checkbox_score text,judge text,judge_score text,rule1_end text,rule1_name text,rule1_remark text,rule2_start text,rule2_end text,rule2_name text,rule2_remark text,rule3_start text,rule3_end text,rule3_remark text,rule3_name text)";
    /**
     * Rows are unique by id. pid and ppid are stored as plain text, with no foreign-key constraint
     * tying them to other rows.
     */
    private static final String TABLE_SCHEMA_RULE = "create table rule(_id integer primary key autoincrement,id text unique,pid text,type text,name text,ppid text,accounted text)";
    /**
     * id carries no unique constraint here, unlike the other tables, so the same id can appear in
     * several rows, for example once for each distinct test_id.
     */
    private static final String TABLE_SCHEMA_TEST_EXAM = "create table testexam(_id integer primary key autoincrement,id text ,is_true text ,curr_answer text ,score text ,test_id text)";
    /**
     * Unique by id, so each id has at most one row here, along with its is_true flag and wrongtime
     * value.
     */
    private static final String TABLE_SCHEMA_ALL_EXAM_RECORD = "create table all_record(_id integer primary key autoincrement,id text unique,category text,type text,is_true text,wrongtime text)";
    /**
     * The unique key is qid, not id, so the converters read and write qid for this table.
     */
    private static final String TABLE_SCHEMA_COLLECT_ERRORS = "create table collecterrors(_id integer primary key autoincrement,qid text unique,errors text ,type text ,collect text)";
    /**
     * Unique by id. ttchild and ctchild are stored as text columns.
     */
    private static final String TABLE_SCHEMA_CLASSIFY_QUESTIONS = "create table questions_count(_id integer primary key autoincrement,id text unique,pid text ,name text ,ttchild text ,ctchild text)";

    /**
     * These names must match the names in the CREATE statements above exactly. They also act as
     * switch case labels, which Java allows only because they are compile-time constant Strings.
     */
    public static final String TABLE_NAME_EXAM = "exam";
    public static final String TABLE_NAME_RECORD = "record";
    public static final String TABLE_NAME_CATEGORY = "category";
    public static final String TABLE_NAME_TEST_INFO = "testinfo";
    public static final String TABLE_NAME_RULE = "rule";
    public static final String TABLE_NAME_TEST_EXAM = "testexam";
    public static final String TABLE_NAME_ALL_EXAM_RECORD = "all_record";
    public static final String TABLE_NAME_COLLECT_ERRORS = "collecterrors";
    public static final String TABLE_NAME_CLASSIFY_QUESTIONS_COUNT = "questions_count";

    /**
     * Handed to the helper through getVersion. At 1 there is no older version to upgrade from on a
     * fresh install.
     */
    private static final int DATABASE_VERSION = 1;

    @Override
    public String getDatabaseName() {
        return DATABASE_NAME;
    }


    @Override
    public List<String> createTablesSQL() {
        List<String> tables = Arrays.asList(
                TABLE_SCHEMA_EXAM,
                TABLE_SCHEMA_RECORD,
                TABLE_SCHEMA_CATEGORY,
                TABLE_SCHEMA_TEST_INFO,
                TABLE_SCHEMA_RULE,
                TABLE_SCHEMA_TEST_EXAM,
                TABLE_SCHEMA_ALL_EXAM_RECORD,
                TABLE_SCHEMA_COLLECT_ERRORS,
                TABLE_SCHEMA_CLASSIFY_QUESTIONS
                );
        return tables;
    }

    @Override
    public int getVersion() {
        return DATABASE_VERSION;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 1:

            case 2:

        }
    }

    @Override
    public <T> void assignValuesByEntity(String tableName, T t, ContentValues values) {
        // A switch on a null String throws NullPointerException, so tableName must not be null.
        switch (tableName) {
            case TABLE_NAME_EXAM:
                // Writes all fourteen non-_id columns of exam, including id, so the unique
                // constraint on id applies to each write.
                ExamQuestion exam = (ExamQuestion) t;
                values.put("id", exam.getId());
                values.put("type", exam.getType());
                values.put("fl_type", exam.getFl_type());
                values.put("title", exam.getTitle());
                values.put("options", exam.getOptions());
                values.put("answer", exam.getAnswer());
                values.put("score", exam.getScore());
                values.put("kdhy", exam.getKdhy());
                values.put("analysis", exam.getAnalysis());
                values.put("difficulty", exam.getDifficulty());
                values.put("category", exam.getCategory());
                values.put("images", exam.getImages());
                values.put("weigh", exam.getWeigh());
                values.put("status", exam.getStatus());
                break;
            case TABLE_NAME_RECORD:
                ExamRecord examRecord = (ExamRecord) t;
                values.put("qids", examRecord.getQids());
                values.put("answers", examRecord.getAnswers());
                values.put("category", examRecord.getCategory());
                values.put("record_type", examRecord.getRecord_type());
                values.put("create_time", examRecord.getCreate_time());
                values.put("end_time", examRecord.getEnd_time());
                values.put("use_time", examRecord.getUse_time());
                values.put("test_name", examRecord.getTest_name());
                values.put("total_score", examRecord.getTotal_score());
                values.put("rule_name", examRecord.getRule_name());
                values.put("curr_index", examRecord.getCurr_index());
                // The column is named paper_id while the getter is getPaperid; the names are
                // written differently here on purpose of mapping, and newEntityByCursor pairs the
                // same column with setPaperid.
                values.put("paper_id", examRecord.getPaperid());
                values.put("category_id", examRecord.getCategory_id());
                break;
            case TABLE_NAME_CATEGORY:
                CateGoryList cateGoryList = (CateGoryList) t;
                values.put("category_id", cateGoryList.getCategory_id());
                values.put("content", cateGoryList.getContent());
                break;
            case TABLE_NAME_TEST_INFO:
                // Writes every testinfo column. There is no rule1_start column, so nothing is
                // written for a rule1 start.
                Papers papers = (Papers) t;
                values.put("id", papers.getId());
                values.put("type", papers.getType());
                values.put("name", papers.getName());
                values.put("time", papers.getTime());
                values.put("totalscore", papers.getTotalscore());
                values.put("radio", papers.getRadio());
                values.put("radio_score",papers.getRadio_score());
                values.put("checkbox",papers.getCheckbox());
                values.put("checkbox_score",papers.getCheckbox_score());
                values.put("judge",papers.getJudge());
                values.put("judge_score",papers.getJudge_score());
                values.put("rule1_end",papers.getRule1_end());
                values.put("rule1_name",papers.getRule1_name());
                values.put("rule1_remark",papers.getRule1_remark());
                values.put("rule2_start",papers.getRule2_start());
                values.put("rule2_end",papers.getRule2_end());
                values.put("rule2_name",papers.getRule2_name());
                values.put("rule2_remark",papers.getRule2_remark());
                values.put("rule3_start",papers.getRule3_start());
                values.put("rule3_end",papers.getRule3_end());
                values.put("rule3_remark",papers.getRule3_remark());
                values.put("rule3_name", papers.getRule3_name());
                break;
            case TABLE_NAME_RULE:
                PapersCategory pentity = (PapersCategory) t;
                values.put("id", pentity.getId());
                values.put("pid", pentity.getPid());
                values.put("type", pentity.getType());
                values.put("name", pentity.getName());
                values.put("accounted", pentity.getAccounted());
                values.put("ppid", pentity.getPpid());
                break;
            case TABLE_NAME_TEST_EXAM:
                // Since testexam has no unique id, writing the same id with a different test_id
                // adds another row rather than breaking a constraint.
                TestExam testExam = (TestExam) t;
                values.put("id", testExam.getId());
                values.put("is_true", testExam.getIs_true());
                values.put("curr_answer", testExam.getCurr_answer());
                values.put("test_id", testExam.getTest_id());
                values.put("score", testExam.getScore());
                break;
            case TABLE_NAME_ALL_EXAM_RECORD:
                AllExamRecord allExamRecord = (AllExamRecord) t;
                values.put("id", allExamRecord.getId());
                values.put("is_true", allExamRecord.getIs_true());
                values.put("type", allExamRecord.getType());
                values.put("category", allExamRecord.getCategory());
                values.put("wrongtime", allExamRecord.getWrongtime());
                break;
            case TABLE_NAME_COLLECT_ERRORS:
                CollectAndErrors collectAndErrors = (CollectAndErrors) t;
                // qid is the unique key of collecterrors, so this is the value that identifies a
                // row of that table.
                values.put("qid", collectAndErrors.getQid());
                values.put("collect", collectAndErrors.getCollect());
                values.put("errors", collectAndErrors.getErrors());
                values.put("type", collectAndErrors.getType());
                break;
            case TABLE_NAME_CLASSIFY_QUESTIONS_COUNT:
                ClassifyTypeList classifyTypeList = (ClassifyTypeList) t;
                values.put("id", classifyTypeList.getId());
                values.put("pid", classifyTypeList.getPid());
                values.put("name", classifyTypeList.getName());
                values.put("ttchild", classifyTypeList.getTtchild());
                values.put("ctchild", classifyTypeList.getCtchild());
                break;
        }
    }

    @Override
    public Object newEntityByCursor(String tableName, Cursor cursor) {
        // Stays null for an unknown table name, which is then what the method returns.
        Object entity = null;
        switch (tableName) {
            case TABLE_NAME_EXAM:

                ExamQuestion exam = new ExamQuestion();
                // getColumnIndex returns -1 for a column that is not in the result, so the query
                // must select every column named in this branch. A SQL NULL comes back from
                // getString as null.
                exam.setId(cursor.getString(cursor.getColumnIndex("id")));
                exam.setType(cursor.getString(cursor.getColumnIndex("type")));
                exam.setFl_type(cursor.getString(cursor.getColumnIndex("fl_type")));
                exam.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                exam.setOptions(cursor.getString(cursor.getColumnIndex("options")));
                exam.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
                exam.setScore(cursor.getString(cursor.getColumnIndex("score")));
                exam.setKdhy(cursor.getString(cursor.getColumnIndex("kdhy")));
                exam.setAnalysis(cursor.getString(cursor.getColumnIndex("analysis")));
                exam.setDifficulty(cursor.getString(cursor.getColumnIndex("difficulty")));
                exam.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                exam.setImages(cursor.getString(cursor.getColumnIndex("images")));
                exam.setWeigh(cursor.getString(cursor.getColumnIndex("weigh")));
                exam.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                entity = exam;
                break;
            case TABLE_NAME_RECORD:

                ExamRecord examRecord = new ExamRecord();
                examRecord.setQids(cursor.getString(cursor.getColumnIndex("qids")));
                examRecord.setAnswers(cursor.getString(cursor.getColumnIndex("answers")));
                examRecord.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                examRecord.setRecord_type(cursor.getString(cursor.getColumnIndex("record_type")));
                examRecord.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
                examRecord.setEnd_time(cursor.getString(cursor.getColumnIndex("end_time")));
                examRecord.setUse_time(cursor.getString(cursor.getColumnIndex("use_time")));
                examRecord.setTest_name(cursor.getString(cursor.getColumnIndex("test_name")));
                examRecord.setTotal_score(cursor.getString(cursor.getColumnIndex("total_score")));
                examRecord.setRule_name(cursor.getString(cursor.getColumnIndex("rule_name")));
                examRecord.setCurr_index(cursor.getString(cursor.getColumnIndex("curr_index")));
                // Reads paper_id into setPaperid, the reverse of the mapping in
                // assignValuesByEntity, so a record keeps its paper id after being written and
                // read back.
                examRecord.setPaperid(cursor.getString(cursor.getColumnIndex("paper_id")));
                examRecord.setCategory_id(cursor.getString(cursor.getColumnIndex("category_id")));
                entity = examRecord;
                break;
            case TABLE_NAME_CATEGORY:
                CateGoryList cateGoryList = new CateGoryList();
                cateGoryList.setCategory_id(cursor.getString(cursor.getColumnIndex("category_id")));
                cateGoryList.setContent(cursor.getString(cursor.getColumnIndex("content")));
                entity = cateGoryList;
                break;
            case TABLE_NAME_TEST_INFO:
                Papers paper = new Papers();
                paper.setId(cursor.getString(cursor.getColumnIndex("id")));
                paper.setType(cursor.getString(cursor.getColumnIndex("type")));
                paper.setName(cursor.getString(cursor.getColumnIndex("name")));
                paper.setTime(cursor.getString(cursor.getColumnIndex("time")));
                paper.setTotalscore(cursor.getString(cursor.getColumnIndex("totalscore")));
                paper.setRadio(cursor.getString(cursor.getColumnIndex("radio")));
                paper.setRadio_score(cursor.getString(cursor.getColumnIndex("radio_score")));
                paper.setCheckbox(cursor.getString(cursor.getColumnIndex("checkbox")));
                paper.setCheckbox_score(cursor.getString(cursor.getColumnIndex("checkbox_score")));
                paper.setJudge(cursor.getString(cursor.getColumnIndex("judge")));
                paper.setJudge_score(cursor.getString(cursor.getColumnIndex("judge_score")));
                paper.setRule1_end(cursor.getString(cursor.getColumnIndex("rule1_end")));
                paper.setRule1_name(cursor.getString(cursor.getColumnIndex("rule1_name")));
                paper.setRule1_remark(cursor.getString(cursor.getColumnIndex("rule1_remark")));
                paper.setRule2_start(cursor.getString(cursor.getColumnIndex("rule2_start")));
                paper.setRule2_end(cursor.getString(cursor.getColumnIndex("rule2_end")));
                paper.setRule2_name(cursor.getString(cursor.getColumnIndex("rule2_name")));
                paper.setRule2_remark(cursor.getString(cursor.getColumnIndex("rule2_remark")));
                paper.setRule3_start(cursor.getString(cursor.getColumnIndex("rule3_start")));
                paper.setRule3_end(cursor.getString(cursor.getColumnIndex("rule3_end")));
                paper.setRule3_remark(cursor.getString(cursor.getColumnIndex("rule3_remark")));
                paper.setRule3_name(cursor.getString(cursor.getColumnIndex("rule3_name")));
                entity = paper;
                break;

            case TABLE_NAME_RULE:
                PapersCategory papersCategory = new PapersCategory();
                papersCategory.setId(cursor.getString(cursor.getColumnIndex("id")));
                papersCategory.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                papersCategory.setType(cursor.getString(cursor.getColumnIndex("type")));
                papersCategory.setName(cursor.getString(cursor.getColumnIndex("name")));
                papersCategory.setAccounted(cursor.getString(cursor.getColumnIndex("accounted")));
                papersCategory.setPpid(cursor.getString(cursor.getColumnIndex("ppid")));
                entity = papersCategory;
                break;
            case TABLE_NAME_TEST_EXAM:
                TestExam testExam = new TestExam();
                testExam.setId(cursor.getString(cursor.getColumnIndex("id")));
                testExam.setIs_true(cursor.getString(cursor.getColumnIndex("is_true")));
                testExam.setCurr_answer(cursor.getString(cursor.getColumnIndex("curr_answer")));
                testExam.setTest_id(cursor.getString(cursor.getColumnIndex("test_id")));
                testExam.setScore(cursor.getString(cursor.getColumnIndex("score")));
                entity = testExam;
                break;
            case TABLE_NAME_ALL_EXAM_RECORD:
                AllExamRecord allExamRecord = new AllExamRecord();
                allExamRecord.setId(cursor.getString(cursor.getColumnIndex("id")));
                allExamRecord.setIs_true(cursor.getString(cursor.getColumnIndex("is_true")));
                allExamRecord.setType(cursor.getString(cursor.getColumnIndex("type")));
                allExamRecord.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                allExamRecord.setWrongtime(cursor.getString(cursor.getColumnIndex("wrongtime")));
                entity = allExamRecord;
                break;
            case TABLE_NAME_COLLECT_ERRORS:
                CollectAndErrors collectAndErrors = new CollectAndErrors();
                collectAndErrors.setQid(cursor.getString(cursor.getColumnIndex("qid")));
                collectAndErrors.setErrors(cursor.getString(cursor.getColumnIndex("errors")));
                collectAndErrors.setCollect(cursor.getString(cursor.getColumnIndex("collect")));
                collectAndErrors.setType(cursor.getString(cursor.getColumnIndex("type")));
                entity = collectAndErrors;
                break;
            case TABLE_NAME_CLASSIFY_QUESTIONS_COUNT:
                ClassifyTypeList classifyTypeList = new ClassifyTypeList();
                classifyTypeList.setId(cursor.getString(cursor.getColumnIndex("id")));
                classifyTypeList.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                classifyTypeList.setName(cursor.getString(cursor.getColumnIndex("name")));
                classifyTypeList.setTtchild(cursor.getString(cursor.getColumnIndex("ttchild")));
                classifyTypeList.setCtchild(cursor.getString(cursor.getColumnIndex("ctchild")));
                // This is the last case, so having no break changes nothing; a case added after it
                // would need a break on this branch.
                entity =classifyTypeList;
        }
        // Returned as Object, so the caller has to cast it to the entity class for the table it
        // asked for.
        return entity;
    }
}
