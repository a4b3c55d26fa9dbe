/*
 * Shows one subjective exam question as a page of a ViewPager. The title, with optional type and
 * classification tags, goes into a WebView as HTML; difficulty is shown as up to five icons; the
 * kdhy and analysis sections load into their own WebViews or are hidden when empty. The host must
 * call setExamQuestion before the view is created, because onCreateView runs setDatas at once.
 * Once the view exists and the page becomes visible, the question's row in the collecterrors table
 * sets the collect icons and labels on the hosting activity.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.mine.SuggestionsActivity;
import com.nordaria.xiaofang.activity.question.CollectAndErrorsActivity;
import com.nordaria.xiaofang.activity.question.SubjectiveQuestionActivity;
import com.nordaria.xiaofang.bean.question.syndata.Options;
import com.nordaria.xiaofang.bean.sqlitebean.CollectAndErrors;
import com.nordaria.xiaofang.bean.sqlitebean.ExamQuestion;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.LouSQLite;
import com.yuan.library.dmanager.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The view fields are bound in initView and filled in setDatas, so the fragment has content only
 * after onCreateView has run.
 */
public class SubjectiveQuestionFragment extends Fragment {
    //region InitViews
    private TextView tv_question_title;
    WebView wv_question_title;
    WebView wv_huanyuan;
    WebView wv_jiexi;
    private ImageView iv_1;
    private ImageView iv_2;
    private ImageView iv_3;
    private ImageView iv_4;
    private ImageView iv_5;
    private TextView tv_upload_error;
    private LinearLayout ll_jiexi;
    private LinearLayout ll_kdhy;
    private LinearLayout ll_analysis;
    private LinearLayout ll_pic_title;
    private LinearLayout ll_pic_jiexi;
    private LinearLayout ll_true_answer;
    private LinearLayout ll_test_statistics;
    private TextView tv_property_type;
    private TextView tv_question_type;
    private ViewPager vp_parent;
    //endregion
    private Options options;
    private ExamQuestion examQuestion;
    /**
     * Stays false until onCreateView finishes. setUserVisibleHint skips the collect refresh while
     * it is false, because the ViewPager may report visibility before the view has been created.
     */
    boolean isOnCreateViewON = false;

    /**
     * Prepended to every HTML string loaded into the three WebViews so that the asset stylesheet
     * styles the title, kdhy and analysis content, including the a and b tag divs built in
     * setDatas.
     */
    private final String cssString = "<link rel=\"stylesheet\" href=\"file:///android_asset/subjective.css\" type=\"text/css\" />";


    /**
     * Must be set before onCreateView. setDatas and setUserVisibleHint call methods on
     * examQuestion without a null check, so a missing question throws a NullPointerException.
     */
    public void setExamQuestion(ExamQuestion examQuestion) {
        this.examQuestion = examQuestion;
    }

    /**
     * Only read in onCreateView, to tell whether this fragment is the first page, which gets no
     * visibility callback on its own.
     */
    public void setParentVP(ViewPager vp) {
        this.vp_parent = vp;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subjective_question, container, false);
        initView(view);
        setDatas();
        isOnCreateViewON = true; //视图创建完成后 setUserVisibleHint 才刷新收藏状态
        //第一页不会触发可见性回调，需要手动调用（预加载的第二页不可见，不调用）
        if (vp_parent != null && vp_parent.getCurrentItem() == 0 && getUserVisibleHint()) {
            // Calls the override again now that isOnCreateViewON is true, so the first page reads
            // its collect state the same way later pages do when they are swiped to.
            setUserVisibleHint(true);
        }
        return view;
    }


    /**
     * Binds the views used by setDatas and the eye toggles. Fields that are never assigned here
     * stay null.
     */
    private void initView(View view) {
        ll_jiexi = view.findViewById(R.id.ll_jiexi);
        iv_1 = view.findViewById(R.id.iv_1);
        iv_2 = view.findViewById(R.id.iv_2);
        iv_3 = view.findViewById(R.id.iv_3);
        iv_4 = view.findViewById(R.id.iv_4);
        iv_5 = view.findViewById(R.id.iv_5);
        ll_kdhy = view.findViewById(R.id.ll_kdhy);
        ll_analysis = view.findViewById(R.id.ll_analysis);
        ll_pic_title = view.findViewById(R.id.ll_pic_title);
        ll_pic_jiexi = view.findViewById(R.id.ll_pic_jiexi);
        ll_true_answer = view.findViewById(R.id.ll_true_answer);
        ll_test_statistics = view.findViewById(R.id.ll_test_statistics);
        wv_question_title = view.findViewById(R.id.wv_question_title);
        wv_huanyuan = view.findViewById(R.id.wv_huanyuan);
        wv_jiexi = view.findViewById(R.id.wv_jiexi);
        tv_upload_error = view.findViewById(R.id.tv_upload_error);
        // Tapping the upload-error label opens SuggestionsActivity from the hosting activity.
        tv_upload_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SuggestionsActivity.class));
            }
        });
    }


    /**
     * Fills one option row with either text or an image. If CacheUtil.isBank is true for both
     * option and pic, the row is hidden. If only option is blank, the image is shown and the text
     * is hidden. If only pic is blank, the text is shown and the image is hidden. When neither is
     * blank, the row and label are shown but the image and text keep their earlier visibility.
     */
    public void setOptions(LinearLayout ll, TextView tv, TextView tv_answer, String type, String option, String pic, ImageView imageView) {
        if (CacheUtil.isBank(option) && CacheUtil.isBank(pic)) {
            ll.setVisibility(View.GONE);
        } else {
            ll.setVisibility(View.VISIBLE);
            tv.setText(type);
            if (CacheUtil.isBank(option) && !CacheUtil.isBank(pic)) {
                imageView.setVisibility(View.VISIBLE);
                tv_answer.setVisibility(View.GONE);
                // Reads the image from local storage rather than the network. The path is
                // FileUtils' default directory plus the file name taken from the URL that
                // CacheUtil.getHasHeadUrl builds from pic, so the file must already be saved there
                // for the image to appear.
                String local_image_path = FileUtils.getDefaultFilePath() + FileUtils.
                        getFileNameFromUrl(CacheUtil.getHasHeadUrl(pic));
                imageView.setImageURI(Uri.fromFile(new File(local_image_path)));
            } else if (!CacheUtil.isBank(option) && CacheUtil.isBank(pic)) {
                imageView.setVisibility(View.GONE);
                tv_answer.setVisibility(View.VISIBLE);
                tv_answer.setText(option);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        //fragment所属的ViewPager切换页面时调用
        super.setUserVisibleHint(isVisibleToUser);
        // Only a visible page with a created view updates the host's shared collect controls.
        // Hidden or preloaded pages leave them alone, so the controls always reflect the page the
        // user is on.
        if (isVisibleToUser && isOnCreateViewON) {
            // Chooses the host by its class name. A name containing "Subjective" is cast to
            // SubjectiveQuestionActivity; any other host is cast to CollectAndErrorsActivity. Both
            // branches do the same work on that activity's fields.
            if (getActivity().getClass().getName().contains("Subjective")) {
                ((SubjectiveQuestionActivity) getActivity()).iv_collect.setSelected(false);
                ((SubjectiveQuestionActivity) getActivity()).iv_collect_dialog.setSelected(false);
                ((SubjectiveQuestionActivity) getActivity()).tv_collect.setText("收藏");
                ((SubjectiveQuestionActivity) getActivity()).tv_collect_dialog.setText("收藏");
                // The controls were reset to the uncollected state just above. A question with no
                // record therefore does not keep the selection left by the previous page.
                ArrayList<CollectAndErrors> collectAndErrorsArrayList =
                        LouSQLite.query("collecterrors", "select * from collecterrors where qid = ?", new String[]{String.valueOf(examQuestion.getId())});
                // Marks the question as collected only when exactly one row matches its id and
                // that row's collect value is "1". A null list, zero rows or several rows leave
                // the uncollected state.
                if (collectAndErrorsArrayList != null && collectAndErrorsArrayList.size() == 1 && collectAndErrorsArrayList.get(0).getCollect().equals("1")) {
                    ((SubjectiveQuestionActivity) getActivity()).iv_collect.setSelected(true);
                    ((SubjectiveQuestionActivity) getActivity()).iv_collect_dialog.setSelected(true);
                    ((SubjectiveQuestionActivity) getActivity()).tv_collect.setText("已收藏");
                    ((SubjectiveQuestionActivity) getActivity()).tv_collect_dialog.setText("已收藏");
                }
            } else {
                ((CollectAndErrorsActivity) getActivity()).iv_collect.setSelected(false);
                ((CollectAndErrorsActivity) getActivity()).iv_collect_dialog.setSelected(false);
                ((CollectAndErrorsActivity) getActivity()).tv_collect.setText("收藏");
                ((CollectAndErrorsActivity) getActivity()).tv_collect_dialog.setText("收藏");
                // Same lookup and rule as the branch above, applied to the collect icons and
                // labels of CollectAndErrorsActivity.
                ArrayList<CollectAndErrors> collectAndErrorsArrayList =
                        LouSQLite.query("collecterrors", "select * from collecterrors where qid = ?", new String[]{String.valueOf(examQuestion.getId())});
                if (collectAndErrorsArrayList != null && collectAndErrorsArrayList.size() == 1 && collectAndErrorsArrayList.get(0).getCollect().equals("1")) {
                    ((CollectAndErrorsActivity) getActivity()).iv_collect.setSelected(true);
                    ((CollectAndErrorsActivity) getActivity()).iv_collect_dialog.setSelected(true);
                    ((CollectAndErrorsActivity) getActivity()).tv_collect.setText("已收藏");
                    ((CollectAndErrorsActivity) getActivity()).tv_collect_dialog.setText("已收藏");
                }
            }
        }
    }

    /**
     * Builds the title HTML, sets up the three WebViews, then fills the difficulty icons and the
     * optional kdhy and analysis sections. For example, a type of "1" with an fl_type of "0"
     * yields the stylesheet link, one a div holding CacheUtil.getExamType("1"), then "&ensp;" and
     * the title.
     */
    public void setDatas() {
        String type = examQuestion.getType();
        String fl_type = examQuestion.getFl_type();
        String content = "";
        // The empty branch means a null or empty type adds no tag.
        if (type == null || type.equals("")) {
        } else {
            content += "<div class=\"a\">" + CacheUtil.getExamType(type) + "</div>";
        }
        // An fl_type of "0" is treated like a missing classification, so no b div is added.
        if (fl_type == null || fl_type.equals("") || fl_type.equals("0")) {
        } else {
            content += "<div class=\"b\">" + CacheUtil.getClassifyType(fl_type) + "</div>";
        }
        String html = cssString + content + "&ensp;" + examQuestion.getTitle();


        wv_question_title.getSettings().setJavaScriptEnabled(true);
        wv_question_title.getSettings().setUseWideViewPort(true);
        wv_question_title.getSettings().setUseWideViewPort(true);
        wv_question_title.getSettings().setAllowFileAccess(true); //设置可以访问文件
        wv_question_title.getSettings().setLoadWithOverviewMode(true); //缩放至屏幕的大小
        wv_question_title.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Clicked links load inside the same WebView, and returning true stops the system from
        // handing them to another app. The same client pattern is repeated for the other two
        // WebViews.
        wv_question_title.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        wv_huanyuan.getSettings().setJavaScriptEnabled(true);
        wv_huanyuan.getSettings().setUseWideViewPort(true);
        wv_huanyuan.getSettings().setAllowFileAccess(true); //设置可以访问文件
        wv_huanyuan.getSettings().setLoadWithOverviewMode(true); //缩放至屏幕的大小
        wv_huanyuan.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_huanyuan.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        wv_jiexi.getSettings().setJavaScriptEnabled(true);
        wv_jiexi.getSettings().setUseWideViewPort(true);
        wv_jiexi.getSettings().setAllowFileAccess(true); //设置可以访问文件
        wv_jiexi.getSettings().setLoadWithOverviewMode(true); //缩放至屏幕的大小
        wv_jiexi.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_jiexi.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            // Shows ll_jiexi whenever the analysis page finishes loading. This overrides any
            // earlier setEyeClose, because onPageFinished may run after it.
            @Override
            public void onPageFinished(WebView view, String url) {
                ll_jiexi.setVisibility(View.VISIBLE);
            }
        });

        wv_question_title.loadDataWithBaseURL("", html, "text/html", "UTF-8", null);

        // Difficulty comes as a string in half steps from "0.5" to "5". The number of icons shown
        // is the value rounded up. For a half value, the last visible icon is selected. For
        // example, "2.5" shows iv_1 and iv_2 unselected and iv_3 selected, and hides iv_4 and
        // iv_5.
        String difficulty = examQuestion.getDifficulty();
        // Switching on a null string throws a NullPointerException. Any string not listed matches
        // no case and leaves the icons as the layout inflated them.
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
        // A null or empty kdhy hides the whole ll_kdhy block. Otherwise its HTML is loaded with
        // the shared stylesheet.
        if (examQuestion.getKdhy() == null || examQuestion.getKdhy().equals("")) {
            ll_kdhy.setVisibility(View.GONE);
        } else {
            ll_kdhy.setVisibility(View.VISIBLE);
            wv_huanyuan.loadDataWithBaseURL("", cssString + examQuestion.getKdhy(), "text/html", "UTF-8", null);
        }
        // Same rule for the analysis. The jiexi WebView loads only when there is analysis text, so
        // its onPageFinished only reveals ll_jiexi in that case.
        if (examQuestion.getAnalysis() == null || examQuestion.getAnalysis().equals("")) {
            ll_analysis.setVisibility(View.GONE);
        } else {
            ll_analysis.setVisibility(View.VISIBLE);
            wv_jiexi.loadDataWithBaseURL("", cssString + examQuestion.getAnalysis(), "text/html", "UTF-8", null);
        }
    }

    /**
     * Shows ll_jiexi directly. wv_jiexi's onPageFinished has the same effect when a page finishes
     * loading.
     */
    public void setEyeOpen() {
        ll_jiexi.setVisibility(View.VISIBLE);
    }

    /**
     * Hides ll_jiexi. If the analysis page finishes loading after this call, onPageFinished makes
     * it visible again.
     */
    public void setEyeClose() {
        ll_jiexi.setVisibility(View.GONE);
    }

}
