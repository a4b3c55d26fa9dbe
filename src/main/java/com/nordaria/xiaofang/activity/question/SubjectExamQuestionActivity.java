/*
 * Loads questions from the "exam" table for one category, builds one SubjectExamQuestionFragment
 * per question and pages through them in a ViewPager with arrow buttons, a 1-based position
 * counter and a bottom dialog holding a six-column grid of question numbers. The bottom bar and
 * the dialog each carry a collect toggle and a counter, and every update writes to both so that
 * the two stay in step. Toggling collect rewrites the "collecterrors" row keyed by the current
 * question's id. initView must run before setListener, because it assigns every view that the
 * listeners are attached to.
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
import com.nordaria.xiaofang.adapter.question.DialogSubjectQuestionAdapter;
import com.nordaria.xiaofang.bean.sqlitebean.CollectAndErrors;
import com.nordaria.xiaofang.bean.sqlitebean.ExamQuestion;
import com.nordaria.xiaofang.fragment.exam.SubjectExamQuestionFragment;
import com.nordaria.xiaofang.interfac.onRecyclerViewItemClick;
import com.nordaria.xiaofang.util.LouSQLite;
import com.nordaria.xiaofang.util.SPUtil;
import com.nordaria.xiaofang.view.DialogBottomShowForAll;

import java.util.ArrayList;

public class SubjectExamQuestionActivity extends BaseActivity implements View.OnClickListener, onRecyclerViewItemClick {

    /**
     * Arrow buttons that step the pager by one; the page listener hides the left one on the first
     * page and the right one on the last page.
     */
    private ImageView iv_to_left, iv_to_right;
    private ViewPager vp_question;
    /**
     * Mirrored pairs: the first of each pair sits in the activity's bottom bar and the second in
     * the dialog view, and the collect toggle only acts when both icons share the same selected
     * state.
     */
    public LinearLayout ll_collect, ll_collect_dialog;
    public ImageView iv_collect, iv_collect_dialog;
    public TextView tv_collect, tv_collect_dialog;
    private LinearLayout ll_up_click, ll_up_click_dialog, ll_back;
    private TextView tv_curr_index, tv_curr_index_dialog, tv_total_num, tv_total_num_dialog, tv_head;
    /**
     * rootTitle decides between a LIKE and an exact query, and category is the value matched
     * against the exam table's category column.
     */
    private String rootTitle, category;
    private String fatherName;
    //弹窗
    private View view;
    private RecyclerView rv_question;
    /**
     * Fills the dialog grid; it gets the full question list each time the dialog opens.
     */
    private DialogSubjectQuestionAdapter dialogQuestionAdapter;
    private DialogBottomShowForAll dialogBottomShowForAll;
    //试题列表数据
    private ArrayList<ExamQuestion> examQuestions;
    //adapter适配器
    private ArrayList<Fragment> fragmentList;
    /**
     * Pages over fragmentList, so pager position i shows the fragment built from examQuestions
     * index i.
     */
    private DownloadFragmentPagerAdapter questionFragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up views with
        // findViewById.
        setContentView(R.layout.activity_subject_exam_question);
        StatusBarFits.setColor(this, getResources().getColor(R.color.head_backgroud), 0);
        initView();
        setListener();
    }

    /**
     * Each view registered here is routed to onClick, which dispatches on the view id.
     */
    private void setListener() {
        ll_back.setOnClickListener(this);
        ll_up_click.setOnClickListener(this);
        iv_to_left.setOnClickListener(this);
        iv_to_right.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        ll_collect_dialog.setOnClickListener(this);

    }

    private void initView() {
        // rootTitle and fatherName are dereferenced without null checks, so the launching intent
        // must supply both extras.
        fatherName = getIntent().getStringExtra("fatherName");
        category = getIntent().getStringExtra("category");
        rootTitle = getIntent().getStringExtra("rootTitle");
        if (rootTitle.equals("39")) {  // like查询
            // Questions are loaded first because addArrData, further down, iterates examQuestions
            // to build the pages.
            getDatasForSqlLike(category);
        } else {
            getDatasForSqlEqual(category);  // equal查询
        }
        tv_head = (TextView) findViewById(R.id.tv_head);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        // 题库标题
        if (fatherName.toCharArray().length > 5) {
            // Names longer than five characters lose their first five, so an 8-character name
            // shows only its last 3 characters; names of five or fewer are shown whole.
            tv_head.setText(fatherName.substring(5));  //通过substring（）截取字符串
        } else {
            tv_head.setText(fatherName);
        }
        iv_to_left = (ImageView) findViewById(R.id.iv_to_left);
        iv_to_right = (ImageView) findViewById(R.id.iv_to_right);
        vp_question = (ViewPager) findViewById(R.id.vp_question);
        ll_collect = (LinearLayout) findViewById(R.id.ll_collect); // 底部收藏栏->收藏LL
        iv_collect = (ImageView) findViewById(R.id.iv_collect);   // 底部收藏栏->收藏图片
        tv_collect = (TextView) findViewById(R.id.tv_collect);    // 底部收藏栏->收藏字样
        ll_up_click = (LinearLayout) findViewById(R.id.ll_up_click);
        tv_curr_index = (TextView) findViewById(R.id.tv_curr_index); // 底部收藏栏->点击向上 当前位置下标
        tv_total_num = (TextView) findViewById(R.id.tv_total_num);   // 底部收藏栏->点击向上 试题总个数
        //初始化弹窗dialog底部
        view = LayoutInflater.from(this).inflate(R.layout.dialog_subject_question_bottom, null);
        // These views come from the inflated dialog layout rather than the activity layout, so
        // they must be looked up on view and not through findViewById.
        ll_collect_dialog = (LinearLayout) view.findViewById(R.id.ll_collect_dialog);
        iv_collect_dialog = (ImageView) view.findViewById(R.id.iv_collect_dialog);
        tv_collect_dialog = (TextView) view.findViewById(R.id.tv_collect_dialog);
        ll_up_click_dialog = (LinearLayout) view.findViewById(R.id.ll_up_click_dialog);
        tv_curr_index_dialog = (TextView) view.findViewById(R.id.tv_curr_index_dialog);
        tv_total_num_dialog = (TextView) view.findViewById(R.id.tv_total_num_dialog);
        rv_question = (RecyclerView) view.findViewById(R.id.rv_question);
        //设置题目列表布局
        rv_question.setLayoutManager(new GridLayoutManager(this, 6));
        // Grid taps come back through onItemclick, which jumps the pager to the tapped position.
        dialogQuestionAdapter = new DialogSubjectQuestionAdapter(this);
        dialogQuestionAdapter.setOnItemClick(this);
        rv_question.setAdapter(dialogQuestionAdapter);
        // The dialog wraps the inflated view; showBottomDialog opens it.
        dialogBottomShowForAll = new DialogBottomShowForAll(this, view);

        // Arrow images follow the stored night-mode flag, which is read only once, at creation.
        if (SPUtil.isNight()) {  //判断是否夜间模式
            //设置左箭头和右箭头的图片
            iv_to_left.setImageResource(R.mipmap.test_left_n);
            iv_to_right.setImageResource(R.mipmap.test_right_n);
        } else {
            iv_to_left.setImageResource(R.mipmap.test_left);
            iv_to_right.setImageResource(R.mipmap.test_right);
        }
        //拼接数据
        addArrData();
        // vp_question was assigned above, before addArrData ran, so each fragment receives a
        // non-null parent pager, and fragmentList is filled before the adapter takes it.
        FragmentManager fragmentManager = getFragmentManager();
        questionFragmentAdapter = new DownloadFragmentPagerAdapter(fragmentManager, fragmentList);
        vp_question.setAdapter(questionFragmentAdapter);
        // The total is the fragment count, which equals the number of rows the query returned.
        tv_total_num.setText(fragmentList.size() + "");
        tv_total_num_dialog.setText(fragmentList.size() + "");

        vp_question.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based and the counters are 1-based, so position 0 shows "1".
                tv_curr_index.setText((position + 1) + "");
                tv_curr_index_dialog.setText((position + 1) + "");
                // Both arrows show, then reaching the first page hides the left arrow and reaching
                // the last page hides the right one.
                if (iv_to_left != null) {
                    iv_to_left.setVisibility(View.VISIBLE);
                }
                if (iv_to_right != null) {
                    iv_to_right.setVisibility(View.VISIBLE);
                }
                // The two checks exclude each other: position 0 hides only the left arrow, even
                // when it is also the last page.
                if (position == 0) {
                    if (iv_to_left != null) {
                        iv_to_left.setVisibility(View.GONE);
                    }
                } else if (position == fragmentList.size() - 1) {
                    if (iv_to_right != null) {
                        iv_to_right.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The starting state (left arrow hidden, counters at "1") is set directly here rather than
        // left to the page listener.
        vp_question.setCurrentItem(0);
        if (iv_to_left != null) {
            iv_to_left.setVisibility(View.GONE);
        }
        tv_curr_index.setText("1");
        tv_curr_index_dialog.setText("1");
    }

    private void getDatasForSqlEqual(String category) {
        // The category is passed as a bound parameter, so rows match only when the column equals
        // it exactly.
        examQuestions = LouSQLite.query("exam", "select * from exam where category = ?", new String[]{category});
    }

    private void getDatasForSqlLike(String category) {
        // The category is wrapped in commas, so "12" becomes "%,12,%" and matches a stored value
        // containing ",12,", such as ",3,12,", but not ",112,".
        examQuestions = LouSQLite.query("exam", "select * from exam where category like ?", new String[]{"%," + category + ",%"});
    }


    private void addArrData() {
        // The list is created on first use and then appended to, so a second call would add every
        // question again as duplicate pages.
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
        }
        // Fragments are added in query order, which keeps pager index and examQuestions index the
        // same; onClick and onItemclick rely on this.
        for (int index = 0; index < examQuestions.size(); index++) {
            SubjectExamQuestionFragment examQuestionFragment = new SubjectExamQuestionFragment();
            examQuestionFragment.setExamQuestion(examQuestions.get(index));
            examQuestionFragment.setParentVP(vp_question);
            fragmentList.add(examQuestionFragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back: //返回
                onBackPressed();
                break;
            case R.id.iv_to_left: // 左箭头
                if (vp_question != null) {
                    // ViewPager clamps the index to the page range, so stepping past the first or
                    // last page leaves the pager where it is.
                    vp_question.setCurrentItem(vp_question.getCurrentItem() - 1);
                }
                break;
            case R.id.iv_to_right: // 右箭头
                if (vp_question != null) {
                    vp_question.setCurrentItem(vp_question.getCurrentItem() + 1);
                }
                break;

            case R.id.ll_collect: // 添加收藏
            case R.id.ll_collect_dialog: // dialog->添加收藏
                // The pager's current index is used directly as the examQuestions index to get the
                // question id, and then any existing collect/error row for that question is
                // fetched.
                ArrayList<CollectAndErrors> query = LouSQLite.query("collecterrors", "select * from collecterrors where qid = ?", new String[]{"" + examQuestions.get(vp_question.getCurrentItem()).getId()});
                // When both icons are selected, the click un-collects: an existing single row is
                // rewritten with its errors value kept and the collect field set to "", and both
                // the labels and the icons switch back to uncollected.
                if (iv_collect_dialog.isSelected() && iv_collect.isSelected()) {
                    if (fragmentList != null && fragmentList.size() >= vp_question.getChildCount()) {
                        if (query != null && query.size() == 1) {
                            LouSQLite.replace("collecterrors", new CollectAndErrors(examQuestions.get(vp_question.getCurrentItem()).getId(), query.get(0).getErrors(), "", SPUtil.getType() + ""));
                        }
                    }
                    tv_collect.setText("收藏");
                    tv_collect_dialog.setText("收藏");
                    iv_collect.setSelected(false);
                    iv_collect_dialog.setSelected(false);
                } else if (!iv_collect.isSelected() && !iv_collect_dialog.isSelected()) {
                    if (fragmentList != null && fragmentList.size() >= vp_question.getChildCount()) {
                        if (query != null && query.size() != 0) {
                            if (query != null || query.size() == 1) {
                                LouSQLite.replace("collecterrors", new CollectAndErrors(examQuestions.get(vp_question.getCurrentItem()).getId(), query.get(0).getErrors(), "1", SPUtil.getType() + ""));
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
                break;
            case R.id.ll_up_click: // 点击向上
                showBottomDialog();
                break;
        }
    }

    /**
     * The dialog opens only once questions have been loaded; the grid adapter receives the full
     * list on every open.
     */
    private void showBottomDialog() {
        if (examQuestions != null) {
            dialogQuestionAdapter.addData(examQuestions);
            dialogBottomShowForAll.show();
        }
    }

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
