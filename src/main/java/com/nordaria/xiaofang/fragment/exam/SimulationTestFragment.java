/*
 * Shows one exam question on a ViewPager page. It records the user's choice, scores it and stores
 * it locally during a simulated test. The host sets the question, the paper's per-type scores, the
 * test id and type, and the parent pager before the view is created, because onCreateView reads
 * them straight away through setDatas. Taps on options go through selectOptions: single-choice and
 * judge questions save at once, while multi-choice questions toggle letters until the confirm
 * button is pressed. beSureAnswer then writes the testexam and all_record rows, commits the test
 * on the last page, and moves the pager on after a short delay.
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
import com.nordaria.xiaofang.activity.question.SimulationTestActivity;
import com.nordaria.xiaofang.activity.system.LookPicActivity;
import com.nordaria.xiaofang.bean.question.syndata.Images;
import com.nordaria.xiaofang.bean.question.syndata.Options;
import com.nordaria.xiaofang.bean.question.syndata.Papers;
import com.nordaria.xiaofang.bean.sqlitebean.AllExamRecord;
import com.nordaria.xiaofang.bean.sqlitebean.ExamQuestion;
import com.nordaria.xiaofang.bean.sqlitebean.TestExam;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.LouSQLite;
import com.nordaria.xiaofang.util.SPUtil;
import com.yuan.library.dmanager.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimulationTestFragment extends Fragment implements View.OnClickListener{

    private LinearLayout ll_a, ll_b, ll_c, ll_d, ll_e,ll_jiexi;
    private LinearLayout ll_pic_title,ll_pic_jiexi;
    private TextView tv_question_type, tv_question_title, tv_answer_a, tv_answer_b, tv_answer_c, tv_answer_d, tv_answer_e, tv_a, tv_b, tv_c, tv_d, tv_e,tv_jiexi;
    private TextView tv_sure,tv_answer,tv_property_type;
    private ImageView iv_answer_a, iv_answer_b, iv_answer_c, iv_answer_d, iv_answer_e;
    private ImageView iv_1, iv_2, iv_3, iv_4, iv_5;
    /**
     * Per-type scores copied from the paper by setPapers. They are kept as strings and returned
     * as-is as the question's score.
     */
    private String radio_score, checkbox_score, judge_score,test_id,test_type;

    private ExamQuestion examQuestion;
    private Papers papers;
    private Options options;

    private ViewPager vp_parent;

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public void setExamQuestion(ExamQuestion examQuestion) {
        this.examQuestion = examQuestion;
    }

    public void setParentVP(ViewPager viewPager) {
        this.vp_parent = viewPager;
    }

    public void setTest_type(String test_type) {
        this.test_type = test_type;
    }

    /**
     * Must run before the first answer is scored, since reckonCurrScore returns these cached
     * strings.
     */
    public void setPapers(Papers papers) {
        this.papers = papers;
        radio_score = papers.getRadio_score();
        checkbox_score = papers.getCheckbox_score();
        judge_score = papers.getJudge_score();
    }

    /**
     * Per-letter selection flags that mirror the values in my_answr_map. Multi-choice taps flip
     * them, and single-choice taps reset them all before setting one.
     */
    private boolean my_answer_a = false, my_answer_b = false, my_answer_c = false, my_answer_d = false, my_answer_e = false;
    /**
     * Created lazily on the first option tap with all five letters false. Until then it is null,
     * and beSureAnswer treats that as no answer.
     */
    private HashMap<String, Boolean> my_answr_map; // 选择的答案

    boolean isOnCreateViewON = false;// onCreateView 执行完成后置为 true
    private boolean isMoving = false;// 延迟切换到下一题期间为 true，此时的点击不处理

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The views must be bound before setListener and setDatas run, since both use the fields
        // that initView fills.
        View view = inflater.inflate(R.layout.fragment_exam_question, container, false);
        initView(view);
        setListener();
        setDatas();
        isOnCreateViewON = true;
        // When the pager is already on the first item, the first page is marked visible right
        // away.
        if (vp_parent!=null&&vp_parent.getCurrentItem()==0) {
            setUserVisibleHint(true);
        }
        return view;
    }

    /**
     * The five option rows and the confirm button all route to this fragment's onClick, which also
     * applies the isMoving guard.
     */
    private void setListener() {
        ll_a.setOnClickListener(this);
        ll_b.setOnClickListener(this);
        ll_c.setOnClickListener(this);
        ll_d.setOnClickListener(this);
        ll_e.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    private void initView(View view) {
        tv_question_type = (TextView) view.findViewById(R.id.tv_question_type);
        tv_property_type = (TextView) view.findViewById(R.id.tv_property_type);
        tv_question_title = (TextView) view.findViewById(R.id.tv_question_title);
        ll_a = (LinearLayout) view.findViewById(R.id.ll_a);
        tv_a = (TextView) view.findViewById(R.id.tv_a);
        tv_answer_a = (TextView) view.findViewById(R.id.tv_answer_a);
        ll_b = (LinearLayout) view.findViewById(R.id.ll_b);
        tv_b = (TextView) view.findViewById(R.id.tv_b);
        tv_answer_b = (TextView) view.findViewById(R.id.tv_answer_b);
        ll_c = (LinearLayout) view.findViewById(R.id.ll_c);
        tv_c = (TextView) view.findViewById(R.id.tv_c);
        tv_answer_c = (TextView) view.findViewById(R.id.tv_answer_c);
        ll_d = (LinearLayout) view.findViewById(R.id.ll_d);
        tv_d = (TextView) view.findViewById(R.id.tv_d);
        tv_answer_d = (TextView) view.findViewById(R.id.tv_answer_d);
        ll_e = (LinearLayout) view.findViewById(R.id.ll_e);
        tv_e = (TextView) view.findViewById(R.id.tv_e);
        tv_answer_e = (TextView) view.findViewById(R.id.tv_answer_e);

        tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        ll_jiexi = (LinearLayout) view.findViewById(R.id.ll_jiexi);
        tv_answer = (TextView) view.findViewById(R.id.tv_answer);

        iv_1 = (ImageView) view.findViewById(R.id.iv_1);
        iv_2 = (ImageView) view.findViewById(R.id.iv_2);
        iv_3 = (ImageView) view.findViewById(R.id.iv_3);
        iv_4 = (ImageView) view.findViewById(R.id.iv_4);
        iv_5 = (ImageView) view.findViewById(R.id.iv_5);

        tv_jiexi = (TextView) view.findViewById(R.id.tv_jiexi);

        ll_pic_title = (LinearLayout) view.findViewById(R.id.ll_pic_title);

        ll_pic_jiexi = (LinearLayout) view.findViewById(R.id.ll_pic_jiexi);

        iv_answer_a = (ImageView) view.findViewById(R.id.iv_answer_a);
        iv_answer_b = (ImageView) view.findViewById(R.id.iv_answer_b);
        iv_answer_c = (ImageView) view.findViewById(R.id.iv_answer_c);
        iv_answer_d = (ImageView) view.findViewById(R.id.iv_answer_d);
        iv_answer_e = (ImageView) view.findViewById(R.id.iv_answer_e);



    }

    /**
     * A row is hidden only when both the text and the image are blank. When both are non-blank,
     * neither inner branch runs, so the text and image views keep the visibility the layout gave
     * them.
     */
    public void setOptions(LinearLayout ll, TextView tv_option, TextView tv_answer, String option_type, String option, String imageUrl, ImageView iv_pic) {

        //如果文本选项和图片选项都为空 则这个选项不显示
        if (CacheUtil.isBank(option) && CacheUtil.isBank(imageUrl)  ) {
            ll.setVisibility(View.GONE);
        } else {
            ll.setVisibility(View.VISIBLE);
            tv_option.setText(option_type);

            // An image-only option is read from local storage. The path is the default download
            // directory plus the file name taken from the URL after CacheUtil.getHasHeadUrl, so
            // nothing is fetched here.
            if (CacheUtil.isBank(option) && !CacheUtil.isBank(imageUrl) ) {
                iv_pic.setVisibility(View.VISIBLE);
                tv_answer.setVisibility(View.GONE);
                String path = FileUtils.getDefaultFilePath() + FileUtils.getFileNameFromUrl(CacheUtil.getHasHeadUrl(imageUrl));
                iv_pic.setImageURI(Uri.fromFile(new File(path)));
            } else if (!CacheUtil.isBank(option) && CacheUtil.isBank(imageUrl) ) {
                iv_pic.setVisibility(View.GONE);
                tv_answer.setVisibility(View.VISIBLE);
                tv_answer.setText(option);
            }
        }
    }

    /**
     * Turns a list of letters into a full A–E map. For example, ["A","C"] gives A and C true and
     * B, D and E false. Unknown strings and duplicates change nothing.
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

    /**
     * Fills every view from examQuestion and then restores any saved answer. It depends on
     * examQuestion and test_id being set beforehand.
     */
    public void setDatas() {

        // All letter badges start unselected, so setExamRecord only has to highlight the saved
        // ones.
        tv_a.setBackgroundResource(R.drawable.options_normal);
        tv_b.setBackgroundResource(R.drawable.options_normal);
        tv_c.setBackgroundResource(R.drawable.options_normal);
        tv_d.setBackgroundResource(R.drawable.options_normal);
        tv_e.setBackgroundResource(R.drawable.options_normal);

        String exam_type = examQuestion.getType();
        tv_question_type.setText(CacheUtil.getExamType(exam_type));
        // A null, empty or "0" fl_type counts as unclassified. The title then gets three
        // full-width spaces and the classification label is hidden. Otherwise it gets six and the
        // label shows.
        if (examQuestion.getFl_type() == null || examQuestion.getFl_type().equals("0") || examQuestion.getFl_type().isEmpty()) {
            tv_question_title.setText("　　　" + examQuestion.getTitle());
            tv_property_type.setVisibility(View.GONE);
        } else {
            tv_question_title.setText("　　　　　　" + examQuestion.getTitle());
            tv_property_type.setVisibility(View.VISIBLE);
            tv_property_type.setText(CacheUtil.getClassifyType(examQuestion.getFl_type()));
        }
        Images images = GsonUtil.GsonToBean(examQuestion.getImages(), Images.class);

        // Both the options and images JSON are parsed into beans, and each of the five rows takes
        // its text and image from the matching letter getter.
        options = GsonUtil.GsonToBean(examQuestion.getOptions(), Options.class);
        setOptions(ll_a, tv_a, tv_answer_a, "", options.getA(), images.getA(), iv_answer_a);
        setOptions(ll_b, tv_b, tv_answer_b, "", options.getB(), images.getB(), iv_answer_b);
        setOptions(ll_c, tv_c, tv_answer_c, "", options.getC(), images.getC(), iv_answer_c);
        setOptions(ll_d, tv_d, tv_answer_d, "", options.getD(), images.getD(), iv_answer_d);
        setOptions(ll_e, tv_e, tv_answer_e, "", options.getE(), images.getE(), iv_answer_e);

        String title = images.getTitle();
        if (CacheUtil.isBank(title)) {

            ll_pic_title.setVisibility(View.GONE);
        } else {
            ll_pic_title.setVisibility(View.VISIBLE);
            // The title field holds comma-separated image URLs. Each becomes a thumbnail half the
            // window wide and 200 px high, read from the same local download path.
            String[] split = title.split(",");
            final ArrayList<String> titleImageUrls = new ArrayList<>(Arrays.asList(split));
            for (int i = 0; i < titleImageUrls.size(); i++) {

                String imageUrl = titleImageUrls.get(i);

                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CacheUtil.getWindowWidth() / 2, 200);
                layoutParams.setMargins(0,20,0,0);
                imageView.setLayoutParams(layoutParams);
                String path = FileUtils.getDefaultFilePath() + FileUtils.getFileNameFromUrl(CacheUtil.getHasHeadUrl(imageUrl));
                imageView.setImageURI(Uri.fromFile(new File(path)));

                // The index is copied into a final local so the click handler can open
                // LookPicActivity at the tapped image, with the full list for paging.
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
                ll_pic_title.addView(imageView);
            }
        }

        // Analysis images follow the same comma-split and thumbnail steps as the title images.
        String analysis = images.getAnalysis();
        if (CacheUtil.isBank(analysis) ) {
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
                layoutParams.setMargins(0,20,0,0);
                imageView.setLayoutParams(layoutParams);
                String path = FileUtils.getDefaultFilePath() + FileUtils.getFileNameFromUrl(CacheUtil.getHasHeadUrl(imageUrl));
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

        // Only type "1" questions show the confirm button, because other types save as soon as an
        // option is tapped.
        tv_sure.setVisibility(View.GONE);
        if (exam_type.equals("1")) {
            tv_sure.setVisibility(View.VISIBLE);
        }


        // The difficulty string picks how many star images show. For example, "3.0" shows iv_1 to
        // iv_3 and hides iv_4 and iv_5. A value outside "1.0" to "5.0" leaves the layout's default
        // visibility.
        String difficulty = examQuestion.getDifficulty();
        switch (difficulty) {
            case "1.0":
                iv_1.setVisibility(View.VISIBLE);
                iv_2.setVisibility(View.GONE);
                iv_3.setVisibility(View.GONE);
                iv_4.setVisibility(View.GONE);
                iv_5.setVisibility(View.GONE);
                break;
            case "2.0":
                iv_1.setVisibility(View.VISIBLE);
                iv_2.setVisibility(View.VISIBLE);
                iv_3.setVisibility(View.GONE);
                iv_4.setVisibility(View.GONE);
                iv_5.setVisibility(View.GONE);
                break;
            case "3.0":
                iv_1.setVisibility(View.VISIBLE);
                iv_2.setVisibility(View.VISIBLE);
                iv_3.setVisibility(View.VISIBLE);
                iv_4.setVisibility(View.GONE);
                iv_5.setVisibility(View.GONE);
                break;
            case "4.0":
                iv_1.setVisibility(View.VISIBLE);
                iv_2.setVisibility(View.VISIBLE);
                iv_3.setVisibility(View.VISIBLE);
                iv_4.setVisibility(View.VISIBLE);
                iv_5.setVisibility(View.GONE);
                break;
            case "5.0":
                iv_1.setVisibility(View.VISIBLE);
                iv_2.setVisibility(View.VISIBLE);
                iv_3.setVisibility(View.VISIBLE);
                iv_4.setVisibility(View.VISIBLE);
                iv_5.setVisibility(View.VISIBLE);
                break;

        }

        // The correct answer and the analysis text are filled here for the ll_jiexi section.
        tv_answer.setText(examQuestion.getAnswer());
        tv_jiexi.setText(examQuestion.getAnalysis());


        // Runs last, so the stored answer's highlights override the normal backgrounds set at the
        // top.
        setExamRecord();
    }

    /**
     * Looks up this question's row for the current test. It acts only when exactly one row
     * matches, and otherwise leaves every option unselected.
     */
    public void setExamRecord() {

        ArrayList<TestExam> query = LouSQLite.query("testexam", "select * from testexam where id = " + examQuestion.getId() + " and test_id = " + test_id, null);
        if (query != null && query.size() == 1) {
            TestExam testExam = query.get(0);
            String curr_answer = testExam.getCurr_answer();
            // The stored answer is a comma-joined letter string, such as "B,D". Splitting it and
            // mapping it highlights B and D.
            List<String> answersArr = Arrays.asList(curr_answer.split(","));
            HashMap<String, Boolean> myAnswerMap = getMyAnswerMap(answersArr);
            // Only the badge backgrounds are restored here; my_answr_map and the my_answer flags
            // keep their current values.
            for (Map.Entry<String, Boolean> entry : myAnswerMap.entrySet()) {
                switch (entry.getKey()) {
                    case "A":
                        if (entry.getValue()) {
                            tv_a.setBackgroundResource(R.drawable.options_select);
                        }
                        break;
                    case "B":

                        if (entry.getValue()) {
                            tv_b.setBackgroundResource(R.drawable.options_select);
                        }
                        break;
                    case "C":

                        if (entry.getValue()) {
                            tv_c.setBackgroundResource(R.drawable.options_select);
                        }
                        break;
                    case "D":

                        if (entry.getValue()) {
                            tv_d.setBackgroundResource(R.drawable.options_select);
                        }
                        break;
                    case "E":
                        if (entry.getValue()) {
                            tv_e.setBackgroundResource(R.drawable.options_select);
                        }
                        break;
                }
            }
        }
    }

    /**
     * @Description 把我的答案背景全部设置为未选中 并将现在的答案全部设为false 单选时用到
     */
    public void setAllOptionsFalse() {
        // Resets both the visuals and the selection state. Single-choice taps call this so that
        // only the newly tapped letter stays selected.
        tv_a.setBackgroundResource(R.drawable.options_normal);
        tv_b.setBackgroundResource(R.drawable.options_normal);
        tv_c.setBackgroundResource(R.drawable.options_normal);
        tv_d.setBackgroundResource(R.drawable.options_normal);
        tv_e.setBackgroundResource(R.drawable.options_normal);

        my_answer_a = false;
        my_answer_b = false;
        my_answer_c = false;
        my_answer_d = false;
        my_answer_e = false;
        my_answr_map.put("A", false);
        my_answr_map.put("B", false);
        my_answr_map.put("C", false);
        my_answr_map.put("D", false);
        my_answr_map.put("E", false);

    }

    /**
     * Handles a tap on one letter badge. Type "1" toggles that letter, and every other type
     * replaces the selection and saves it at once.
     */
    public void selectOptions(TextView tv) {
        // The map must hold all five keys before any put or reset, because setAllOptionsFalse
        // writes into it directly.
        if (my_answr_map == null) {
            my_answr_map = new HashMap<>();
            my_answr_map.put("A", false);
            my_answr_map.put("B", false);
            my_answr_map.put("C", false);
            my_answr_map.put("D", false);
            my_answr_map.put("E", false);
        }
        switch (tv.getId()) {
            case R.id.tv_a:
                if (examQuestion.getType().equals("1")) {
                    // For a multi-choice question the flag and the map entry flip together, and
                    // the background follows the new value.
                    my_answer_a = (!my_answer_a);
                    my_answr_map.put("A", my_answer_a);
                    if (my_answer_a) {
                        tv.setBackgroundResource(R.drawable.options_select);
                    } else {
                        tv.setBackgroundResource(R.drawable.options_normal);
                    }
                } else {//单选类型
                    // For single-choice and judge questions, tapping any option clears the others,
                    // selects this one and calls beSureAnswer with no confirm step.
                    setAllOptionsFalse();
                    tv_a.setBackgroundResource(R.drawable.options_select);
                    my_answr_map.put("A", true);
                    my_answer_a = true;
                    beSureAnswer();
                }
                break;
            case R.id.tv_b:
                if (examQuestion.getType().equals("1")) {
                    my_answer_b = (!my_answer_b);
                    my_answr_map.put("B", my_answer_b);
                    if (my_answer_b) {
                        tv.setBackgroundResource(R.drawable.options_select);
                    } else {
                        tv.setBackgroundResource(R.drawable.options_normal);
                    }
                } else {//单选类型
                    setAllOptionsFalse();
                    tv.setBackgroundResource(R.drawable.options_select);
                    my_answr_map.put("B", true);
                    my_answer_b = true;
                    beSureAnswer();
                }
                break;
            case R.id.tv_c:
                if (examQuestion.getType().equals("1")) {
                    my_answer_c = (!my_answer_c);
                    my_answr_map.put("C", my_answer_c);
                    if (my_answer_c) {
                        tv.setBackgroundResource(R.drawable.options_select);
                    } else {
                        tv.setBackgroundResource(R.drawable.options_normal);
                    }
                } else {//单选类型
                    setAllOptionsFalse();
                    tv.setBackgroundResource(R.drawable.options_select);
                    my_answr_map.put("C", true);
                    my_answer_c = true;
                    beSureAnswer();
                }
                break;
            case R.id.tv_d:
                if (examQuestion.getType().equals("1")) {
                    my_answer_d = (!my_answer_d);
                    my_answr_map.put("D", my_answer_d);
                    if (my_answer_d) {
                        tv.setBackgroundResource(R.drawable.options_select);
                    } else {
                        tv.setBackgroundResource(R.drawable.options_normal);
                    }
                } else {//单选类型
                    setAllOptionsFalse();
                    tv.setBackgroundResource(R.drawable.options_select);
                    my_answr_map.put("D", true);
                    my_answer_d = true;
                    beSureAnswer();
                }
                break;
            case R.id.tv_e:
                if (examQuestion.getType().equals("1")) {
                    my_answer_e = (!my_answer_e);
                    my_answr_map.put("E", my_answer_e);
                    if (my_answer_e) {
                        tv.setBackgroundResource(R.drawable.options_select);
                    } else {
                        tv.setBackgroundResource(R.drawable.options_normal);
                    }
                } else {//单选类型
                    setAllOptionsFalse();
                    tv.setBackgroundResource(R.drawable.options_select);
                    my_answr_map.put("E", true);
                    my_answer_e = true;
                    beSureAnswer();
                }
                break;
        }
    }

    /**
     * Joins the selected letters with commas, in the map's iteration order, and compares the
     * result with the stored answer through CacheUtil.isEquals. A null map gives an empty string.
     */
    public boolean trueOrFalseForJieXi(HashMap<String, Boolean> map) {
        String trueAnswer = examQuestion.getAnswer();
        String my_answer = "";
        if (map != null) {
            for (Map.Entry<String, Boolean> entry : map.entrySet()) {
                if (entry.getValue()) {
                    // A comma is added only before the second and later letters, so selecting A
                    // and C gives "A,C".
                    if (!CacheUtil.isBank(my_answer)) {
                        my_answer += ",";
                    }
                    my_answer += entry.getKey();
                }
            }
        }

        return CacheUtil.isEquals(my_answer, trueAnswer);
    }

    /**
     * Returns true when every chosen letter appears in the correct answer. For example, with
     * correct "A,B,C", the answer "A,B" leaves nothing after removal, so it is true. The answer
     * "A,D" leaves [D], so it is false.
     */
    public boolean getIsCurrAnswerLot(String currAnswer) {
        ArrayList<String> currAnswerList = new ArrayList<>(Arrays.asList(currAnswer.split(",")));
        ArrayList<String> trueAnswerList = new ArrayList<>(Arrays.asList(examQuestion.getAnswer().split(",")));
        currAnswerList.removeAll(trueAnswerList);
        return currAnswerList.size()==0;
    }

    /**
     * @Description 当前题目得多少分
     */
    public String reckonCurrScore(String answer) {
        // The answer passed in is the same comma string beesureAnswer built. Correctness itself is
        // rechecked from my_answr_map.
        if (examQuestion.getType().equals("1")) {
            if (trueOrFalseForJieXi(my_answr_map)) {
                return checkbox_score;
            }else if (test_type.equals("41") || test_type.equals("46")){  // 多选不全对不得分
                return "0.0";
            }else if (test_type.equals("20") || test_type.equals("34")){ // 多选少选时每个正确选项得 0.5 分

                    // For test types 20 and 34, a partial answer earns 0.5 per chosen letter, but
                    // only if it contains no wrong letter.
                    if (getIsCurrAnswerLot(answer)){     // 所选选项必须全部正确 有错选不得分
                        ArrayList<String> currAnswerList = new ArrayList<>(Arrays.asList(answer.split(",")));
                        ArrayList<String> trueAnswerList = new ArrayList<>(Arrays.asList(examQuestion.getAnswer().split(",")));
                        trueAnswerList.retainAll(currAnswerList);
                        // retainAll keeps the correct letters that were chosen. With correct
                        // "A,B,C" and answer "A,B", two remain, giving 2 × 0.5 = 1.0, returned as
                        // "1.0".
                        float currScore = trueAnswerList.size()*0.5f;
                        return currScore+"";
                    }else {
                        return "0.0";
                    }

            }
        }else if (examQuestion.getType().equals("0")) {//单选类型
            // Single-choice and judge questions are all-or-nothing and return the paper's score
            // for their type.
            return trueOrFalseForJieXi(my_answr_map) ? radio_score : "0.0";
        }else if (examQuestion.getType().equals("2")) {
            return trueOrFalseForJieXi(my_answr_map) ? judge_score : "0.0";
        }
        // Reached by any other question type, and by a wrong multi-choice answer when the test
        // type is none of 20, 34, 41 or 46.
        return "0.0";
    }

    // 确定当前答案 保存本题的考试记录和做题记录
    public void beSureAnswer() {
        // Builds the chosen letters as a comma-joined string, the same way trueOrFalseForJieXi
        // does. This string is what gets stored as curr_answer.
        String answer = "";
        if (my_answr_map != null) {
            for (Map.Entry<String, Boolean> entry : my_answr_map.entrySet()) {
                if (entry.getValue()) {
                    if (!CacheUtil.isBank(answer)) {
                        answer += ",";
                    }
                    answer += entry.getKey();
                }
            }
        }

        // With nothing selected, a centred prompt is shown and nothing is saved or moved.
        if (CacheUtil.isBank(answer)) {
            Toast toast = Toast.makeText(getActivity(), "请选择答案", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();

        } else {

            // Holds correctness as "true" or "false", the chosen letters, and the score from
            // reckonCurrScore, all keyed by question id and test id.
            TestExam testExam = new TestExam(examQuestion.getId(), trueOrFalseForJieXi(my_answr_map) + "", answer, reckonCurrScore(answer) + "",test_id);
            ArrayList<TestExam> query = LouSQLite.query("testexam", "select * from testexam where id = " + examQuestion.getId() + " and test_id = " + test_id, null);
            // A new row is written unless exactly one row already exists for this question and
            // test, in which case that row is updated.
            if (query == null || query.size() != 1) {
                LouSQLite.replace("testexam", testExam);
            } else {
                LouSQLite.update("testexam", testExam, "id = " + examQuestion.getId() + " and test_id = " + test_id, null);
            }

            // The all_record table keeps one row per question across all tests, and its wrongtime
            // counter carries over between attempts.
            ArrayList<AllExamRecord> arr = LouSQLite.query("all_record", "select * from all_record where id = '" + examQuestion.getId() + "'", null);
            int wrongtime = 0;
            if (arr != null && arr.size() == 1) {
                // The stored count is parsed as an int. With no single existing row, the count
                // starts at 0.
                wrongtime = Integer.parseInt(arr.get(0).getWrongtime());
            }
            // A wrong answer adds one. For example, a stored 2 becomes 3, while a correct answer
            // keeps it at 2.
            if (!trueOrFalseForJieXi(my_answr_map)) {
                wrongtime++;
            }
            // 保存本条做题记录
            LouSQLite.replace("all_record", new AllExamRecord(examQuestion.getId(), examQuestion.getCategory(), trueOrFalseForJieXi(my_answr_map) + "", SPUtil.getType() + "", wrongtime + ""));
            //如果做完了自动提交
            if(( vp_parent.getCurrentItem()+1 == vp_parent.getAdapter().getCount())){
                ((SimulationTestActivity)getActivity()).commitTest();
            }
            if (vp_parent != null) {

                // 延迟后切换到下一题
                // Taps are ignored until the move, so a second tap neither saves the answer again
                // nor moves once more. The last page has no move; its commit dialog is open.
                isMoving = vp_parent.getCurrentItem() + 1 < vp_parent.getAdapter().getCount();
                // After 500 ms the flag is cleared and the pager advances one item. This happens
                // on the thread that created the Handler, which is the UI thread here.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        isMoving = false;
                        vp_parent.setCurrentItem(vp_parent.getCurrentItem()+1);
                    }
                }, 500);

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap, on an option or the confirm button, is dropped while the delayed move to the
        // next page is pending.
        if (isMoving) {
            return;
        }
        switch (v.getId()){

            // Only the confirm button saves a multi-choice answer. Option rows forward their
            // letter badge to selectOptions, which decides by question type.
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
        }
    }
}
