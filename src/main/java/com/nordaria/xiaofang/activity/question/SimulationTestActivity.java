/*
 * Runs a timed mock exam over questions loaded from the local exam table, in the order given by
 * the qids extra. Each question becomes a SimulationTestFragment in a ViewPager. The fragments,
 * the bottom-sheet grid adapter and the countdown timer share one test_id, under which answers are
 * read back from the testexam table. Arrows, swipes and the six-column grid move between pages,
 * and the back row and commit buttons open the commit dialog. Confirming in the commit or finish
 * dialog merges wrong answers into collecterrors, sums and bands the score, saves an ExamRecord
 * and opens CommitExamTestActivity.
 */
package com.nordaria.xiaofang.activity.question;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ghnor.library.StatusBarFits;
import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.adapter.DownloadFragmentPagerAdapter;
import com.nordaria.xiaofang.adapter.question.DialogTestExamAdapter;
import com.nordaria.xiaofang.bean.question.syndata.Papers;
import com.nordaria.xiaofang.bean.sqlitebean.CollectAndErrors;
import com.nordaria.xiaofang.bean.sqlitebean.ExamQuestion;
import com.nordaria.xiaofang.bean.sqlitebean.ExamRecord;
import com.nordaria.xiaofang.bean.sqlitebean.TestExam;
import com.nordaria.xiaofang.fragment.exam.SimulationTestFragment;
import com.nordaria.xiaofang.interfac.onRecyclerViewItemClick;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.LouSQLite;
import com.nordaria.xiaofang.util.SPUtil;
import com.nordaria.xiaofang.view.DialogBottomShowForAll;
import com.nordaria.xiaofang.view.DialogTestCommit;
import com.nordaria.xiaofang.view.DialogTestFinish;
import com.nordaria.xiaofang.view.MyCountDownTimerForExamTest;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 模拟考试
 */
public class SimulationTestActivity extends BaseActivity implements View.OnClickListener, onRecyclerViewItemClick {

    private TextView tv_head;
    private LinearLayout ll_back;
    private ImageView iv_to_left, iv_to_right;

    private TextView tv_curr_index, tv_total_num;

    private LinearLayout ll_up_click;

    private ViewPager vp_question;

    /**
     * Starts as an empty list and is replaced only when getDatasForSql finds rows, so the loops
     * that read it work without a null check.
     */
    private ArrayList<ExamQuestion> examQuestions = new ArrayList<>();
    private String qids;
    private String test_type;

    /**
     * Holds one fragment per question, in examQuestions order. Its size is the total shown in both
     * counters, the index of the last page for the right arrow, and the base for the unanswered
     * count.
     */
    private ArrayList<Fragment> fragmentList;

    /**
     * Content of the bottom sheet, inflated once in initView. The fields ending in _dialog are
     * found inside it and mirror the main screen's counter, commit and pause controls.
     */
    private View view;


    private TextView tv_curr_index_dialog, tv_total_num_dialog;

    private LinearLayout ll_up_click_dialog;

    private RecyclerView rv_question;
    private DialogTestExamAdapter dialogTestExamAdapter;

    private LinearLayout ll_commit_dialog;
    private LinearLayout ll_pause_dialog;
    private ImageView iv_pause_dialog;

    private LinearLayout ll_commit, ll_pause;
    private ImageView iv_pause;

    private MyCountDownTimerForExamTest myCountDownTimerForExamTest;

    private DialogBottomShowForAll dialogBottomShowForAll;

    private Papers papers;

    private String test_time;
    private String radio_score, checkbox_score, judge_score;

    private String test_id;//判分的时候要用

    private boolean isYaTi;

    private String paper_id;
    private String paper_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulation_test);
        StatusBarFits.setColor(this,getResources().getColor(R.color.head_backgroud),0);
        // initView must run before setListener, because every view that setListener wires up is
        // looked up in initView; in the other order the first setOnClickListener would throw
        // NullPointerException.
        initView();
        setListener();
    }

    private void setListener() {
        ll_back.setOnClickListener(this);
        ll_up_click.setOnClickListener(this);
        iv_to_left.setOnClickListener(this);
        iv_to_right.setOnClickListener(this);

        ll_commit_dialog.setOnClickListener(this);
        ll_pause_dialog.setOnClickListener(this);

        ll_commit.setOnClickListener(this);
        ll_pause.setOnClickListener(this);
    }

    private void initView() {
        // papers is dereferenced a few lines below, so the launching Intent must carry a "paper"
        // extra or the activity fails here.
        qids = getIntent().getStringExtra("qids");
        test_type = getIntent().getStringExtra("test_type");
        papers = (Papers) getIntent().getSerializableExtra("paper");
        isYaTi = getIntent().getBooleanExtra("isYaTi",false);
        paper_id = getIntent().getStringExtra("paper_id");
        paper_name = getIntent().getStringExtra("paper_name");

        test_time = papers.getTime();
        radio_score = papers.getRadio_score();
        checkbox_score = papers.getCheckbox_score();
        judge_score = papers.getJudge_score();

        // Questions are loaded first because addArrData builds one fragment per entry of
        // examQuestions.
        getDatasForSql(qids);

        // Millisecond timestamp string taken once for this sitting. It is set before addArrData
        // and the timer, which both receive it, and every testexam query below filters on it.
        test_id = System.currentTimeMillis() + "";

        tv_head = (TextView) findViewById(R.id.tv_head);


        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);


        iv_to_left = (ImageView) findViewById(R.id.iv_to_left);
        iv_to_right = (ImageView) findViewById(R.id.iv_to_right);

        vp_question = (ViewPager) findViewById(R.id.vp_question);

        ll_up_click = (LinearLayout) findViewById(R.id.ll_up_click);

        tv_curr_index = (TextView) findViewById(R.id.tv_curr_index);
        tv_total_num = (TextView) findViewById(R.id.tv_total_num);

        //底部
        ll_commit = (LinearLayout) findViewById(R.id.ll_commit);
        ll_pause = (LinearLayout) findViewById(R.id.ll_pause);
        iv_pause = (ImageView) findViewById(R.id.iv_pause);

        //弹出的dialog
        view = LayoutInflater.from(this).inflate(R.layout.dialog_exam_test_bottom, null);

        ll_up_click_dialog = (LinearLayout) view.findViewById(R.id.ll_up_click_dialog);
        tv_curr_index_dialog = (TextView) view.findViewById(R.id.tv_curr_index_dialog);
        tv_total_num_dialog = (TextView) view.findViewById(R.id.tv_total_num_dialog);

        ll_commit_dialog = (LinearLayout) view.findViewById(R.id.ll_commit_dialog);
        ll_pause_dialog = (LinearLayout) view.findViewById(R.id.ll_pause_dialog);
        iv_pause_dialog = (ImageView) view.findViewById(R.id.iv_pause_dialog);

        rv_question = (RecyclerView) view.findViewById(R.id.rv_question);
        // Six columns: adapter positions 0 to 5 fill the first row and 6 to 11 the second. Each
        // position equals the pager index that onItemclick jumps to.
        rv_question.setLayoutManager(new GridLayoutManager(this, 6));
        dialogTestExamAdapter = new DialogTestExamAdapter(this);
        dialogTestExamAdapter.setOnItemClick(this);
        rv_question.setAdapter(dialogTestExamAdapter);

        dialogBottomShowForAll = new DialogBottomShowForAll(this, view);

        //设置图片
        if (SPUtil.isNight()) {
            iv_to_left.setImageResource(R.mipmap.test_left_n);
            iv_to_right.setImageResource(R.mipmap.test_right_n);
        } else {
            iv_to_left.setImageResource(R.mipmap.test_left);
            iv_to_right.setImageResource(R.mipmap.test_right);
        }

        // Runs after vp_question has been found, because each fragment keeps the pager through
        // setParentVP; called earlier, the fragments would receive null.
        addArrData();

        FragmentManager fragmentManager = getFragmentManager();
        DownloadFragmentPagerAdapter questionFragmentAdapter = new DownloadFragmentPagerAdapter(fragmentManager, fragmentList);
        vp_question.setAdapter(questionFragmentAdapter);

        // With no matched questions both totals read "0" and the pager has no pages.
        tv_total_num.setText("" + fragmentList.size());
        tv_total_num_dialog.setText("" + fragmentList.size());


        vp_question.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //上一道题  下一道题出现与消失处理
                tv_curr_index.setText((position + 1) + "");
                tv_curr_index_dialog.setText((position + 1) + "");

                if (iv_to_left != null) {
                    iv_to_left.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                }
                if (iv_to_right != null) {
                    iv_to_right.setVisibility(position == (fragmentList.size() - 1) ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //默认选中第一个
        vp_question.setCurrentItem(0);

        if (iv_to_left != null) {
            iv_to_left.setVisibility(View.GONE);
        }
        tv_curr_index.setText("1");
        tv_curr_index_dialog.setText("1");

        // A blank duration falls back to 120 minutes.
        if (CacheUtil.isBank(test_time)) {//默认设置成120
            test_time = "120";
        }

        //倒计时
        myCountDownTimerForExamTest = new MyCountDownTimerForExamTest(Integer.parseInt(test_time) * 60 * 1000, 1000, tv_head, this, fragmentList.size(), test_id, iv_pause, iv_pause_dialog);
        myCountDownTimerForExamTest.start();
    }


    /**
     * Loads the questions named in qids, a comma-separated id list that is placed into the SQL as
     * it is. The query returns rows in the table's order, so the nested loop rebuilds the list in
     * qids order. For example, qids "5,2,9" gives questions 5, 2, 9 whatever order the rows come
     * back in. Ids with no row are skipped, and an id listed twice is added twice. examQuestions
     * is replaced only when at least one row matches; otherwise it stays empty.
     */
    private void getDatasForSql(String qids) {
        //根据ids查找exam表中数据
        ArrayList<ExamQuestion> currList = LouSQLite.query("exam", "select * from exam where id in (" + qids + ")", null);

        if (currList != null && currList.size() > 0) {
            examQuestions = new ArrayList<>();
            //需要重新排列顺序
            ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(qids.split(",")));

            //根据arraylist 排序 跟查表的就不一样了...
            for (String id : arrayList) {
                for (ExamQuestion examQuestion : currList) {
                    // Each id is compared exactly as split, so a space after a comma, as in "5,
                    // 2", keeps that id from matching.
                    if (examQuestion.getId().equals(id)) {
                        examQuestions.add(examQuestion);
                    }
                }
            }
        }
    }

    /**
     * The list is created on first use and then appended to. It is called only from initView, so
     * the pager gets one fragment per question. Each fragment receives its question, the shared
     * test_id, the pager, the paper and test_type.
     */
    private void addArrData() {
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
        }

        for (int i = 0; i < examQuestions.size(); i++) {
            SimulationTestFragment simulationTestFragment = new SimulationTestFragment();
            simulationTestFragment.setExamQuestion(examQuestions.get(i));
            simulationTestFragment.setTest_id(test_id);
            simulationTestFragment.setParentVP(vp_question);
            simulationTestFragment.setPapers(papers);
            simulationTestFragment.setTest_type(test_type);
            fragmentList.add(simulationTestFragment);
        }
    }

    /**
     * 计算本次考试的总分
     */
    public float reckonScore() {
        // Adds up the score column of every testexam row for this test_id and skips blank scores.
        // For example, rows "2", "" and "1.5" give 3.5. A null query result gives 0. A non-numeric
        // score throws NumberFormatException.
        ArrayList<TestExam> testExams = LouSQLite.query("testexam", "select * from testexam where test_id = " + test_id, null);

        float totalScore = 0;

        if (testExams != null) {

            for (TestExam testExam : testExams) {
                //计算分数
                String score = testExam.getScore();

                if (!CacheUtil.isBank(score)) {
                    float currScore = Float.parseFloat(score);

                    totalScore += currScore;
                }
            }

        }

        return totalScore;
    }


    /**
     * 添加错题 更新收藏错题表
     */
    public void addErrors() {
        //批量取数据
        ArrayList<TestExam> testExams = LouSQLite.query("testexam", "select * from testexam where test_id = '" + test_id + "'", null);

        if (testExams != null) {
            for (TestExam testExam : testExams) {
                // Only rows whose is_true is exactly "false" are merged. "true", blank and any
                // other value are skipped.
                if (!"false".equals(testExam.getIs_true())) continue;
                //数据是否存在
                ArrayList<CollectAndErrors> query = LouSQLite.query("collecterrors", "select * from collecterrors where qid = '" + testExam.getId() + "'", null);

                if (query != null && query.size() != 0) {
                    //如果已存在 保留收藏状态后替换
                    if (query != null || query.size() == 1) {
                        // An existing row is rewritten with the value "3", the collect value of
                        // the first match, and the current SPUtil.getType().
                        LouSQLite.replace("collecterrors", new CollectAndErrors(testExam.getId(), "3", query.get(0).getCollect(), SPUtil.getType() + ""));
                    }
                } else {
                    //如果为空 就添加一条数据
                    LouSQLite.replace("collecterrors", new CollectAndErrors(testExam.getId(), "3", "", SPUtil.getType() + ""));
                }

            }
        }

    }


    /**
     * 已做完所有题 弹出提示框
     */
    public void testFinish() {
        // The timer is paused before the dialog appears. This dialog overrides no continue hook,
        // so nothing here resumes the timer.
        myCountDownTimerForExamTest.pause(true);

        DialogTestFinish dialogTestFinish = new DialogTestFinish(this) {
            @Override
            public void commit() {
                // The steps run in this order: merge errors, score, pick a band, save the record,
                // open the result screen, and finish. The commit handler in commitTest repeats
                // these steps, so any change to grading or to the record has to be made in both.
                addErrors();

                float currScore = reckonScore();

                String rule_name = "";

                // A blank bound parses as 0; a non-numeric one throws NumberFormatException.
                int rule1_end = Integer.parseInt(CacheUtil.isBank(papers.getRule1_end()) ? "0" : papers.getRule1_end());
                int rule2_start = Integer.parseInt(CacheUtil.isBank(papers.getRule2_start()) ? "0" : papers.getRule2_start());
                int rule2_end = Integer.parseInt(CacheUtil.isBank(papers.getRule2_end()) ? "0" : papers.getRule2_end());
                int rule3_start = Integer.parseInt(CacheUtil.isBank(papers.getRule3_start()) ? "0" : papers.getRule3_start());
                int rule3_end = Integer.parseInt(CacheUtil.isBank(papers.getRule3_end()) ? "0" : papers.getRule3_end());

                // The first matching band wins. With rule1_end 60, rule2 from 60 to 80 and rule3
                // from 80 to 100: 59.5 gives rule 1, 60 gives rule 2, and both 80 and 100 give
                // rule 3, since that upper bound is inclusive. A score of 101 matches nothing and
                // rule_name stays "". If every bound is blank, a score of 0 lands in rule 3 and a
                // score of 5 matches nothing.
                if (currScore < rule1_end) {//一级
                    rule_name = papers.getRule1_name();
                } else if (currScore >= rule2_start && currScore < rule2_end) {//二级
                    rule_name = papers.getRule2_name();
                } else if (currScore >= rule3_start && currScore <= rule3_end) {//三级
                    rule_name = papers.getRule3_name();
                }


                String useTime = myCountDownTimerForExamTest.getUseTime();
                //最后记录的数据要封成对象
                ExamRecord examRecord = new ExamRecord(qids, "", test_id, isYaTi?"exam_before":SPUtil.getType()==0?"exam_test":"exam_test_firemen", test_id, System.currentTimeMillis() + ""
                        , reckonScore()+"", useTime, papers.getName()+"-"+paper_name, rule_name, "", paper_id, convertChapterIdToSubjectId(test_type));
                LouSQLite.replace("record", examRecord);

                // The result screen receives the paper, the elapsed time, the paper name, the
                // score as text (for example "72.5") and test_id. finish() then removes this exam
                // from the back stack.
                Intent intent = new Intent(SimulationTestActivity.this, CommitExamTestActivity.class);
                intent.putExtra("paper", papers);
                //用多长时间
                intent.putExtra("use_time", useTime);
                intent.putExtra("name",papers.getName());
                intent.putExtra("reckon_score",reckonScore()+"");
                intent.putExtra("test_id", test_id);
                startActivity(intent);
                finish();
            }

            @Override
            public void setTextViewText(TextView tv_complete_exam_num, TextView tv_total_exam_num) {
                // The finish dialog shows the number of testexam rows for this test_id as
                // completed, and the number of fragments as the total.
                ArrayList<TestExam> testExams = LouSQLite.query("testexam", "select * from testexam where test_id = " + test_id, null);

                tv_total_exam_num.setText(fragmentList.size() + "");

                if (testExams != null) {
                    tv_complete_exam_num.setText(testExams.size() + "");
                } else {
                    tv_complete_exam_num.setText("0");
                }
            }
        };
        dialogTestFinish.show();
    }


    /**
     * 提交考试
     */
    public void commitTest() {
        // Pauses the timer the same way testFinish does. The dialog then offers commit, whose body
        // repeats the one in testFinish, or continue.
        myCountDownTimerForExamTest.pause(true);

        DialogTestCommit dialogTestCommit = new DialogTestCommit(this) {
            @Override
            public void commit() {
                addErrors();

                float currScore = reckonScore();

                String rule_name = "";

                int rule1_end = Integer.parseInt(CacheUtil.isBank(papers.getRule1_end()) ? "0" : papers.getRule1_end());
                int rule2_start = Integer.parseInt(CacheUtil.isBank(papers.getRule2_start()) ? "0" : papers.getRule2_start());
                int rule2_end = Integer.parseInt(CacheUtil.isBank(papers.getRule2_end()) ? "0" : papers.getRule2_end());
                int rule3_start = Integer.parseInt(CacheUtil.isBank(papers.getRule3_start()) ? "0" : papers.getRule3_start());
                int rule3_end = Integer.parseInt(CacheUtil.isBank(papers.getRule3_end()) ? "0" : papers.getRule3_end());

                if (currScore < rule1_end) {//一级
                    rule_name = papers.getRule1_name();
                } else if (currScore >= rule2_start && currScore < rule2_end) {//二级
                    rule_name = papers.getRule2_name();
                } else if (currScore >= rule3_start && currScore <= rule3_end) {//三级
                    rule_name = papers.getRule3_name();
                }


                String useTime = myCountDownTimerForExamTest.getUseTime();
                //最后记录的数据要封成对象
                ExamRecord examRecord = new ExamRecord(qids, "", test_id, isYaTi?"exam_before":SPUtil.getType()==0?"exam_test":"exam_test_firemen", test_id, System.currentTimeMillis() + ""
                        , reckonScore()+"", useTime, papers.getName()+"-"+paper_name, rule_name, "", paper_id, convertChapterIdToSubjectId(test_type));
                LouSQLite.replace("record", examRecord);
                Intent intent = new Intent(SimulationTestActivity.this, CommitExamTestActivity.class);
                intent.putExtra("paper", papers);
                //用多长时间
                intent.putExtra("use_time", useTime);
                intent.putExtra("name",papers.getName());
                intent.putExtra("reckon_score",reckonScore()+"");
                intent.putExtra("test_id", test_id);
                startActivity(intent);
                finish();
            }

            @Override
            public void coninute() {
                // Continue clears the selected state of both pause icons, so the main screen and
                // the sheet stay in step, and then resumes the timer.
                iv_pause.setSelected(false);
                iv_pause_dialog.setSelected(false);
                myCountDownTimerForExamTest.resume();

            }

            @Override
            public void setTextViewText(TextView tv_no_complete_exam_num) {
                ArrayList<TestExam> testExams = LouSQLite.query("testexam", "select * from testexam where test_id = " + test_id, null);

                if (testExams != null) {
                    // Unanswered equals the total minus the recorded rows; 100 questions with 73
                    // rows shows "27".
                    tv_no_complete_exam_num.setText((fragmentList.size() - testExams.size()) + "");
                } else {//没有做的
                    tv_no_complete_exam_num.setText(fragmentList.size() + "");
                }
            }
        };
        dialogTestCommit.show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                commitTest();
                break;

            case R.id.iv_to_left:
                if (vp_question != null) {
                    // Steps one page at a time. ViewPager clamps an index outside its range, and
                    // the arrows are hidden at the two ends anyway.
                    vp_question.setCurrentItem(vp_question.getCurrentItem() - 1);
                }
                break;
            case R.id.iv_to_right:
                if (vp_question != null) {
                    vp_question.setCurrentItem(vp_question.getCurrentItem() + 1);
                }
                break;

            case R.id.ll_up_click:
                showBottomDialog();
                break;

            case R.id.ll_commit:
            // The main-screen and sheet commit rows share one handler, as do the two pause rows
            // below.
            case R.id.ll_commit_dialog:
                commitTest();

                break;

            case R.id.ll_pause:
            case R.id.ll_pause_dialog:
                // The pause rows pass false, while both dialogs pass true.
                myCountDownTimerForExamTest.pause(false);

                break;

        }
    }

    private void showBottomDialog() {
        if (examQuestions != null) {
            // Passes the full question list and test_id to the grid adapter each time the sheet
            // opens, before showing it.
            dialogTestExamAdapter.addData(examQuestions);
            dialogTestExamAdapter.setTest_id(test_id);

            dialogBottomShowForAll.show();
        }
    }

    @Override
    public <T> void onItemclick(int position, T data) {
        //recyclerview  跳转
        if (vp_question != null) {
            // A grid position is also the pager index, so tapping cell 7 opens the eighth
            // question. The sheet is then closed; the data argument is not used.
            vp_question.setCurrentItem(position);

            if (dialogBottomShowForAll != null) {
                dialogBottomShowForAll.dismiss();
            }
        }
    }

    /**
     * Maps test_type through a fixed table in which several keys share one result. Any other
     * value, including a blank one, returns "". A null argument throws NullPointerException,
     * because Java's switch on a String dereferences it.
     */
    public String convertChapterIdToSubjectId(String chapterId){
        String subjectId = "";
        switch (chapterId){
            case "34":
                subjectId = "17";
                break;
            case "36":
                subjectId = "17";
                break;
            case "32":
                subjectId = "16";
                break;
            case "20":
                subjectId = "16";
                break;
            case "46":
                subjectId = "42";
                break;
            case "41":
                subjectId = "23";
                break;

        }
       return subjectId;
    }
}
