/*
 * Shows a swipeable set of exam questions chosen by an id list from the intent, with a bottom bar
 * and a bottom-sheet dialog that mirror the same counters, favourite toggle and answer-visibility
 * toggle. initView loads the questions from the "exam" table and builds one fragment per question
 * in the same order. It then wires the pager and its page listener and jumps to the requested
 * start index. Favourite state lives in the "collecterrors" table: it is read on each page change
 * and rewritten on each toggle, keeping the row's errors value. Tapping a number in the dialog's
 * grid moves the pager and closes the dialog.
 */
package com.nordaria.xiaofang.activity.question;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ghnor.library.StatusBarFits;
import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.adapter.DownloadFragmentPagerAdapter;
import com.nordaria.xiaofang.adapter.question.DialogCollectAndErrorsAdapter;
import com.nordaria.xiaofang.bean.question.syndata.CollectAndErrorsBean;
import com.nordaria.xiaofang.bean.sqlitebean.CollectAndErrors;
import com.nordaria.xiaofang.bean.sqlitebean.ExamQuestion;
import com.nordaria.xiaofang.fragment.exam.CollectAndErrorsFragment;
import com.nordaria.xiaofang.fragment.exam.SubjectiveQuestionFragment;
import com.nordaria.xiaofang.interfac.onRecyclerViewItemClick;
import com.nordaria.xiaofang.util.LouSQLite;
import com.nordaria.xiaofang.util.SPUtil;
import com.nordaria.xiaofang.view.DialogBottomShowForAll;

import java.util.ArrayList;

/**
 * 我的收藏、错题、练习题、真题解析   底层上划栏fragment
 */
public class CollectAndErrorsActivity extends BaseActivity implements View.OnClickListener, onRecyclerViewItemClick {

    private TextView tv_head;
    private LinearLayout ll_back;
    private ImageView iv_to_left;
    private ImageView iv_to_right;
    private ViewPager vp_question;
    public LinearLayout ll_collect;
    public ImageView iv_collect;
    public TextView tv_collect;
    public LinearLayout ll_eye;
    public ImageView iv_eye;
    /**
     * Filled once by getDatasForSql; index i here, fragment i in fragmentList and pager position i
     * all refer to the same question, which the click handlers rely on.
     */
    private ArrayList<ExamQuestion> examQuestions;
    private DownloadFragmentPagerAdapter questionFragmentAdapter;
    /**
     * Created lazily by addArrData and handed to the pager adapter, so its size is the page count.
     */
    private ArrayList<Fragment> fragmentList;
    private LinearLayout ll_up_click;
    private TextView tv_true_num;
    private TextView tv_err_num;
    private TextView tv_curr_index;
    private TextView tv_total_num;
    private ImageView iv_true;
    private ImageView iv_err;
    /**
     * Inflated dialog layout; every *_dialog view is looked up inside it rather than in the
     * activity layout, so the bar and dialog copies must be updated together.
     */
    private View view;
    public LinearLayout ll_collect_dialog;
    public ImageView iv_collect_dialog;
    public TextView tv_collect_dialog;

    private LinearLayout ll_eye_dialog;
    public ImageView iv_eye_dialog;

    private LinearLayout ll_up_click_dialog;
    private TextView tv_true_num_dialog;
    private TextView tv_err_num_dialog;
    private TextView tv_curr_index_dialog;
    private TextView tv_total_num_dialog;
    private ImageView iv_true_dialog;
    private ImageView iv_err_dialog;

    private RecyclerView rv_question;
    private DialogCollectAndErrorsAdapter dialogQuestionAdapter;
    /**
     *  true正确  false错误
     */
    public ArrayList<CollectAndErrorsBean> examQuestionList = new ArrayList<>();
    /**
     * Wraps the inflated dialog view; shown from the bar and dismissed after a grid item is
     * picked.
     */
    private DialogBottomShowForAll dialogBottomShowForAll;
    /**
     * Taken from the intent; shown in the header and passed on to each non-subjective fragment.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_question);
        StatusBarFits.setColor(this,getResources().getColor(R.color.head_backgroud),0);
        // initView must run first, because setListener dereferences the views it looks up and
        // would throw a NullPointerException on unset fields.
        initView();
        setListener();
    }

    /**
     * The eye and favourite controls of both the bar and the dialog route to the same cases in
     * onClick, which keeps the two copies in step.
     */
    private void setListener() {
        ll_back.setOnClickListener(this);
        ll_up_click.setOnClickListener(this);
        iv_to_left.setOnClickListener(this);
        iv_to_right.setOnClickListener(this);
        ll_eye_dialog.setOnClickListener(this);
        ll_eye.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        ll_collect_dialog.setOnClickListener(this);
    }

    /**
     * Order matters here: examQuestions must be loaded before addArrData builds fragments, and the
     * dialog view must be inflated before the page listener and the start-index code touch the
     * dialog copies.
     */
    private void initView() {
        // Spliced straight into an SQL IN clause, so it must already be a comma-separated list in
        // SQL form, e.g. 12,15,20; the query has no ORDER BY, so the page order is whatever order
        // the query returns.
        String qids = getIntent().getStringExtra("qids");
        title = getIntent().getStringExtra("title");
        // Defaults to 0 and is used both as the start page and as an index into examQuestions, so
        // it must be below the number of loaded questions.
        int index = getIntent().getIntExtra("index", 0);
        getDatasForSql(qids);
        tv_head = (TextView) findViewById(R.id.tv_head);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        tv_head.setText(title);
        iv_to_left = (ImageView) findViewById(R.id.iv_to_left);
        iv_to_right = (ImageView) findViewById(R.id.iv_to_right);
        vp_question = (ViewPager) findViewById(R.id.vp_question);
        ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        ll_eye = (LinearLayout) findViewById(R.id.ll_eye);
        iv_eye = (ImageView) findViewById(R.id.iv_eye);
        ll_up_click = (LinearLayout) findViewById(R.id.ll_up_click);
        tv_true_num = (TextView) findViewById(R.id.tv_true_num);
        tv_err_num = (TextView) findViewById(R.id.tv_err_num);
        tv_curr_index = (TextView) findViewById(R.id.tv_curr_index);
        tv_total_num = (TextView) findViewById(R.id.tv_total_num);
        iv_true = (ImageView) findViewById(R.id.iv_true);
        iv_err = (ImageView) findViewById(R.id.iv_err);

        // Inflated without a parent because it becomes the content of DialogBottomShowForAll
        // rather than part of the activity layout.
        view = LayoutInflater.from(this).inflate(R.layout.dialog_collect_errors_bottom, null);
        ll_collect_dialog = (LinearLayout) view.findViewById(R.id.ll_collect_dialog);
        iv_collect_dialog = (ImageView) view.findViewById(R.id.iv_collect_dialog);
        tv_collect_dialog = (TextView) view.findViewById(R.id.tv_collect_dialog);
        ll_eye_dialog = (LinearLayout) view.findViewById(R.id.ll_eye_dialog);
        iv_eye_dialog = (ImageView) view.findViewById(R.id.iv_eye_dialog);
        ll_up_click_dialog = (LinearLayout) view.findViewById(R.id.ll_up_click_dialog);
        tv_true_num_dialog = (TextView) view.findViewById(R.id.tv_true_num_dialog);
        tv_err_num_dialog = (TextView) view.findViewById(R.id.tv_err_num_dialog);
        tv_curr_index_dialog = (TextView) view.findViewById(R.id.tv_curr_index_dialog);
        tv_total_num_dialog = (TextView) view.findViewById(R.id.tv_total_num_dialog);
        iv_true_dialog = (ImageView) view.findViewById(R.id.iv_true_dialog);
        iv_err_dialog = (ImageView) view.findViewById(R.id.iv_err_dialog);

        rv_question = (RecyclerView) view.findViewById(R.id.rv_question);
        // The question-number grid shows six numbers per row.
        rv_question.setLayoutManager(new GridLayoutManager(this,6));
        dialogQuestionAdapter = new DialogCollectAndErrorsAdapter(this);
        dialogQuestionAdapter.setOnItemClick(this);
        rv_question.setAdapter(dialogQuestionAdapter);

        dialogBottomShowForAll= new DialogBottomShowForAll(this, view);

        // Night mode swaps the arrow and right/wrong icons in both the bar and the dialog for
        // their _n variants.
        if (SPUtil.isNight()) {
            iv_to_left.setImageResource(R.mipmap.test_left_n);
            iv_to_right.setImageResource(R.mipmap.test_right_n);
            iv_true.setImageResource(R.mipmap.true_question_n);
            iv_err.setImageResource(R.mipmap.err_question_n);
            iv_true_dialog.setImageResource(R.mipmap.true_question_n);
            iv_err_dialog.setImageResource(R.mipmap.err_question_n);
        }else {
            iv_to_left.setImageResource(R.mipmap.test_left);
            iv_to_right.setImageResource(R.mipmap.test_right);
            iv_true.setImageResource(R.mipmap.true_question);
            iv_err.setImageResource(R.mipmap.err_question);
            iv_true_dialog.setImageResource(R.mipmap.true_question);
            iv_err_dialog.setImageResource(R.mipmap.err_question);
        }

        //加入数据-fragment
        addArrData();
        FragmentManager fragmentManager = getFragmentManager();
        questionFragmentAdapter = new DownloadFragmentPagerAdapter(fragmentManager, fragmentList);
        vp_question.setAdapter(questionFragmentAdapter);

        // fragmentList holds one fragment per question, so this equals the number of loaded
        // questions.
        tv_total_num.setText(""+fragmentList.size());
        tv_total_num_dialog.setText(""+fragmentList.size());
        vp_question.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tv_curr_index.setText(""+(position+1));
                tv_curr_index_dialog.setText(""+(position+1));
                if (iv_to_left != null) {
                    iv_to_left.setVisibility(View.VISIBLE);
                }
                if (iv_to_right != null) {
                    iv_to_right.setVisibility(View.VISIBLE);
                }
                if (position == 0) {
                    if (iv_to_left != null) {
                        iv_to_left.setVisibility(View.GONE);
                    }
                }else if (position == fragmentList.size()-1) {
                    if (iv_to_right != null) {
                        iv_to_right.setVisibility(View.GONE);
                    }
                }

                // The eye is switched on for type "3" (subjective) pages; for other types it is
                // left as it was, so its state carries over from the previous page.
                if (examQuestions.get(vp_question.getCurrentItem()).getType().equals("3")) {
                    iv_eye_dialog.setSelected(true);
                    iv_eye.setSelected(true);
                }

                // Looks up the favourite row for the current question. It shows as favourited only
                // when exactly one row exists and its collect value is "1"; no row or any other
                // value shows the plain label.
                ArrayList<CollectAndErrors> query = LouSQLite.query("collecterrors", "select * from collecterrors where qid = '" + examQuestions.get(vp_question.getCurrentItem()).getId() + "'", null);
                if (query != null && query.size() == 1 && query.get(0).getCollect().equals("1")) {

                    tv_collect.setText("已收藏");
                    tv_collect_dialog.setText("已收藏");
                    iv_collect.setSelected(true);
                    iv_collect_dialog.setSelected(true);

                } else {
                    tv_collect.setText("收藏");
                    tv_collect_dialog.setText("收藏");
                    iv_collect.setSelected(false);
                    iv_collect_dialog.setSelected(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The start page's arrow, eye and index display are set just below directly, rather than
        // left to the page listener.
        vp_question.setCurrentItem(index);
        // Only the left arrow is checked here, e.g. index 0 hides it.
        if (iv_to_left != null && index == 0) {
            iv_to_left.setVisibility(View.GONE);
        }
        if (examQuestions.get(index).getType().equals("3")) {
            iv_eye_dialog.setSelected(true);
            iv_eye.setSelected(true);
        }
        tv_curr_index.setText(""+(index+1));
        tv_curr_index_dialog.setText(""+(index+1));
        setQuestionTFNum();

    }

    /**
     * Counts result beans in examQuestionList: is_ture() true adds to the right total, anything
     * else to the wrong total. For beans true, false, true it shows 2 and 1 in both bar and
     * dialog. A null or empty list shows 0 for both. It is public so it can be called again after
     * the list changes.
     */
    public void setQuestionTFNum(){
        if (examQuestionList != null && examQuestionList.size() >0) {
            int truenum = 0;
            int errnum = 0;
            for (CollectAndErrorsBean bean: examQuestionList) {
                if (bean.is_ture()) {
                    truenum++;
                } else {
                    errnum++;
                }
            }
            tv_true_num.setText(truenum+"");
            tv_err_num.setText(errnum+"");
            tv_true_num_dialog.setText(truenum+"");
            tv_err_num_dialog.setText(errnum+"");
        } else {
            tv_true_num.setText("0");
            tv_err_num.setText("0");
            tv_true_num_dialog.setText("0");
            tv_err_num_dialog.setText("0");
        }
    }




    /**
     * Assigns whatever the query returns; addArrData and initView call methods on the result
     * without a null check.
     */
    private void getDatasForSql(String qid) {
        examQuestions = LouSQLite.query("exam", "select * from exam where id in (" + qid + ")", null);
    }

    //加入数据
    private void addArrData() {
        // The list is created only when null, so a second call appends another full set of
        // fragments rather than rebuilding.
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
        }
        // 遍历传过来的集合列表
        for (int i = 0; i < examQuestions.size(); i++) {
            //主观题
            if (examQuestions.get(i).getType().equals("3")) {
                SubjectiveQuestionFragment examQuestionFragment = new SubjectiveQuestionFragment();
                examQuestionFragment.setExamQuestion(examQuestions.get(i));
                // Each fragment receives the pager.
                examQuestionFragment.setParentVP(vp_question);
                fragmentList.add(examQuestionFragment);
            } else {
                //非主观题
                CollectAndErrorsFragment collectAndErrorsFragment = new CollectAndErrorsFragment();
                collectAndErrorsFragment.setExamQuestion(examQuestions.get(i));
                collectAndErrorsFragment.setParentVP(vp_question);
                // Only non-subjective fragments receive the title.
                collectAndErrorsFragment.setTitleType(title);
                fragmentList.add(collectAndErrorsFragment);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            //向左点击
            case R.id.iv_to_left:
                if (vp_question != null) {
                    // No bounds check is needed here; ViewPager clamps the position to its page
                    // range, so pressing left on page 0 stays on page 0.
                    vp_question.setCurrentItem(vp_question.getCurrentItem()-1);
                }
                break;
            //向右点击
            case R.id.iv_to_right:
                if (vp_question != null) {
                    vp_question.setCurrentItem(vp_question.getCurrentItem()+1);
                }
                break;
            //收藏-移除
            case R.id.ll_collect:
            case R.id.ll_collect_dialog:
                // The current row is read before the toggle, so its errors value can be carried
                // into the row that is written.
                ArrayList<CollectAndErrors> query = LouSQLite.query("collecterrors", "select * from collecterrors where qid = '" + examQuestions.get(vp_question.getCurrentItem()).getId() + "'", null);

                // The toggle follows the icons' selected state, not the database; if the bar and
                // dialog icons ever disagree, neither branch runs and nothing changes.
                if (iv_collect_dialog.isSelected() && iv_collect.isSelected()) {
                    // The guard compares the fragment count with the pager's attached child views,
                    // not with the current index.
                    if (fragmentList != null && fragmentList.size() >= vp_question.getChildCount()) {
                        if (query != null && query.size() == 1) {
                            // Un-favouriting rewrites the row with an empty collect value, keeping
                            // the existing errors value and the current SPUtil type. This happens
                            // only when exactly one row exists.
                            LouSQLite.replace("collecterrors", new CollectAndErrors(examQuestions.get(vp_question.getCurrentItem()).getId(), query.get(0).getErrors(), "", SPUtil.getType()+""));
                        }
                    }

                    // The labels and icons flip even when no row was written.
                    tv_collect.setText("收藏");
                    tv_collect_dialog.setText("收藏");
                    iv_collect.setSelected(false);
                    iv_collect_dialog.setSelected(false);
                } else if (!iv_collect.isSelected() && !iv_collect_dialog.isSelected()) {
                    if (fragmentList != null && fragmentList.size() >= vp_question.getChildCount()) {

                        // With no existing row a new one is written with empty errors and collect
                        // "1"; otherwise the single existing row is rewritten keeping its errors.
                        if (query == null || query.size() == 0) {
                            LouSQLite.replace("collecterrors", new CollectAndErrors(examQuestions.get(vp_question.getCurrentItem()).getId(), "", "1",SPUtil.getType()+""));
                        } else {
                            if (query != null && query.size() == 1) {
                                LouSQLite.replace("collecterrors", new CollectAndErrors(examQuestions.get(vp_question.getCurrentItem()).getId(), query.get(0).getErrors(), "1",SPUtil.getType()+""));
                            }
                        }
                    }

                    tv_collect.setText("已收藏");
                    tv_collect_dialog.setText("已收藏");
                    iv_collect.setSelected(true);
                    iv_collect_dialog.setSelected(true);

                }
                break;
            case R.id.ll_eye:
            case R.id.ll_eye_dialog:
                // The eye follows the same two-icon rule as the favourite toggle. It flips both
                // icons, then tells the current page's fragment to hide or show its answer.
                if (iv_eye_dialog.isSelected() && iv_eye.isSelected()) {
                    iv_eye_dialog.setSelected(false);
                    iv_eye.setSelected(false);
                    if (fragmentList != null && fragmentList.size() >= vp_question.getChildCount()) {
                        // The fragment kind is chosen by class name, matching addArrData, which
                        // creates the SubjectiveQuestionFragment only for type "3"; the cast
                        // relies on that.
                        if (fragmentList.get(vp_question.getCurrentItem()).getClass().getName().contains("Subjective")) {
                            SubjectiveQuestionFragment subjectiveQuestionFragment = (SubjectiveQuestionFragment) fragmentList.get(vp_question.getCurrentItem());
                            subjectiveQuestionFragment.setEyeClose();
                        } else {
                            CollectAndErrorsFragment collectAndErrorsFragment = (CollectAndErrorsFragment) fragmentList.get(vp_question.getCurrentItem());
                            collectAndErrorsFragment.setEyeClose();
                        }
                    }

                } else if (!iv_eye_dialog.isSelected() && !iv_eye.isSelected()) {
                    iv_eye_dialog.setSelected(true);
                    iv_eye.setSelected(true);
                    if (fragmentList != null && fragmentList.size() >= vp_question.getChildCount()) {
                        if (fragmentList.get(vp_question.getCurrentItem()).getClass().getName().contains("Subjective")) {
                            SubjectiveQuestionFragment subjectiveQuestionFragment = (SubjectiveQuestionFragment) fragmentList.get(vp_question.getCurrentItem());
                            subjectiveQuestionFragment.setEyeOpen();
                        } else {
                            CollectAndErrorsFragment collectAndErrorsFragment = (CollectAndErrorsFragment) fragmentList.get(vp_question.getCurrentItem());
                            collectAndErrorsFragment.setEyeOpen();
                        }
                    }
                }
                break;
            // Opens the dialog with its question grid and the mirrored controls.
            case R.id.ll_up_click:
                showBottomDialog();
                break;
        }
    }

    /**
     * The adapter is refilled from examQuestions and examQuestionList on every open, so the grid
     * reflects results recorded since the last time it was shown.
     */
    private void showBottomDialog() {
        if (examQuestions != null) {
            dialogQuestionAdapter.addData(examQuestions, examQuestionList);
            dialogBottomShowForAll.show();
        }
    }

    /**
     * The grid position is used directly as the pager index, which works because the adapter was
     * given examQuestions in the same order as the pages.
     */
    @Override
    public <T> void onItemclick(int position, T data) {
        if (vp_question != null) {
            vp_question.setCurrentItem(position);
            if (dialogBottomShowForAll != null) {
                dialogBottomShowForAll.dismiss();
            }
        }
    }
}
