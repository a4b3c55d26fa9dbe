/*
 * Renders one question of the collected-and-wrong-questions pager and grades the user's answer to
 * it. The host activity must call setExamQuestion, setTitleType and setParentVP before
 * onCreateView, which binds views, wires clicks and fills everything in setDatas. Taps go through
 * onClick to selectOptions, which records letters in my_answr_map. beSureAnswer then paints the
 * marks, appends a CollectAndErrorsBean to the activity's examQuestionList and writes the
 * collecterrors and all_record tables through LouSQLite. setUserVisibleHint and setDatas read that
 * same list back, to sync the activity's eye and collect icons and to redraw a question already
 * answered.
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
import com.nordaria.xiaofang.activity.question.CollectAndErrorsActivity;
import com.nordaria.xiaofang.activity.system.LookPicActivity;
import com.nordaria.xiaofang.bean.question.syndata.CollectAndErrorsBean;
import com.nordaria.xiaofang.bean.question.syndata.Images;
import com.nordaria.xiaofang.bean.question.syndata.Options;
import com.nordaria.xiaofang.bean.sqlitebean.AllExamRecord;
import com.nordaria.xiaofang.bean.sqlitebean.CollectAndErrors;
import com.nordaria.xiaofang.bean.sqlitebean.ExamQuestion;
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
 * getActivity() is cast to CollectAndErrorsActivity in many methods, so a host of any other class
 * fails with a ClassCastException. One instance holds exactly one question, and its answer state
 * lives in the instance fields below.
 */
public class CollectAndErrorsFragment extends Fragment implements View.OnClickListener {
    private TextView tv_question_type;
    private TextView tv_property_type;
    private TextView tv_question_title;
    private LinearLayout ll_a, ll_b, ll_c, ll_d, ll_e;
    private TextView tv_a, tv_b, tv_c, tv_d, tv_e;
    private TextView tv_answer_a, tv_answer_b, tv_answer_c, tv_answer_d, tv_answer_e;


    /**
     * Each of these flips on every tap in selectOptions. Grading and painting read my_answr_map
     * instead, so these flags do not affect what is shown or stored.
     */
    private boolean my_answer_a = false;
    private boolean my_answer_b = false;
    private boolean my_answer_c = false;
    private boolean my_answer_d = false;
    private boolean my_answer_e = false;

    private TextView tv_sure;
    private LinearLayout ll_jiexi;
    private TextView tv_answer;
    private ImageView iv_1, iv_2, iv_3, iv_4, iv_5;

    private LinearLayout ll_kdhy;
    private TextView tv_huanyuan;
    private LinearLayout ll_analysis;
    private TextView tv_jiexi;
    private LinearLayout ll_pic_title;
    private LinearLayout ll_pic_jiexi;
    private LinearLayout ll_pic_kdhy;

    private ExamQuestion examQuestion;//对应的数据对象
    private Options options;
    private String titleType;
    private ViewPager vp_parent;
    /**
     * Created lazily on the first tap with all five letters false. A tap sets its letter to true
     * and nothing sets it back, so tapping a multi-choice row twice keeps it selected.
     */
    private HashMap<String, Boolean> my_answr_map;

    private ImageView iv_answer_a, iv_answer_b, iv_answer_c, iv_answer_d, iv_answer_e;
    private TextView tv_upload_error;
    private TextView tv_mywrongtimes;
    private CircleProgressView cProgressView;

    /**
     * Must be set before onCreateView, because setDatas dereferences it at once and every lookup
     * keys on examQuestion.getId().
     */
    public void setExamQuestion(ExamQuestion examQuestion) {
        this.examQuestion = examQuestion;
    }

    /**
     * beSureAnswer calls equals on it after a correct answer, so it must be non-null by the time
     * the user answers.
     */
    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }

    /**
     * May stay null. Then onCreateView skips the first-page visibility replay, and a correct
     * answer does not move to the next page.
     */
    public void setParentVP(ViewPager vp_parent) {
        this.vp_parent = vp_parent;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_question, container, false);
        // Order matters: setListener and setDatas use the fields that initView binds, and setDatas
        // also needs examQuestion already set.
        initView(view);
        setListener();
        setDatas();
        // The flag is set only after initView and setDatas, so setUserVisibleHint never touches
        // views that do not exist yet. A hint delivered before the view existed was ignored by
        // that guard, so the page at index 0 re-applies it here. Its offscreen neighbour, created at
        // the same time, was marked not visible by the pager and does not.
        isOnCreateViewON = true;
        if (vp_parent != null && vp_parent.getCurrentItem() == 0 && getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        return view;
    }

    /**
     * Only the five option rows, tv_sure and tv_upload_error get clicks, and all of them go to
     * onClick, which dispatches by view id.
     */
    private void setListener() {
        ll_a.setOnClickListener(this);
        ll_b.setOnClickListener(this);
        ll_c.setOnClickListener(this);
        ll_d.setOnClickListener(this);
        ll_e.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_upload_error.setOnClickListener(this);
    }

    /**
     * Binds every view field once per view creation; every other method assumes these are
     * non-null, so the inflated layout has to contain all of these ids.
     */
    private void initView(View view) {
        tv_question_type = view.findViewById(R.id.tv_question_type);
        tv_property_type = view.findViewById(R.id.tv_property_type);
        tv_question_title = view.findViewById(R.id.tv_question_title);
        ll_a = view.findViewById(R.id.ll_a);
        tv_a = view.findViewById(R.id.tv_a);
        tv_answer_a = view.findViewById(R.id.tv_answer_a);
        ll_b = view.findViewById(R.id.ll_b);
        tv_b = view.findViewById(R.id.tv_b);
        tv_answer_b = view.findViewById(R.id.tv_answer_b);
        ll_c = view.findViewById(R.id.ll_c);
        tv_c = view.findViewById(R.id.tv_c);
        tv_answer_c = view.findViewById(R.id.tv_answer_c);
        ll_d = view.findViewById(R.id.ll_d);
        tv_d = view.findViewById(R.id.tv_d);
        tv_answer_d = view.findViewById(R.id.tv_answer_d);
        ll_e = view.findViewById(R.id.ll_e);
        tv_e = view.findViewById(R.id.tv_e);
        tv_answer_e = view.findViewById(R.id.tv_answer_e);
        tv_sure = view.findViewById(R.id.tv_sure);
        ll_jiexi = view.findViewById(R.id.ll_jiexi);
        tv_answer = view.findViewById(R.id.tv_answer);
        iv_1 = view.findViewById(R.id.iv_1);
        iv_2 = view.findViewById(R.id.iv_2);
        iv_3 = view.findViewById(R.id.iv_3);
        iv_4 = view.findViewById(R.id.iv_4);
        iv_5 = view.findViewById(R.id.iv_5);
        ll_kdhy = view.findViewById(R.id.ll_kdhy);
        tv_huanyuan = view.findViewById(R.id.tv_huanyuan);
        ll_analysis = view.findViewById(R.id.ll_analysis);
        tv_jiexi = view.findViewById(R.id.tv_jiexi);
        ll_pic_title = view.findViewById(R.id.ll_pic_title);
        ll_pic_title = view.findViewById(R.id.ll_pic_title);
        ll_pic_jiexi = view.findViewById(R.id.ll_pic_jiexi);
        ll_pic_kdhy = view.findViewById(R.id.ll_pic_kdhy);
        iv_answer_a = view.findViewById(R.id.iv_answer_a);
        iv_answer_b = view.findViewById(R.id.iv_answer_b);
        iv_answer_c = view.findViewById(R.id.iv_answer_c);
        iv_answer_d = view.findViewById(R.id.iv_answer_d);
        iv_answer_e = view.findViewById(R.id.iv_answer_e);
        tv_upload_error = view.findViewById(R.id.tv_upload_error);
        tv_mywrongtimes = view.findViewById(R.id.tv_mywrongtimes);
        cProgressView = view.findViewById(R.id.cProgressView);
    }

    /**
     * Decides how one option row looks from its text and image. Both blank hides the whole row.
     * Image only shows the picture and hides the text. Text only shows the text and hides the
     * picture. For example, option "12 m" with an empty image URL shows "12 m" in tv_answer. When
     * both are present neither inner branch runs, so the two views keep their layout visibility
     * and tv_answer keeps its old text.
     */
    public void setOptions(LinearLayout ll, TextView tv_option, TextView tv_answer, String option_type, String option, String imageUrl, ImageView iv_pic) {
        if (CacheUtil.isBank(option) && CacheUtil.isBank(imageUrl)) {
            ll.setVisibility(View.GONE);
        } else {
            ll.setVisibility(View.VISIBLE);
            tv_option.setText(option_type);
            if (CacheUtil.isBank(option) && !CacheUtil.isBank(imageUrl)) {
                iv_pic.setVisibility(View.VISIBLE);
                tv_answer.setVisibility(View.GONE);
                // The picture is read from a local file: the library's default download directory
                // plus the file name taken from the URL after CacheUtil.getHasHeadUrl. The image
                // only appears if that file already exists there.
                String path = FileUtils.getDefaultFilePath()
                        + FileUtils.getFileNameFromUrl(CacheUtil.getHasHeadUrl(imageUrl));
                iv_pic.setImageURI(Uri.fromFile(new File(path)));
            } else if (!CacheUtil.isBank(option) && CacheUtil.isBank(imageUrl)) {
                iv_pic.setVisibility(View.GONE);
                tv_answer.setVisibility(View.VISIBLE);
                tv_answer.setText(option);
            }
        }
    }

    /**
     * Turns a split stored answer into a five-letter selection map. Every letter starts false and
     * each listed letter becomes true; unknown strings are ignored and duplicates are harmless.
     * For example, ["A", "C"] gives A and C true and B, D and E false.
     */
    public HashMap<String, Boolean> getMyAnswerMap(List<String> answersArr) {
        HashMap<String, Boolean> map = new HashMap<>();
        map.put("A", false);
        map.put("B", false);
        map.put("C", false);
        map.put("D", false);
        map.put("E", false);
        for (int i = 0; i < answersArr.size(); i++) {
            switch (answersArr.get(i)) {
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

    boolean isOnCreateViewON = false;

    /**
     * Runs each time the pager changes this page's visibility, but does work only when the page
     * becomes visible after its views exist. It first resets the activity's eye icons, then
     * selects them and opens ll_jiexi if this question was already answered wrongly. It also
     * resets the collect icons and labels, then switches them to the collected state from the
     * database.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isOnCreateViewON) {
            ((CollectAndErrorsActivity) getActivity()).iv_eye.setSelected(false);
            ((CollectAndErrorsActivity) getActivity()).iv_eye_dialog.setSelected(false);
            // The loop does not break, so the last matching bean wins. Because beSureAnswer
            // appends, that bean is the most recent answer to this question.
            CollectAndErrorsBean currCollectAndErrors = null;
            for (CollectAndErrorsBean collectAndErrorsBean : ((CollectAndErrorsActivity) getActivity()).examQuestionList) {
                String id = collectAndErrorsBean.getId();
                if (id.equals(examQuestion.getId())) {
                    currCollectAndErrors = collectAndErrorsBean;
                }
            }
            if (currCollectAndErrors != null) {
                // Stored answers join letters with '^' (see beSureAnswer), and the caret is
                // escaped because split takes a regex: "A^B^D" becomes [A, B, D].
                List<String> answersArr = Arrays.asList(currCollectAndErrors.getAnswer().split("\\^"));
                if (!trueOrFalseForJieXi(getMyAnswerMap(answersArr))) {
                    ((CollectAndErrorsActivity) getActivity()).iv_eye.setSelected(true);
                    ((CollectAndErrorsActivity) getActivity()).iv_eye_dialog.setSelected(true);
                    ll_jiexi.setVisibility(View.VISIBLE);
                }
            }

            ((CollectAndErrorsActivity) getActivity()).iv_collect.setSelected(false);
            ((CollectAndErrorsActivity) getActivity()).iv_collect_dialog.setSelected(false);
            ((CollectAndErrorsActivity) getActivity()).tv_collect.setText("收藏");
            ((CollectAndErrorsActivity) getActivity()).tv_collect_dialog.setText("收藏");
            // Collect state comes from the collecterrors table, not from the in-memory list, so a
            // change saved elsewhere shows up the next time this page becomes visible.
            ArrayList<CollectAndErrors> query = LouSQLite.query("collecterrors", "select * from collecterrors where qid = '" + examQuestion.getId() + "'", null);
            // The collected state is shown only when exactly one row exists and its collect column
            // is exactly "1"; no row, several rows or any other value leave the reset labels.
            if (query != null && query.size() == 1 && query.get(0).getCollect().equals("1")) {
                ((CollectAndErrorsActivity) getActivity()).iv_collect.setSelected(true);
                ((CollectAndErrorsActivity) getActivity()).iv_collect_dialog.setSelected(true);
                ((CollectAndErrorsActivity) getActivity()).tv_collect.setText("已收藏");
                ((CollectAndErrorsActivity) getActivity()).tv_collect_dialog.setText("已收藏");
            }
        }
    }

    /**
     * Fills every view from examQuestion. It is called from onCreateView, and it ends by redrawing
     * a previous answer if this question is already in the activity's examQuestionList.
     */
    public void setDatas() {
        // Clears any result marks and re-enables the rows, so a fresh view starts unanswered until
        // setExamRecord below possibly locks it again.
        tv_a.setBackgroundResource(R.drawable.options_normal);
        tv_b.setBackgroundResource(R.drawable.options_normal);
        tv_c.setBackgroundResource(R.drawable.options_normal);
        tv_d.setBackgroundResource(R.drawable.options_normal);
        tv_e.setBackgroundResource(R.drawable.options_normal);
        ll_a.setEnabled(true);
        ll_b.setEnabled(true);
        ll_c.setEnabled(true);
        ll_d.setEnabled(true);
        ll_e.setEnabled(true);
        String exam_type = examQuestion.getType();
        tv_question_type.setText(CacheUtil.getExamType(exam_type));

        // A non-empty fl_type other than "0" shows tv_property_type and indents the title with six
        // U+3000 full-width spaces; otherwise the label is hidden and the indent is three.
        if (examQuestion.getFl_type() != null && !examQuestion.getFl_type().equals("0") && !examQuestion.getFl_type().equals("")) {
            tv_question_title.setText("\u3000\u3000\u3000\u3000\u3000\u3000" + examQuestion.getTitle());
            tv_property_type.setVisibility(View.VISIBLE);
            tv_property_type.setText(CacheUtil.getClassifyType(examQuestion.getFl_type()));
        } else {
            tv_question_title.setText("\u3000\u3000\u3000" + examQuestion.getTitle());
            tv_property_type.setVisibility(View.GONE);
        }
        // images and options arrive as JSON strings inside examQuestion and are parsed with Gson;
        // a null result here would fail on the getters that follow.
        Images images = GsonUtil.GsonToBean(examQuestion.getImages(), Images.class);
        options = GsonUtil.GsonToBean(examQuestion.getOptions(), Options.class);
        // Every row passes "" as option_type, so the letter views in tv_a through tv_e are left
        // with empty text; the marks are drawn as backgrounds instead.
        setOptions(ll_a, tv_a, tv_answer_a, "", options.getA(), images.getA(), iv_answer_a);
        setOptions(ll_b, tv_b, tv_answer_b, "", options.getB(), images.getB(), iv_answer_b);
        setOptions(ll_c, tv_c, tv_answer_c, "", options.getC(), images.getC(), iv_answer_c);
        setOptions(ll_d, tv_d, tv_answer_d, "", options.getD(), images.getD(), iv_answer_d);
        setOptions(ll_e, tv_e, tv_answer_e, "", options.getE(), images.getE(), iv_answer_e);

        // images.getTitle() is a comma-separated URL list. "u1,u2" adds two thumbnails, and
        // tapping the second opens LookPicActivity with the whole list and index 1.
        String title = images.getTitle();
        if (CacheUtil.isBank(title)) {
            ll_pic_title.setVisibility(View.GONE);
        } else {
            ll_pic_title.setVisibility(View.VISIBLE);
            String[] split = title.split(",");
            final ArrayList<String> titleImageUrls = new ArrayList<>(Arrays.asList(split));
            for (int i = 0; i < titleImageUrls.size(); i++) {
                String imageUrl = titleImageUrls.get(i);
                final ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each thumbnail is half the window width wide and 200 px high, with a 20 px top
                // margin.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CacheUtil.getWindowWidth() / 2, 200);
                layoutParams.setMargins(0, 20, 0, 0);
                imageView.setLayoutParams(layoutParams);
                String path = FileUtils.getDefaultFilePath()
                        + FileUtils.getFileNameFromUrl(CacheUtil.getHasHeadUrl(imageUrl));
                imageView.setImageURI(Uri.fromFile(new File(path)));
                // The anonymous listener can only capture an effectively final local, so the loop
                // index is copied into finalI.
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), LookPicActivity.class);
                        intent.putStringArrayListExtra("list_image", titleImageUrls);
                        intent.putExtra("index", finalI);
                        getActivity().startActivity(intent);
                    }
                });
                // addView appends, so running setDatas again on the same view would add a second
                // set of thumbnails; onCreateView runs it once per new view.
                ll_pic_title.addView(imageView);
            }
        }
        // Analysis pictures follow the same rules as the title pictures, each with its own URL
        // list for the viewer.
        String analysis = images.getAnalysis();
        if (CacheUtil.isBank(analysis)) {
            ll_pic_jiexi.setVisibility(View.GONE);
        } else {
            ll_pic_jiexi.setVisibility(View.VISIBLE);
            String[] split = analysis.split(",");
            final ArrayList<String> jiexiImageUrls = new ArrayList<>(Arrays.asList(split));
            for (int i = 0; i < jiexiImageUrls.size(); i++) {
                String imageUrl = jiexiImageUrls.get(i);
                final ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CacheUtil.getWindowWidth() / 2, 200);
                layoutParams.setMargins(0, 20, 0, 0);
                imageView.setLayoutParams(layoutParams);
                String path = FileUtils.getDefaultFilePath()
                        + FileUtils.getFileNameFromUrl(CacheUtil.getHasHeadUrl(imageUrl));
                imageView.setImageURI(Uri.fromFile(new File(path)));
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), LookPicActivity.class);
                        intent.putStringArrayListExtra("list_image", jiexiImageUrls);
                        intent.putExtra("index", finalI);
                        getActivity().startActivity(intent);
                    }
                });
                ll_pic_jiexi.addView(imageView);
            }
        }
        // Same handling for the kdhy pictures in ll_pic_kdhy.
        String kdhys = images.getKdhy();
        if (CacheUtil.isBank(kdhys)) {
            ll_pic_kdhy.setVisibility(View.GONE);
        } else {
            ll_pic_kdhy.setVisibility(View.VISIBLE);
            String[] split = kdhys.split(",");
            final ArrayList<String> kdhyImageUrls = new ArrayList<>(Arrays.asList(split));
            for (int i = 0; i < kdhyImageUrls.size(); i++) {
                String imageUrl = kdhyImageUrls.get(i);
                final ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CacheUtil.getWindowWidth() / 2, 200);
                layoutParams.setMargins(0, 20, 0, 0);
                imageView.setLayoutParams(layoutParams);
                String path = FileUtils.getDefaultFilePath()
                        + FileUtils.getFileNameFromUrl(CacheUtil.getHasHeadUrl(imageUrl));
                imageView.setImageURI(Uri.fromFile(new File(path)));
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), LookPicActivity.class);
                        intent.putStringArrayListExtra("list_image", kdhyImageUrls);
                        intent.putExtra("index", finalI);
                        getActivity().startActivity(intent);
                    }
                });
                ll_pic_kdhy.addView(imageView);
            }
        }

        // tv_sure is shown only for type "1". There a tap does not submit, and this button calls
        // beSureAnswer; other types submit on the first tap.
        tv_sure.setVisibility(View.GONE);
        if (exam_type.equals("1")) {
            tv_sure.setVisibility(View.VISIBLE);
        }

        // Maps the difficulty string to rating icons: ceil(difficulty) icons are visible, and on
        // half steps the last visible one is selected. For example, "2.5" shows iv_1 to iv_3 with
        // iv_3 selected, while "3" shows the same three with none selected. A value with no case
        // leaves the icons as the layout set them, and a null difficulty makes the switch throw.
        String difficulty = examQuestion.getDifficulty();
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
        // The raw answer string, such as "A,B,D", is shown as-is inside ll_jiexi.
        tv_answer.setText(examQuestion.getAnswer());
        // The kdhy and analysis text blocks are hidden when their string is null or empty.
        if (examQuestion.getKdhy() == null || examQuestion.getKdhy().equals("")) {
            ll_kdhy.setVisibility(View.GONE);
        } else {
            ll_kdhy.setVisibility(View.VISIBLE);
            tv_huanyuan.setText(examQuestion.getKdhy());
        }
        if (examQuestion.getAnalysis() == null || examQuestion.getAnalysis().equals("")) {
            ll_analysis.setVisibility(View.GONE);
        } else {
            ll_analysis.setVisibility(View.VISIBLE);
            tv_jiexi.setText(examQuestion.getAnalysis());
        }
        // The wrong count is shown only when exactly one all_record row exists for this id;
        // otherwise the label shows zero.
        ArrayList<AllExamRecord> allExamRecords = LouSQLite.query("all_record", "select * from all_record where id = '" + examQuestion.getId() + "'", null);
        if (allExamRecords != null && allExamRecords.size() == 1) {
            tv_mywrongtimes.setText(allExamRecords.get(0).getWrongtime() + "次");
        } else {
            tv_mywrongtimes.setText("0次");
        }
        // Rounds to two decimals before drawing: 0.4567 × 100 = 45.67, which rounds to 46, and 46
        // / 100.0 gives 0.46.
        double ratedouble = Math.round(CacheUtil.getRandomErrorRate(difficulty) * 100.0) / 100.0;
        cProgressView.setProgress(ratedouble);
        // If this question was already answered in this session, its view is locked and redrawn
        // with the recorded result instead of staying answerable.
        for (CollectAndErrorsBean collectAndErrorsBean : ((CollectAndErrorsActivity) getActivity()).examQuestionList) {
            String id = collectAndErrorsBean.getId();
            if (id.equals(examQuestion.getId())) {
                setExamRecord();//设置记录的选项
                break;
            }
        }
    }

    //设置记录的选项
    public void setExamRecord() {
        // Redraws a recorded answer: it finds the last bean for this id, locks all rows, marks
        // each chosen letter right or wrong, and for type "1" also marks the correct letters that
        // were not chosen. setDatas calls it only after finding a matching bean.
        CollectAndErrorsBean currCollectAndErrors = null;
        for (CollectAndErrorsBean collectAndErrorsBean : ((CollectAndErrorsActivity) getActivity()).examQuestionList) {
            String id = collectAndErrorsBean.getId();
            if (id.equals(examQuestion.getId())) {
                currCollectAndErrors = collectAndErrorsBean;
            }
        }
        List<String> answersArr = Arrays.asList(currCollectAndErrors.getAnswer().split("\\^"));
        if (currCollectAndErrors != null) {
            // Locks the rows first, so a restored answer cannot be changed or graded a second
            // time.
            setAllOptionsNotEnabled();
            HashMap<String, Boolean> map = getMyAnswerMap(answersArr);
            for (Map.Entry<String, Boolean> entry : map.entrySet()) {
                switch (entry.getKey()) {
                    case "A":
                        trueOrFalse(entry, tv_a);
                        break;
                    case "B":
                        trueOrFalse(entry, tv_b);
                        break;
                    case "C":
                        trueOrFalse(entry, tv_c);
                        break;
                    case "D":
                        trueOrFalse(entry, tv_d);
                        break;
                    case "E":
                        trueOrFalse(entry, tv_e);
                        break;
                }
            }
            //显示漏选的选项
            if (examQuestion.getType().equals("1")) {
                // Type "1" gets the missed-letter marks. For the other types a wrong restored
                // answer shows only the chosen letter's mark, unlike beSureAnswer, which also
                // calls setRadioTrueAnswer.
                setMissAnswer(map);
            }
        }
    }

    /**
     * Disables all five rows and tv_sure, so later taps on an answered question do nothing.
     */
    public void setAllOptionsNotEnabled() {
        ll_a.setEnabled(false);
        ll_b.setEnabled(false);
        ll_c.setEnabled(false);
        ll_d.setEnabled(false);
        ll_e.setEnabled(false);
        tv_sure.setEnabled(false);
    }

    public void selectOptions(TextView tv) {
        // The map is built on the first tap rather than at construction, so beSureAnswer must
        // still handle a null map when tv_sure is tapped before any option.
        if (my_answr_map == null) {
            my_answr_map = new HashMap<>();
            my_answr_map.put("A", false);
            my_answr_map.put("B", false);
            my_answr_map.put("C", false);
            my_answr_map.put("D", false);
            my_answr_map.put("E", false);
        }
        // The tapped letter is painted as selected immediately; the right or wrong mark replaces
        // this background once beSureAnswer grades.
        tv.setBackgroundResource(R.drawable.options_select);
        switch (tv.getId()) {
            case R.id.tv_a:
                my_answer_a = !my_answer_a;
                my_answr_map.put("A", true);
                // Type "1" keeps the row enabled and waits for tv_sure. Any other type disables
                // the row and grades at once, so a single-choice tap on B grades the answer "B"
                // straight away.
                if (examQuestion.getType().equals("1")) {//多选的情况
                    ll_a.setEnabled(true);
                } else {
                    ll_a.setEnabled(false);
                    beSureAnswer();
                }
                break;
            case R.id.tv_b:
                my_answer_b = !my_answer_b;
                my_answr_map.put("B", true);
                if (examQuestion.getType().equals("1")) {//多选的情况
                    ll_b.setEnabled(true);
                } else {
                    ll_b.setEnabled(false);
                    beSureAnswer();
                }
                break;
            case R.id.tv_c:
                my_answer_c = !my_answer_c;
                my_answr_map.put("C", true);
                if (examQuestion.getType().equals("1")) {//多选的情况
                    ll_c.setEnabled(true);
                } else {
                    ll_c.setEnabled(false);
                    beSureAnswer();
                }
                break;
            case R.id.tv_d:
                my_answer_d = !my_answer_d;
                my_answr_map.put("D", true);
                if (examQuestion.getType().equals("1")) {//多选的情况
                    ll_d.setEnabled(true);
                } else {
                    ll_d.setEnabled(false);
                    beSureAnswer();
                }
                break;
            case R.id.tv_e:
                my_answer_e = !my_answer_e;
                my_answr_map.put("E", true);
                if (examQuestion.getType().equals("1")) {//多选的情况
                    ll_e.setEnabled(true);
                } else {
                    ll_e.setEnabled(false);
                    beSureAnswer();
                }
                break;
        }
    }

    //设置漏选的答案
    public void setMissAnswer(HashMap<String, Boolean> map) {
        // Marks the correct letters that the user did not choose. The answer string is split on
        // commas, and the chosen letters are removed from that list.
        String trueAnswer = examQuestion.getAnswer();
        ArrayList<String> trueAnswerList = new ArrayList<>(Arrays.asList(trueAnswer.split(",")));
        List<String> answer = new ArrayList<>();
        if (map != null) {
            for (Map.Entry<String, Boolean> itemEntry : map.entrySet()) {//如果是选中的，
                if (itemEntry.getValue()) {
                    answer.add(itemEntry.getKey());
                }
            }
        }
        // removeAll leaves the set difference. With answer "A,B,D" and chosen A and C, the result
        // is [B, D]; those two get the missed background and their letter back as text. C is
        // marked wrong separately by trueOrFalse.
        ArrayList<String> result = new ArrayList<>();
        result.addAll(trueAnswerList);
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

    //选项判断对错
    public void trueOrFalse(Map.Entry<String, Boolean> entry, TextView tv) {
        // Acts only on chosen letters; an unchosen entry is left as it is. A chosen letter loses
        // its text and gets the right or wrong image depending on whether it is in the comma-split
        // answer.
        if (entry.getValue()) {
            String trueAnswer = examQuestion.getAnswer();
            //将对应的选项填上背景
            ArrayList<String> trueAnswerList = new ArrayList<>(Arrays.asList(trueAnswer.split(",")));
            tv.setText("");
            if (trueAnswerList.contains(entry.getKey())) {//是正确答案
                // Night mode, read from SPUtil, picks the _n variant of each image.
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

    //判断是否对错
    public boolean trueOrFalseForJieXi(HashMap<String, Boolean> map) {//是否全对
        // Returns true only when the chosen letters exactly form the answer string. Letters are
        // joined with commas in the map's iteration order, so a match needs the stored answer to
        // list them in that order. For example, chosen A and D give "A,D", which matches an answer
        // "A,D". No letters give an empty string.
        String my_answer = "";
        String trueAnswer = examQuestion.getAnswer();
        if (map != null) {
            for (Map.Entry<String, Boolean> entry : map.entrySet()) {//如果是选中的，并且与正确的答案一致，那么这一项全对
                if (entry.getValue()) {
                    if (!CacheUtil.isBank(my_answer)) {
                        my_answer = my_answer + ",";
                    }
                    my_answer = my_answer + entry.getKey();
                }
            }
        }
        // The final comparison goes through CacheUtil.isEquals rather than String.equals.
        return CacheUtil.isEquals(my_answer, trueAnswer);
    }

    //必须有答案 答案：A,B,D  存储：A^B^D
    public void beSureAnswer() {
        // Grades the current selection. It builds the comma form of the selection, first only to
        // check that something is chosen. It then locks the question, paints the marks and appends
        // the result to the activity's list. A correct answer advances the pager and may clear the
        // stored error state; a wrong answer opens ll_jiexi and records the error in both tables.
        String answer_curr = "";
        if (my_answr_map != null) {
            for (Map.Entry<String, Boolean> entry : my_answr_map.entrySet()) {
                if (entry.getValue()) {
                    if (!CacheUtil.isBank(answer_curr)) {
                        answer_curr = answer_curr + ",";
                    }
                    answer_curr = answer_curr + entry.getKey();
                }
            }
        }
        // Reachable through tv_sure before any selection; the question stays open so the user can
        // still choose.
        if (CacheUtil.isBank(answer_curr)) {//没有选中
            Toast toast = Toast.makeText(getActivity(), "请选择答案", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // Locks the rows before any storage work, so repeated taps cannot append a second bean
            // for this answer.
            setAllOptionsNotEnabled();//屏蔽其它A-E的选项
            // This '^'-joined form is what gets stored in the bean; setUserVisibleHint and
            // setExamRecord split it back on '^'.
            String answer = "";
            for (Map.Entry<String, Boolean> entry : my_answr_map.entrySet()) {
                if (entry.getValue()) {
                    if (!CacheUtil.isBank(answer)) {
                        answer = answer + "^";
                    }
                    answer = answer + entry.getKey();
                }
            }
            //根据选中的答案显示选项颜色，1个是我的答案，一个是对应的正确答案颜色
            if (my_answr_map != null) {
                // Each chosen letter is painted right or wrong; unchosen letters keep the
                // background from setDatas until setMissAnswer or setRadioTrueAnswer marks them.
                for (Map.Entry<String, Boolean> entry : my_answr_map.entrySet()) {
                    switch (entry.getKey()) {
                        case "A":
                            trueOrFalse(entry, tv_a);
                            break;
                        case "B":
                            trueOrFalse(entry, tv_b);
                            break;
                        case "C":
                            trueOrFalse(entry, tv_c);
                            break;
                        case "D":
                            trueOrFalse(entry, tv_d);
                            break;
                        case "E":
                            trueOrFalse(entry, tv_e);
                            break;
                    }
                }
                //显示漏选的选项
                if (examQuestion.getType().equals("1")) {
                    // For type "1", the correct letters left unchosen are shown as missed.
                    setMissAnswer(my_answr_map);
                }
            }
            // Appending the bean is what later makes setDatas and setUserVisibleHint treat this
            // question as answered. setQuestionTFNum in the activity runs right after, so it sees
            // the new entry.
            CollectAndErrorsBean collectAndErrorsBean = new CollectAndErrorsBean(examQuestion.getId(), trueOrFalseForJieXi(my_answr_map), answer);
            ((CollectAndErrorsActivity) getActivity()).examQuestionList.add(collectAndErrorsBean);
            ((CollectAndErrorsActivity) getActivity()).setQuestionTFNum();
            if (trueOrFalseForJieXi(my_answr_map)) {//答案全部正确那么就直接到下一题
                // Waits 500 ms before advancing so the right/wrong marks painted above stay
                // visible briefly. On the last page, ViewPager clamps the index, so no page change
                // occurs. Without a pager there is nothing to advance.
                if (vp_parent != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            vp_parent.setCurrentItem(vp_parent.getCurrentItem() + 1);
                        }
                    }, 500);
                }
                //从错题中，到正确了：属于3的更改错题库为1，属于2的删除或清除错题标记
                if (titleType.equals("知错能改")) {
                    // Only when titleType is "知错能改" does a correct answer change the stored row,
                    // and only when exactly one row exists. An errors value of "3" becomes "1" and
                    // the collect value is kept. An errors value of "2" with no collect value
                    // deletes the row. An errors value of "2" with a collect value keeps the row
                    // and clears errors to "".
                    ArrayList<CollectAndErrors> query = LouSQLite.query("collecterrors", "select * from collecterrors where qid = '" + examQuestion.getId() + "'", null);
                    if (query != null && query.size() == 1) {
                        CollectAndErrors collectAndErrors = query.get(0);
                        if (collectAndErrors.getErrors().equals("3")) {
                            LouSQLite.replace("collecterrors", new CollectAndErrors(examQuestion.getId(), "1", collectAndErrors.getCollect(), SPUtil.getType() + ""));
                        } else if (collectAndErrors.getErrors().equals("2") && CacheUtil.isBank(collectAndErrors.getCollect())) {
                            LouSQLite.delete("collecterrors", " qid = '" + examQuestion.getId() + "'", null);//删除此条数据
                        } else if (collectAndErrors.getErrors().equals("2") && !CacheUtil.isBank(collectAndErrors.getCollect())) {
                            LouSQLite.replace("collecterrors", new CollectAndErrors(examQuestion.getId(), "", collectAndErrors.getCollect(), SPUtil.getType() + ""));
                        }
                    }
                }
            } else {
                // Wrong answers open ll_jiexi at once and select the activity's eye icons to
                // match, as setUserVisibleHint does when it revisits this page.
                ll_jiexi.setVisibility(View.VISIBLE);
                ((CollectAndErrorsActivity) getActivity()).iv_eye.setSelected(true);
                ((CollectAndErrorsActivity) getActivity()).iv_eye_dialog.setSelected(true);
                // Types "0" and "2" also paint the correct letter, because setMissAnswer runs only
                // for type "1".
                if (examQuestion.getType().equals("0") || examQuestion.getType().equals("2")) {
                    setRadioTrueAnswer();
                }
                //从全部中，查询是否有，有，状态改3，没有，加入到库中
                ArrayList<CollectAndErrors> query = LouSQLite.query("collecterrors", "select * from collecterrors where qid = '" + examQuestion.getId() + "'", null);
                //1.当我第一次写，就错了的时候，应该加入到错题的3中，回到我的本子回冒出的数据
                if (query == null || query.size() == 0) {
                    // Every wrong answer leaves the row with errors "3". With no existing row the
                    // collect value is empty; otherwise the existing collect value is carried
                    // over, so a wrong answer does not uncollect the question.
                    LouSQLite.replace("collecterrors", new CollectAndErrors(examQuestion.getId(), "3", "", SPUtil.getType() + ""));
                } else {
                    LouSQLite.replace("collecterrors", new CollectAndErrors(examQuestion.getId(), "3", query.get(0).getCollect(), SPUtil.getType() + ""));
                }
                //如果没有记录，那么为0，如果这一次做错，那么加1，
                ArrayList<AllExamRecord> allExamRecords = LouSQLite.query("all_record", "select * from all_record where id = '" + examQuestion.getId() + "'", null);
                // Only a wrong answer reaches this branch, so the check below always adds one.
                int wrongtime = 0;
                if (allExamRecords != null && allExamRecords.size() == 1) {
                    // The stored count is text and is parsed with Integer.parseInt; a non-numeric
                    // value would throw here. With no row or several rows the count starts from 0.
                    wrongtime = Integer.parseInt(allExamRecords.get(0).getWrongtime());
                }
                if (!trueOrFalseForJieXi(my_answr_map)) {
                    wrongtime++;
                }
                // The all_record row is replaced with the question's category, the result as the
                // text "true" or "false", SPUtil.getType() and the new count. For example, a
                // stored "2" becomes "3".
                LouSQLite.replace("all_record", new AllExamRecord(examQuestion.getId(), examQuestion.getCategory(), trueOrFalseForJieXi(my_answr_map) + "", SPUtil.getType() + "", wrongtime + ""));
                // The label is updated in place, so the new count shows without rebuilding the
                // view.
                tv_mywrongtimes.setText(wrongtime + "次");
            }
        }
    }

    /**
     * Marks the correct letter for single-answer types; an answer string such as "A,B" matches no
     * case, so nothing is painted.
     */
    private void setRadioTrueAnswer() {
        String answer = examQuestion.getAnswer();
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
     * Shows ll_jiexi whether or not the question has been answered; nothing in this class calls it
     * or setEyeClose.
     */
    public void setEyeOpen() {
        ll_jiexi.setVisibility(View.VISIBLE);
    }

    public void setEyeClose() {
        ll_jiexi.setVisibility(View.GONE);
    }

    /**
     * Rows dispatch to selectOptions with their letter view, whose id is what selectOptions
     * switches on; tv_sure grades directly, and tv_upload_error opens SuggestionsActivity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sure:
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
                startActivity(new Intent(getActivity(), SuggestionsActivity.class));
                break;
        }
    }
}
