/*
 * Shows one already answered exam question, read-only, as a page inside the ViewPager of
 * ExamTestRecordActivity. The question, its options (text or a locally cached image), title,
 * analysis and key-point images, difficulty icons, answer, wrong count and random error rate are
 * all filled in one pass by setDatas. The caller must set examQuestion and test_id, and optionally
 * the parent pager, before the view is created, since onCreateView reads them at once. After that,
 * setExamRecord looks up the user's stored answer for this test and marks each option as right,
 * wrong or missed. setUserVisibleHint, once the view exists, syncs the host activity's collect
 * controls from the collecterrors table.
 */
package com.nordaria.xiaofang.fragment.exam;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.mine.SuggestionsActivity;
import com.nordaria.xiaofang.activity.question.ExamTestRecordActivity;
import com.nordaria.xiaofang.activity.system.LookPicActivity;
import com.nordaria.xiaofang.bean.question.syndata.Images;
import com.nordaria.xiaofang.bean.question.syndata.Options;
import com.nordaria.xiaofang.bean.sqlitebean.AllExamRecord;
import com.nordaria.xiaofang.bean.sqlitebean.CollectAndErrors;
import com.nordaria.xiaofang.bean.sqlitebean.ExamQuestion;
import com.nordaria.xiaofang.bean.sqlitebean.TestExam;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExamTestRecordFragment extends Fragment{
    private TextView tv_question_type, tv_property_type, tv_question_title;
    private LinearLayout ll_a, ll_b, ll_c, ll_d,ll_e;
    private TextView tv_a, tv_b, tv_c, tv_d, tv_e, tv_answer_a, tv_answer_b, tv_answer_c, tv_answer_d, tv_answer_e;
    private TextView tv_sure;
    private LinearLayout ll_jiexi;
    private TextView tv_answer;
    private ImageView iv_1, iv_2, iv_3, iv_4, iv_5;
    private LinearLayout ll_kdhy;
    private TextView tv_huanyuan;
    private LinearLayout ll_analysis;
    private TextView tv_jiexi;
    private LinearLayout ll_pic_title;//题图
    private LinearLayout ll_pic_jiexi;//解析图
    private LinearLayout ll_pic_kdhy;//考点图
    private ImageView iv_answer_a;
    private ImageView iv_answer_b;
    private ImageView iv_answer_c;
    private ImageView iv_answer_d;
    private ImageView iv_answer_e;
    /**
     * The question shown on this page; must be set through setExamQuestion before onCreateView,
     * because setDatas, setExamRecord and setUserVisibleHint all read it without a null check.
     */
    private ExamQuestion examQuestion;
    /**
     * Identifies which test's answer record to load; it is concatenated unquoted into the testexam
     * query in setExamRecord, so it is expected to be numeric.
     */
    private String test_id;
    private TextView tv_mywrongtimes;//我的错误次数
    private CircleProgressView cProgressView;//随机错误率
    private  TextView tv_upload_error;//上传错题

    /**
     * Option texts parsed from the question's options JSON in setDatas.
     */
    private Options options;
    /**
     * Gate for setUserVisibleHint: stays false until views are bound and data filled, so
     * visibility callbacks that arrive earlier do not touch the host activity or the question.
     */
    boolean isOnCreateViewON=false;
    /**
     * Pager that hosts this fragment; only read in onCreateView to decide whether the first page
     * must re-send its visibility hint.
     */
    private ViewPager vp_parent;



    /**
     * Must be called before the view is created, since setDatas ends by running setExamRecord,
     * which uses this id.
     */
    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    /**
     * Must be called before the view is created; later calls do not refresh the views already
     * filled.
     */
    public void setExamQuestion(ExamQuestion examQuestion) {
        this.examQuestion = examQuestion;
    }
    /**
     * Optional; when null, onCreateView skips re-sending the visibility hint.
     */
    public void setParentVP(ViewPager vp_parent){
        this.vp_parent=vp_parent;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // initView must run before setDatas, because setDatas writes into the bound views; the
        // flag is set only after both have run.
        View view = inflater.inflate(R.layout.fragment_exam_question, container, false);
        initView(view);
        setDatas();
        isOnCreateViewON=true;
        // The visibility handler does nothing until isOnCreateViewON is true, so any hint sent
        // before the view existed was dropped. Re-sending it here lets the first page of the pager
        // load its collect state; its offscreen neighbour was marked not visible by the pager.
        if(vp_parent !=null){
            if(vp_parent.getCurrentItem()==0 && getUserVisibleHint()){
                setUserVisibleHint(true);
            }
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs on every visibility change, but the collect lookup is skipped until the view has
        // been built.
        super.setUserVisibleHint(isVisibleToUser);
        // Resets the host activity's collect icon and labels to the not-collected state first, so
        // a page with no collect record never shows the previous page's state. getActivity() is
        // cast to ExamTestRecordActivity, so this fragment only works inside that activity.
        if (isVisibleToUser && isOnCreateViewON) {
            ((ExamTestRecordActivity) getActivity()).iv_collect.setSelected(false);
            ((ExamTestRecordActivity) getActivity()).iv_collect_dialog.setSelected(false);
            ((ExamTestRecordActivity) getActivity()).tv_collect.setText("收藏");
            ((ExamTestRecordActivity) getActivity()).tv_collect_dialog.setText("收藏");
            //查询收藏如果有，只修改状态布局
            ArrayList<CollectAndErrors> query = LouSQLite.query("collecterrors", "select * from collecterrors where qid = '" + examQuestion.getId() + "'", null);
            // Only a single matching row counts; zero rows or duplicates leave the controls in the
            // not-collected state set above.
            if (query != null && query.size() == 1) {
                String collect = query.get(0).getCollect();//1为收藏
                // Only the value "1" switches the controls to the collected state; any other value
                // keeps the reset state.
                if (collect.equals("1")) {
                    ((ExamTestRecordActivity) getActivity()).iv_collect.setSelected(true);
                    ((ExamTestRecordActivity) getActivity()).iv_collect_dialog.setSelected(true);
                    ((ExamTestRecordActivity) getActivity()).tv_collect.setText("已收藏");
                    ((ExamTestRecordActivity) getActivity()).tv_collect_dialog.setText("已收藏");
                }
            }
        }
    }
    /**
     * Binds every view from fragment_exam_question and wires the upload-error link; it has no
     * other state and must run before setDatas.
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
        // The answer and analysis block is always shown on this page, without waiting for any
        // answer action.
        ll_jiexi.setVisibility(View.VISIBLE);
        ll_pic_title = view.findViewById(R.id.ll_pic_title);
        ll_pic_jiexi = view.findViewById(R.id.ll_pic_jiexi);
        ll_pic_kdhy = view.findViewById(R.id.ll_pic_kdhy);
        iv_answer_a = view.findViewById(R.id.iv_answer_a);
        iv_answer_b = view.findViewById(R.id.iv_answer_b);
        iv_answer_c = view.findViewById(R.id.iv_answer_c);
        iv_answer_d = view.findViewById(R.id.iv_answer_d);
        iv_answer_e = view.findViewById(R.id.iv_answer_e);

        tv_mywrongtimes = view.findViewById(R.id.tv_mywrongtimes);
        cProgressView = view.findViewById(R.id.cProgressView);
        tv_upload_error = view.findViewById(R.id.tv_upload_error);
        // Opens SuggestionsActivity with no extras; nothing about the current question is passed
        // along.
        tv_upload_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SuggestionsActivity.class));
            }
        });
    }

    //A,B,C,D选项是否有字母,图片，显示选。
    public void setOptions(LinearLayout ll, TextView tv_option, TextView tv_answer, String option_type, String option, String imageUrl, ImageView iv_pic) {
        // Hides the whole option row only when both the text and the image URL are blank. When
        // only the image is present, the image shows and the text is hidden. When only the text is
        // present, it is the other way round. When both are present, neither branch runs and both
        // views keep their layout visibility.
        if (CacheUtil.isBank(option) && CacheUtil.isBank(imageUrl)) {
            ll.setVisibility(View.GONE);
        } else {
            ll.setVisibility(View.VISIBLE);
            // Sets the option letter label to option_type; setDatas passes "" here, so the label
            // starts empty and only setMissAnswer later writes a letter into it.
            tv_option.setText(option_type);
            if (CacheUtil.isBank(option) && !CacheUtil.isBank(imageUrl)) {//有图
                iv_pic.setVisibility(View.VISIBLE);
                tv_answer.setVisibility(View.GONE);
                // The image is read from a local file: the default download directory plus a file
                // name derived from the full URL. Nothing is fetched from the network here, so an
                // image that has not been downloaded yet does not appear.
                String path = FileUtils.getDefaultFilePath() + FileUtils.getFileNameFromUrl(CacheUtil.getHasHeadUrl(imageUrl));
                iv_pic.setImageURI(Uri.fromFile(new File(path)));
            } else if (!CacheUtil.isBank(option) && CacheUtil.isBank(imageUrl)) {//有字
                iv_pic.setVisibility(View.GONE);
                tv_answer.setVisibility(View.VISIBLE);
                tv_answer.setText(option);
            }
        }
    }
    //多选题，我的选中选项，改为true
    public HashMap<String, Boolean> getMyAnswerMap(List<String> answersArr) {
        // Presets all five letters to false, so the map always holds exactly A to E, whatever the
        // input. Entries that are not a single letter A to E are ignored, and repeated letters do
        // no harm. Example: ["A","C"] gives A and C true, with B, D and E false.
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

    public void setDatas() {

        // Resets all option backgrounds to the normal drawable before anything else, so the marks
        // applied later by setExamRecord start from a clean state.
        tv_a.setBackgroundResource(R.drawable.options_normal);
        tv_b.setBackgroundResource(R.drawable.options_normal);
        tv_c.setBackgroundResource(R.drawable.options_normal);
        tv_d.setBackgroundResource(R.drawable.options_normal);
        tv_e.setBackgroundResource(R.drawable.options_normal);

        String exam_type = examQuestion.getType();
        tv_question_type.setText(CacheUtil.getExamType(exam_type));
        // A non-empty fl_type other than "0" shows the property tag. The title's leading indent is
        // six full-width spaces in that case and three otherwise, so the indent is tied to whether
        // the tag is visible.
        if (examQuestion.getFl_type() != null && !examQuestion.getFl_type().equals("0") && !examQuestion.getFl_type().equals("")) {//题性
            tv_question_title.setText("　　　　　　" + examQuestion.getTitle());
            tv_property_type.setVisibility(View.VISIBLE);
            tv_property_type.setText(CacheUtil.getClassifyType(examQuestion.getFl_type()));
        } else {
            tv_question_title.setText("　　　" + examQuestion.getTitle());
            tv_property_type.setVisibility(View.GONE);
        }
        // Images holds a per-option image URL plus comma-separated URL lists for the title, the
        // analysis and the key points. Options holds the option texts. Both are parsed from JSON
        // strings stored on the question.
        Images images = GsonUtil.GsonToBean(examQuestion.getImages(), Images.class);//判断选项A,B是否是字母,还是图片需要的字段
        options = GsonUtil.GsonToBean(examQuestion.getOptions(), Options.class);//选项对象
        // Each option row is filled with an empty label; its text and image come from the same
        // letter in Options and Images.
        setOptions(ll_a, tv_a, tv_answer_a, "", options.getA(), images.getA(), iv_answer_a);
        setOptions(ll_b, tv_b, tv_answer_b, "", options.getB(), images.getB(), iv_answer_b);
        setOptions(ll_c, tv_c, tv_answer_c, "", options.getC(), images.getC(), iv_answer_c);
        setOptions(ll_d, tv_d, tv_answer_d, "", options.getD(), images.getD(), iv_answer_d);
        setOptions(ll_e, tv_e, tv_answer_e, "", options.getE(), images.getE(), iv_answer_e);

//****************题目图片***************************************
        String title = images.getTitle();
        if (CacheUtil.isBank(title)) {
            ll_pic_title.setVisibility(View.GONE);
        } else {
            ll_pic_title.setVisibility(View.VISIBLE);
            // The title images are a comma-separated URL list; each URL gets its own ImageView, in
            // list order.
            String[] split = title.split(",");
            final ArrayList<String> titleImageUrls = new ArrayList<>(Arrays.asList(split));
            for (int i = 0; i < titleImageUrls.size(); i++) {
                final String imageUrl = titleImageUrls.get(i);
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each image is half the window width wide, 200 pixels high and sits 20 pixels
                // below the previous one.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CacheUtil.getWindowWidth()/2, 200);
                layoutParams.setMargins(0, 20, 0, 0);
                imageView.setLayoutParams(layoutParams);
                String path = FileUtils.getDefaultFilePath() + FileUtils.getFileNameFromUrl(CacheUtil.getHasHeadUrl(imageUrl));
                imageView.setImageURI(Uri.fromFile(new File(path)));
                // Copies the loop index into a final local so the click listener can capture it.
                final  int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(getActivity(), LookPicActivity.class);
                        // Passes the whole list plus the tapped index, so the viewer opens at that
                        // image and can page through the others. Example: tapping the second of
                        // three images sends index 1.
                        intent.putStringArrayListExtra("list_image",titleImageUrls);
                        intent.putExtra("index", finalI);
                        getActivity().startActivity(intent);
                    }
                });
                ll_pic_title.addView(imageView);
            }
        }
//****************解析图片**************************
        String analysis = images.getAnalysis();
        if (CacheUtil.isBank(analysis)) {
            ll_pic_jiexi.setVisibility(View.GONE);
        } else {
            ll_pic_jiexi.setVisibility(View.VISIBLE);
            // Same layout and click handling as the title images, applied to the analysis image
            // list.
            String[] split = analysis.split(",");
            final ArrayList<String> jiexiImageUrls = new ArrayList<>(Arrays.asList(split));
            for (int i = 0; i < jiexiImageUrls.size(); i++) {
                final String imageUrl = jiexiImageUrls.get(i);

                ImageView imageView = new ImageView(getActivity());

                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CacheUtil.getWindowWidth()/2, 200);
                layoutParams.setMargins(0, 20, 0, 0);
                imageView.setLayoutParams(layoutParams);
                String path = FileUtils.getDefaultFilePath() + FileUtils.getFileNameFromUrl(CacheUtil.getHasHeadUrl(imageUrl));
                imageView.setImageURI(Uri.fromFile(new File(path)));
                final  int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(getActivity(), LookPicActivity.class);
                        intent.putStringArrayListExtra("list_image",jiexiImageUrls);
                        intent.putExtra("index", finalI);
                        getActivity().startActivity(intent);
                    }
                });
                ll_pic_jiexi.addView(imageView);
            }
        }
        // The separate confirm button for choosing an answer is hidden on this page.
        tv_sure.setVisibility(View.GONE);//去掉独立答案选中的确认按钮
//****************难度**************************
        String difficulty = examQuestion.getDifficulty();
        // The number of visible icons is the difficulty rounded up, and the last visible icon is
        // put in selected state only for the .5 values. Example: "2.5" shows iv_1 and iv_2
        // unselected and iv_3 selected, with iv_4 and iv_5 gone; "3" shows three unselected icons.
        // A string matching no case leaves the icons as the layout defines them.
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
//****************答案**************************
        tv_answer.setText(examQuestion.getAnswer());

//*******************考点还原*********************
        if (examQuestion.getKdhy() == null || examQuestion.getKdhy().equals("")) {
            ll_kdhy.setVisibility(View.GONE);
        } else {
            ll_kdhy.setVisibility(View.VISIBLE);
            tv_huanyuan.setText(examQuestion.getKdhy());
        }

        //****************考点讯息图片**************************
        String kdhys = images.getKdhy();
        if (CacheUtil.isBank(kdhys)) {
            ll_pic_kdhy.setVisibility(View.GONE);
        } else {
            ll_pic_kdhy.setVisibility(View.VISIBLE);
            // Same image-strip handling as the title and analysis images, for the key-point image
            // list.
            String[] split = kdhys.split(",");
            final ArrayList<String> kdhyImageUrls = new ArrayList<>(Arrays.asList(split));
            for (int i = 0; i < kdhyImageUrls.size(); i++) {
                final String imageUrl = kdhyImageUrls.get(i);

                ImageView imageView = new ImageView(getActivity());

                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CacheUtil.getWindowWidth()/2, 200);
                layoutParams.setMargins(0, 20, 0, 0);
                imageView.setLayoutParams(layoutParams);
                String path = FileUtils.getDefaultFilePath() + FileUtils.getFileNameFromUrl(CacheUtil.getHasHeadUrl(imageUrl));
                imageView.setImageURI(Uri.fromFile(new File(path)));
                final  int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(getActivity(), LookPicActivity.class);
                        intent.putStringArrayListExtra("list_image",kdhyImageUrls);
                        intent.putExtra("index", finalI);
                        getActivity().startActivity(intent);
                    }
                });
                ll_pic_kdhy.addView(imageView);
            }
        }
//*******************解析**************************
        if (examQuestion.getAnalysis() == null || examQuestion.getAnalysis().equals("")) {
            ll_analysis.setVisibility(View.GONE);
        } else {
            ll_analysis.setVisibility(View.VISIBLE);
            tv_jiexi.setText(examQuestion.getAnalysis());
        }
//*******************错误次数**************************
        ArrayList<AllExamRecord> allExamRecords = LouSQLite.query("all_record", "select * from all_record where id = '" + examQuestion.getId() + "'", null);
        if (allExamRecords != null && allExamRecords.size() == 1) {
            tv_mywrongtimes.setText(allExamRecords.get(0).getWrongtime()+"次");
        } else {
            tv_mywrongtimes.setText("0次");
        }
        //随机错误率
        // Rounds to two decimals. Example: 0.4567 becomes round(45.67) = 46, then 46 / 100.0 =
        // 0.46.
        double ratedouble = Math.round(CacheUtil.getRandomErrorRate(difficulty) * 100) / 100.0;
        // The rate comes from CacheUtil based only on the difficulty string, not on this user's
        // own answers.
        cProgressView.setProgress(ratedouble);
        //********************处理答题记录******
        setExamRecord();
    }

    //根据答题记录，设置题目
    public void setExamRecord() {
        // Loads the stored answer for this question within this test; id and test_id are inserted
        // unquoted. Nothing is marked unless exactly one row matches, so an unanswered question
        // keeps only the normal option backgrounds.
        ArrayList<TestExam> examRecords = LouSQLite.query("testexam", "select * from testexam where id = " + examQuestion.getId() + " and test_id = " + test_id, null);
        if (examRecords != null && examRecords.size() == 1) {
            TestExam testExam = examRecords.get(0);
            String curr_answer = testExam.getCurr_answer();
            // curr_answer is a comma-separated list of letters. Example: "A,C" gives myAnswerMap
            // with A and C true.
            List<String> answersArr = Arrays.asList(curr_answer.split(","));
            HashMap<String, Boolean> myAnswerMap = getMyAnswerMap(answersArr);//用户选中的标示
            // The correct answer is split the same way, so a multiple-choice answer "A,B" becomes
            // ["A","B"] for the contains checks below.
            final ArrayList<String> trueAnswerArr = new ArrayList<>(Arrays.asList(examQuestion.getAnswer().split(",")));
            Iterator<Map.Entry<String, Boolean>> iterator = myAnswerMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Boolean> next = iterator.next();
                // Only chosen letters are marked. Each gets the true or the error image, picked by
                // night mode, and its text is cleared so the image shows alone. Example: chosen
                // "A,C" with answer "A,B" marks A true and C wrong.
                if (next.getValue()) {//选中的选项，标出对错
                    switch (next.getKey()) {
                        case "A":
                            tv_a.setText("");
                            if (trueAnswerArr.contains(next.getKey())) {//答案正确
                                if(SPUtil.isNight()){
                                    tv_a.setBackgroundResource(R.mipmap.options_true_n);
                                }else{
                                    tv_a.setBackgroundResource(R.mipmap.options_true);
                                }
                            } else {
                                if(SPUtil.isNight()){
                                    tv_a.setBackgroundResource(R.mipmap.options_err_n);
                                }else{
                                    tv_a.setBackgroundResource(R.mipmap.options_err);
                                }
                            }
                            break;
                        case "B":
                            tv_b.setText("");
                            if (trueAnswerArr.contains(next.getKey())) {//答案正确
                                if(SPUtil.isNight()){
                                    tv_b.setBackgroundResource(R.mipmap.options_true_n);
                                }else{
                                    tv_b.setBackgroundResource(R.mipmap.options_true);
                                }
                            } else {
                                if(SPUtil.isNight()){
                                    tv_b.setBackgroundResource(R.mipmap.options_err_n);
                                }else{
                                    tv_b.setBackgroundResource(R.mipmap.options_err);
                                }
                            }
                            break;
                        case "C":
                            tv_c.setText("");
                            if (trueAnswerArr.contains(next.getKey())) {//答案正确
                                if(SPUtil.isNight()){
                                    tv_c.setBackgroundResource(R.mipmap.options_true_n);
                                }else{
                                    tv_c.setBackgroundResource(R.mipmap.options_true);
                                }
                            } else {
                                if(SPUtil.isNight()){
                                    tv_c.setBackgroundResource(R.mipmap.options_err_n);
                                }else{
                                    tv_c.setBackgroundResource(R.mipmap.options_err);
                                }
                            }
                            break;
                        case "D":
                            tv_d.setText("");
                            if (trueAnswerArr.contains(next.getKey())) {//答案正确
                                if(SPUtil.isNight()){
                                    tv_d.setBackgroundResource(R.mipmap.options_true_n);
                                }else{
                                    tv_d.setBackgroundResource(R.mipmap.options_true);
                                }
                            } else {
                                if(SPUtil.isNight()){
                                    tv_d.setBackgroundResource(R.mipmap.options_err_n);
                                }else{
                                    tv_d.setBackgroundResource(R.mipmap.options_err);
                                }
                            }
                            break;
                        case "E":
                            tv_e.setText("");
                            if (trueAnswerArr.contains(next.getKey())) {//答案正确
                                if(SPUtil.isNight()){
                                    tv_e.setBackgroundResource(R.mipmap.options_true_n);
                                }else{
                                    tv_e.setBackgroundResource(R.mipmap.options_true);
                                }
                            } else {
                                if(SPUtil.isNight()){
                                    tv_e.setBackgroundResource(R.mipmap.options_err_n);
                                }else{
                                    tv_e.setBackgroundResource(R.mipmap.options_err);
                                }
                            }
                            break;
                    }
                }
            }
            //做多选处理 选的答案不正确，没有全选
            if (examQuestion.getType().equals("1")) {
                setMissAnswer(myAnswerMap);
            }//类型0和2，标出正确答案
            // Types "0" and "2" are single-answer: the correct option is marked true even if the
            // user picked another one. Example: chosen "B" with answer "A" leaves B marked wrong
            // and A marked true.
            if (examQuestion.getType().equals("0") || examQuestion.getType().equals("2")) {
                setRadioTrueAnswer();
            }
        }
    }

    private void setRadioTrueAnswer() {
        // Switches on the whole answer string, so only a single letter matches; an answer such as
        // "A,B" matches no case and nothing is marked. If the user already picked this letter, it
        // simply gets the same true image again.
        switch (examQuestion.getAnswer()) {
            case "A":
                if(SPUtil.isNight()){
                    tv_a.setBackgroundResource(R.mipmap.options_true_n);
                }else{
                    tv_a.setBackgroundResource(R.mipmap.options_true);
                }
                tv_a.setText("");
                break;
            case "B":
                if(SPUtil.isNight()){
                    tv_b.setBackgroundResource(R.mipmap.options_true_n);
                }else{
                    tv_b.setBackgroundResource(R.mipmap.options_true);
                }
                tv_b.setText("");
                break;
            case "C":
                if(SPUtil.isNight()){
                    tv_c.setBackgroundResource(R.mipmap.options_true_n);
                }else{
                    tv_c.setBackgroundResource(R.mipmap.options_true);
                }
                tv_c.setText("");
                break;
            case "D":
                if(SPUtil.isNight()){
                    tv_d.setBackgroundResource(R.mipmap.options_true_n);
                }else{
                    tv_d.setBackgroundResource(R.mipmap.options_true);
                }
                tv_d.setText("");
                break;
            case "E":
                if(SPUtil.isNight()){
                    tv_e.setBackgroundResource(R.mipmap.options_true_n);
                }else{
                    tv_e.setBackgroundResource(R.mipmap.options_true);
                }
                tv_e.setText("");
                break;
        }
    }

    //多选判断，漏选。
    public void setMissAnswer(HashMap<String, Boolean> map) {
        // Missed options are the correct letters minus the chosen ones. Example: answer "A,B,D"
        // with A and C chosen leaves [B,D].
        String trueAnswer = examQuestion.getAnswer();
        final ArrayList<String> trueAnswerList = new ArrayList<>(Arrays.asList(trueAnswer.split(",")));
        List<String> answer = new ArrayList<>();
        // With a null map nothing counts as chosen, so every correct letter ends up marked as
        // missed.
        if (map != null) {
            Iterator<Map.Entry<String, Boolean>> itemEntries = map.entrySet().iterator();
            while (itemEntries.hasNext()) {
                Map.Entry<String, Boolean> itemEntry = itemEntries.next();
                if (itemEntry.getValue()) {//选择的答案存放于answer
                    answer.add(itemEntry.getKey());
                }
            }
        }
        ArrayList<String> result = new ArrayList<>();
        result.addAll(trueAnswerList);//正确答案
        //有交集的是被选中的
        result.removeAll(answer);//result中去掉answer中有的元素，剩下的就是漏选的
        // Each missed option gets the options_miss drawable, the same one in day and night mode,
        // and gets its letter back, because setOptions left the label empty.
        Iterator<String> iterator = result.iterator();
        while (iterator.hasNext()) {
            String options = iterator.next();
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
}
