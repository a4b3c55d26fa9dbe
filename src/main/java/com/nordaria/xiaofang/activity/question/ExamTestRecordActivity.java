/*
 * Shows a saved exam attempt one question per page. It reads the record row for the Intent's
 * test_id, loads the questions named in that row's comma-separated qids in that order, and gives
 * each question its own ExamTestRecordFragment in a ViewPager. The pager position drives the
 * counter text and the arrow visibility, and it picks the question that the collect toggle acts
 * on. A bottom dialog repeats the counters and the toggle, and adds a six-column grid of all
 * questions; tapping a cell jumps the pager there. Right and wrong totals come from the testexam
 * rows for the same test_id.
 */
package com.nordaria.xiaofang.activity.question;

import android.app.Fragment;
import android.app.FragmentManager;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ghnor.library.StatusBarFits;
import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.adapter.DownloadFragmentPagerAdapter;
import com.nordaria.xiaofang.adapter.question.DialogTestRecordAdapter;
import com.nordaria.xiaofang.bean.sqlitebean.CollectAndErrors;
import com.nordaria.xiaofang.bean.sqlitebean.ExamQuestion;
import com.nordaria.xiaofang.bean.sqlitebean.ExamRecord;
import com.nordaria.xiaofang.bean.sqlitebean.TestExam;
import com.nordaria.xiaofang.fragment.exam.ExamTestRecordFragment;
import com.nordaria.xiaofang.interfac.onRecyclerViewItemClick;
import com.nordaria.xiaofang.util.LouSQLite;
import com.nordaria.xiaofang.util.SPUtil;
import com.nordaria.xiaofang.view.DialogBottomShowForAll;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as the click listener for the back bar, the arrows and both collect buttons, and as the
 * item-click callback of the dialog grid.
 */
public class ExamTestRecordActivity extends BaseActivity implements View.OnClickListener, onRecyclerViewItemClick {

    private LinearLayout ll_back;
    private TextView tv_head;
    private ImageView iv_to_left;
    private ImageView iv_to_right;
    private ViewPager vp_question;
    /**
     * Holds one fragment per entry of examQuestions at the same index, so a pager position also
     * indexes examQuestions.
     */
    private ArrayList<Fragment> fragmentList;
    /**
     * Holds questions in the order their ids appear in qids, not in database order; getDatasForSql
     * fills it.
     */
    private ArrayList<ExamQuestion> examQuestions;
    /**
     * Used to find the record and the testexam rows, and passed on to every fragment and to the
     * grid adapter.
     */
    private String test_id;
    private RecyclerView rv_question;
    private TextView tv_curr_index;
    private TextView tv_total_num;
    private DialogBottomShowForAll dialogBottomShowForAll;
    private DialogTestRecordAdapter dialogTestRecordAdapter;
    private LinearLayout ll_up_click;
    private TextView tv_curr_index_dialog;
    private TextView tv_total_num_dialog;
    /**
     * Content of the bottom dialog, inflated once in initView; the dialog's copies of the counters
     * and the collect toggle are found on this view.
     */
    private View view;
    private LinearLayout ll_up_click_dialog;
    private ImageView iv_true_dialog;
    private ImageView iv_err_dialog;
    private TextView tv_true_num_dialog;
    private TextView tv_err_num_dialog;
    private TextView tv_true_num;
    private TextView tv_err_num;
    /**
     * The dialog has a matching label and icon; onClick always sets both pairs to the same
     * selected state.
     */
    public LinearLayout ll_collect;
    public ImageView iv_collect;
    public TextView tv_collect;
    private ImageView iv_true;
    private ImageView iv_err;
    private String title;
    /**
     * Comma-separated question ids taken from the single matching record row.
     */
    private String qids;
    public LinearLayout ll_collect_dialog;
    public ImageView iv_collect_dialog;
    public TextView tv_collect_dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_test_record);
        StatusBarFits.setColor(this, getResources().getColor(R.color.head_backgroud), 0);
        initView();
        // A lost record has closed the screen in initView, before its views were looked up.
        if (isFinishing()) return;
        setListener();
    }

    /**
     * Must run after a successful initView, because every view it registers is looked up there.
     */
    private void setListener() {
        ll_back.setOnClickListener(this);
        ll_up_click.setOnClickListener(this);
        iv_to_left.setOnClickListener(this);
        iv_to_right.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        ll_collect_dialog.setOnClickListener(this);
    }

    /**
     * The screen is built only when the record query returns exactly one row; zero or several rows
     * show a toast and finish. Questions are loaded before addArrData turns them into fragments,
     * and the pager is found before the fragments receive it.
     */
    private void initView() {
        test_id = getIntent().getStringExtra("test_id");
        title = getIntent().getStringExtra("title");
        // sqlLiteral quotes test_id, so a missing extra yields "category = NULL", which matches no
        // row and takes the lost-record branch.
        ArrayList<ExamRecord> arr = LouSQLite.query("record", "select * from record where category = " + sqlLiteral(test_id), null);
        if (arr != null && arr.size() == 1) {
            qids = arr.get(0).getQids();
            getDatasForSql(qids);

            tv_head = (TextView) findViewById(R.id.tv_head);
            ll_back = (LinearLayout) findViewById(R.id.ll_back);
            ll_back.setVisibility(View.VISIBLE);
            tv_head.setText("考试记录-" + title);
            iv_to_left = (ImageView) findViewById(R.id.iv_to_left);
            iv_to_right = (ImageView) findViewById(R.id.iv_to_right);
            vp_question = (ViewPager) findViewById(R.id.vp_question);
            ll_up_click = (LinearLayout) findViewById(R.id.ll_up_click);
            tv_curr_index = (TextView) findViewById(R.id.tv_curr_index);
            tv_total_num = (TextView) findViewById(R.id.tv_total_num);
            tv_true_num = (TextView) findViewById(R.id.tv_true_num);
            tv_err_num = (TextView) findViewById(R.id.tv_err_num);


            ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
            iv_collect = (ImageView) findViewById(R.id.iv_collect);
            tv_collect = (TextView) findViewById(R.id.tv_collect);


            iv_true = (ImageView) findViewById(R.id.iv_true);
            iv_err = (ImageView) findViewById(R.id.iv_err);


            // Inflated with no parent and handed to DialogBottomShowForAll.
            view = LayoutInflater.from(this).inflate(R.layout.dialog_exam_test_record_bottom, null);
            ll_up_click_dialog = (LinearLayout) view.findViewById(R.id.ll_up_click_dialog);
            tv_curr_index_dialog = (TextView) view.findViewById(R.id.tv_curr_index_dialog);
            tv_total_num_dialog = (TextView) view.findViewById(R.id.tv_total_num_dialog);
            tv_true_num_dialog = (TextView) view.findViewById(R.id.tv_true_num_dialog);
            tv_err_num_dialog = (TextView) view.findViewById(R.id.tv_err_num_dialog);
            ll_collect_dialog = (LinearLayout) view.findViewById(R.id.ll_collect_dialog);
            iv_collect_dialog = (ImageView) view.findViewById(R.id.iv_collect_dialog);
            tv_collect_dialog = (TextView) view.findViewById(R.id.tv_collect_dialog);
            iv_true_dialog = (ImageView) view.findViewById(R.id.iv_true_dialog);
            iv_err_dialog = (ImageView) view.findViewById(R.id.iv_err_dialog);
            rv_question = (RecyclerView) view.findViewById(R.id.rv_question);
            // Six question cells per grid row.
            rv_question.setLayoutManager(new GridLayoutManager(this, 6));
            dialogTestRecordAdapter = new DialogTestRecordAdapter(this);
            dialogTestRecordAdapter.setOnItemClick(this);
            rv_question.setAdapter(dialogTestRecordAdapter);
            dialogBottomShowForAll = new DialogBottomShowForAll(this, view);

            // Night mode swaps the arrow and right/wrong icons on the page and in the dialog for
            // their _n variants.
            if (SPUtil.isNight()) {
                iv_to_left.setImageResource(R.mipmap.test_left_n);
                iv_to_right.setImageResource(R.mipmap.test_right_n);
                iv_true.setImageResource(R.mipmap.true_question_n);
                iv_err.setImageResource(R.mipmap.err_question_n);
                iv_true_dialog.setImageResource(R.mipmap.true_question_n);
                iv_err_dialog.setImageResource(R.mipmap.err_question_n);
            } else {
                iv_to_left.setImageResource(R.mipmap.test_left);
                iv_to_right.setImageResource(R.mipmap.test_right);
                iv_true.setImageResource(R.mipmap.true_question);
                iv_err.setImageResource(R.mipmap.err_question);
                iv_true_dialog.setImageResource(R.mipmap.true_question);
                iv_err_dialog.setImageResource(R.mipmap.err_question);

            }

            // Needs examQuestions already filled and vp_question already found, since each
            // fragment is given both.
            addArrData();
            FragmentManager fragmentManager = getFragmentManager();
            DownloadFragmentPagerAdapter questionFragmentAdapter = new DownloadFragmentPagerAdapter(fragmentManager, fragmentList);
            vp_question.setAdapter(questionFragmentAdapter);
            // The total shown equals the number of fragments, which is the number of matched
            // questions.
            tv_total_num.setText(fragmentList.size() + "");
            tv_total_num_dialog.setText(fragmentList.size() + "");

            vp_question.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Counters are 1-based, so page 0 shows "1".
                    tv_curr_index.setText((position + 1) + "");
                    tv_curr_index_dialog.setText((position + 1) + "");
                    // Both arrows show, then the first page hides the left arrow and the last page
                    // hides the right arrow.
                    if (iv_to_left != null) iv_to_left.setVisibility(View.VISIBLE);
                    if (iv_to_right != null) iv_to_right.setVisibility(View.VISIBLE);
                    // The right-arrow check sits in the else branch, so it runs only for positions
                    // above 0.
                    if (position == 0) {
                        if (iv_to_left != null) iv_to_left.setVisibility(View.GONE);
                    } else {
                        if (position == fragmentList.size() - 1) {
                            if (iv_to_right != null) iv_to_right.setVisibility(View.GONE);
                        }
                    }


                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // The pager is already on item 0, so this call does not fire onPageSelected; the lines
            // below set the first page's arrow and counters directly.
            vp_question.setCurrentItem(0);
            if (iv_to_left != null) iv_to_left.setVisibility(View.GONE);
            tv_curr_index.setText("1");
            tv_curr_index_dialog.setText("1");

            tv_true_num = (TextView) findViewById(R.id.tv_true_num);
            tv_err_num = (TextView) findViewById(R.id.tv_err_num);

            tv_true_num_dialog = (TextView) view.findViewById(R.id.tv_true_num_dialog);
            tv_err_num_dialog = (TextView) view.findViewById(R.id.tv_err_num_dialog);

            // Rows whose is_true is "true" count as right and rows with "false" count as wrong;
            // any other value counts as neither. For example, rows true, false, true, "" give 2
            // right and 1 wrong.
            ArrayList<TestExam> exam = LouSQLite.query("testexam", "select * from testexam where test_id = " + sqlLiteral(test_id), null);
            int true_num = 0;
            int err_num = 0;
            if (exam != null) {
                for (TestExam tex : exam) {
                    if (tex.getIs_true().equals("true")) {
                        true_num++;
                    } else {
                        if (tex.getIs_true().equals("false")) {
                            err_num++;
                        }
                    }
                }
            }
            tv_true_num.setText(true_num + "");
            tv_true_num_dialog.setText(true_num + "");
            tv_err_num.setText(err_num + "");
            tv_err_num_dialog.setText(err_num + "");
        } else {
            // Lost-record branch: onCreate then sees isFinishing and skips setListener.
            Toast.makeText(this, "抱歉,考试记录丢失", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Builds an SQL literal: null becomes the keyword NULL, and any other value is wrapped in
     * single quotes with inner quotes doubled by DatabaseUtils.sqlEscapeString, so it's becomes
     * 'it''s'.
     */
    private static String sqlLiteral(String value) {
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }

    // 获取记录里面的题目
    private void getDatasForSql(String qids) {
        //1,3,4,5
        ArrayList<ExamQuestion> currList = LouSQLite.query("exam", "select * from exam where id in (" + qids + ")", null);
        // Created lazily and only appended to.
        if (examQuestions == null) examQuestions = new ArrayList<ExamQuestion>();
        if (currList != null && currList.size() > 0) {
            // Walks the ids in qids order and adds every row that matches each one, so the pages
            // follow the record's order. An id with no row is skipped, and an id repeated in qids
            // adds its question again, because the IN query returns that row only once but the
            // loop visits it twice.
            ArrayList<String> arr = new ArrayList<>(Arrays.asList(qids.split(","))); //1  3  4  5
            for (String id : arr) {
                for (ExamQuestion ecq : currList) {
                    if (ecq.getId().equals(id)) {
                        examQuestions.add(ecq);
                    }
                }
            }
        } else {
            // The query found none of the ids.
            Toast.makeText(this, "数据丢失", Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    /**
     * Each fragment receives its question, the test_id and the parent pager.
     */
    private void addArrData() {
        if (fragmentList == null) fragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < examQuestions.size(); i++) {
            ExamTestRecordFragment etrf = new ExamTestRecordFragment();
            etrf.setExamQuestion(examQuestions.get(i));
            etrf.setTest_id(test_id);
            etrf.setParentVP(vp_question);
            fragmentList.add(etrf);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            // The arrows step one page; ViewPager clamps an index outside its pages, so a step
            // past either end stays put.
            case R.id.iv_to_left:
                if (vp_question != null) {
                    vp_question.setCurrentItem(vp_question.getCurrentItem() - 1);
                }
                break;
            case R.id.iv_to_right:
                if (vp_question != null) {
                    vp_question.setCurrentItem(vp_question.getCurrentItem() + 1);
                }
                break;

            case R.id.ll_collect:
            case R.id.ll_collect_dialog:
                // Reads the collecterrors row for the question on the current page; both branches
                // below copy its errors value into the replaced row, so toggling collect keeps any
                // error record.
                ArrayList<CollectAndErrors> arr = LouSQLite.query("collecterrors", "select * from collecterrors where qid = '" + examQuestions.get(vp_question.getCurrentItem()).getId() + "'", null);
                // Both icons selected means uncollect: when exactly one row exists it is rewritten
                // with "" in the third field, where collecting writes "1". The labels and icons
                // are then reset either way.
                if (iv_collect_dialog.isSelected() && iv_collect.isSelected()) {
                    if (fragmentList != null && fragmentList.size() >= vp_question.getChildCount() && (arr != null && arr.size() == 1)) {
                        LouSQLite.replace("collecterrors", new CollectAndErrors(examQuestions.get(vp_question.getCurrentItem()).getId(), arr.get(0).getErrors(), "", SPUtil.getType() + ""));

                    }
                    tv_collect.setText("收藏");
                    tv_collect_dialog.setText("收藏");
                    iv_collect.setSelected(false);
                    iv_collect_dialog.setSelected(false);
                } else {
                    // Neither icon selected means collect: the row is written with "1", keeping
                    // the existing errors or using "" when there is no row. If only one icon were
                    // selected, neither branch would run and nothing would change.
                    if (!iv_collect.isSelected() && !iv_collect_dialog.isSelected()) {
                        if (fragmentList != null && fragmentList.size() >= vp_question.getChildCount()) {
                            if (arr != null && arr.size() != 0) {
                                if (arr != null || arr.size() == 1) {
                                    LouSQLite.replace("collecterrors", new CollectAndErrors(examQuestions.get(vp_question.getCurrentItem()).getId(), arr.get(0).getErrors(), "1", SPUtil.getType() + ""));
                                }
                            } else {
                                LouSQLite.replace("collecterrors", new CollectAndErrors(examQuestions.get(vp_question.getCurrentItem()).getId(), "", "1", SPUtil.getType() + ""));

                            }
                        }
                        tv_collect.setText("已收藏");
                        tv_collect_dialog.setText("已收藏");
                        iv_collect.setSelected(true);
                        iv_collect_dialog.setSelected(true);
                    }
                }
                break;
            // Opens the bottom dialog with the question grid.
            case R.id.ll_up_click:
                showBottomDialog();
                break;
        }
    }

    /**
     * Each time the dialog opens, the adapter is given the test_id and then the full question
     * list.
     */
    private void showBottomDialog() {
        if (examQuestions != null) {
            dialogTestRecordAdapter.setTest_id(test_id);
            dialogTestRecordAdapter.addData(examQuestions);
            dialogBottomShowForAll.show();
        }
    }

    /**
     * A grid position is a valid pager index because the grid and the fragments both come from
     * examQuestions in the same order. The item value t is not used.
     */
    @Override
    public <T> void onItemclick(int position, T t) {
        if (vp_question != null) {
            vp_question.setCurrentItem(position);
            if (dialogBottomShowForAll != null) {
                dialogBottomShowForAll.dismiss();
            }
        }
    }
}
