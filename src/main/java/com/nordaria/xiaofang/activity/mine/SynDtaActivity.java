/*
 * Lets the signed-in user sync quiz data with a server in both directions: exam records with their
 * per-question results, and a separate collect/error list kept in the collecterrors table. Each
 * sync button starts an asynchronous POST that carries the user's id. On success the callback
 * wraps the response text in a Message coded 2 (record upload), 3 (record download), 4
 * (collect/error upload) or 5 (collect/error download) and sends it to the shared handler. The
 * handler shows the server's message and, for the two downloads, parses the payload and writes it
 * to local tables through LouSQLite. A progress dialog is open for the length of each request.
 */
package com.nordaria.xiaofang.activity.mine;

import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.bean.sqlitebean.AllDataUpdate;
import com.nordaria.xiaofang.bean.sqlitebean.AllExamRecord;
import com.nordaria.xiaofang.bean.sqlitebean.CollectAndErrors;
import com.nordaria.xiaofang.bean.sqlitebean.CollectErrorsDownloadRes;
import com.nordaria.xiaofang.bean.sqlitebean.ExamQuestion;
import com.nordaria.xiaofang.bean.sqlitebean.ExamRecord;
import com.nordaria.xiaofang.bean.sqlitebean.ExamRecordRes;
import com.nordaria.xiaofang.bean.sqlitebean.TestExam;
import com.nordaria.xiaofang.bean.sqlitebean.TestExamForIos;
import com.nordaria.xiaofang.bean.sqlitebean.TestExamUpload;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.LouSQLite;
import com.nordaria.xiaofang.util.OkHttpClientManager;
import com.nordaria.xiaofang.util.SPUtil;
import com.nordaria.xiaofang.view.DialogDownloadData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.Request;

public class SynDtaActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private TextView tv_head, tv_down, tv_upload, tv_all, tv_ce_down, tv_ce_upload;
    /**
     * Receives every network result. It is built in initView with the no-argument constructor, so
     * it is bound to the looper of the thread running onCreate, and handleMessage runs there.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because findViewById only finds views in
        // the current content view.
        setContentView(R.layout.activity_syn_data);
        initView();
        // Must follow initView, since it dereferences the view fields that initView assigns; in
        // the reverse order it would throw a NullPointerException.
        setListener();
    }

    private void setListener() {
        ll_back.setOnClickListener(this);
        tv_down.setOnClickListener(this);
        tv_upload.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_ce_down.setOnClickListener(this);
        tv_ce_upload.setOnClickListener(this);
    }

    private void initView() {
        tv_head = (TextView) findViewById(R.id.tv_head);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        tv_head.setText("同步数据");
        tv_down = (TextView) findViewById(R.id.tv_down);
        tv_upload = (TextView) findViewById(R.id.tv_upload);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_ce_down = (TextView) findViewById(R.id.tv_ce_down);
        tv_ce_upload = (TextView) findViewById(R.id.tv_ce_upload);


        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Codes 2 and 3 go through this first chain and 4 and 5 through the second, so
                // each message reaches at most one branch. In every case msg.obj is the
                // response.toString() from the matching request.
                if (msg.what == 2) {
                    String result = msg.obj.toString();
                    Toast.makeText(SynDtaActivity.this, GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                } else if (msg.what == 3) {
                    String result = msg.obj.toString();
                    if (GsonUtil.isSuccess(result)) {
                        // The download is parsed in two steps: the outer envelope into
                        // ExamRecordRes, then its data value again through GsonToBean into
                        // AllDataUpdate.
                        ExamRecordRes examRecordRes = GsonUtil.GsonToBean(result, ExamRecordRes.class);
                        if (examRecordRes != null && examRecordRes.getData() != null) {
                            AllDataUpdate allDataUpdate = GsonUtil.GsonToBean(examRecordRes.getData(), AllDataUpdate.class);
                            if (allDataUpdate != null) {
                                saveRecordSql(allDataUpdate);
                            }
                        }
                        // The server message is shown even when nothing was saved, for example
                        // when data is null.
                        Toast.makeText(SynDtaActivity.this, GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SynDtaActivity.this, GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                    }
                }
                if (msg.what == 4) {
                    String result = msg.obj.toString();
                    Toast.makeText(SynDtaActivity.this, GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                } else if (msg.what == 5) {
                    String result = msg.obj.toString();
                    if (GsonUtil.isSuccess(result)) {
                        CollectErrorsDownloadRes collectErrorsDownloadRes = GsonUtil.GsonToBean(result, CollectErrorsDownloadRes.class);
                        // A missing or empty list makes no LouSQLite call at all, so the table is
                        // written only when the server returns at least one entry.
                        if (collectErrorsDownloadRes != null && collectErrorsDownloadRes.getData()!=null && collectErrorsDownloadRes.getData().size()>0){
                            saveCollectErrorsSql(collectErrorsDownloadRes.getData());
                        }
                        Toast.makeText(SynDtaActivity.this, GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SynDtaActivity.this, GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };


    }

    /**
     * Quotes a value for direct use in SQL text. String.valueOf runs first, so a null value
     * becomes the literal 'null', and an embedded quote is doubled: O'x becomes 'O''x'.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    private void saveCollectErrorsSql(ArrayList<CollectAndErrors> data) {
        // Downloaded entries are stored as they arrive, with no field conversion, unlike the
        // record download.
        LouSQLite.replace("collecterrors",data);
    }

    /**
     * Returns true only when the upload has a non-null and non-empty test list.
     */
    private boolean isTrue(TestExamUpload txu) {
        if (txu.getTestExams() == null) {
            return false;
        }
        if (txu.getTestExams().size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Splits the downloaded bundle into three tables. Each common entry becomes an ExamRecord, and
     * entries other than exam_write also add one TestExam per question. The android list goes to
     * all_record unchanged.
     */
    private void saveRecordSql(AllDataUpdate allDataUpdate) {
        ArrayList<TestExamUpload> testExamUploads = allDataUpdate.getCommon();
        ArrayList<ExamRecord> examRecords = new ArrayList<>();
        ArrayList<TestExam> testExams = new ArrayList<>();
        try {
            // If getCommon() is null, or any entry throws, the catch ends the loop. Rows built
            // before that point are still written below; for example, a failure in the third entry
            // keeps two records.
            for (TestExamUpload testExamDownLoad : testExamUploads) {
                ExamRecord examRecord = new ExamRecord(testExamDownLoad.getQids(), testExamDownLoad.getAnswers(),
                        testExamDownLoad.getCategory(), testExamDownLoad.getRecord_type(), testExamDownLoad.getCreate_time(),
                        testExamDownLoad.getEnd_time(), testExamDownLoad.getTotal_score(), testExamDownLoad.getUse_time(),
                        testExamDownLoad.getTest_name(), testExamDownLoad.getRule_name(), testExamDownLoad.getCurr_index(),
                        testExamDownLoad.getPaper_category_id(),
                        testExamDownLoad.getTest_category_id());
                examRecords.add(examRecord);
                // Per-question rows are skipped for exam_write. Those answers live only in the
                // record's qids/answers strings, which upLoadData uses to rebuild them.
                if (!testExamDownLoad.getRecord_type().equals("exam_write")) {
                    for (TestExamForIos testExamForIos : testExamDownLoad.getTestExams()) {
                        // server codes "2"/"3" map to local "true"/"false"
                        String curr_is_true = "";
                        // Any code other than "2" or "3" leaves curr_is_true empty. A null code
                        // throws here, which ends the loop through the outer catch.
                        if (testExamForIos.getIs_true().equals("2")) {
                            curr_is_true = "true";
                        } else if (testExamForIos.getIs_true().equals("3")) {
                            curr_is_true = "false";
                        }
                        TestExam testExam = new TestExam(testExamForIos.getId(), curr_is_true, testExamForIos.getCurr_answer(), testExamForIos.getScore(), testExamForIos.getTest_id());
                        testExams.add(testExam);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These writes come after the try block, so they run even after an exception, using
        // whatever lists were built.
        LouSQLite.replace("record", examRecords);
        LouSQLite.replace("testexam", testExams);
        LouSQLite.replace("all_record", allDataUpdate.getAndroid());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.tv_down:
                downData();
                break;
            case R.id.tv_upload:
                upLoadData();
                break;
            case R.id.tv_all:
                // Inside the anonymous dialog, this is the dialog. It is passed to CacheUtil
                // together with the dialog's progress views, so this download reports progress
                // there and not through handler.
                new DialogDownloadData(this){
                    @Override
                    public void setProgressBar(ProgressBar progressBar,TextView tv_progress) {
                        CacheUtil.downloadAllDataWithFile(this,progressBar,tv_progress,null);
                    }
                }.show();
                break;
            case R.id.tv_ce_down:
                downloadCollectErrors();
                break;
            case R.id.tv_ce_upload:
                uploadCollectErrors();
                break;
        }
    }

    private void uploadCollectErrors() {
        // The whole table is read and sent. Only a null result skips the request, and then no
        // dialog appears; an empty list is still posted.
        ArrayList<CollectAndErrors> collectAndErrorses = LouSQLite.query("collecterrors", "select * from collecterrors", null);
        if (collectAndErrorses != null){
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uid", SPUtil.getUserInfo().getId());
            params.put("data", GsonUtil.GsonString(collectAndErrorses));
            params.put("devicetype", "2");
            showProgressDialog();
            String address = "http://app.quizsync.example:1119/api/questionsuser/saveQuestionsUser";
            OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    // On error the dialog closes but no message is sent, so no toast appears.
                    cancleProgressDialog();

                }

                @Override
                public void onResponse(Object response) {
                    cancleProgressDialog();
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = response.toString();
                    handler.sendMessage(msg);
                }
            }, params);
        }
    }

    private void downloadCollectErrors() {

        HashMap<String, String> params = new HashMap<String, String>();
        // The uid comes from the stored user info, so getUserInfo() has to return a user, or this
        // line throws before any dialog or request.
        params.put("uid", SPUtil.getUserInfo().getId());
        params.put("devicetype", "2");
        showProgressDialog();
        String address = "http://app.quizsync.example:1119/api/questionsuser/getQuestionsUser";
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                cancleProgressDialog();

            }

            @Override
            public void onResponse(Object response) {
                cancleProgressDialog();
                Message msg = new Message();
                msg.what = 5;
                msg.obj = response.toString();
                handler.sendMessage(msg);
            }
        }, params);
    }


    private void upLoadData() {
        // Rebuilds the upload bundle from local tables. Each stored record becomes a
        // TestExamUpload whose per-question list comes from testexam rows or, for exam_write with
        // no such rows, from the record's own qids and answers.
        ArrayList<ExamRecord> recordList = LouSQLite.query("record", "select * from record", null);
        ArrayList<TestExamUpload> testExamUploads = new ArrayList<>();
        if (recordList != null && recordList.size() > 0) {

            for (ExamRecord examRecord : recordList) {
                // The record's category string is matched against testexam.test_id, so the two
                // must hold the same value for a record's questions to be found.
                ArrayList<TestExam> testExamList = LouSQLite.query("testexam", "select * from testexam where test_id = " + sqlLiteral(examRecord.getCategory()), null);
                ArrayList<TestExamForIos> testExamForIoses = new ArrayList<>();
                if (testExamList != null && testExamList.size() > 0) {
                    for (TestExam testExam : testExamList) {
                        ArrayList<ExamQuestion> examQuestions = LouSQLite.query("exam", "select * from exam where id = " + sqlLiteral(testExam.getId()), null);
                        if (examQuestions != null && examQuestions.size() > 0) {
                            // Only the first matching exam row is used. The mapping below is the
                            // inverse of the one in saveRecordSql: local "true" becomes "2" and
                            // "false" becomes "3".
                            ExamQuestion examQuestion = examQuestions.get(0);
                            String curr_is_true = "";
                            if (testExam.getIs_true().equals("true")) {
                                curr_is_true = "2";
                            } else if (testExam.getIs_true().equals("false")) {
                                curr_is_true = "3";
                            }
                            TestExamForIos testExamForIos = new TestExamForIos(testExam.getId(), curr_is_true, testExam.getCurr_answer(),
                                    testExam.getScore(), testExam.getTest_id(), examRecord.getPaperid(), examQuestion.getAnswer(),
                                    examQuestion.getCategory(), examRecord.getRecord_type(), examQuestion.getType());
                            testExamForIoses.add(testExamForIos);
                        }
                    }
                } else if (examRecord.getRecord_type().equals("exam_write")) {

                    ArrayList<String> qids = new ArrayList<>(Arrays.asList(examRecord.getQids().split(",")));
                    // The limit of -1 keeps trailing empty answers, so indexes stay aligned with
                    // qids. For qids "a,b,c" and answers "x,,", this gives ["x","",""]; without it
                    // the list would be ["x"] and answers.get(1) would throw.
                    ArrayList<String> answers = new ArrayList<>(Arrays.asList(examRecord.getAnswers().split(",", -1)));

                    for (int i = 0; i < qids.size(); i++) {
                        ArrayList<ExamQuestion> examQuestions = LouSQLite.query("exam", "select * from exam where id = " + sqlLiteral(qids.get(i)), null);
                        // Requires exactly one exam row. A question with zero or several matches
                        // is left out of the upload.
                        if (examQuestions != null && examQuestions.size() == 1) {
                            ExamQuestion examQuestion = examQuestions.get(0);
                            String curr_is_true = "";
                            // A caret inside one answer stands for a comma, so "A^C" is compared
                            // and sent as "A,C" while commas still separate questions. Any
                            // non-match, including an empty answer, is coded "3".
                            if (CacheUtil.isEquals(answers.get(i).replaceAll("\\^", ","), examQuestion.getAnswer())) {
                                curr_is_true = "2";
                            } else {
                                curr_is_true = "3";
                            }
                            // Score and test id are sent as empty strings because the record
                            // strings hold no per-question values for them.
                            TestExamForIos testExamForIos = new TestExamForIos(qids.get(i), curr_is_true, answers.get(i).replaceAll("\\^", ","),
                                    "", "", examRecord.getPaperid(), examQuestion.getAnswer(),
                                    examQuestion.getCategory(), examRecord.getRecord_type(), examQuestion.getType());
                            testExamForIoses.add(testExamForIos);
                        }
                    }
                }

                // The last comma-separated part of category becomes chapterId: "12,34,56" gives
                // "56", and a category with no commas is used whole.
                ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(examRecord.getCategory().split(",")));
                String chapterId = arrayList.get(arrayList.size() - 1);

                TestExamUpload testExamUpload = new TestExamUpload(examRecord.getQids(), examRecord.getAnswers(), examRecord.getCategory(),
                        examRecord.getRecord_type(), examRecord.getCreate_time(), examRecord.getEnd_time(),
                        examRecord.getTotal_score(), examRecord.getUse_time(), examRecord.getTest_name(),
                        examRecord.getRule_name(), examRecord.getCurr_index(), testExamForIoses,
                        chapterId, examRecord.getPaperid(), examRecord.getCategory_id());
                testExamUploads.add(testExamUpload);
            }
        }

        // all_record is sent alongside the records, so a request still goes out when there are no
        // exam records.
        ArrayList<AllExamRecord> allExamRecords = LouSQLite.query("all_record", "select * from all_record", null);

        String gsonString = GsonUtil.GsonString(new AllDataUpdate(testExamUploads, allExamRecords));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", SPUtil.getUserInfo().getId());
        params.put("data", gsonString);
        params.put("type", "2");

        showProgressDialog();
        String address = "http://app.quizsync.example:1119/api/allthedata/saveTest";
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                cancleProgressDialog();

            }

            @Override
            public void onResponse(Object response) {
                cancleProgressDialog();
                Message msg = new Message();
                msg.what = 2;
                msg.obj = response.toString();
                handler.sendMessage(msg);
            }
        }, params);
    }

    /**
     * The counterpart of upLoadData. It sends the same uid and type, and its reply, coded 3, is
     * unpacked by saveRecordSql through the handler.
     */
    private void downData() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", SPUtil.getUserInfo().getId());
        params.put("type", "2");
        showProgressDialog();
        String address = "http://app.quizsync.example:1119/api/allthedata/getTest";
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                cancleProgressDialog();

            }

            @Override
            public void onResponse(Object response) {
                cancleProgressDialog();
                Message msg = new Message();
                msg.what = 3;
                msg.obj = response.toString();
                handler.sendMessage(msg);
            }
        }, params);
    }
}
