/*
 * Shows one bank of exam questions as swipeable pages, loaded from the local exam table by a stage
 * category or, in classify mode, by a root title plus a question type or knowledge point. On start
 * it reads the saved progress row to restore the page index and to count right and wrong answers,
 * shown both in the header bar and in a bottom sheet that lists every question. In stage mode,
 * dragging past the last or first page relaunches this same screen on the neighbouring category,
 * taken from the index-parallel lists categorysForPage and jumpExamBean. The collect and
 * show-answer toggles keep the bar and sheet icons in step and write collection state to the
 * collecterrors table. Clearing progress deletes record rows and relaunches the screen.
 */
package com.nordaria.xiaofang.activity.question;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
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
import com.nordaria.xiaofang.adapter.question.DialogQuestionAdapter;
import com.nordaria.xiaofang.bean.question.jumpexam.JumpExam;
import com.nordaria.xiaofang.bean.question.jumpexam.JumpExamBean;
import com.nordaria.xiaofang.bean.sqlitebean.CollectAndErrors;
import com.nordaria.xiaofang.bean.sqlitebean.ExamQuestion;
import com.nordaria.xiaofang.bean.sqlitebean.ExamRecord;
import com.nordaria.xiaofang.fragment.exam.ExamQuestionFragment;
import com.nordaria.xiaofang.interfac.onRecyclerViewItemClick;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.LouSQLite;
import com.nordaria.xiaofang.util.SPUtil;
import com.nordaria.xiaofang.view.DialogBottomShowForAll;
import com.nordaria.xiaofang.view.DialogForWriteClear;

import java.util.ArrayList;
import java.util.Arrays;

public class ExamQuestionActivity extends BaseActivity implements View.OnClickListener, onRecyclerViewItemClick {
    private LinearLayout ll_back,ll_up_click, ll_eye_dialog, ll_up_click_dialog,ll_clear_dialog;
    public LinearLayout ll_collect,ll_eye, ll_collect_dialog;
    private TextView tv_head, tv_true_num, tv_err_num, tv_curr_index, tv_total_num,tv_true_num_dialog, tv_err_num_dialog, tv_curr_index_dialog, tv_total_num_dialog,tv_title_dialog;
    private ImageView iv_to_left, iv_to_right, iv_err,iv_true,iv_clear,iv_true_dialog,iv_err_dialog;
    public ImageView iv_collect, iv_eye, iv_collect_dialog, iv_eye_dialog;
    public String rootTitle;
    public TextView tv_collect, tv_collect_dialog;
    /**
     * isDragPage is true only while the user's finger drags the pager; canJumpPage allows at most
     * one category jump per screen instance.
     */
    private boolean isClassify = false, isDragPage = false,canJumpPage = true;
    private ViewPager vp_question;
    private ArrayList<ExamQuestion> examQuestions;
    /**
     * fragmentList holds one page per question, in examQuestions order.
     */
    private ArrayList<Fragment> fragmentList;
    private RecyclerView rv_question;
    private  DownloadFragmentPagerAdapter questionFragmentAdapter;
    /**
     * curr_index holds the page index as a decimal string and is parsed with Integer.valueOf
     * wherever it is used.
     */
    private String category,curr_index,fatherName,classifyType;
    private int typeType;
    /**
     * categorysForPage and the list from jumpExamBean are read at the same index, so entry i of
     * one describes the same category as entry i of the other.
     */
    private ArrayList<String> categorysForPage;
    private DialogQuestionAdapter dialogQuestionAdapter;
    private DialogBottomShowForAll dialogBottomShowForAll;
    private JumpExamBean jumpExamBean;
    private View view;

    public ArrayList<String> currIds = new ArrayList<>();

    /**
     * The layout must be set before initView, which looks views up by id. setListener runs last
     * because it uses the views that initView stores in fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_question);
        StatusBarFits.setColor(this, getResources().getColor(R.color.head_backgroud), 0);//设置状态栏背景色
        initView();
        setListener();
    }

    /**
     * Registers this activity as click handler for the bar controls and for the collect and eye
     * buttons in the sheet; the sheet's clear button is wired inside initView right after it is
     * found.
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
     * Order matters here: the questions must be loaded before addArrData builds the pages, and the
     * pager adapter must exist before setCurrentItem restores the saved index at the end.
     */
    private void initView() {
        fatherName = getIntent().getStringExtra("fatherName");
        category = getIntent().getStringExtra("category");
        classifyType = getIntent().getStringExtra("classifytype");
        rootTitle = getIntent().getStringExtra("rootTitle");
        // With the default -1, or any value other than 0 and 1, neither classify query runs and
        // examQuestions stays null.
        typeType = getIntent().getIntExtra("typetype", -1);
        categorysForPage = getIntent().getStringArrayListExtra("categorysForPage");
        jumpExamBean = (JumpExamBean) getIntent().getSerializableExtra("jumpExamBean");
        isClassify = getIntent().getBooleanExtra("isclassify",false);
        if (isClassify){//题型、知识点做题
            if (typeType == 0){//题型做题
                getTypeDatasForSqlLike(rootTitle, classifyType);
            }else if (typeType == 1){//知识点做题
                getClassifyDatasForSqlLike(rootTitle, classifyType);
            }
        }else {//阶段做题
            getDatasForSql(category);
        }
        // curr_index is a field that is still null on a fresh instance, because it is only
        // assigned later in this method and in the scroll listener, so this normally does nothing.
        if (curr_index != null &&curr_index != ""){
            category = examQuestions.get(Integer.valueOf(curr_index)).getCategory();
        }
        tv_head = findViewById(R.id.tv_head);
        ll_back = findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        // Names longer than five characters lose their first five in the header; a seven-character
        // name shows only its last two. The sheet title below keeps the full name.
        if (fatherName.toCharArray().length > 5){
            tv_head.setText(fatherName.substring(5));
        }else {
            tv_head.setText(fatherName);
        }
        iv_to_left = findViewById(R.id.iv_to_left);
        iv_to_right = findViewById(R.id.iv_to_right);
        vp_question = findViewById(R.id.vp_question);
        ll_collect = findViewById(R.id.ll_collect);
        iv_collect = findViewById(R.id.iv_collect);
        tv_collect = findViewById(R.id.tv_collect);
        ll_eye = findViewById(R.id.ll_eye);
        iv_eye = findViewById(R.id.iv_eye);
        ll_up_click = findViewById(R.id.ll_up_click);
        tv_true_num = findViewById(R.id.tv_true_num);
        tv_err_num = findViewById(R.id.tv_err_num);
        tv_curr_index = findViewById(R.id.tv_curr_index);
        tv_total_num = findViewById(R.id.tv_total_num);
        iv_true = findViewById(R.id.iv_true);
        iv_err = findViewById(R.id.iv_err);

        // The sheet content is inflated without a parent and handed to DialogBottomShowForAll; its
        // views are looked up on this inflated view, not on the activity.
        view = LayoutInflater.from(this).inflate(R.layout.dialog_question_bottom, null);
        ll_collect_dialog = view.findViewById(R.id.ll_collect_dialog);
        iv_collect_dialog = view.findViewById(R.id.iv_collect_dialog);
        tv_collect_dialog = view.findViewById(R.id.tv_collect_dialog);
        ll_eye_dialog = view.findViewById(R.id.ll_eye_dialog);
        iv_eye_dialog = view.findViewById(R.id.iv_eye_dialog);
        ll_up_click_dialog = view.findViewById(R.id.ll_up_click_dialog);
        tv_true_num_dialog = view.findViewById(R.id.tv_true_num_dialog);
        tv_err_num_dialog = view.findViewById(R.id.tv_err_num_dialog);
        tv_curr_index_dialog = view.findViewById(R.id.tv_curr_index_dialog);
        tv_total_num_dialog = view.findViewById(R.id.tv_total_num_dialog);
        iv_clear = view.findViewById(R.id.iv_clear);
        tv_title_dialog = view.findViewById(R.id.tv_title_dialog);
        ll_clear_dialog = view.findViewById(R.id.ll_clear_dialog);
        iv_true_dialog = view.findViewById(R.id.iv_true_dialog);
        iv_err_dialog = view.findViewById(R.id.iv_err_dialog);
        rv_question = view.findViewById(R.id.rv_question);

        tv_title_dialog.setText(fatherName);
        ll_clear_dialog.setOnClickListener(this);
        // The question list in the sheet is a grid with six cells per row.
        rv_question.setLayoutManager(new GridLayoutManager(ExamQuestionActivity.this, 6));
        dialogQuestionAdapter = new DialogQuestionAdapter(ExamQuestionActivity.this);
        dialogQuestionAdapter.setOnItemClick(this);
        rv_question.setAdapter(dialogQuestionAdapter);
        dialogBottomShowForAll = new DialogBottomShowForAll(ExamQuestionActivity.this, view);
        /**
         * 白天黑夜样式
         */
        if (SPUtil.isNight()){
            // Night mode swaps every arrow, right/wrong and clear icon, in the bar and the sheet
            // alike, for its dark variant.
            iv_to_left.setImageResource(R.mipmap.test_left_n);
            iv_to_right.setImageResource(R.mipmap.test_right_n);
            iv_true.setImageResource(R.mipmap.true_question_n);
            iv_err.setImageResource(R.mipmap.err_question_n);
            iv_true_dialog.setImageResource(R.mipmap.true_question_n);
            iv_err_dialog.setImageResource(R.mipmap.err_question_n);
            iv_clear.setImageResource(R.mipmap.clear_n);
        }else {
            iv_to_left.setImageResource(R.mipmap.test_left);
            iv_to_right.setImageResource(R.mipmap.test_right);
            iv_true.setImageResource(R.mipmap.true_question);
            iv_err.setImageResource(R.mipmap.err_question);
            iv_true_dialog.setImageResource(R.mipmap.true_question);
            iv_err_dialog.setImageResource(R.mipmap.err_question);
            iv_clear.setImageResource(R.mipmap.clear);

        }
        // One page is built per question. fragmentList must be filled before the adapter is
        // created, and the total count shown comes from its size.
        addArrData();
        FragmentManager fragmentManager = getFragmentManager();
        questionFragmentAdapter = new DownloadFragmentPagerAdapter(fragmentManager, fragmentList);
        vp_question.setAdapter(questionFragmentAdapter);

        tv_total_num.setText(fragmentList.size() + "");
        tv_total_num_dialog.setText(fragmentList.size() + "");
        // The listener keeps the index label and arrows in step with the page, and in stage mode
        // turns an over-drag at either end into a switch to the neighbouring category.
        vp_question.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A zero pixel offset during a drag means the page has not moved, which at the
                // last or first page happens when the user pulls past the edge.
                if (isDragPage) {
                    if (positionOffsetPixels == 0) {
                        // canJumpPage is cleared before launching, so repeated scroll callbacks
                        // during one drag start at most one new screen; in classify mode it is
                        // cleared too and nothing opens.
                        if (canJumpPage && (position == examQuestions.size() - 1)) {
                            canJumpPage = false;
                            if (curr_index == null || curr_index == ""){
                                curr_index = "0";
                            }
                            category = examQuestions.get(Integer.valueOf(curr_index)).getCategory();
                            if (!isClassify){//阶段练习时
                                // Example: with categorysForPage [A, B, C] and this screen on B,
                                // index 1 is not the last, so entry 2 of both categorysForPage and
                                // jumpExams supplies the next screen's category, title and root
                                // title. On C nothing opens.
                                int categoryIndex = categorysForPage.indexOf(category);
                                if (categoryIndex != categorysForPage.size() - 1){
                                    // The new intent carries no isclassify or typetype, so the
                                    // next screen runs in stage mode. Both lists are passed on
                                    // unchanged so it can jump again.
                                    ArrayList<JumpExam> jumpExams = jumpExamBean.getJumpExams();
                                    Intent intent = new Intent(ExamQuestionActivity.this, ExamQuestionActivity.class);
                                    intent.putExtra("fatherName", jumpExams.get(categoryIndex + 1).getFatherName());
                                    intent.putExtra("category", categorysForPage.get(categoryIndex + 1));
                                    intent.putExtra("rootTitle", jumpExams.get(categoryIndex + 1).getRootTitle());
                                    intent.putStringArrayListExtra("categorysForPage", categorysForPage);
                                    intent.putExtra("jumpExamBean", jumpExamBean);
                                    ExamQuestionActivity.this.startActivity(intent);
                                    Toast.makeText(ExamQuestionActivity.this,jumpExams.get(categoryIndex + 1).getFatherName(),Toast.LENGTH_SHORT).show();
                                    ExamQuestionActivity.this.finish();
                                }
                            }
                        } else if(canJumpPage && (position == 0)){
                            // Mirror case at the first page: index 0 in categorysForPage has no
                            // predecessor; otherwise entry categoryIndex - 1 is opened, with a
                            // slide animation set right after startActivity. Unlike the forward
                            // branch, category is not re-read here.
                            canJumpPage = false;
                            if (!isClassify){
                                int categoryIndex = categorysForPage.indexOf(category);
                                if (categoryIndex != 0){
                                    ArrayList<JumpExam> jumpExams = jumpExamBean.getJumpExams();
                                    Intent intent = new Intent(ExamQuestionActivity.this, ExamQuestionActivity.class);
                                    intent.putExtra("fatherName", jumpExams.get(categoryIndex - 1).getFatherName());
                                    intent.putExtra("category", categorysForPage.get(categoryIndex - 1));
                                    intent.putExtra("rootTitle", jumpExams.get(categoryIndex - 1).getRootTitle());
                                    intent.putStringArrayListExtra("categorysForPage", categorysForPage);
                                    intent.putExtra("jumpExamBean", jumpExamBean);
                                    startActivity(intent);
                                    ExamQuestionActivity.this.overridePendingTransition(R.anim.leftin, R.anim.rightout);
                                    Toast.makeText(ExamQuestionActivity.this,jumpExams.get(categoryIndex - 1).getFatherName(),Toast.LENGTH_SHORT).show();
                                    finish();
                                }

                            }
                        }
                    }
                }
            }

            // The label is 1-based, so page 0 shows 1. Both arrows are first made visible and then
            // the one at an end is hidden; with a single question, position 0 is also the last,
            // and only the left arrow is hidden because the checks are else-if.
            @Override
            public void onPageSelected(int position) {
                tv_curr_index.setText((position + 1) + "");
                tv_curr_index_dialog.setText((position + 1) + "");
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
                } else if (position == fragmentList.size() - 1) {
                    if (iv_to_right != null) {
                        iv_to_right.setVisibility(View.GONE);
                    }
                }
                category = examQuestions.get(Integer.valueOf(curr_index)).getCategory();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Settling and idle clear the flag, so onPageScrolled only jumps while the finger is
                // down.
                isDragPage = (state == ViewPager.SCROLL_STATE_DRAGGING);
            }
        });

        /**
         * 跳转到曾做过的地方
         */
        ArrayList<ExamRecord> examRecords = LouSQLite.query("record", "select * from record where category = " + sqlString(category), null);
        // In classify mode the exact-match result is replaced by a LIKE match on ,category, so any
        // row whose category list holds the value between commas counts.
        if (isClassify){
            examRecords = LouSQLite.query("record", "select * from record where category like " + sqlString("%," + category + ",%"), null);
        }
        // Progress is restored only when exactly one record row matches; zero or several rows, or
        // a blank saved index, leave the screen on the first question.
        curr_index = "0";
        if (examRecords != null && examRecords.size() == 1){
            curr_index = examRecords.get(0).getCurr_index();
            if (CacheUtil.isBank(curr_index)){
                curr_index = "0";
            }
        }
        // Setting the page that is already showing fires no onPageSelected, so the category, left
        // arrow and index labels are also set directly below for the restored page.
        vp_question.setCurrentItem(Integer.valueOf(curr_index));
        category = examQuestions.get(Integer.valueOf(curr_index)).getCategory();
        if (iv_to_left != null && Integer.valueOf(curr_index) == 0) {
            iv_to_left.setVisibility(View.GONE);
        }
        tv_curr_index.setText(Integer.valueOf(curr_index) + 1 + "");
        tv_curr_index_dialog.setText(Integer.valueOf(curr_index) + 1 + "");

        // The right and wrong counts are computed for the category taken from the restored
        // question.
        setQuestionTFNum(category);
    }

    /**
     * 对做题记录中的对错进行设置
     * @param category 每一个章节对应的id
     */
    public void setQuestionTFNum(String category){
        // Only a single matching record row is used; otherwise all four counters in the bar and
        // the sheet are reset to 0.
        ArrayList<ExamRecord> examRecords = LouSQLite.query("record", "select * from record where category = " + sqlString(category), null);
        if (examRecords != null && examRecords.size() == 1){
            int right_num = 0;
            int err_num = 0;
            ExamRecord examRecord = examRecords.get(0);
            String qids = examRecord.getQids();
            String answers = examRecord.getAnswers();
            String tempAnswer = "";
            // qids and answers are parallel comma lists. answers is split with limit -1 so
            // trailing empty answers are kept and positions still line up with ids; qids
            // "12,15,18" with answers "A,B^C," give answers [A, B^C, ""].
            ArrayList<String> ids = new ArrayList<>(Arrays.asList(qids.split(",")));
            ArrayList<String> currAnswer = new ArrayList<>(Arrays.asList(answers.split(",", -1)));
            for (String id : ids) {
                // A ^ inside one answer stands for a comma, so B^C is compared as B,C with the
                // stored answer. indexOf returns the first match, so a repeated id reuses the
                // first answer. An empty answer counts as wrong unless the stored answer is empty
                // too.
                tempAnswer = currAnswer.get(ids.indexOf(id)).replaceAll("\\^",",");
                String sql = "select * from exam where id = " + id;
                ArrayList<ExamQuestion> questionQ = LouSQLite.query("exam", sql, null);
                // A question id without exactly one row in exam is counted neither right nor
                // wrong.
                if (questionQ != null && questionQ.size() == 1){
                    String answer = questionQ.get(0).getAnswer();
                    if (answer.equals(tempAnswer)){
                        right_num += 1;
                    }else {
                        err_num += 1;
                    }
                }
            }
            //设置全局改变对错的值
            tv_true_num.setText(right_num + "");
            tv_err_num.setText(err_num + "");
            tv_true_num_dialog.setText(right_num + "");
            tv_err_num_dialog.setText(err_num + "");
        }else {
            tv_true_num.setText("0");
            tv_err_num.setText("0");
            tv_true_num_dialog.setText("0");
            tv_err_num_dialog.setText("0");
        }
    }

    /**
     * 阶段知识做题数据获取
     * @param category 阶段题库code
     */
    private void getDatasForSql(String category){
        // Stage mode: the category column must equal the escaped code exactly.
        examQuestions=LouSQLite.query("exam","select * from exam where category = " + sqlString(category),null);
    }

    /**
     * 将字符串转为SQL字符串字面量
     */
    private static String sqlString(String value) {
        // sqlEscapeString wraps the text in single quotes and doubles any quote inside, so O'Neil
        // becomes 'O''Neil'; String.valueOf first turns a null argument into the text null.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * 知识大类下的题型做题
     * @param rootTitle 知识大类名
     * @param category  题型名
     */
    private void getTypeDatasForSqlLike(String rootTitle,String category) {
        // The category column is matched as a comma list: %,X,% only finds X where it sits between
        // two commas, so ,X,Y, matches but ,XY, does not. The type column must equal the given
        // type exactly.
        examQuestions=LouSQLite.query("exam","select * from exam where category like " + sqlString("%," + rootTitle + ",%") + " AND type = " + sqlString(category),null);
    }

    /**
     * 知识点阶段做题
     * @param rootTitle 知识大类名
     * @param category   知识点名
     */
    private void getClassifyDatasForSqlLike(String rootTitle, String category) {
        // The same comma-list match on the root title as the type query, but filtered on the
        // fl_type column instead.
        examQuestions=LouSQLite.query("exam","select * from exam where category like " + sqlString("%," + rootTitle + ",%") + " AND fl_type = " + sqlString(category),null);
    }

    /**
     * 往ArrayList中添加Fragment数组
     */
    private void addArrData() {
        // The list is created on first use and then appended to, never cleared here.
        if (fragmentList == null){
            fragmentList = new ArrayList<>();
        }
        for (int i = 0;i < examQuestions.size();i++){
            ExamQuestionFragment examQuestionFragment = new ExamQuestionFragment();
            examQuestionFragment.setExamQuestion(examQuestions.get(i));
            // Page i gets examQuestions[i] and a reference to the pager.
            examQuestionFragment.setParentVP(vp_question);
            fragmentList.add(examQuestionFragment);
        }
    }

    /**
     * 数据库中相关记录的清除
     */
    public void clearRecord(){
        // After deleting, the screen reopens itself on the same category, found at the same index,
        // to show a fresh start, the first category too.
        LouSQLite.delete("record", " category = " + sqlString(category),null);

        // indexOf is -1 when the category is not in the list; the row is then deleted but no new
        // screen opens. Otherwise jumpExams at the same index supplies the title and root title,
        // as in the page jumps.
        int categoryIndex = categorysForPage.indexOf(category);
        if (categoryIndex != -1){
            ArrayList<JumpExam> jumpExams = jumpExamBean.getJumpExams();
            Intent intent = new Intent(ExamQuestionActivity.this, ExamQuestionActivity.class);
            intent.putExtra("fatherName", jumpExams.get(categoryIndex).getFatherName());
            intent.putExtra("category", categorysForPage.get(categoryIndex));
            intent.putExtra("rootTitle", jumpExams.get(categoryIndex).getRootTitle());
            intent.putStringArrayListExtra("categorysForPage", categorysForPage);
            intent.putExtra("jumpExamBean", jumpExamBean);
            ExamQuestionActivity.this.startActivity(intent);
            ExamQuestionActivity.this.finish();
        }
    }

    /**
     * 清除知识点记录相关
     */
    public void clearRecordClassify(){
        // This deletes every record whose category list contains rootTitle, not only the current
        // category. The screen then reopens on its own extras, still in classify mode.
        LouSQLite.delete("record", " category like " + sqlString("%," + rootTitle + ",%"),null);
        ExamQuestionActivity.this.startActivity(getIntent());
        ExamQuestionActivity.this.finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.iv_to_left://上一题
                if (vp_question != null) {
                    vp_question.setCurrentItem(vp_question.getCurrentItem() - 1);
                }
                break;
            case R.id.iv_to_right://下一题
                if (vp_question != null) {
                    vp_question.setCurrentItem(vp_question.getCurrentItem() + 1);
                }
                break;
            case R.id.ll_collect://收藏
            case R.id.ll_collect_dialog:
                // The collect state is looked up for the question on the current page; its row, if
                // any, supplies the errors field so that toggling collection keeps it.
                String sql = "select * from collecterrors where qid = '" + examQuestions.get(vp_question.getCurrentItem()).getId() + "'";
                ArrayList<CollectAndErrors> collectAndErrors = LouSQLite.query("collecterrors", sql,null);
                // The bar and sheet icons are toggled together, and if they disagree neither
                // branch runs. Un-collecting rewrites an existing row with an empty collect value
                // and writes nothing when no row exists.
                if (iv_collect_dialog.isSelected() && iv_collect.isSelected()) {
                    if (fragmentList != null && fragmentList.size() >= vp_question.getChildCount()) {
                        //数组长度不小于ViewPager子View数时才写入数据库
                        if (collectAndErrors != null && !collectAndErrors.isEmpty()){
                            LouSQLite.replace("collecterrors",new CollectAndErrors(examQuestions.get(vp_question.getCurrentItem()).getId(),collectAndErrors.get(0).getErrors(),"",SPUtil.getType() + ""));
                        }
                    }
                    // The labels and icons change even when the guard above skips the database
                    // write.
                    tv_collect.setText("收藏");
                    tv_collect_dialog.setText("收藏");
                    iv_collect.setSelected(false);
                    iv_collect_dialog.setSelected(false);
                } else if (!iv_collect.isSelected() && !iv_collect_dialog.isSelected()) {
                    if (fragmentList != null && fragmentList.size() >= vp_question.getChildCount()) {
                        // Collecting writes "1" as the collect value, with the stored errors field
                        // kept, or an empty one when the question has no row yet.
                        if (collectAndErrors == null || collectAndErrors.size() == 0){
                            LouSQLite.replace("collecterrors", new CollectAndErrors(examQuestions.get(vp_question.getCurrentItem()).getId(), "","1",SPUtil.getType() + ""));
                        }else if (collectAndErrors != null || collectAndErrors.size() == 1){
                            LouSQLite.replace("collecterrors",new CollectAndErrors(examQuestions.get(vp_question.getCurrentItem()).getId(),collectAndErrors.get(0).getErrors(),"1",SPUtil.getType() + ""));
                        }

                    }
                    tv_collect.setText("已收藏");
                    tv_collect_dialog.setText("已收藏");
                    iv_collect.setSelected(true);
                    iv_collect_dialog.setSelected(true);

                }
                break;
            case R.id.ll_eye://显示/隐藏答案
            case R.id.ll_eye_dialog:
                // The same paired toggle for answers: both icons flip and the current page's
                // fragment is told to open or close its answer; the cast holds because addArrData
                // fills the list only with ExamQuestionFragment.
                if (iv_eye_dialog.isSelected() && iv_eye.isSelected()) {
                    iv_eye_dialog.setSelected(false);
                    iv_eye.setSelected(false);
                    if (fragmentList != null && fragmentList.size() >= vp_question.getChildCount()) {
                        ((ExamQuestionFragment) fragmentList.get(vp_question.getCurrentItem())).setEyeClose();
                    }
                } else if (!iv_eye_dialog.isSelected() && !iv_eye.isSelected()) {
                    iv_eye_dialog.setSelected(true);
                    iv_eye.setSelected(true);
                    if (fragmentList != null && fragmentList.size() >= vp_question.getChildCount()) {
                        ((ExamQuestionFragment) fragmentList.get(vp_question.getCurrentItem())).setEyeOpen();
                    }
                }
                break;
            case R.id.ll_up_click://弹出题目列表
                showBottomDialog();
                break;
            case R.id.ll_clear_dialog://清除所有记录
                // The confirm dialog chooses the delete by mode: classify mode clears every record
                // for rootTitle, stage mode only the current category.
                new DialogForWriteClear(ExamQuestionActivity.this) {
                    @Override
                    public void ok() {
                        //清除该做题记录
                        if (isClassify){
                            clearRecordClassify();
                        }else {
                            clearRecord();
                        }
                    }

                    @Override
                    public void setTextViewText(TextView tv_title) {
                        // The summary is rebuilt from the counts shown in the bar, with blank
                        // labels read as 0; 3 wrong and 5 right give a total of 8.
                        String err_num = tv_err_num.getText().toString();
                        String true_num = tv_true_num.getText().toString();
                        if (CacheUtil.isBank(err_num)){
                            err_num = "0";
                        }
                        if (CacheUtil.isBank(true_num)){
                            true_num = "0";
                        }
                        int total_complete_num = Integer.parseInt(err_num) + Integer.parseInt(true_num);
                        tv_title.setText("您一共做了" + total_complete_num + "道题，做对" + true_num + "道，做错" + err_num + "道，您确定清空所有的做题记录吗？");
                    }
                }.show();


                break;
        }
    }


    /**
     * 弹出题目列表
     */
    private void showBottomDialog() {
        // Nothing opens when no questions were loaded. In classify mode the adapter also receives
        // rootTitle.
        if (examQuestions != null) {
            if (!isClassify){
                dialogQuestionAdapter.addData(examQuestions);
            }else {
                dialogQuestionAdapter.addData(examQuestions, rootTitle);
            }
            dialogBottomShowForAll.show();
        }
    }


    /**
     * 选择题目跳转
     *
     * @param position 题目索引
     * @param data     题目
     * @param <T>
     */
    @Override
    public <T> void onItemclick(int position, T data) {
        // The clicked grid position is used directly as the pager index, and then the sheet is
        // closed.
        if (vp_question != null) {
            vp_question.setCurrentItem(position);
            if (dialogBottomShowForAll != null) {
                dialogBottomShowForAll.dismiss();
            }
        }
    }
}
