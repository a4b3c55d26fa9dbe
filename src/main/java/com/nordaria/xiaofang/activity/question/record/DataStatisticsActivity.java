/*
 * Computes and shows practice and exam statistics for the current question type from local
 * LouSQLite tables. setDatas runs once from initView, after every view is bound, and works in two
 * halves. First, answer rows in all_record are set against the questions in exam to get the
 * completion rate, unanswered count, correct rate and wrong count. Second, rows in record give the
 * pass rate, exam count, best score and average score. SPUtil.getType() chooses which category ids
 * and record types are counted, and only the values 0 and 1 select question and exam rows.
 */
package com.nordaria.xiaofang.activity.question.record;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.bean.sqlitebean.AllExamRecord;
import com.nordaria.xiaofang.bean.sqlitebean.ExamQuestion;
import com.nordaria.xiaofang.bean.sqlitebean.ExamRecord;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.LouSQLite;
import com.nordaria.xiaofang.util.SPUtil;
import com.nordaria.xiaofang.view.MyCircleForStatistics;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * @Describle: 数据统计
 */
public class DataStatisticsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_head;
    private LinearLayout ll_back;

    private MyCircleForStatistics mycircle_write;
    private MyCircleForStatistics mycircle_test;

    private TextView tv_write_reat;//笔试完成率
    private TextView tv_true_reat;//答题正确率
    private TextView tv_no_complete_exam_num;//未做题目数量
    private TextView tv_err_exam_num;//错题数量

    private TextView tv_pass_reat;//考试合格率
    private TextView tv_test_num;//考试次数
    private TextView tv_history_most;//历史最高
    private TextView tv_average;//平均

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_statistics);
        initView();
        setListener();
    }

    private void setListener() {
        ll_back.setOnClickListener(this);
    }

    private void initView() {

        tv_head = (TextView) findViewById(R.id.tv_head);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);

        mycircle_write = (MyCircleForStatistics) findViewById(R.id.mycircle_write);
        mycircle_test = (MyCircleForStatistics) findViewById(R.id.mycircle_test);

        tv_write_reat = (TextView) findViewById(R.id.tv_write_reat);
        tv_true_reat = (TextView) findViewById(R.id.tv_true_reat);
        tv_no_complete_exam_num = (TextView) findViewById(R.id.tv_no_complete_exam_num);
        tv_err_exam_num = (TextView) findViewById(R.id.tv_err_exam_num);

        tv_pass_reat = (TextView) findViewById(R.id.tv_pass_reat);
        tv_test_num = (TextView) findViewById(R.id.tv_test_num);
        tv_history_most = (TextView) findViewById(R.id.tv_history_most);
        tv_average = (TextView) findViewById(R.id.tv_average);

        tv_head.setText("数据统计");

        // setDatas writes into every view bound above, so it has to run after them.
        setDatas();
    }

    /**
     * @Desc: 设置数据
     **/
    public void setDatas() {
        ArrayList<ExamQuestion> examQuestions = null;
        if (SPUtil.getType() == 1) {
            // Type 1 and type 0 each match four category ids; each LIKE pattern only matches an id
            // with a comma on both sides of it.
            examQuestions = LouSQLite.query("exam", "select * from exam where category like '%,44,%' or category like '%,25,%' or " +
                    "category like '%,45,%' or category like '%,28,%'", null);
        } else if (SPUtil.getType() == 0) {
            examQuestions = LouSQLite.query("exam", "select * from exam where category like '%,33,%' or category like '%,35,%' or " +
                    "category like '%,31,%' or category like '%,19,%'", null);
        }


        // Answer records are filtered by the same type number, and each row counts as one answered
        // question in the figures below.
        ArrayList<AllExamRecord> allExamRecords = LouSQLite.query("all_record", "select * from all_record where type = " + SPUtil.getType(), null);

        float rate = 0;
        int no_complete = 0;


        // Example: with 120 questions and 37 answer records, rate is 37 / 120 * 100 = 30.83 and
        // no_complete is 83.
        if (examQuestions != null && allExamRecords != null && examQuestions.size() > 0 && allExamRecords.size() > 0) {
            rate = ((float) allExamRecords.size() / examQuestions.size() * 100);
            no_complete = examQuestions.size() - allExamRecords.size();
        }
        // If there are questions but no answer records, every question counts as not done and rate
        // stays 0. If there are no questions, both values stay 0.
        if (examQuestions != null && examQuestions.size() > 0 && (allExamRecords == null || allExamRecords.size() == 0)) {
            no_complete = examQuestions.size();
        }


        // Rounds half up to one decimal place, so 30.8333 becomes 30.8 and 12.25 becomes 12.3.
        BigDecimal b = new BigDecimal(rate);
        rate = (float) b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

        mycircle_write.dodo(rate);
        tv_write_reat.setText(rate + "");
        tv_no_complete_exam_num.setText(no_complete + "");

        int true_num = 0;
        int err_num = 0;
        int true_rate = 0;
        // Any is_true value other than the exact string "true" counts as a wrong answer.
        if (allExamRecords != null && allExamRecords.size() > 0) {
            for (AllExamRecord allExamRecord : allExamRecords) {
                if (allExamRecord.getIs_true().equals("true")) {
                    true_num++;
                } else {
                    err_num++;
                }
            }
            // The cast truncates: 7 correct out of 9 gives 77.7 and shows as 77%. With no records,
            // true_rate stays 0 and shows as 0%.
            true_rate = (int) (((float) true_num / allExamRecords.size()) * 100);
        }


        tv_true_reat.setText(true_rate + "%");
        tv_err_exam_num.setText(err_num + "");


        ArrayList<ExamRecord> examRecords = null;
        // Type 0 counts two record types and type 1 counts one; any other value leaves examRecords
        // null, and every exam figure then shows 0.
        if (SPUtil.getType() == 0) {
            examRecords = LouSQLite.query("record", "select * from record where record_type = 'exam_test' or record_type = 'exam_before'", null);
        } else if (SPUtil.getType() == 1) {
            examRecords = LouSQLite.query("record", "select * from record where record_type = 'exam_test_firemen'", null);
        }
        int exam_num = 0;
        int pass_num = 0;
        float history_most_score = 0;
        ArrayList<Float> history_score = new ArrayList<>();

        float pass_rate = 0;
        if (examRecords != null && examRecords.size() > 0) {
            exam_num = examRecords.size();
            for (ExamRecord examRecord : examRecords) {
                // An exam counts as passed unless its rule name is "不及格" or "3".
                if (!examRecord.getRule_name().equals("不及格") && !examRecord.getRule_name().equals("3")) {
                    pass_num++;
                }

                String total_score = examRecord.getTotal_score();
                // A blank score is read as 0, both when finding the best score and in the list
                // used for the average; any other text must parse as a float.
                if (CacheUtil.isBank(total_score)) {
                    total_score = "0";
                }
                if (Float.parseFloat(total_score) > history_most_score) {
                    history_most_score = Float.parseFloat(total_score);
                }
                history_score.add(Float.parseFloat(total_score));
            }
            // Example: 3 passes out of 4 exams gives 75.0, which the rounding below keeps as 75.0.
            pass_rate = ((float) pass_num / examRecords.size()) * 100;
        }

        BigDecimal bl = new BigDecimal(pass_rate);
        pass_rate = (float) bl.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

        tv_pass_reat.setText(pass_rate + "");
        mycircle_test.dodo(pass_rate);
        tv_test_num.setText(exam_num + "");
        tv_history_most.setText(history_most_score + "");
        // CacheUtil.getListAverage receives every score, including the zeros that stand for blank
        // ones.
        tv_average.setText(CacheUtil.getListAverage(history_score) + "");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                DataStatisticsActivity.this.onBackPressed();
                break;
            default:
        }
    }

}
