/*
 * Builds one exam-practice home screen: a rotating banner, a headline message, four feature tiles
 * whose text, icon and target depend on categoryType, and pass/accuracy figures read from local
 * SQLite tables. Each network call posts asynchronously through OkHttpClientManager and hands the
 * raw response string, tagged with a `what` code, to one of two Handlers created in initView;
 * `handler` serves ads, the headline and pre-exam status, and `updateHandler` serves version
 * checks. Update checks form a chain: popup-ad dismissal or failure leads to getAppUpdateInfo,
 * then setUpdateInfo, then, when no forced update is shown, getPdfUpdateInfo and
 * setDialogForPDFExam. Flags on the parent TestquestionsFragment gate the two version requests.
 * setCategoryType has to be called before the view is created, because onCreateView builds the
 * tiles and statistics from it.
 */
package com.nordaria.xiaofang.fragment.system;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.activity.download.BookPreviewActivity;
import com.nordaria.xiaofang.activity.mine.DownloadManagerActivity;
import com.nordaria.xiaofang.activity.question.ModuleClassifyExamActivity;
import com.nordaria.xiaofang.activity.question.MouduleExamActivity;
import com.nordaria.xiaofang.activity.question.SubjectiveQuestionActivity;
import com.nordaria.xiaofang.activity.question.YaTiActivity;
import com.nordaria.xiaofang.activity.question.record.DataStatisticsActivity;
import com.nordaria.xiaofang.activity.question.record.ExaminationRecordActivity;
import com.nordaria.xiaofang.activity.question.record.MyErrorTopicActivity;
import com.nordaria.xiaofang.activity.question.record.MyTopicCollectActivity;
import com.nordaria.xiaofang.activity.system.WebSchemeActivity;
import com.nordaria.xiaofang.bean.info.PDFExamUpdateInfo;
import com.nordaria.xiaofang.bean.info.PDFExamUpdateInfoRes;
import com.nordaria.xiaofang.bean.login.UpdateInfo;
import com.nordaria.xiaofang.bean.login.UpdateInfoRes;
import com.nordaria.xiaofang.bean.question.syndata.Child;
import com.nordaria.xiaofang.bean.sqlitebean.AllExamRecord;
import com.nordaria.xiaofang.bean.sqlitebean.CateGoryList;
import com.nordaria.xiaofang.bean.sqlitebean.ExamRecord;
import com.nordaria.xiaofang.bean.system.Banner;
import com.nordaria.xiaofang.bean.system.BannerRes;
import com.nordaria.xiaofang.bean.system.HomepageMessageRes;
import com.nordaria.xiaofang.bean.system.YaTiStatusRes;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.LouSQLite;
import com.nordaria.xiaofang.util.MyApplication;
import com.nordaria.xiaofang.util.OkHttpClientManager;
import com.nordaria.xiaofang.util.SPUtil;
import com.nordaria.xiaofang.view.BannerImg;
import com.nordaria.xiaofang.view.DialogDownloadData;
import com.nordaria.xiaofang.view.DialogForAppForceUpdate;
import com.nordaria.xiaofang.view.DialogForAppUpdate;
import com.nordaria.xiaofang.view.DialogIntoWindow;
import com.yuan.library.dmanager.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import okhttp3.Request;

/**
 * 刷题系统第二ui
 */
public class MainTestquestionsFragment extends Fragment implements View.OnClickListener {

    //首页轮播
    private BannerImg bi_head;
    //推送消息
    private TextView tv_head_msg;
    //动画图
    private ImageView iv_clock;
    //四个空间的布局
    private LinearLayout ll_ads_1;
    /**
     * Each of the four tiles has a container, a title, a description and an icon; setDetails fills
     * all four groups through setChangeData according to the category index.
     */
    private TextView tv_ads_1_title;
    private TextView tv_ads_1_desc;
    private ImageView iv_ads_1;
    private LinearLayout ll_ads_2;
    private TextView tv_ads_2_title, tv_ads_2_desc;
    private ImageView iv_ads_2;
    private LinearLayout ll_ads_3;
    private TextView tv_ads_3_title, tv_ads_3_desc;
    private ImageView iv_ads_3;
    private LinearLayout ll_ads_4;
    private TextView tv_ads_4_title, tv_ads_4_desc;
    private ImageView iv_ads_4;
    //中间的布局
    private LinearLayout ll;
    //bottom的布局
    private LinearLayout ll_bottom;

    //我的错题
    private LinearLayout ll_my_error;
    //我的收藏
    private LinearLayout ll_my_collect;
    //数据统计
    private LinearLayout ll_data_statistics;
    //考试记录
    private LinearLayout ll_test_record;
    //总完成考试次数
    private TextView tv_total_complete_exam;
    //正确率
    private TextView tv_true_rate;
    //共完成考试次数
    private TextView tv_total_test;
    //整体通过率
    private TextView tv_test_pass;
    private int mtfHeight;
    /**
     * Category indices 0 to 4. They select tile content in setDetails, the statistics category in
     * setStatistics, the extras sent to the exam-record screen in onClick and the branch taken in
     * the pre-exam status handler. initInfo compares the static type field against them.
     */
    private static final int JISHU = 0;
    private static final int ZONGHE = 1;
    private static final int CASE = 2;
    private static final int CHUJI = 3;
    private static final int MID = 4;
    /**
     * Read by onCreateView, onResume, the pre-exam status handler and onClick. Tiles are only
     * rebuilt when setDetails runs, so a change made after the view exists does not alter the
     * tiles by itself.
     */
    private int categoryType;

    /**
     * 设置考试类型
     */
    public void setCategoryType(int categoryType) {
        // Only stores the index; statistics pick it up on the next onResume, tiles on the next
        // setDetails call.
        this.categoryType = categoryType;
    }


    /**
     * Static, so every instance shares it; initInfo switches on it. Indices 0 to 2 belong to
     * headline group 0 and indices 3 and 4 to group 1.
     */
    public static int type = JISHU;
    /**
     * Taken from SPUtil once, when the instance is constructed; after that only initInfo changes
     * it. It is used to reload the headline only when the type crosses between group 0 and group
     * 1.
     */
    private int lastType = SPUtil.getType();

    public void setQuewstionHight(int height) {
    }

    /**
     * Both handlers are built in initView with the no-argument constructor, which binds them to
     * the looper of the thread running initView, so network callbacks reach the views through
     * sendMessage on that thread.
     */
    private Handler handler;
    private Handler updateHandler;
    //不同类别
    private String category = "";
    /**
     * Cleared in the popup-ad branch of handler when the ad response reports success.
     */
    private boolean flag = false;

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Going offline only triggers a toast; the layout is still inflated and every request
        // below is still sent.
        if (!((BaseActivity) getActivity()).isOnline()) {
            Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_LONG).show();
        }
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_main_question_test, container, false);
        // initView must run before anything below, because the views and both handlers that the
        // requests reply to are created there.
        initView(view);
        setListen();

        loadBannerDatas();
        loadHomepageHeadInfo();
        // Both calls use categoryType as set before the view was created.
        setDetails(categoryType);
        setStatistics(categoryType);
        // This runs before app_flag is set to true, so the version request can go out here if the
        // parent's flag is still false. Once the next lines set the flag, later calls to
        // getAppUpdateInfo from this fragment skip the request while the flag stays set.
        getAppUpdateInfo();
        // The cast requires this fragment to be hosted as a child of TestquestionsFragment.
        TestquestionsFragment fatherFragment = (TestquestionsFragment) getParentFragment();
        fatherFragment.app_flag = true;
        return view;
    }

    /**
     * 设置监听
     */
    private void setListen() {
        // Only the four bottom entries go through this class's onClick; the four feature tiles get
        // their own listeners in setDetails.
        ll_my_error.setOnClickListener(this);
        ll_my_collect.setOnClickListener(this);
        ll_data_statistics.setOnClickListener(this);
        ll_test_record.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Statistics are rebuilt on every resume, so exam records saved by the exam screens show
        // up when the user comes back.
        setStatistics(categoryType);
        // Worked example: a cached window height of 1430 gives windowHeight 1280 and bottomHeight
        // 1280 / 7 = 182 (integer division). The middle block then gets 1280 − 2 × 182 = 916, the
        // space left after two bottom-sized slices are reserved.
        int windowHeight = CacheUtil.getWindowHight() - 150;
        int bottomHeight = windowHeight / 7;

        // The existing LayoutParams objects are changed in place rather than replaced.
        ViewGroup.LayoutParams bottomLp = ll_bottom.getLayoutParams();
        bottomLp.height = bottomHeight;

        ViewGroup.LayoutParams womLp = ll.getLayoutParams();
        womLp.height = windowHeight - bottomHeight * 2;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 根据type改类去执行
     */
    public void initInfo(boolean hasNewInfo) {
        // Types 0 to 2 move lastType to 0 and types 3 and 4 move it to 1; the headline is reloaded
        // only when that group value actually changes. Example: with lastType 1, type CHUJI does
        // nothing, while type JISHU sets lastType to 0 and reloads. The request itself sends
        // SPUtil.getType(), not lastType. hasNewInfo has no effect here.
        switch (type) {
            case JISHU:
                if (lastType == 1) {
                    lastType = 0;
                    //请求头部滚动信息
                    loadHomepageHeadInfo();
                }
                break;
            case ZONGHE:
                if (lastType == 1) {
                    lastType = 0;
                    //请求头部滚动信息
                    loadHomepageHeadInfo();
                }
                break;
            case CASE:
                if (lastType == 1) {
                    lastType = 0;
                    //请求头部滚动信息
                    loadHomepageHeadInfo();
                }
                break;
            case CHUJI:
                if (lastType == 0) {
                    lastType = 1;
                    //请求头部滚动信息
                    loadHomepageHeadInfo();
                }
                break;
            case MID:
                if (lastType == 0) {
                    lastType = 1;
                    //请求头部滚动信息
                    loadHomepageHeadInfo();
                }
                break;
        }
        // The banner is reloaded on every call whatever the type; its filtering reads
        // SPUtil.getType() when the response arrives.
        loadBannerDatas();

    }


    private void initView(View view) {

        ll = (LinearLayout) view.findViewById(R.id.ll);
        ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        //轮播
        bi_head = (BannerImg) view.findViewById(R.id.bi_head);
        //推送消息
        tv_head_msg = (TextView) view.findViewById(R.id.tv_head_msg);
        //四个空间的布局
        ll_ads_1 = (LinearLayout) view.findViewById(R.id.ll_ads_1);
        tv_ads_1_title = (TextView) view.findViewById(R.id.tv_ads_1_title);
        tv_ads_1_desc = (TextView) view.findViewById(R.id.tv_ads_1_desc);
        iv_ads_1 = (ImageView) view.findViewById(R.id.iv_ads_1);


        ll_ads_2 = (LinearLayout) view.findViewById(R.id.ll_ads_2);
        tv_ads_2_title = (TextView) view.findViewById(R.id.tv_ads_2_title);
        tv_ads_2_desc = (TextView) view.findViewById(R.id.tv_ads_2_desc);
        iv_ads_2 = (ImageView) view.findViewById(R.id.iv_ads_2);

        ll_ads_3 = (LinearLayout) view.findViewById(R.id.ll_ads_3);
        tv_ads_3_title = (TextView) view.findViewById(R.id.tv_ads_3_title);
        tv_ads_3_desc = (TextView) view.findViewById(R.id.tv_ads_3_desc);
        iv_ads_3 = (ImageView) view.findViewById(R.id.iv_ads_3);

        ll_ads_4 = (LinearLayout) view.findViewById(R.id.ll_ads_4);
        tv_ads_4_title = (TextView) view.findViewById(R.id.tv_ads_4_title);
        tv_ads_4_desc = (TextView) view.findViewById(R.id.tv_ads_4_desc);
        iv_ads_4 = (ImageView) view.findViewById(R.id.iv_ads_4);

        //我的错题
        ll_my_error = (LinearLayout) view.findViewById(R.id.ll_my_error);
        //我的收藏
        ll_my_collect = (LinearLayout) view.findViewById(R.id.ll_my_collect);
        //数据统计
        ll_data_statistics = (LinearLayout) view.findViewById(R.id.ll_data_statistics);
        //考试记录
        ll_test_record = (LinearLayout) view.findViewById(R.id.ll_test_record);
        //总完成考试次数
        tv_total_complete_exam = (TextView) view.findViewById(R.id.tv_total_complete_exam);
        //正确率
        tv_true_rate = (TextView) view.findViewById(R.id.tv_true_rate);
        //共完成考试次数
        tv_total_test = (TextView) view.findViewById(R.id.tv_total_test);
        //整体通过率
        tv_test_pass = (TextView) view.findViewById(R.id.tv_test_pass);

        // The clock icon starts hidden when offline; setHeadMsg can show it again when a headline
        // with icon type "1" arrives.
        iv_clock= (ImageView)view.findViewById(R.id.iv_clock);
        if(!((BaseActivity) getActivity()).isOnline()){
            iv_clock.setVisibility(View.GONE);
        }

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Responses arrive asynchronously and may come after the fragment has left its
                // activity; returning here avoids using a null activity.
                if (getActivity() == null) return;
                // what 1 is the popup-ad list from loadIntoWindowBannerDatas. A successful
                // response shows the popup dialog, and dismissing it continues to the app version
                // check. A failed response goes straight to that check. If parsing returns null,
                // neither happens.
                if (msg.what == 1) {
                    String result = msg.obj.toString();
                    if (GsonUtil.isSuccess(result)) {
                        flag = false;
                        BannerRes mBannerRes = GsonUtil.GsonToBean(result, BannerRes.class);
                        if (mBannerRes != null) {
                            final ArrayList<Banner> bannerData = mBannerRes.getData();
                            // setPic is the dialog's hook for filling its image. With an empty ad
                            // list the image is neither loaded nor made clickable, but the dialog
                            // is still shown.
                            DialogIntoWindow dialogIntoWindow = new DialogIntoWindow(getActivity()) {
                                @Override
                                public void setPic(ImageView iv_pic) {
                                    if (bannerData.size() > 0) {
                                        final Banner banner = bannerData.get(0);
                                        MyApplication.getImageLoader(getActivity())
                                                .displayImage(banner.getImages(), iv_pic, MyApplication.options1);
                                        iv_pic.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // A tap opens the first ad's url in
                                                // WebSchemeActivity and then dismisses the dialog,
                                                // which fires the dismiss listener below and so
                                                // starts the version check.
                                                Intent intent = new Intent(getContext(), WebSchemeActivity.class);
                                                intent.putExtra("url", banner.getUrl());
                                                getActivity().startActivity(intent);
                                                dismiss();
                                            }
                                        });
                                    }
                                }
                            };
                            dialogIntoWindow.show();

                            // The listener is attached after show() but still fires on any later
                            // dismissal, whether by tapping the ad or by closing the dialog.
                            dialogIntoWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    getAppUpdateInfo();
                                }
                            });
                        }
                    } else {
                        getAppUpdateInfo();
                    }
                } else if (msg.what == 2) {

                    // what 2 is the background banner list from loadBannerDatas, filtered by class
                    // type. Example: ads with classtype "1", "2" and "2" while SPUtil.getType() is
                    // 0 leave the two "2" ads. If nothing matches, an empty list is passed on.
                    String result = msg.obj.toString();
                    if (GsonUtil.isSuccess(result)) {
                        BannerRes mBannerRes = GsonUtil.GsonToBean(result, BannerRes.class);

                        if (mBannerRes != null) {
                            ArrayList<Banner> data = new ArrayList<>();
                            if (SPUtil.getType() == 0) {
                                for (Banner b : mBannerRes.getData()) {
                                    if (b.getClasstype().equals("2")) {
                                        data.add(b);
                                    }
                                }
                            } else {
                                for (Banner b : mBannerRes.getData()) {
                                    if (b.getClasstype().equals("1")) {
                                        data.add(b);
                                    }
                                }
                            }
                            if (bi_head != null) {
                                bi_head.setImageUris(data);
                            }
                        }
                    }
                } else if (msg.what == 3) {
                    // what 3 is the headline message from loadHomepageHeadInfo; a failed response
                    // shows the server's message as a toast.
                    String result = msg.obj.toString();
                    if (GsonUtil.isSuccess(result)) {
                        HomepageMessageRes mHomepageMessageRes = GsonUtil.GsonToBean(result, HomepageMessageRes.class);
                        if (mHomepageMessageRes != null) {
                            setHeadMsg(mHomepageMessageRes);
                        }
                    } else {
                        Toast.makeText(getActivity(), GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                    }
                } else if (msg.what == 4) {
                    // what 4 is the pre-exam status from getTestYaTiStatus. Only the string "1"
                    // opens content; a blank value shows the default closed-notice text, and any
                    // other value is shown as the toast text itself.
                    String result = msg.obj.toString();
                    if (GsonUtil.isSuccess(result)) {
                        YaTiStatusRes mYaTiStatusRes = GsonUtil.GsonToBean(result, YaTiStatusRes.class);
                        if (mYaTiStatusRes != null) {
                            String yati_status = mYaTiStatusRes.getData();
                            // Because || short-circuits, equals is not evaluated when isBank
                            // returns true.
                            if (CacheUtil.isBank(yati_status) || !yati_status.equals("1")) {
                                Toast.makeText(getActivity(), CacheUtil.isBank(yati_status) ? "考前押题关闭提示" : yati_status, Toast.LENGTH_SHORT).show();
                            } else {
                                // The ids passed to pumpingTest, 32 and 36, are the same ids the
                                // JISHU and ZONGHE tiles send to getTestYaTiStatus. CHUJI and MID
                                // have no branch here, and their tiles never request this status.
                                if (categoryType == JISHU) {
                                    CacheUtil.pumpingTest(32, getActivity(), true, null);
                                } else if (categoryType == ZONGHE) {
                                    CacheUtil.pumpingTest(36, getActivity(), true, null);
                                } else if (categoryType == CASE) {
                                    // Expects the category table to hold at least one row with id
                                    // 39. Its content JSON is parsed into Child items, and the
                                    // first child's name and id become the extras for the
                                    // subjective-question screen.
                                    ArrayList<Child> list = GsonUtil.jsonToList(((CateGoryList) LouSQLite.query("category", "select * from category where category_id = '" + 39 + "'", null).get(0)).getContent(), Child.class);
                                    if (list.size() != 0) {
                                        Child child = list.get(0);
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), SubjectiveQuestionActivity.class);
                                        intent.putExtra("fatherName", child.getName());
                                        intent.putExtra("category", child.getId());
                                        intent.putExtra("rootTitle", "39");
                                        getActivity().startActivity(intent);
                                    } else {
                                        Toast.makeText(getActivity(), "没有数据！", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        //更新题库更新
        updateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (getActivity() == null) return;
                if (msg.what == 1) {
                    String result = msg.obj.toString();
                    if (GsonUtil.isSuccess(result)) {

                        UpdateInfoRes mUpdateInfoRes = GsonUtil.GsonToBean(result, UpdateInfoRes.class);
                        // When data is missing, no dialog appears and the chain that would go on
                        // to the PDF and exam-data check stops here.
                        if (mUpdateInfoRes != null && mUpdateInfoRes.getData() != null) {
                            final UpdateInfo data = mUpdateInfoRes.getData();
                            setUpdateInfo(data);
                        }
                    }
                } else if (msg.what == 2) {
                    String result = msg.obj.toString();
                    if (GsonUtil.isSuccess(result)) {
                        PDFExamUpdateInfoRes mPDFExamUpdateInfoRes = GsonUtil.GsonToBean(result, PDFExamUpdateInfoRes.class);
                        if (mPDFExamUpdateInfoRes != null && mPDFExamUpdateInfoRes.getData() != null) {
                            final PDFExamUpdateInfo data = mPDFExamUpdateInfoRes.getData();
                            setDialogForPDFExam(data);
                        }
                    } else {
                        Toast.makeText(getActivity(), GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        };

    }

    /**
     * Does nothing when both server versions are "0" after trimming. Otherwise it compares them
     * with the stored versions without trimming. Only the exam version differing offers a data
     * download. Only the PDF version differing offers the download manager. Both differing offers
     * a download followed by the PDF step. Both equal shows nothing. Example: server "5"/"3"
     * against stored "4"/"3" takes the first branch.
     */
    private void setDialogForPDFExam(final PDFExamUpdateInfo data) {
        if (!data.getVersion().trim().equals("0") || !data.getPdfversion().trim().equals("0")) {
            if (!data.getVersion().equals(SPUtil.getExamVersion()) && data.getPdfversion().equals(SPUtil.getPdfVersion())) {
                //带规则的更新
                final DialogForAppUpdate dialogApp = new DialogForAppUpdate(getActivity()) {
                    @Override
                    public void beSure() {
                        new DialogDownloadData(getActivity()) {
                            @Override
                            public void setProgressBar(ProgressBar pb_download, TextView tv_progress) {
                                //新题库下载到后才清空旧题库并保存新版本号
                                CacheUtil.downloadAllDataWithFile(this, pb_download, tv_progress, null);
                            }
                        }.show();
                    }

                    @Override
                    public void setViewText(TextView tv_title) {
                        tv_title.setText("试题更新了~");
                    }
                };
                dialogApp.show();

            } else if (data.getVersion().equals(SPUtil.getExamVersion()) && !data.getPdfversion().equals(SPUtil.getPdfVersion())) {
                // The PDF prompt appears only when the default download folder exists and has at
                // least one entry; otherwise no dialog shows and the stored PDF version stays
                // unchanged.
                File file = new File(FileUtils.getDefaultFilePath());
                if (file.exists() && file.list() != null && file.list().length != 0) {
                    //PDF教材更新动态
                    final DialogForAppUpdate dialogApp = new DialogForAppUpdate(getActivity()) {
                        @Override
                        public void beSure() {
                            // The new PDF version is stored as soon as the user confirms, before
                            // the download manager opens, so the next check does not prompt again
                            // even if nothing is downloaded there.
                            SPUtil.setPdfVersion(data.getPdfversion());
                            Intent intent = new Intent(getActivity(), DownloadManagerActivity.class);
                            getActivity().startActivity(intent);
                        }

                        @Override
                        public void setViewText(TextView tv_title) {
                            tv_title.setText("PDF教材更新了~");
                        }
                    };
                    dialogApp.show();
                }
            } else if (!data.getVersion().equals(SPUtil.getExamVersion()) && !data.getPdfversion().equals(SPUtil.getPdfVersion())) {
                //全部更新
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 1) {
                            File file = new File(FileUtils.getDefaultFilePath());
                            if (file.exists() && file.list() != null && file.list().length != 0) {
                                SPUtil.setPdfVersion(data.getPdfversion());
                                Intent intent = new Intent(getActivity(), DownloadManagerActivity.class);
                                getActivity().startActivity(intent);
                            }
                        }
                    }
                };
                final DialogForAppUpdate dialogApp = new DialogForAppUpdate(getActivity()) {
                    @Override
                    public void beSure() {
                        new DialogDownloadData(getActivity()) {
                            @Override
                            public void setProgressBar(ProgressBar pb_download, TextView tv_progress) {
                                //新题库下载到后才清空旧题库并保存新版本号
                                CacheUtil.downloadAllDataWithFile(this, pb_download, tv_progress, handler);
                            }
                        }.show();
                    }

                    @Override
                    public void setViewText(TextView tv_title) {
                        tv_title.setText("题库文件更新了~");
                    }
                };
                dialogApp.show();
            }
        }
    }

    /**
     * 对话框，APP版本更新
     */
    private void setUpdateInfo(final UpdateInfo data) {
        // If the package lookup fails, both strings stay empty and the empty versionCode is what
        // gets compared with the server version. The lookup uses this app's package name written
        // as a literal.
        String versionCode = "";
        String versionName = "";
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo("com.nordaria.xiaofang", 0);
            versionCode = info.versionCode + "";
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (data != null) {
            // Only a result of exactly 1 shows the forced-update dialog; any other result moves on
            // to the PDF and exam-data check.
            int result = CacheUtil.compareVersions(versionCode, data.getAndroidserverVersion());

            if (result == 1) {
                final DialogForAppForceUpdate mDialogForAppForceUpdate = new DialogForAppForceUpdate(getActivity()) {
                    @Override
                    public void beSure() {
                        if (data != null) {
                            if (!Pattern.matches("http(s)?://([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?", data.getAndroidupdateurl())) {
                                Toast.makeText(getActivity(), "下载网址不正确", Toast.LENGTH_SHORT).show();
                            } else {
                                String updateURL = data.getAndroidupdateurl();
                                Intent updateIntent = new Intent("android.intent.action.VIEW", Uri.parse(updateURL));
                                updateIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                                //没有自带浏览器时交给系统选择浏览器
                                if (updateIntent.resolveActivity(getActivity().getPackageManager()) == null) updateIntent.setComponent(null);
                                getActivity().startActivity(updateIntent);
                            }
                        }
                    }

                    @Override
                    public void setViewText(TextView tv_title) {
                        tv_title.setText(data.getAndroidupgradeinfo());
                    }
                };
                mDialogForAppForceUpdate.show();
            } else {
                //PDF教材与题库的更新
                getPdfUpdateInfo();
            }
        }
    }

    /**
     * 设置首页信息
     */
    private void setHeadMsg(HomepageMessageRes mHomepageMessageRes) {
        // getData() is dereferenced directly, so the parsed response must contain a data object.
        String msg = mHomepageMessageRes.getData().getText();
        String icon = mHomepageMessageRes.getData().getType();

        // A blank message hides the clock and leaves the previous headline text on screen. Icon
        // type "1" shows the clock, "0" hides it, and any other value leaves its visibility
        // unchanged.
        if (CacheUtil.isBank(msg)) {
            iv_clock.setVisibility(View.GONE);
        } else {
            if (icon.equals("1")) {
                iv_clock.setVisibility(View.VISIBLE);
            } else if (icon.equals("0")) {
                iv_clock.setVisibility(View.GONE);
            }
            tv_head_msg.setText(mHomepageMessageRes.getData().getText());
        }
    }


    /**
     * 设置模块的个分类的统计和数据
     */
    public void setStatistics(int categoryIndex) {

        // Maps the category index to the category id string used by both queries below; CASE maps
        // to the same id as JISHU. For an index outside 0 to 4, category keeps its previous value,
        // which starts as "".
        switch (categoryIndex) {
            case JISHU:
                category = "16";
                break;
            case ZONGHE:
                category = "17";
                break;
            case CASE:
                category = "16";
                break;
            case CHUJI:
                category = "23";
                break;
            case MID:
                category = "42";
                break;
        }
        // The category column holds a comma-wrapped list. Example: ",12,16,30," matches '%,16,%',
        // but ",116," does not, because the commas force a whole-id match.
        ArrayList<AllExamRecord> list = LouSQLite.query("all_record", "select * from all_record where category like '%," + category + ",%'", null);

        int total_complete_exam = 0;
        int true_num = 0;
        int true_rate = 0;
        if (list != null && list.size() > 0) {
            //整体统计
            total_complete_exam = list.size();
            for (AllExamRecord allExamRecord : list) {
                if (allExamRecord.getIs_true().equals("true")) {
                    true_num++;
                }
            }
            // The float division runs before the multiplication and the result is truncated: 2
            // correct out of 3 gives 66.66… and then 66. An empty or null list leaves both figures
            // at 0.
            true_rate = (int) ((float) true_num / list.size() * 100);
        }
        //整体
        //完成做题
        tv_total_complete_exam.setText(total_complete_exam + "");
        tv_true_rate.setText(true_rate + "%");

        //专业的统计
        ArrayList<ExamRecord> recordList = LouSQLite.query("record", "select * from record where category_id = '" + category + "'", null);

        int total_test = 0;
        int test_pass = 0;
        int test_pass_rate = 0;
        // These are whole-exam records for exactly this category id, unlike the pattern match used
        // above.
        if (recordList != null && recordList.size() > 0) {
            total_test = recordList.size();
            tv_total_test.setText(total_test + "");
            for (ExamRecord record : recordList) {
                // A record counts as passed when it is non-null, has a rule name, and that name is
                // neither "不及格" nor "3". Example: 4 records, one named "不及格" and one with a null
                // name, give 2 passes and 50%.
                if (record != null && record.getRule_name() != null && !record.getRule_name().equals("不及格") && !record.getRule_name().equals("3")) {
                    test_pass++;
                }
            }

            test_pass_rate = (int) ((float) test_pass / recordList.size() * 100);
        }
        // With no records, this shows 0 exams and 0%.
        tv_test_pass.setText(test_pass_rate + "%");
        tv_total_test.setText(total_test + "");
    }

    /**
     * 加载轮播图
     */
    public void loadBannerDatas() {
        // The response goes to handler as what 2. Errors are ignored, so the banner keeps whatever
        // images it already had.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "0"); //0 = 背景图片，  1= 弹窗图片
        map.put("page", "0");
        String url = "http://app.quizbank.example:1119/api/ad/getTypeAdList";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(Object response) {
                // A fresh Message is created for each response, and sendMessage moves it onto the
                // handler's thread before any view is touched.
                Message msg = new Message();
                msg.what = 2;
                msg.obj = response.toString();
                handler.sendMessage(msg);
            }
        }, map);
    }

    /**
     * 设置轮播图
     */
    public void setBannerDatas(ArrayList<Banner> datas) {
        if (bi_head != null) {
            bi_head.setImageUris(datas);
        }
    }

    /**
     * 加载首页头提醒信息
     */
    public void loadHomepageHeadInfo() {
        HashMap<String, String> map = new HashMap<>();
        // The message group sent is the stored SPUtil type, read at request time.
        map.put("type", SPUtil.getType() + "");
        String url = "http://app.quizbank.example:1119/api/message/getMessage";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(Object response) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = response.toString();
                handler.sendMessage(msg);
            }
        }, map);
    }

    /**
     * 查询考前押题的开放状态
     */
    public void getTestYaTiStatus(String type) {
        // The id sent is the one passed in by the tile (32, 36 or 39). The progress dialog that
        // the tile showed is closed in both callbacks, before the result is handed to handler as
        // what 4.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", type);
        String url = "http://app.quizbank.example:1119/api/category/getTestYaTiStatus";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // On error the dialog is only closed; no message is shown to the user.
                if (getActivity() == null) return;
                ((BaseActivity) getActivity()).cancleProgressDialog();
            }

            @Override
            public void onResponse(Object response) {
                if (getActivity() == null) return;
                ((BaseActivity) getActivity()).cancleProgressDialog();
                Message msg = new Message();
                msg.what = 4;
                msg.obj = response.toString();
                handler.sendMessage(msg);
            }
        }, map);
    }


    /**
     * 加载首页弹窗广告
     */
    public void loadIntoWindowBannerDatas() {
        // The response goes to handler as what 1. A failed request falls through to
        // getAppUpdateInfo, so the version check still runs when the ad request fails.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1"); //0 = 背景图片，  1= 弹窗图片
        map.put("page", "0");
        String url = "http://app.quizbank.example:1119/api/ad/getTypeAdList";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                if (getActivity() == null) return;
                getAppUpdateInfo();
            }

            @Override
            public void onResponse(Object response) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = response.toString();
                handler.sendMessage(msg);
            }
        }, map);
    }

    /**
     * APP版本更新
     */
    public void getAppUpdateInfo() {
        // Sends the request only while the parent's app_flag is false. This method never sets the
        // flag itself; onCreateView sets it after its own call.
        TestquestionsFragment fatherFragment = (TestquestionsFragment) getParentFragment();
        if (!fatherFragment.app_flag) {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "2");
            String url = "http://app.quizbank.example:1119/api/general/config/getApp";
            OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback() {
                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(Object response) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = response.toString();
                    // Routed to updateHandler as what 1, which leads to setUpdateInfo.
                    updateHandler.sendMessage(msg);
                }
            }, map);
        }
    }

    /**
     * PDF教材与题库的更新
     */
    public void getPdfUpdateInfo() {
        // The flag is set before the request is sent, so later calls skip while it stays set, even
        // if this request fails.
        TestquestionsFragment fatherFragment = (TestquestionsFragment) getParentFragment();
        if (!fatherFragment.question_bank_flag) {
            fatherFragment.question_bank_flag = true;
            // No parameters are sent with this request.
            HashMap<String, String> map = new HashMap<>();
            String url = "http://app.quizbank.example:1119/api/allthedata/getVersion";
            OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback() {
                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(Object response) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = response.toString();
                    // Routed to updateHandler as what 2, which leads to setDialogForPDFExam.
                    updateHandler.sendMessage(msg);
                }
            }, map);
        }
    }

    /**
     * 修改功能入口的文字、图标和点击监听
     */
    public void setChangeData(LinearLayout ll_ads, TextView tv_ads_title, TextView tv_ads_desc, ImageView iv_ads, View.OnClickListener listener, String title, String desc, Drawable drawable) {
        // setOnClickListener replaces any earlier listener, so calling setDetails again for
        // another index fully rewires all four tiles.
        ll_ads.setOnClickListener(listener);
        tv_ads_title.setText(title);
        tv_ads_desc.setText(desc);
        iv_ads.setImageDrawable(drawable);
    }

    /**
     * Fills all four tiles for one category index; an index outside 0 to 4 leaves the tiles
     * unchanged. Most tiles open an exam screen with a pid and "exam_write", or a book preview
     * with a CacheUtil type. For JISHU, ZONGHE and CASE, the fourth tile first asks the server for
     * the pre-exam status, and the what 4 branch of handler then decides where to go.
     */
    public void setDetails(int index) {
        switch (index) {
            case JISHU:
                setChangeData(ll_ads_1, tv_ads_1_title, tv_ads_1_desc, iv_ads_1, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), MouduleExamActivity.class);
                        intent.putExtra("pid", "19");
                        intent.putExtra("type", "exam_write");
                        getActivity().startActivity(intent);
                    }
                }, "章节练习    ", "着重练习快速掌握", getResources().getDrawable(R.mipmap.zhangjie));

                setChangeData(ll_ads_2, tv_ads_2_title, tv_ads_2_desc, iv_ads_2, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), YaTiActivity.class);
                        intent.putExtra("pid", "20");
                        intent.putExtra("type", "exam_write");
                        getActivity().startActivity(intent);
                    }
                }, "模拟测试    ", "模拟考试检验成绩", getResources().getDrawable(R.mipmap.moni));

                setChangeData(ll_ads_3, tv_ads_3_title, tv_ads_3_desc, iv_ads_3, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), MouduleExamActivity.class);
                        intent.putExtra("pid", "31");
                        intent.putExtra("type", "exam_write");
                        getActivity().startActivity(intent);
                    }
                }, "历年真题    ", "真实考题巩固学习", getResources().getDrawable(R.mipmap.zhenti));

                setChangeData(ll_ads_4, tv_ads_4_title, tv_ads_4_desc, iv_ads_4, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BaseActivity) getActivity()).showProgressDialog();
                        getTestYaTiStatus("32");
                    }
                }, "考前押题    ", "名师押题考前冲刺", getResources().getDrawable(R.mipmap.kaoqian));
                break;
            case ZONGHE:
                setChangeData(ll_ads_1, tv_ads_1_title, tv_ads_1_desc, iv_ads_1, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), MouduleExamActivity.class);
                        intent.putExtra("pid", "33");
                        intent.putExtra("type", "exam_write");
                        getActivity().startActivity(intent);
                    }
                }, "章节练习    ", "着重练习快速掌握", getResources().getDrawable(R.mipmap.zhangjie));

                setChangeData(ll_ads_2, tv_ads_2_title, tv_ads_2_desc, iv_ads_2, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), YaTiActivity.class);
                        intent.putExtra("pid", "34");
                        intent.putExtra("type", "exam_write");
                        getActivity().startActivity(intent);
                    }
                }, "模拟测试    ", "模拟考试检验成绩", getResources().getDrawable(R.mipmap.moni));

                setChangeData(ll_ads_3, tv_ads_3_title, tv_ads_3_desc, iv_ads_3, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), MouduleExamActivity.class);
                        intent.putExtra("pid", "35");
                        getActivity().startActivity(intent);
                        intent.putExtra("type", "exam_write");
                    }
                }, "历年真题    ", "真实考题巩固学习", getResources().getDrawable(R.mipmap.zhenti));

                setChangeData(ll_ads_4, tv_ads_4_title, tv_ads_4_desc, iv_ads_4, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BaseActivity) getActivity()).showProgressDialog();
                        getTestYaTiStatus("36");
                    }
                }, "考前押题    ", "名师押题考前冲刺", getResources().getDrawable(R.mipmap.kaoqian));
                break;
            case CASE:
                setChangeData(ll_ads_1, tv_ads_1_title, tv_ads_1_desc, iv_ads_1, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // BookPreviewActivity reads an int "type" from the extras bundle; the
                        // CacheUtil constant selects which material it shows.
                        Intent intent = new Intent(getActivity(), BookPreviewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", CacheUtil.BOOK_PREVIEW);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                }, "教材预览    ", "全本教材在线学习", getResources().getDrawable(R.mipmap.jiaocai));

                setChangeData(ll_ads_2, tv_ads_2_title, tv_ads_2_desc, iv_ads_2, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), BookPreviewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", CacheUtil.TYPICAL_CASE);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                }, "典型案例    ", "针对典型着重练习", getResources().getDrawable(R.mipmap.dianxing));

                setChangeData(ll_ads_3, tv_ads_3_title, tv_ads_3_desc, iv_ads_3, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), MouduleExamActivity.class);
                        intent.putExtra("pid", "40");
                        getActivity().startActivity(intent);
                    }
                }, "历年真题    ", "真实考题巩固学习", getResources().getDrawable(R.mipmap.zhenti));

                setChangeData(ll_ads_4, tv_ads_4_title, tv_ads_4_desc, iv_ads_4, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BaseActivity) getActivity()).showProgressDialog();
                        getTestYaTiStatus("39");
                    }
                }, "考前押题    ", "名师押题考前冲刺", getResources().getDrawable(R.mipmap.kaoqian));
                break;
            case CHUJI:
                setChangeData(ll_ads_1, tv_ads_1_title, tv_ads_1_desc, iv_ads_1, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), ModuleClassifyExamActivity.class);
                        intent.putExtra("pid", "25");
                        intent.putExtra("type", "exam_write");
                        getActivity().startActivity(intent);
                    }
                }, "章节练习    ", "着重练习快速掌握", getResources().getDrawable(R.mipmap.zhangjie));

                setChangeData(ll_ads_2, tv_ads_2_title, tv_ads_2_desc, iv_ads_2, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), YaTiActivity.class);
                        intent.putExtra("pid", "41");
                        intent.putExtra("type", "exam_write");
                        getActivity().startActivity(intent);
                    }
                }, "模拟测试    ", "模拟考试检验成绩", getResources().getDrawable(R.mipmap.moni));

                setChangeData(ll_ads_3, tv_ads_3_title, tv_ads_3_desc, iv_ads_3, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), BookPreviewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", CacheUtil.PRIMAREY_OPERATION);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                }, "实操重难点", "操作重难点在线学习", getResources().getDrawable(R.mipmap.shicao));

                setChangeData(ll_ads_4, tv_ads_4_title, tv_ads_4_desc, iv_ads_4, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), MouduleExamActivity.class);
                        intent.putExtra("pid", "28");
                        intent.putExtra("type", "exam_write");
                        getActivity().startActivity(intent);
                    }
                }, "历年真题    ", "真实考题巩固学习", getResources().getDrawable(R.mipmap.zhenti));
                break;
            case MID:
                setChangeData(ll_ads_1, tv_ads_1_title, tv_ads_1_desc, iv_ads_1, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), ModuleClassifyExamActivity.class);
                        intent.putExtra("pid", "44");
                        intent.putExtra("type", "exam_write");
                        getActivity().startActivity(intent);
                    }
                }, "章节练习    ", "着重练习快速掌握", getResources().getDrawable(R.mipmap.zhangjie));

                setChangeData(ll_ads_2, tv_ads_2_title, tv_ads_2_desc, iv_ads_2, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), YaTiActivity.class);
                        intent.putExtra("pid", "46");
                        intent.putExtra("type", "exam_write");
                        getActivity().startActivity(intent);
                    }
                }, "模拟测试    ", "模拟考试检验成绩", getResources().getDrawable(R.mipmap.moni));

                setChangeData(ll_ads_3, tv_ads_3_title, tv_ads_3_desc, iv_ads_3, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), BookPreviewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", CacheUtil.MID_OPERATION);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                }, "实操重难点", "操作重难点在线学习", getResources().getDrawable(R.mipmap.shicao));

                setChangeData(ll_ads_4, tv_ads_4_title, tv_ads_4_desc, iv_ads_4, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), MouduleExamActivity.class);
                        intent.putExtra("pid", "45");
                        intent.putExtra("type", "exam_write");
                        getActivity().startActivity(intent);
                    }
                }, "历年真题    ", "真实考题巩固学习", getResources().getDrawable(R.mipmap.zhenti));
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // One intent serves every entry; only its target class and, for exam records, its extras
        // change per branch.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ll_my_error:
                //我的错题
                intent.setClass(getActivity(), MyErrorTopicActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.ll_my_collect:
                //我的收藏
                intent.setClass(getActivity(), MyTopicCollectActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.ll_data_statistics:
                //数据统计
                intent.setClass(getActivity(), DataStatisticsActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.ll_test_record:
                //考试记录
                intent.setClass(getActivity(), ExaminationRecordActivity.class);
                // title_type is the category index as a string, and root_type is the same pid that
                // category's mock-test tile sends. Example: CHUJI sends root_type "41" and
                // title_type "3". CASE reuses JISHU's "20". For any other index the extras are
                // left out.
                if (categoryType == JISHU) {
                    intent.putExtra("root_type", "20");
                    intent.putExtra("title_type", "0");
                } else if (categoryType == ZONGHE) {
                    intent.putExtra("root_type", "34");
                    intent.putExtra("title_type", "1");
                } else if (categoryType == CASE) {
                    intent.putExtra("root_type", "20");
                    intent.putExtra("title_type", "2");
                } else if (categoryType == CHUJI) {
                    intent.putExtra("root_type", "41");
                    intent.putExtra("title_type", "3");
                } else if (categoryType == MID) {
                    intent.putExtra("root_type", "46");
                    intent.putExtra("title_type", "4");
                }

                getActivity().startActivity(intent);
                break;

        }
    }


}
