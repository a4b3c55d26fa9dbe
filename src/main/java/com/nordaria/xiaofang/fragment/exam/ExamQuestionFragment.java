/*
 * Renders one exam question inside a ViewPager page, takes the user's answer, grades it and saves
 * the outcome to the local LouSQLite tables. The parent screen must call setExamQuestion and
 * setParentVP before the view is built, because setDatas reads the question and later steps read
 * the pager's current item. A tap on an option goes through onClick to selectOptions.
 * Single-choice and judgment questions are then submitted at once through beSureAnswer, while
 * multiple-choice questions wait for the confirm button. beSureAnswer rewrites the per-set record,
 * the per-question wrong count, the error list and the saved schedule, then either advances the
 * pager or opens the analysis panel. setUserVisibleHint runs each time the page becomes current
 * and syncs the host ExamQuestionActivity's eye and collect controls with what is stored for this
 * question.
 */
package com.nordaria.xiaofang.fragment.exam;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.mine.SuggestionsActivity;
import com.nordaria.xiaofang.activity.question.ExamQuestionActivity;
import com.nordaria.xiaofang.activity.system.LookPicActivity;
import com.nordaria.xiaofang.bean.info.ScheduleInfo;
import com.nordaria.xiaofang.bean.question.syndata.Category;
import com.nordaria.xiaofang.bean.question.syndata.Child;
import com.nordaria.xiaofang.bean.question.syndata.Images;
import com.nordaria.xiaofang.bean.question.syndata.Options;
import com.nordaria.xiaofang.bean.sqlitebean.AllExamRecord;
import com.nordaria.xiaofang.bean.sqlitebean.CateGoryList;
import com.nordaria.xiaofang.bean.sqlitebean.CollectAndErrors;
import com.nordaria.xiaofang.bean.sqlitebean.ExamQuestion;
import com.nordaria.xiaofang.bean.sqlitebean.ExamRecord;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.LouSQLite;
import com.nordaria.xiaofang.util.SPUtil;
import com.nordaria.xiaofang.view.CircleProgressView;
import com.yuan.library.dmanager.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answer state lives in two places: the per-tap flags and map declared further down, and the
 * ExamRecord row for the question's category. That row stores question ids and answers as two
 * parallel comma lists.
 */
public class ExamQuestionFragment extends Fragment implements View.OnClickListener {

    private TextView tv_question_type;
    private TextView tv_property_type;
    private TextView tv_question_title;
    private TextView tv_a, tv_answer_a;
    private TextView tv_b, tv_answer_b;
    private TextView tv_c, tv_answer_c;
    private TextView tv_d, tv_answer_d;
    private TextView tv_e, tv_answer_e;
    private TextView tv_sure;
    private LinearLayout ll_a, ll_b, ll_c, ll_d, ll_e, ll_kdhy, ll_analysis, ll_jiexi;
    private LinearLayout ll_pic_title, ll_pic_jiexi, ll_pic_kdhy;
    private ImageView iv_answer_a, iv_answer_b, iv_answer_c, iv_answer_d, iv_answer_e;
    private ExamQuestion examQuestion;//题目
    private TextView tv_answer;
    private ImageView iv_1, iv_2, iv_3, iv_4, iv_5;
    private TextView tv_jiexi;
    private TextView tv_huanyuan;
    private Options options;
    private TextView tv_upload_error;//报错
    private TextView tv_mywrongtimes;//我的错误次数
    private CircleProgressView cProgressView;
    private ViewPager vp_parent;//父页面的ViewPager

    /**
     * 父页面 - 答题设置
     *
     * @param vp_parent
     */
    public void setParentVP(ViewPager vp_parent) {
        // Kept for the whole page life. onCreateView checks it for null, but setUserVisibleHint
        // and beSureAnswer call getCurrentItem on it without a check, so it has to be set before
        // the page can become visible or be answered.
        this.vp_parent = vp_parent;
    }

    /**
     * 获取从父页面传过来的考试问题
     *
     * @param examQuestion
     */
    public void setExamQuestion(ExamQuestion examQuestion) {
        // Must be set before onCreateView, since setDatas, which runs there, dereferences this
        // question at once.
        this.examQuestion = examQuestion;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initView fills every view field, setListener attaches the click handlers
        // to them, and setDatas then fills the views and may replay a stored answer, which
        // disables the options.
        View view = inflater.inflate(R.layout.fragment_exam_question, container, false);
        //寻找控件
        initView(view);
        //设置监听器
        setListener();
        //显示数据
        setDatas();
        // Set only after setDatas has run, so a visibility hint that arrives before the views
        // exist is skipped by the guard in setUserVisibleHint instead of touching null views.
        isOnCreateViewON = true;

        // A hint delivered to the current page before its view existed was dropped by the guard in
        // setUserVisibleHint. Only item 0 has it replayed here, once the views are ready; its
        // offscreen neighbour, created at the same time, was marked not visible by the pager.
        if (vp_parent != null) {
            if (vp_parent.getCurrentItem() == 0 && getUserVisibleHint()) {
                setUserVisibleHint(true);
            }
        }
        return view;
    }

    /**
     * Gate for setUserVisibleHint. It stays false until onCreateView has finished building and
     * filling the views.
     */
    boolean isOnCreateViewON = false;

    private void setListener() {
        //按钮点击事件
        ll_a.setOnClickListener(this);
        ll_b.setOnClickListener(this);
        ll_c.setOnClickListener(this);
        ll_d.setOnClickListener(this);
        ll_e.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_upload_error.setOnClickListener(this);
    }

    /**
     * 寻找控件
     *
     * @param view
     */
    private void initView(View view) {
        //题目类型
        tv_question_type = (TextView) view.findViewById(R.id.tv_question_type);
        tv_property_type = (TextView) view.findViewById(R.id.tv_property_type);
        tv_question_title = (TextView) view.findViewById(R.id.tv_question_title);
        ll_a = (LinearLayout) view.findViewById(R.id.ll_a);
        tv_a = (TextView) view.findViewById(R.id.tv_a);
        tv_answer_a = (TextView) view.findViewById(R.id.tv_answer_a);
        iv_answer_a = (ImageView) view.findViewById(R.id.iv_answer_a);
        ll_b = (LinearLayout) view.findViewById(R.id.ll_b);
        tv_b = (TextView) view.findViewById(R.id.tv_b);
        tv_answer_b = (TextView) view.findViewById(R.id.tv_answer_b);
        iv_answer_b = (ImageView) view.findViewById(R.id.iv_answer_b);
        ll_c = (LinearLayout) view.findViewById(R.id.ll_c);
        tv_c = (TextView) view.findViewById(R.id.tv_c);
        tv_answer_c = (TextView) view.findViewById(R.id.tv_answer_c);
        iv_answer_c = (ImageView) view.findViewById(R.id.iv_answer_c);
        ll_d = (LinearLayout) view.findViewById(R.id.ll_d);
        tv_d = (TextView) view.findViewById(R.id.tv_d);
        tv_answer_d = (TextView) view.findViewById(R.id.tv_answer_d);
        iv_answer_d = (ImageView) view.findViewById(R.id.iv_answer_d);
        ll_e = (LinearLayout) view.findViewById(R.id.ll_e);
        tv_e = (TextView) view.findViewById(R.id.tv_e);
        tv_answer_e = (TextView) view.findViewById(R.id.tv_answer_e);
        iv_answer_e = (ImageView) view.findViewById(R.id.iv_answer_e);

        ll_kdhy = (LinearLayout) view.findViewById(R.id.ll_kdhy);
        ll_analysis = (LinearLayout) view.findViewById(R.id.ll_analysis);

        ll_pic_title = (LinearLayout) view.findViewById(R.id.ll_pic_title);
        ll_pic_jiexi = (LinearLayout) view.findViewById(R.id.ll_pic_jiexi);
        ll_pic_kdhy = (LinearLayout) view.findViewById(R.id.ll_pic_kdhy);

        //确定按钮
        tv_sure = (TextView) view.findViewById(R.id.tv_sure);//确定按钮
        //解析
        ll_jiexi = (LinearLayout) view.findViewById(R.id.ll_jiexi);
        tv_answer = (TextView) view.findViewById(R.id.tv_answer);
        iv_1 = (ImageView) view.findViewById(R.id.iv_1);
        iv_2 = (ImageView) view.findViewById(R.id.iv_2);
        iv_3 = (ImageView) view.findViewById(R.id.iv_3);
        iv_4 = (ImageView) view.findViewById(R.id.iv_4);
        iv_5 = (ImageView) view.findViewById(R.id.iv_5);
        tv_jiexi = (TextView) view.findViewById(R.id.tv_jiexi);
        tv_huanyuan = (TextView) view.findViewById(R.id.tv_huanyuan);

        //上传错题
        tv_upload_error = (TextView) view.findViewById(R.id.tv_upload_error);
        //我的错误次数
        tv_mywrongtimes = (TextView) view.findViewById(R.id.tv_mywrongtimes);
        //错误率
        cProgressView = (CircleProgressView) view.findViewById(R.id.cProgressView);
    }

    /**
     * 为选项赋值 但答案选项属于切图解析的情况时为图片地址赋值
     *
     * @param ll          选项的展示LinearLayout
     * @param tv_option   选项的名字 A B C D E
     * @param tv_answer   选项的文字描述内容
     * @param option_type 选项显示的名字
     * @param option      选项的文字描述内容
     * @param imageUrl    当为切图答案时：选项图片的URL
     */
    public void setOptions(LinearLayout ll, TextView tv_option, TextView tv_answer, String option_type, String option, String imageUrl, ImageView iv_pic) {
        // Three cases, decided by CacheUtil.isBank on the option text and the option image. If
        // both are blank the row is hidden. If only the image is present, the local picture is
        // shown instead of the text. If only the text is present, the text is shown. If both are
        // present, neither inner branch runs, so the text and picture views keep their current
        // visibility and the text is not set.
        if (CacheUtil.isBank(option) && CacheUtil.isBank(imageUrl)) {
            ll.setVisibility(View.GONE);
        } else {
            ll.setVisibility(View.VISIBLE);
            //选项的名字 A B C D E
            tv_option.setText(option_type);
            if (CacheUtil.isBank(option) && !CacheUtil.isBank(imageUrl)) {
                iv_pic.setVisibility(View.VISIBLE);
                tv_answer.setVisibility(View.GONE);
                // Images are read from local storage, not fetched. The path is FileUtils' default
                // download directory plus the file name that FileUtils derives from the URL after
                // CacheUtil.getHasHeadUrl has processed it.
                String path = FileUtils.getDefaultFilePath() + FileUtils.getFileNameFromUrl(CacheUtil.getHasHeadUrl(imageUrl));
                iv_pic.setImageURI(Uri.fromFile(new File(path)));
            } else if (!CacheUtil.isBank(option) && CacheUtil.isBank(imageUrl)) {
                iv_pic.setVisibility(View.GONE);
                tv_answer.setVisibility(View.VISIBLE);
                //选项的文字描述内容
                tv_answer.setText(option);
            }
        }
    }

    /**
     * 获取当前问题中我选择的答案
     *
     * @param answersArr
     * @param qidsArr
     */
    public HashMap<String, Boolean> getMyAnswerMap(List<String> answersArr, List<String> qidsArr) {
        //获取我的本题答案
        String answer = answersArr.get(qidsArr.indexOf(examQuestion.getId()));
        // The stored answers list runs parallel to the qids list, so this question's answer is
        // read at its own index in qids. Callers check contains first, because indexOf gives -1
        // for a missing id and get(-1) would throw. A multiple-choice answer stored as "A^C"
        // splits into A and C.
        List<String> currAnswerArr = Arrays.asList(answer.split("\\^"));//本题答案的字符串组

        // All five letters start false so every option has an entry. Tokens other than A to E are
        // ignored, so an answer of "B" gives only B true.
        HashMap<String, Boolean> map = new HashMap<>();
        map.put("A", false);
        map.put("B", false);
        map.put("C", false);
        map.put("D", false);
        map.put("E", false);
        for (int i = 0; i < currAnswerArr.size(); i++) {
            switch (currAnswerArr.get(i)) {
                case "A":
                    map.put("A", true);
                    break;
                case "B":
                    map.put("B", true);
                    break;
                case "C":
                    map.put("C", true);
                    break;
                case "D":
                    map.put("D", true);
                    break;
                case "E":
                    map.put("E", true);
                    break;
            }
        }
        return map;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only when the page becomes visible and its views exist. The hint can arrive before
        // onCreateView, which is why onCreateView replays it for the first item.
        if (isVisibleToUser && isOnCreateViewON) {//Fragment显示时被调用

            //判断当前习题的位置，保存本次考试的进度，从而实现下次进入时跳转。
            ArrayList<ExamRecord> examRecords = LouSQLite.query("record", "select * from record where category = ?", new String[]{examQuestion.getCategory()});
            //跳转记录
            if (examRecords != null && examRecords.size() == 1) {
                // The current pager index is stored as curr_index in the set's single record, so
                // the set can reopen at this page. Nothing is saved unless exactly one record
                // matches the category.
                ExamRecord examRecord = examRecords.get(0);
                //保存当前答题位置记录
                examRecord.setCurr_index(vp_parent.getCurrentItem() + "");
                LouSQLite.replace("record", examRecord);
            }

            //默认关闭解析
            ((ExamQuestionActivity) getActivity()).iv_eye.setSelected(false);
            ((ExamQuestionActivity) getActivity()).iv_eye_dialog.setSelected(false);
            // The analysis panel and both eye toggles on the host activity are reset to closed on
            // every page change, before the checks below can reopen them.
            ll_jiexi.setVisibility(View.GONE);

            //答题记录
            if (examRecords != null && examRecords.size() == 1) {
                // A stored answer is only considered for questions the activity's currIds list
                // holds. beSureAnswer adds ids to that list when an answer is submitted.
                if (((ExamQuestionActivity) getActivity()).currIds.contains(examQuestion.getId())) {
                    //考试记录存在
                    ExamRecord examRecord = examRecords.get(0);
                    // 答题问答
                    String qids = examRecord.getQids();
                    // 答案
                    String answers = examRecord.getAnswers();
                    //转化答题记录---题目Ids
                    List<String> qidsArr = Arrays.asList(qids.split(","));
                    //转化答题记录---答案s
                    List<String> answersArr = Arrays.asList(answers.split(","));
                    if (qidsArr.contains(examQuestion.getId())) {
                        // The panel reopens only when the stored answer was wrong. For example, if
                        // the stored answer is "B" and the correct answer is "A", the comparison
                        // fails and the analysis and both eye toggles are shown.
                        if (!trueOrFalseForJieXi(getMyAnswerMap(answersArr, qidsArr))) {
                            //默认打开解析
                            ((ExamQuestionActivity) getActivity()).iv_eye.setSelected(true);
                            ((ExamQuestionActivity) getActivity()).iv_eye_dialog.setSelected(true);
                            ll_jiexi.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            ((ExamQuestionActivity) getActivity()).iv_collect.setSelected(false);
            ((ExamQuestionActivity) getActivity()).iv_collect_dialog.setSelected(false);
            //收藏
            ((ExamQuestionActivity) getActivity()).tv_collect.setText("收藏");
            ((ExamQuestionActivity) getActivity()).tv_collect_dialog.setText("收藏");
            // Both collect buttons and labels are first reset to the uncollected state, then
            // switched to collected only if this question's collecterrors row has collect equal to
            // "1". This reset is needed because the host activity's controls are shared by all
            // pages.
            ArrayList<CollectAndErrors> query = LouSQLite.query("collecterrors", "select * from collecterrors where qid = ?", new String[]{examQuestion.getId()});
            // Exactly one row must exist. No row, or more than one, leaves the controls
            // uncollected.
            if (query != null && query.size() == 1 && query.get(0).getCollect().equals("1")) {
                ((ExamQuestionActivity) getActivity()).iv_collect.setSelected(true);
                ((ExamQuestionActivity) getActivity()).iv_collect_dialog.setSelected(true);
                ((ExamQuestionActivity) getActivity()).tv_collect.setText("已收藏");
                ((ExamQuestionActivity) getActivity()).tv_collect_dialog.setText("已收藏");
            }
        }
    }

    /**
     * 显示题目
     */
    public void setDatas() {
        //选项背景样式 默认
        tv_a.setBackgroundResource(R.drawable.options_normal);
        // setDatas first resets every option to the normal background and enables all five rows.
        // It then fills the title, the options, the image strips, the stars, the answer, the
        // analysis and the statistics, and finally replays a stored answer if there is one.
        tv_b.setBackgroundResource(R.drawable.options_normal);
        tv_c.setBackgroundResource(R.drawable.options_normal);
        tv_d.setBackgroundResource(R.drawable.options_normal);
        tv_e.setBackgroundResource(R.drawable.options_normal);

        ll_a.setEnabled(true);
        ll_b.setEnabled(true);
        ll_c.setEnabled(true);
        ll_d.setEnabled(true);
        ll_e.setEnabled(true);

        //题型  0：单选  1：多选  2：判断
        String exam_type = examQuestion.getType();
        // Type codes follow the legend above. Type "1" is the one that later shows the confirm
        // button and changes how taps and missed answers are handled.
        tv_question_type.setText(CacheUtil.getExamType(exam_type));

        //分类类型：0：无分类
        //题干
        if (examQuestion.getFl_type() == null || examQuestion.getFl_type().equals("0") || examQuestion.getFl_type().equals("")) {
            // A null, empty or "0" fl_type hides the property label and uses the shorter
            // full-width indent. Any other code shows the label and uses a wider indent in front
            // of the title.
            tv_question_title.setText("　　　" + examQuestion.getTitle());
            tv_property_type.setVisibility(View.GONE);
        } else {
            tv_question_title.setText("　　　　　　" + examQuestion.getTitle());
            tv_property_type.setVisibility(View.VISIBLE);
            tv_property_type.setText(CacheUtil.getClassifyType(examQuestion.getFl_type()));
        }

        // The question's images and options fields are JSON strings parsed into beans. Each image
        // field holds comma-separated URLs per part (title, analysis, kdhy) plus one URL per
        // option letter.
        Images images = GsonUtil.GsonToBean(examQuestion.getImages(), Images.class);
        options = GsonUtil.GsonToBean(examQuestion.getOptions(), Options.class);

        //选项
        setOptions(ll_a, tv_a, tv_answer_a, "", options.getA(), images.getA(), iv_answer_a);
        setOptions(ll_b, tv_b, tv_answer_b, "", options.getB(), images.getB(), iv_answer_b);
        setOptions(ll_c, tv_c, tv_answer_c, "", options.getC(), images.getC(), iv_answer_c);
        setOptions(ll_d, tv_d, tv_answer_d, "", options.getD(), images.getD(), iv_answer_d);
        setOptions(ll_e, tv_e, tv_answer_e, "", options.getE(), images.getE(), iv_answer_e);

        // The confirm button is hidden by default and shown only for multiple-choice type "1". The
        // other types submit on the first tap.
        tv_sure.setVisibility(View.GONE);
        if (exam_type.equals("1")) {
            tv_sure.setVisibility(View.VISIBLE);//多选确定
        }

        //题干
        String title = images.getTitle();
        // Each comma-separated URL becomes a thumbnail that is half the window width, 200 pixels
        // tall and has a 20 pixel top margin. For example "u1,u2" adds two thumbnails.
        if (CacheUtil.isBank(title)) {
            ll_pic_title.setVisibility(View.GONE);
        } else {
            ll_pic_title.setVisibility(View.VISIBLE);
            String[] split = title.split(",");
            final ArrayList<String> titleImageUrls = new ArrayList<>(Arrays.asList(split));
            for (int i = 0; i < titleImageUrls.size(); i++) {
                String imageUrl = titleImageUrls.get(i);
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CacheUtil.getWindowWidth() / 2, 200);
                layoutParams.setMargins(0, 20, 0, 0);
                imageView.setLayoutParams(layoutParams);
                String path = FileUtils.getDefaultFilePath() + FileUtils.getFileNameFromUrl(CacheUtil.getHasHeadUrl(imageUrl));
                imageView.setImageURI(Uri.fromFile(new File(path)));
                // The loop index is copied into a final variable so each click listener opens the
                // viewer at its own picture. The full URL list goes with it, so the user can swipe
                // through the others.
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看大图
                        Intent intent = new Intent(getActivity(), LookPicActivity.class);
                        intent.putStringArrayListExtra("list_image", titleImageUrls);
                        intent.putExtra("index", finalI);
                        getActivity().startActivity(intent);
                    }
                });
                ll_pic_title.addView(imageView);
            }
        }

        //解析
        String analysis = images.getAnalysis();
        // Analysis pictures follow the same thumbnail rules as the title pictures and use their
        // own URL list for the viewer.
        if (CacheUtil.isBank(analysis)) {
            ll_pic_jiexi.setVisibility(View.GONE);
        } else {
            ll_pic_jiexi.setVisibility(View.VISIBLE);
            String[] split = analysis.split(",");
            final ArrayList<String> jiexiImageUrls = new ArrayList<>(Arrays.asList(split));
            for (int i = 0; i < jiexiImageUrls.size(); i++) {
                String imageUrl = jiexiImageUrls.get(i);
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CacheUtil.getWindowWidth() / 2, 200);
                layoutParams.setMargins(0, 20, 0, 0);
                imageView.setLayoutParams(layoutParams);
                String path = FileUtils.getDefaultFilePath() + FileUtils.getFileNameFromUrl(CacheUtil.getHasHeadUrl(imageUrl));
                imageView.setImageURI(Uri.fromFile(new File(path)));
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看大图
                        Intent intent = new Intent(getActivity(), LookPicActivity.class);
                        intent.putStringArrayListExtra("list_image", jiexiImageUrls);
                        intent.putExtra("index", finalI);
                        getActivity().startActivity(intent);
                    }
                });
                ll_pic_jiexi.addView(imageView);
            }
        }

        //星星数量
        String difficulty = examQuestion.getDifficulty();
        // Difficulty strings from "0.5" to "5" pick the number of stars. Whole values show that
        // many stars with none selected. Half values show one more star with the last one
        // selected. For example "3.5" shows iv_1 to iv_4 with iv_4 selected. Any other string
        // leaves the stars as they are.
        switch (difficulty) {
            case "0.5":
                iv_1.setVisibility(View.VISIBLE);
                iv_1.setSelected(true);
                iv_2.setVisibility(View.GONE);
                iv_3.setVisibility(View.GONE);
                iv_4.setVisibility(View.GONE);
                iv_5.setVisibility(View.GONE);
                break;
            case "1":
                iv_1.setVisibility(View.VISIBLE);
                iv_1.setSelected(false);
                iv_2.setVisibility(View.GONE);
                iv_3.setVisibility(View.GONE);
                iv_4.setVisibility(View.GONE);
                iv_5.setVisibility(View.GONE);
                break;
            case "1.5":
                iv_1.setVisibility(View.VISIBLE);
                iv_1.setSelected(false);
                iv_2.setVisibility(View.VISIBLE);
                iv_2.setSelected(true);
                iv_3.setVisibility(View.GONE);
                iv_4.setVisibility(View.GONE);
                iv_5.setVisibility(View.GONE);
                break;
            case "2":
                iv_1.setVisibility(View.VISIBLE);
                iv_1.setSelected(false);
                iv_2.setVisibility(View.VISIBLE);
                iv_2.setSelected(false);
                iv_3.setVisibility(View.GONE);
                iv_4.setVisibility(View.GONE);
                iv_5.setVisibility(View.GONE);
                break;
            case "2.5":
                iv_1.setVisibility(View.VISIBLE);
                iv_1.setSelected(false);
                iv_2.setVisibility(View.VISIBLE);
                iv_2.setSelected(false);
                iv_3.setVisibility(View.VISIBLE);
                iv_3.setSelected(true);
                iv_4.setVisibility(View.GONE);
                iv_5.setVisibility(View.GONE);
                break;
            case "3":
                iv_1.setVisibility(View.VISIBLE);
                iv_1.setSelected(false);
                iv_2.setVisibility(View.VISIBLE);
                iv_2.setSelected(false);
                iv_3.setVisibility(View.VISIBLE);
                iv_3.setSelected(false);
                iv_4.setVisibility(View.GONE);
                iv_5.setVisibility(View.GONE);
                break;
            case "3.5":
                iv_1.setVisibility(View.VISIBLE);
                iv_1.setSelected(false);
                iv_2.setVisibility(View.VISIBLE);
                iv_2.setSelected(false);
                iv_3.setVisibility(View.VISIBLE);
                iv_3.setSelected(false);
                iv_4.setVisibility(View.VISIBLE);
                iv_4.setSelected(true);
                iv_5.setVisibility(View.GONE);
                break;
            case "4":
                iv_1.setVisibility(View.VISIBLE);
                iv_1.setSelected(false);
                iv_2.setVisibility(View.VISIBLE);
                iv_2.setSelected(false);
                iv_3.setVisibility(View.VISIBLE);
                iv_3.setSelected(false);
                iv_4.setVisibility(View.VISIBLE);
                iv_4.setSelected(false);
                iv_5.setVisibility(View.GONE);
                break;
            case "4.5":
                iv_1.setVisibility(View.VISIBLE);
                iv_1.setSelected(false);
                iv_2.setVisibility(View.VISIBLE);
                iv_2.setSelected(false);
                iv_3.setVisibility(View.VISIBLE);
                iv_3.setSelected(false);
                iv_4.setVisibility(View.VISIBLE);
                iv_4.setSelected(false);
                iv_5.setVisibility(View.VISIBLE);
                iv_5.setSelected(true);
                break;
            case "5":
                iv_1.setVisibility(View.VISIBLE);
                iv_1.setSelected(false);
                iv_2.setVisibility(View.VISIBLE);
                iv_2.setSelected(false);
                iv_3.setVisibility(View.VISIBLE);
                iv_3.setSelected(false);
                iv_4.setVisibility(View.VISIBLE);
                iv_4.setSelected(false);
                iv_5.setVisibility(View.VISIBLE);
                iv_5.setSelected(false);
                break;
        }
        //答案
        tv_answer.setText(examQuestion.getAnswer());
        //解析
        if (examQuestion.getAnalysis() != null && !examQuestion.getAnalysis().equals("")) {
            // The text analysis and the kdhy section are each hidden when null or empty,
            // independently of their image strips below.
            ll_analysis.setVisibility(View.VISIBLE);
            tv_jiexi.setText(examQuestion.getAnalysis());
        } else {
            ll_analysis.setVisibility(View.GONE);
        }
        //口诀还原
        if (examQuestion.getKdhy() != null && !examQuestion.getKdhy().equals("")) {
            ll_kdhy.setVisibility(View.VISIBLE);
            tv_huanyuan.setText(examQuestion.getKdhy());
        } else {
            ll_kdhy.setVisibility(View.GONE);
        }

        // The kdhy pictures use the same thumbnail and viewer rules as the other strips.
        String kdhys = images.getKdhy();
        if (CacheUtil.isBank(kdhys)) {
            ll_pic_kdhy.setVisibility(View.GONE);
        } else {
            ll_pic_kdhy.setVisibility(View.VISIBLE);
            String[] split = kdhys.split(",");
            final ArrayList<String> kdhyImageUrls = new ArrayList<>(Arrays.asList(split));
            for (int i = 0; i < kdhyImageUrls.size(); i++) {
                String imageUrl = kdhyImageUrls.get(i);
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CacheUtil.getWindowWidth() / 2, 200);
                layoutParams.setMargins(0, 20, 0, 0);
                imageView.setLayoutParams(layoutParams);
                String path = FileUtils.getDefaultFilePath() + FileUtils.getFileNameFromUrl(CacheUtil.getHasHeadUrl(imageUrl));
                imageView.setImageURI(Uri.fromFile(new File(path)));
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看大图
                        Intent intent = new Intent(getActivity(), LookPicActivity.class);
                        intent.putStringArrayListExtra("list_image", kdhyImageUrls);
                        intent.putExtra("index", finalI);
                        getActivity().startActivity(intent);
                    }
                });
                ll_pic_kdhy.addView(imageView);
            }
        }

        //我的错误次数
        ArrayList<AllExamRecord> allExamRecords = LouSQLite.query("all_record", "select * from all_record where id = ?", new String[]{examQuestion.getId()});
        // The wrong count comes from the all_record row keyed by this question id. With no row, or
        // with more than one row, it shows zero.
        if (allExamRecords != null && allExamRecords.size() == 1) {
            tv_mywrongtimes.setText(allExamRecords.get(0).getWrongtime() + "次");
        } else {
            tv_mywrongtimes.setText("0次");
        }

        //错误率
        double ratedouble = Math.round(CacheUtil.getRandomErrorRate(difficulty) * 100.0) / 100.0;
        cProgressView.setProgress(ratedouble);

        // A question answered earlier in this session gets its saved answer replayed. That replay
        // disables the options, so the question cannot be answered again.
        if (((ExamQuestionActivity) getActivity()).currIds.contains(examQuestion.getId())) {
            //显示已记录的答案--已经做过的题
            setExamRecord();
        }

    }

    /**
     * 显示已记录的答案--已经做过的题
     */
    public void setExamRecord() {
        // Reads the same single category record as beSureAnswer. If there is no matching record,
        // or more than one, the page stays unanswered even though its id is in currIds.
        ArrayList<ExamRecord> examRecords = LouSQLite.query("record", "select * from record where category = ?", new String[]{examQuestion.getCategory()});
        //如果已做过该套考试，进入时回显考试记录
        if (examRecords != null && examRecords.size() == 1) {
            ExamRecord examRecord = examRecords.get(0);
            // 答题问答
            String qids = examRecord.getQids();
            // 答案
            String answers = examRecord.getAnswers();

            //转化答题记录---题目Ids
            List<String> qidsArr = Arrays.asList(qids.split(","));
            //转化答题记录---答案s
            List<String> answersArr = Arrays.asList(answers.split(","));

            if (qidsArr.contains(examQuestion.getId())) {
                // The options are disabled before any marking so a replayed question cannot be
                // changed.
                setAllOptionsNotEnabled();
                HashMap<String, Boolean> map = getMyAnswerMap(answersArr, qidsArr);
                //1.选择答案
                for (Map.Entry<String, Boolean> entry : map.entrySet()) {
                    // Only letters that were chosen get a tick or a cross, because trueOrFalse
                    // ignores entries whose value is false.
                    switch (entry.getKey()) {
                        case "A"://A选项
                            trueOrFalse(entry, tv_a);
                            break;
                        case "B"://B选项
                            trueOrFalse(entry, tv_b);
                            break;
                        case "C"://C选项
                            trueOrFalse(entry, tv_c);
                            break;
                        case "D"://D选项
                            trueOrFalse(entry, tv_d);
                            break;
                        case "E"://E选项
                            trueOrFalse(entry, tv_e);
                            break;
                    }
                }
                // For multiple choice, correct letters the user did not pick are also marked as
                // missed.
                if (examQuestion.getType().equals("1")) {
                    //多选题漏选情况处理
                    setMissAnswer(map);
                }
            }
        }
    }

    /**
     * 禁止点击
     */
    public void setAllOptionsNotEnabled() {
        // Also disables the confirm button, which blocks a second submit for multiple-choice
        // questions.
        ll_a.setEnabled(false);
        ll_b.setEnabled(false);
        ll_c.setEnabled(false);
        ll_d.setEnabled(false);
        ll_e.setEnabled(false);
        tv_sure.setEnabled(false);
    }

    /**
     * 控制选项背景---选择
     * 0：单选  1：多选  2：判断
     */
    public void selectOptions(TextView tv) {
        // The map is built on the first tap with all five letters false, so beSureAnswer and the
        // comparisons always see a complete map.
        if (my_answr_map == null) {
            my_answr_map = new HashMap<>();
            my_answr_map.put("A", false);
            my_answr_map.put("B", false);
            my_answr_map.put("C", false);
            my_answr_map.put("D", false);
            my_answr_map.put("E", false);
        }
        // The row is painted as selected first. For multiple choice, the branch below may paint it
        // back to normal.
        tv.setBackgroundResource(R.drawable.options_select);
        switch (tv.getId()) {
            case R.id.tv_a:
                // Each tap flips the letter's flag and copies it into the map. The flags start
                // false and are never reset in this class.
                my_answer_a = !my_answer_a;//切换标记
                my_answr_map.put("A", my_answer_a);
                // Multiple-choice rows stay enabled so a second tap can deselect them. For
                // example, tapping A twice leaves A false with the normal background.
                if (examQuestion.getType().equals("1")) {
                    ll_a.setEnabled(true);
                    if (my_answer_a) {
                        tv.setBackgroundResource(R.drawable.options_select);
                    } else {
                        tv.setBackgroundResource(R.drawable.options_normal);
                    }
                } else {
                    // For single-choice and judgment questions the tapped row is disabled and the
                    // answer is submitted at once. The first tap always sets the flag to true, so
                    // beSureAnswer never sees an empty choice here.
                    ll_a.setEnabled(false);
                    beSureAnswer();
                }
                break;
            case R.id.tv_b:
                my_answer_b = !my_answer_b;//切换标记
                my_answr_map.put("B", my_answer_b);
                if (examQuestion.getType().equals("1")) {
                    ll_b.setEnabled(true);
                    if (my_answer_b) {
                        tv.setBackgroundResource(R.drawable.options_select);
                    } else {
                        tv.setBackgroundResource(R.drawable.options_normal);
                    }
                } else {
                    ll_b.setEnabled(false);
                    beSureAnswer();
                }
                break;
            case R.id.tv_c:
                my_answer_c = !my_answer_c;//切换标记
                my_answr_map.put("C", my_answer_c);
                if (examQuestion.getType().equals("1")) {
                    ll_c.setEnabled(true);
                    if (my_answer_c) {
                        tv.setBackgroundResource(R.drawable.options_select);
                    } else {
                        tv.setBackgroundResource(R.drawable.options_normal);
                    }
                } else {
                    ll_c.setEnabled(false);
                    beSureAnswer();
                }
                break;
            case R.id.tv_d:
                my_answer_d = !my_answer_d;//切换标记
                my_answr_map.put("D", my_answer_d);
                if (examQuestion.getType().equals("1")) {
                    ll_d.setEnabled(true);
                    if (my_answer_d) {
                        tv.setBackgroundResource(R.drawable.options_select);
                    } else {
                        tv.setBackgroundResource(R.drawable.options_normal);
                    }
                } else {
                    ll_d.setEnabled(false);
                    beSureAnswer();
                }
                break;
            case R.id.tv_e:
                my_answer_e = !my_answer_e;//切换标记
                my_answr_map.put("E", my_answer_e);
                if (examQuestion.getType().equals("1")) {
                    ll_e.setEnabled(true);
                    if (my_answer_e) {
                        tv.setBackgroundResource(R.drawable.options_select);
                    } else {
                        tv.setBackgroundResource(R.drawable.options_normal);
                    }
                } else {
                    ll_e.setEnabled(false);
                    beSureAnswer();
                }
                break;
        }

    }

    /**
     * 多选题漏选情况处理
     */
    public void setMissAnswer(HashMap<String, Boolean> map) {
        // 这个是真实的答案
        String trueAnswer = examQuestion.getAnswer();
        // The correct answer is a comma list such as "A,C,D".
        ArrayList<String> trueAnswerList = new ArrayList<>(Arrays.asList(trueAnswer.split(",")));

        //选中的答案
        List<String> answer = new ArrayList<>();
        if (map != null) {
            for (Map.Entry<String, Boolean> itemEntry : map.entrySet()) {
                if (itemEntry.getValue()) {
                    answer.add(itemEntry.getKey());
                }
            }
        }

        // The letters that are correct but not chosen remain. For example, with a correct answer
        // of "A,C,D" and A and C chosen, only D remains and gets the missed background with its
        // letter as text.
        ArrayList<String> result = new ArrayList<String>();
        result.addAll(trueAnswerList);
        //  正确答案中未被选中的部分
        result.removeAll(answer);
        for (String options : result) {
            switch (options) {
                case "A":
                    tv_a.setBackgroundResource(R.drawable.options_miss);
                    tv_a.setText("A");
                    break;
                case "B":
                    tv_b.setBackgroundResource(R.drawable.options_miss);
                    tv_b.setText("B");
                    break;
                case "C":
                    tv_c.setBackgroundResource(R.drawable.options_miss);
                    tv_c.setText("C");
                    break;
                case "D":
                    tv_d.setBackgroundResource(R.drawable.options_miss);
                    tv_d.setText("D");
                    break;
                case "E":
                    tv_e.setBackgroundResource(R.drawable.options_miss);
                    tv_e.setText("E");
                    break;
            }
        }
    }

    /**
     * Only entries whose value is true are marked. Unchosen letters keep whatever background they
     * already have.
     */
    public void trueOrFalse(Map.Entry<String, Boolean> entry, TextView tv) {
        // 显示正确还是错误
        if (entry.getValue()) {
            // The answer is trimmed before splitting, which is different from setMissAnswer and
            // trueOrFalseForJieXi, which use it untrimmed.
            String trueAnswer = examQuestion.getAnswer().trim();
            ArrayList<String> trueAnswerList = new ArrayList<>(Arrays.asList(trueAnswer.split(",")));
            tv.setText("");
            // The tick or cross is chosen by whether the letter is in the correct list. The
            // night-mode setting from SPUtil picks the darker drawables.
            if (trueAnswerList.contains(entry.getKey())) {
                if (SPUtil.isNight()) {
                    tv.setBackgroundResource(R.mipmap.options_true_n);
                } else {
                    tv.setBackgroundResource(R.mipmap.options_true);
                }
            } else {
                if (SPUtil.isNight()) {
                    tv.setBackgroundResource(R.mipmap.options_err_n);
                } else {
                    tv.setBackgroundResource(R.mipmap.options_err);
                }
            }
        }
    }

    //我的答案是否正确
    public boolean trueOrFalseForJieXi(HashMap<String, Boolean> map) {
        // 真实答案是
        String trueAnswer = examQuestion.getAnswer();
        // 我的答案
        String my_answer = "";
        // The chosen letters are joined with commas in the map's iteration order. A null map gives
        // an empty string, which is then compared with the correct answer by CacheUtil.isEquals.
        if (map != null) {
            for (Map.Entry<String, Boolean> entry : map.entrySet()) {
                if (entry.getValue()) {
                    // A comma is added only once something has been collected, so no leading comma
                    // is produced.
                    if (!CacheUtil.isBank(my_answer)) {
                        my_answer += ",";
                    }
                    my_answer += entry.getKey();
                }
            }
        }
        //比对两个答案是否相同
        return CacheUtil.isEquals(my_answer, trueAnswer);
    }

    /**
     * The current tap state for this page, shared by selectOptions, beSureAnswer and the grading
     * helpers. It stays null until the first tap.
     */
    private HashMap<String, Boolean> my_answr_map;
    /**
     * One toggle flag per letter, mirrored into my_answr_map on every tap.
     */
    private boolean my_answer_a = false;
    private boolean my_answer_b = false;
    private boolean my_answer_c = false;
    private boolean my_answer_d = false;
    private boolean my_answer_e = false;

    /**
     * Submits the current choice. In order it validates the choice, locks the options, records the
     * id in currIds, rewrites the set record, marks the options, updates the wrong count and
     * tallies, then moves on or shows the analysis, and finally saves the schedule.
     */
    public void beSureAnswer() {
        //我的选项答案
        String answer_curr = "";
        // Built only to check that something was chosen. The text that is stored is rebuilt below
        // with "^" separators.
        if (my_answr_map != null) {
            for (Map.Entry<String, Boolean> entry : my_answr_map.entrySet()) {
                if (entry.getValue()) {
                    if (!CacheUtil.isBank(answer_curr)) {
                        answer_curr += ",";
                    }
                    answer_curr += entry.getKey();
                }
            }
        }
        // With no letter chosen, a centered toast asks the user to pick an answer and nothing is
        // locked or saved. This can only happen through the confirm button.
        if (CacheUtil.isBank(answer_curr)) {
            Toast toast = Toast.makeText(getActivity(), "请选择答案", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        //禁止点击选项
        setAllOptionsNotEnabled();
        ((ExamQuestionActivity) getActivity()).currIds.add(examQuestion.getId());

        //判断用户答案正确与否，正确继续后续动作，错误把正确答案显示。
        //当前问题所在的套的答题记录
        ArrayList<ExamRecord> examRecords = LouSQLite.query("record", "select * from record where category = ?", new String[]{examQuestion.getCategory()});
        //保存答题记录
        if (examRecords != null && examRecords.size() == 1) {
            //已经存在答题纪律---进行保存
            String qids = examRecords.get(0).getQids();
            // The record keeps ids and answers as two parallel comma lists, and each answer joins
            // its letters with "^".
            String answers = examRecords.get(0).getAnswers();
            //刚做的题目在当前所有题目中的位置
            ArrayList<String> qidList = new ArrayList<>(Arrays.asList(qids.split(",")));
            //刚做的题目的答案在当前所有答案中位置
            ArrayList<String> answerList = new ArrayList<>(Arrays.asList(answers.split(",")));
            // A question that is answered again is moved to the end of both lists. Removing the
            // same index from both keeps them aligned. For example, qids "11,12" with answers
            // "A,B^D", after re-answering 11 with C, become "12,11" and "B^D,C".
            if (qidList.contains(examQuestion.getId())) {
                //刚做的题目在当前所有题目中的位置，已存在，删除原题目,追加到末尾
                String answer = "";
                if (my_answr_map != null) {
                    for (Map.Entry<String, Boolean> entry : my_answr_map.entrySet()) {
                        if (entry.getValue()) {
                            if (!CacheUtil.isBank(answer)) {
                                answer += "^";
                            }
                            answer += entry.getKey();
                        }
                    }
                }
                // The index must be read before either removal, because the same position is used
                // for both lists.
                int index = qidList.indexOf(examQuestion.getId());
                qidList.remove(index);
                qidList.add(examQuestion.getId());
                answerList.remove(index);
                answerList.add(answer);
                // Both lists are joined again with commas from empty strings. The isBank check
                // keeps a leading comma out.
                answers = "";
                for (String currAnswer : answerList) {
                    if (!CacheUtil.isBank(answers)) {
                        answers += ",";
                    }
                    answers += currAnswer;
                }
                qids = "";
                for (String id : qidList) {
                    if (!CacheUtil.isBank(qids)) {
                        qids += ",";
                    }
                    qids += id;
                }
            } else {
                //刚做的题目在当前所有题目中的位置，不存在，拼接保存
                if (!CacheUtil.isBank(qids)) {
                    // The id and the answer are appended with a comma only when the existing
                    // string is not blank, so a first entry is stored without a separator.
                    qids += ",";
                }
                qids += examQuestion.getId();
                //当前所有题目中答案，不存在，拼接保存
                if (my_answr_map != null) {
                    // Multiple-choice letters are joined with "^" so they do not clash with the
                    // commas between questions. For example A and C give "A^C".
                    String answer = "";
                    for (Map.Entry<String, Boolean> entry : my_answr_map.entrySet()) {
                        if (entry.getValue()) {
                            if (!CacheUtil.isBank(answer)) {
                                answer += "^";
                            }
                            answer += entry.getKey();
                        }
                    }
                    if (!CacheUtil.isBank(answers)) {
                        answers += ",";
                    }
                    answers += answer;
                }
            }
            //更新答题记录
            ExamRecord examRecord = new ExamRecord(
                    qids,
                    answers,
                    examQuestion.getCategory(),
                    "exam_write",
                    CacheUtil.getStringDate(),
                    "",
                    "",
                    "",
                    "",
                    "",
                    vp_parent.getCurrentItem() + "",
                    "",
                    ""
            );
            // The whole row is replaced, with type "exam_write", the current date and the current
            // pager index. The other fields are stored as empty strings.
            LouSQLite.replace("record", examRecord);
        } else {
            //刚做的题目的答案在当前所有答案中位置，没有记录，添加
            //不存在，拼接保存
            String answers = "";
            // With no earlier record, answers starts empty, so the comma check never fires and the
            // stored answers value is just this question's answer.
            if (my_answr_map != null) {
                String answer = "";
                for (Map.Entry<String, Boolean> entry : my_answr_map.entrySet()) {
                    if (entry.getValue()) {
                        if (!CacheUtil.isBank(answer)) {
                            answer += "^";
                        }
                        answer += entry.getKey();
                    }
                }
                if (!CacheUtil.isBank(answers)) {
                    answers += ",";
                }
                answers += answer;
            }
            //保存本次答题记录
            ExamRecord examRecord = new ExamRecord(
                    examQuestion.getId(),
                    answers,
                    examQuestion.getCategory(),
                    "exam_write",
                    CacheUtil.getStringDate(),
                    "",
                    "",
                    "",
                    "",
                    "",
                    vp_parent.getCurrentItem() + "",
                    "",
                    ""
            );
            // Creates the set's first record, holding only this question id and its answer.
            LouSQLite.replace("record", examRecord);
        }

        // After saving, the chosen options are graded on screen. Multiple choice also shows the
        // letters that were missed.
        if (my_answr_map != null) {
            for (Map.Entry<String, Boolean> entry : my_answr_map.entrySet()) {
                switch (entry.getKey()) {
                    case "A"://A选项
                        trueOrFalse(entry, tv_a);
                        break;
                    case "B"://B选项
                        trueOrFalse(entry, tv_b);
                        break;
                    case "C"://C选项
                        trueOrFalse(entry, tv_c);
                        break;
                    case "D"://D选项
                        trueOrFalse(entry, tv_d);
                        break;
                    case "E"://E选项
                        trueOrFalse(entry, tv_e);
                        break;
                }
            }
            if (examQuestion.getType().equals("1")) {
                //多选题漏选情况处理
                setMissAnswer(my_answr_map);
            }
        }

        //判断用户答案正确与否，正确继续后续动作，错误把正确答案显示。
        //我的错误次数
        ArrayList<AllExamRecord> allExamRecords = LouSQLite.query("all_record", "select * from all_record where id = ?", new String[]{examQuestion.getId()});
        // The previous wrong count is parsed from the stored string. It is increased by one only
        // when this answer is wrong, so a correct answer leaves it unchanged.
        int wrongtime = 0;
        if (allExamRecords != null && allExamRecords.size() == 1) {
            //存在我的错误次数
            wrongtime = Integer.parseInt(allExamRecords.get(0).getWrongtime());
        }
        if (!trueOrFalseForJieXi(my_answr_map)) {
            wrongtime++;
        }
        //更新做题记录
        AllExamRecord myWrongBean = new AllExamRecord(
                examQuestion.getId(),
                examQuestion.getCategory(),
                trueOrFalseForJieXi(my_answr_map) + "",
                SPUtil.getType() + "",
                wrongtime + ""
        );
        // The all_record row stores whether this answer was right as the text "true" or "false",
        // next to the SPUtil type and the new wrong count.
        LouSQLite.replace("all_record", myWrongBean);
        //更新该套考试正误数量
        ((ExamQuestionActivity) getActivity()).setQuestionTFNum(examQuestion.getCategory());

        // A correct answer moves the pager forward one page, with animation, after 500
        // milliseconds. On the last page the index is past the end, and the pager keeps it within
        // range.
        if (vp_parent != null && trueOrFalseForJieXi(my_answr_map)) {
            //自动跳转
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    vp_parent.setCurrentItem(vp_parent.getCurrentItem() + 1, true);
                }
            }, 500);
        } else {
            //显示解析
            ll_jiexi.setVisibility(View.VISIBLE);
            // The wrong count shown here is the value just computed, because setDatas read the
            // stored value before this answer.
            tv_mywrongtimes.setText(wrongtime + "次");
            //默认打开解析
            ((ExamQuestionActivity) getActivity()).iv_eye.setSelected(true);
            ((ExamQuestionActivity) getActivity()).iv_eye_dialog.setSelected(true);
            // Single-choice and judgment answers hold one letter, so the correct option can be
            // ticked directly. Multiple choice relies on the missed marking shown earlier.
            if (examQuestion.getType().equals("0") || examQuestion.getType().equals("2")) {
                //显示单选---正确答案
                setRadioTrueAnswer();
            }

            //收集 category----qid
            ArrayList<CollectAndErrors> query = LouSQLite.query("collecterrors", "select * from collecterrors where qid = ?", new String[]{examQuestion.getId()});
            // The question is written to collecterrors with state "3". An existing collect flag is
            // copied into the new row so an earlier collect is not lost.
            if (query == null || query.size() == 0) {
                LouSQLite.replace("collecterrors", new CollectAndErrors(examQuestion.getId(), "3", "", SPUtil.getType() + ""));
            } else {
                if (query != null || query.size() == 1) {
                    //保留原有的收藏状态
                    LouSQLite.replace("collecterrors", new CollectAndErrors(examQuestion.getId(), "3", query.get(0).getCollect(), SPUtil.getType() + ""));
                }
            }
        }

        //记录用户答题所处的模块、ScheduleInfo
        String roottitle = ((ExamQuestionActivity) getActivity()).rootTitle;
        // The schedule records the module the user is in. The sheet and subject names are looked
        // up from the category tree stored under the activity's rootTitle.
        ScheduleInfo scheduleInfo = null;
        // 专项练习  按照模块分类的
        String[] schedules = examQuestion.getCategory().split(",");
        String sheet = "";
        String sheetname = "";
        String subject = "";
        String subjectname = "";
        ArrayList<Category> categories = null;
        // The sheet and subject ids are taken only when the category has exactly six
        // comma-separated parts, using the fifth and sixth. Otherwise both stay empty and no names
        // are found.
        if (schedules.length == 6) {
            sheet = schedules[4];
            subject = schedules[5];
        }
        // The category row holds the tree as a JSON list of Category objects with Child entries. A
        // missing or duplicate row leaves categories null and skips the name lookup.
        ArrayList<CateGoryList> query = LouSQLite.query("category", "select * from category where category_id = ?", new String[]{roottitle});
        if (query != null && query.size() == 1) {
            categories = GsonUtil.jsonToList(query.get(0).getContent(), Category.class);
        }
        if (categories != null) {
            for (Category category : categories) {
                if (category.getId().equals(sheet)) {
                    sheetname = category.getName();
                    for (Child child : category.getChild()) {
                        if (child.getId().equals(subject)) {
                            subjectname = child.getName();
                        }
                    }
                }
            }
        }
        //保存当前模块和位置
        scheduleInfo = new ScheduleInfo(sheet, sheetname, subject, subjectname, vp_parent.getCurrentItem() + "", examQuestion.getCategory());
        // The ScheduleInfo is saved under the fourth comma-separated part of the category,
        // together with the current pager index.
        if (schedules[3] != null && scheduleInfo != null) {
            SPUtil.setSchedule(schedules[3], scheduleInfo);
        }
    }

    private void setRadioTrueAnswer() {
        //显示正确答案
        String answer = examQuestion.getAnswer();
        // Only an answer that is exactly one letter matches a case. A comma list matches none, so
        // nothing is ticked.
        switch (answer) {
            case "A":
                tv_a.setBackgroundResource(R.mipmap.options_true);
                tv_a.setText("");
                break;
            case "B":
                tv_b.setBackgroundResource(R.mipmap.options_true);
                tv_b.setText("");
                break;
            case "C":
                tv_c.setBackgroundResource(R.mipmap.options_true);
                tv_c.setText("");
                break;
            case "D":
                tv_d.setBackgroundResource(R.mipmap.options_true);
                tv_d.setText("");
                break;
            case "E":
                tv_e.setBackgroundResource(R.mipmap.options_true);
                tv_e.setText("");
                break;
        }
    }

    /**
     * 显示解析 当前页
     */
    public void setEyeOpen() {
        // Shows only this page's panel. The activity's eye toggles are not changed here.
        ll_jiexi.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏解析 当前页
     */
    public void setEyeClose() {
        // Hides only this page's panel, leaving the activity's eye toggles as they are.
        ll_jiexi.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // A tap on an option row is forwarded with that row's letter TextView, because
        // selectOptions switches on the TextView id, not the row id.
        switch (view.getId()) {
            case R.id.tv_sure://多选题是否确定该答案
                beSureAnswer();
                break;
            case R.id.ll_a:
                selectOptions(tv_a);
                break;
            case R.id.ll_b:
                selectOptions(tv_b);
                break;
            case R.id.ll_c:
                selectOptions(tv_c);
                break;
            case R.id.ll_d:
                selectOptions(tv_d);
                break;
            case R.id.ll_e:
                selectOptions(tv_e);
                break;
            case R.id.tv_upload_error:
                //跳转到意见反馈页面
                startActivity(new Intent(getActivity(), SuggestionsActivity.class));
                break;
        }
    }
}
