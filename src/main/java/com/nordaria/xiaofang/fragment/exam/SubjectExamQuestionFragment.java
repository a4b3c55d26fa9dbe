/*
 * Shows one exam question as a page inside a ViewPager: the host supplies the question with
 * setExamQuestion and optionally the pager with setParentVP, then onCreateView inflates the
 * layout, binds views in initView and fills them from the question in setDatas. Option text and
 * image JSON are parsed into Options and Images, and images are loaded from local files named
 * after their URLs. Tapping a title or analysis image opens a full-screen viewer at that image's
 * index. When the page becomes visible, it sets the host activity's shared collect controls from
 * the collecterrors table row for this question.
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
import com.nordaria.xiaofang.activity.question.SubjectExamQuestionActivity;
import com.nordaria.xiaofang.activity.system.LookPicActivity;
import com.nordaria.xiaofang.bean.question.syndata.Images;
import com.nordaria.xiaofang.bean.question.syndata.Options;
import com.nordaria.xiaofang.bean.sqlitebean.CollectAndErrors;
import com.nordaria.xiaofang.bean.sqlitebean.ExamQuestion;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.LouSQLite;
import com.yuan.library.dmanager.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Must be attached to a SubjectExamQuestionActivity, because setUserVisibleHint casts
 * getActivity() to that type to reach its collect icons and labels.
 */
public class SubjectExamQuestionFragment extends Fragment {

    /**
     * Has to be set before onCreateView runs, since setDatas and setUserVisibleHint read it
     * without a null check.
     */
    private ExamQuestion examQuestion;
    /**
     * The five option rows use matching name suffixes a to e; setDatas binds each letter's row,
     * letter label and answer text together through setOptions.
     */
    private TextView tv_question_type, tv_property_type, tv_question_title, tv_a, tv_answer_a, tv_b, tv_answer_b,
            tv_c, tv_answer_c, tv_d, tv_answer_d, tv_e, tv_answer_e, tv_jiexi, tv_huanyuan, tv_sure, tv_answer,
            tv_upload_error;

    private LinearLayout ll_a, ll_b, ll_c, ll_d, ll_e, ll_jiexi, ll_kdhy, ll_true_answer,
            ll_test_statistics, ll_analysis, ll_pic_jiexi, ll_pic_title;
    /**
     * iv_1 to iv_5 form the difficulty display, and iv_answer_a to iv_answer_e hold an option's
     * image when that option has no text.
     */
    private ImageView iv_1, iv_2, iv_3, iv_4, iv_5, iv_answer_a, iv_answer_b, iv_answer_c, iv_answer_d, iv_answer_e;

    /**
     * Optional; onCreateView only reads it to decide whether the first page replays its visibility
     * hint.
     */
    private ViewPager vp_parent;
    /**
     * Kept as a field after setDatas parses it from the question's options JSON.
     */
    private Options options;

    public void setExamQuestion(ExamQuestion examQuestion) {
        this.examQuestion = examQuestion;
    }

    public void setParentVP(ViewPager vp_parent) {
        this.vp_parent = vp_parent;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, so the returned view is added by the pager.
        View view = inflater.inflate(R.layout.fragment_exam_question, container, false);
        initView(view);
        // setDatas needs the views bound by initView, so this order must hold.
        setDatas();

        // Set only after the views are filled, so any setUserVisibleHint(true) delivered before
        // this point does nothing.
        isOnCreateViewON = true;

        // Only the page at index 0 replays the dropped hint here; its offscreen neighbour was
        // marked not visible by the pager. Other pages rely on the pager calling
        // setUserVisibleHint(true) when they are swiped to, which happens after their view exists.
        // Without vp_parent this replay never happens.
        if (vp_parent != null && vp_parent.getCurrentItem() == 0 && getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        return view;
    }

    /**
     * Besides binding views, fixes the initial visibility of three sections: the analysis block is
     * shown, while the true-answer and statistics blocks are hidden, and setDatas does not change
     * them.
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
        ll_jiexi.setVisibility(View.VISIBLE);

        ll_pic_title = view.findViewById(R.id.ll_pic_title);
        ll_pic_jiexi = view.findViewById(R.id.ll_pic_jiexi);

        iv_answer_a = view.findViewById(R.id.iv_answer_a);
        iv_answer_b = view.findViewById(R.id.iv_answer_b);
        iv_answer_c = view.findViewById(R.id.iv_answer_c);
        iv_answer_d = view.findViewById(R.id.iv_answer_d);
        iv_answer_e = view.findViewById(R.id.iv_answer_e);

        ll_true_answer = view.findViewById(R.id.ll_true_answer);
        ll_true_answer.setVisibility(View.GONE);
        ll_test_statistics = view.findViewById(R.id.ll_test_statistics);
        ll_test_statistics.setVisibility(View.GONE);

        tv_upload_error = view.findViewById(R.id.tv_upload_error);
        // Opens the suggestions screen; nothing about the current question is passed in the
        // intent.
        tv_upload_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SuggestionsActivity.class));
            }
        });
    }

    /**
     * Shows or hides one option row from its text and image URL. Example: option null and imageUrl
     * "x.png" shows the row with the image and hides the text. Option "Yes" and imageUrl null
     * shows the text. Both blank hides the whole row.
     */
    public void setOptions(LinearLayout ll, TextView tv_option, TextView tv_answer,
                           String option_type, String option, String imageUrl, ImageView iv_pic) {
        // The row is shown when at least one of the two values passes the isBank check as
        // non-blank.
        if (!CacheUtil.isBank(option) || !CacheUtil.isBank(imageUrl)) {
            ll.setVisibility(View.VISIBLE);
            tv_option.setText(option_type);
            // When both text and image are present, neither branch below runs, so the image and
            // answer views keep their current visibility and content.
            if (CacheUtil.isBank(option) && !CacheUtil.isBank(imageUrl)) {
                iv_pic.setVisibility(View.VISIBLE);
                tv_answer.setVisibility(View.GONE);
                // The image is read from local storage, not the network: the default download
                // directory plus the file name taken from the full URL.
                String path = FileUtils.getDefaultFilePath() + FileUtils.getFileNameFromUrl(CacheUtil.getHasHeadUrl(imageUrl));
                iv_pic.setImageURI(Uri.fromFile(new File(path)));
            } else if (!CacheUtil.isBank(option) && CacheUtil.isBank(imageUrl)) {
                iv_pic.setVisibility(View.GONE);
                tv_answer.setVisibility(View.VISIBLE);
                tv_answer.setText(option);
            }
        } else {
            ll.setVisibility(View.GONE);
        }
    }

    /**
     * Tells setUserVisibleHint whether the views and examQuestion data are ready; the pager can
     * call that method before onCreateView.
     */
    boolean isOnCreateViewON = false;

    /**
     * The collect icons and labels belong to the activity and are shared by every page, so each
     * page that becomes visible overwrites them for its own question.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Resets to the not-collected state first, so a question with no row, or with more
            // than one row, never shows the previous page's collected state.
            if (isOnCreateViewON) {
                ((SubjectExamQuestionActivity) getActivity()).iv_collect.setSelected(false);
                ((SubjectExamQuestionActivity) getActivity()).iv_collect_dialog.setSelected(false);
                ((SubjectExamQuestionActivity) getActivity()).tv_collect.setText("收藏");
                ((SubjectExamQuestionActivity) getActivity()).tv_collect_dialog.setText("收藏");

                // Looks up this question's collect/error record by id in the collecterrors table.
                String query_sql = "select * from collecterrors" +
                        " where qid = '" + examQuestion.getId() + "'";
                ArrayList<CollectAndErrors> query = LouSQLite.query(
                        "collecterrors", query_sql, null);
                // Only a single matching row whose collect value is exactly "1" switches the
                // controls to the collected state; any other value leaves the reset state.
                if (query != null && query.size() == 1) {
                    if (query.get(0).getCollect().equals("1")) {
                        ((SubjectExamQuestionActivity) getActivity()).iv_collect.setSelected(true);
                        ((SubjectExamQuestionActivity) getActivity()).iv_collect_dialog.setSelected(true);
                        ((SubjectExamQuestionActivity) getActivity()).tv_collect.setText("已收藏");
                        ((SubjectExamQuestionActivity) getActivity()).tv_collect_dialog.setText("已收藏");
                    }
                }
            }
        }
    }

    /**
     * Fills every view from examQuestion. The question's type and difficulty must be non-null,
     * since equals is called on the type and a switch on a null String throws
     * NullPointerException.
     */
    public void setDatas() {
        // Resets all five option letter backgrounds and re-enables the rows, so no selection state
        // carries over.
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

        // A null, empty or "0" classification hides the property label. The title prefix then uses
        // three full-width spaces instead of six.
        if (examQuestion.getFl_type() == null || examQuestion.getFl_type().equals("0") ||
                examQuestion.getFl_type().equals("")) {
            tv_question_title.setText("　　　" + examQuestion.getTitle());
            tv_property_type.setVisibility(View.GONE);
        } else {
            tv_question_title.setText("　　　　　　" + examQuestion.getTitle());
            tv_property_type.setVisibility(View.VISIBLE);
            tv_property_type.setText(CacheUtil.getClassifyType(examQuestion.getFl_type()));
        }
        // Both JSON strings are parsed into beans; the option and image getters below are called
        // on the results directly.
        final Images images = GsonUtil.GsonToBean(examQuestion.getImages(), Images.class);
        options = GsonUtil.GsonToBean(examQuestion.getOptions(), Options.class);

        // Every row gets an empty option_type, so each option letter label is set to empty text.
        setOptions(ll_a, tv_a, tv_answer_a, "", options.getA(), images.getA(), iv_answer_a);
        setOptions(ll_b, tv_b, tv_answer_b, "", options.getB(), images.getB(), iv_answer_b);
        setOptions(ll_c, tv_c, tv_answer_c, "", options.getC(), images.getC(), iv_answer_c);
        setOptions(ll_d, tv_d, tv_answer_d, "", options.getD(), images.getD(), iv_answer_d);
        setOptions(ll_e, tv_e, tv_answer_e, "", options.getE(), images.getE(), iv_answer_e);

        // Title images come as one comma-separated string, and each entry becomes its own
        // ImageView.
        String imgs_title = images.getTitle();
        if (CacheUtil.isBank(imgs_title)) {
            ll_pic_title.setVisibility(View.GONE);
        } else {
            ll_pic_title.setVisibility(View.VISIBLE);
            // For "a.png,b.png" this makes two images, and tapping the second opens
            // LookPicActivity with index 1.
            String[] split = imgs_title.split(",");
            final ArrayList<String> titleImageUrls = new ArrayList<>(Arrays.asList(split));
            for (int i = 0; i < titleImageUrls.size(); i++) {
                String imageUrl = titleImageUrls.get(i);
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each thumbnail is half the window width by 200 pixels, with a 20-pixel top
                // margin, and is cropped to fill.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CacheUtil.getWindowWidth() / 2, 200);
                params.setMargins(0, 20, 0, 0);
                imageView.setLayoutParams(params);
                String path = FileUtils.getDefaultFilePath() + FileUtils.getFileNameFromUrl(CacheUtil.getHasHeadUrl(imageUrl));
                imageView.setImageURI(Uri.fromFile(new File(path)));
                // Copied to a final local so the click listener captures this loop iteration's
                // index.
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), LookPicActivity.class);
                        // The whole list is sent along with the index, so the viewer can page
                        // through all images in this group.
                        intent.putStringArrayListExtra("list_image", titleImageUrls);
                        intent.putExtra("index", finalI);
                        getActivity().startActivity(intent);
                    }
                });
                ll_pic_title.addView(imageView);
            }
        }

        // Analysis images follow the same comma-separated layout and click handling as the title
        // images, but go into the analysis image container.
        String imgs_analysis = images.getAnalysis();
        if (CacheUtil.isBank(imgs_analysis)) {
            ll_pic_jiexi.setVisibility(View.GONE);
        } else {
            ll_pic_jiexi.setVisibility(View.VISIBLE);
            String[] split = imgs_analysis.split(",");
            final ArrayList<String> jiexiImageUrls = new ArrayList<>(Arrays.asList(split));
            for (int i = 0; i < jiexiImageUrls.size(); i++) {
                String imageUrl = jiexiImageUrls.get(i);
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CacheUtil.getWindowWidth() / 2, 200);
                params.setMargins(0, 20, 0, 0);
                imageView.setLayoutParams(params);
                String path = FileUtils.getDefaultFilePath() + FileUtils.getFileNameFromUrl(CacheUtil.getHasHeadUrl(imageUrl));
                imageView.setImageURI(Uri.fromFile(new File(path)));
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), LookPicActivity.class);
                        intent.putStringArrayListExtra("list_image", jiexiImageUrls);
                        intent.putExtra("index", finalI);
                        getActivity().startActivity(intent);
                    }
                });
                ll_pic_jiexi.addView(imageView);
            }
        }

        // The confirm button is shown only for question type "1" and hidden for all other types.
        tv_sure.setVisibility(View.GONE);
        if (exam_type.equals("1")) {
            tv_sure.setVisibility(View.VISIBLE);
        }

        // Difficulty is a string in half steps from "0.5" to "5". Whole values show that many
        // icons, all unselected. Half values show the icons rounded up, with only the last one
        // selected.
        String difficulty = examQuestion.getDifficulty();
        switch (difficulty) {
            // Example: "0.5" shows one selected icon, while "2.5" shows three icons with only the
            // third selected.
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
            case "2":
                iv_1.setVisibility(View.VISIBLE);
                iv_1.setSelected(false);
                iv_2.setVisibility(View.VISIBLE);
                iv_2.setSelected(false);
                iv_3.setVisibility(View.GONE);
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
            case "1.5":
                iv_1.setVisibility(View.VISIBLE);
                iv_1.setSelected(false);
                iv_2.setVisibility(View.VISIBLE);
                iv_2.setSelected(true);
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
            // Any other difficulty string leaves the five icons as the layout defines them.
            default:
                break;
        }

        // The correct answer text is set here, though the true-answer block that holds it was
        // hidden in initView.
        tv_answer.setText(examQuestion.getAnswer());

        // The kdhy section is shown only when the value is neither null nor empty.
        if (examQuestion.getKdhy() == null || examQuestion.getKdhy().equals("")) {
            ll_kdhy.setVisibility(View.GONE);
        } else {
            ll_kdhy.setVisibility(View.VISIBLE);
            tv_huanyuan.setText(examQuestion.getKdhy());
        }

        tv_jiexi.setText(examQuestion.getAnalysis());
    }

}
