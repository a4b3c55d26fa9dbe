/*
 * Shows the score screen after a practice exam is submitted. The intent extras carry the paper,
 * the elapsed time, the score and the test id, and setDatas fills the score ring, the time, the
 * wrong-answer count and a grade band from them and from local question records. onCreate then
 * starts two asynchronous posts whose responses go to commitHandler as messages 1 and 2, which put
 * in the server nickname and load a share image. Tapping the right header area opens a share
 * dialog, and each share target captures ll_all as a bitmap through saveCurrentImage. initView
 * must run before setDatas, because setDatas reads the extras and views that initView sets.
 */
package com.nordaria.xiaofang.activity.question;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.bean.info.AppInfo;
import com.nordaria.xiaofang.bean.info.AppInfoRes;
import com.nordaria.xiaofang.bean.info.MineUserInfo;
import com.nordaria.xiaofang.bean.info.MineUserInfoRes;
import com.nordaria.xiaofang.bean.question.syndata.Papers;
import com.nordaria.xiaofang.bean.sqlitebean.TestExam;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.LouSQLite;
import com.nordaria.xiaofang.util.MyApplication;
import com.nordaria.xiaofang.util.OkHttpClientManager;
import com.nordaria.xiaofang.util.SPUtil;
import com.nordaria.xiaofang.view.DialogUMShare;
import com.nordaria.xiaofang.view.MyCircle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

public class CommitExamTestActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private TextView tv_head;
    private TextView tv_name;
    private MyCircle mycircle;
    private TextView tv_time;
    private TextView tv_exam_err;
    private TextView tv_exam_no_complete;
    private TextView tv_look_test_record;
    private LinearLayout ll_right;
    private ImageView iv_share_result_pic;
    private TextView tv_categoty_name;
    private TextView tv_xueyuan;
    private TextView tv_nick_name;
    private TextView tv_tongxue;
    /**
     * Filled from intent extras in initView; setDatas dereferences paper without a null check, so
     * the launching screen must supply it.
     */
    private Papers paper;
    private String use_time;
    private String name;
    private String reckon_score;
    /**
     * Keys the local testexam query in setDatas and is forwarded to the record screen in onClick.
     */
    private String test_id;
    private TextView tv_score;
    private TextView tv_score_status;
    private TextView tv_comment;
    private ImageLoader mImageLoader;
    /**
     * Lets the network callbacks pass raw response text to code that updates views; the message
     * code 1 or 2 picks the branch.
     */
    private Handler commitHandler;
    /**
     * Holds the most recent screenshot; each share tap overwrites it.
     */
    private UMImage image;
    /**
     * Root area that saveCurrentImage renders into the shared bitmap.
     */
    LinearLayout ll_all;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_exam_test);
        // The order matters: initView reads the extras and finds the views before setDatas and
        // setListener use them.
        initView();
        setListener();
        setDatas();
        //从服务器获取呢称,和二维码图片地址
        getNickName();
        getSharePic();
        CacheUtil.uploadRecordData(false);
    }

    private void setDatas() {
        // Default state before the nickname request returns; handler message 1 swaps these two
        // labels when the server sends a non-empty nickname.
        tv_xueyuan.setVisibility(View.VISIBLE);
        tv_tongxue.setVisibility(View.GONE);
        //显示昵称
        tv_nick_name.setText(SPUtil.getStarUserTel());

        // Type 1 shows only the first two characters of the paper name, so that name must be at
        // least two characters long.
        if (SPUtil.getType()==1){
            tv_name.setText("建(构)筑物消防员");
            tv_categoty_name.setText(paper.getName().substring(0,2));
        }else {
            tv_name.setText("注册消防工程师");
            tv_categoty_name.setText(paper.getName());
        }

        float currScore = 0;//当前的比例分数
        // A blank score shows 0 and leaves currScore at 0 for the grade-band checks below;
        // otherwise the text must parse as a float.
        if (!CacheUtil.isBank(reckon_score)) {
            currScore = Float.parseFloat(reckon_score);
            mycircle.dodo(currScore);
            tv_score.setText(reckon_score);
        } else {
            mycircle.dodo(0f);
            tv_score.setText("0");
        }

        // use_time must be colon-separated integers; a part below 10 gets a leading zero, e.g.
        // "1:5:30" becomes "01:05:30".
        String[] time = use_time.split(":");
        for (int i = 0; i < time.length; i++) {
            if (Integer.parseInt(time[i])<10){
                time[i]="0"+time[i];
            }
        }
        // Rejoins the parts with colons between them and none at the end.
        String real_time="";
        for (int i = 0; i < time.length; i++) {
            if (i==time.length-1){
                real_time=real_time+time[i];
            }else{
                real_time=real_time+time[i]+":";
            }

        }
        tv_time.setText(real_time);
        // Each stored record for this test is one answered question; a record whose is_true text
        // equals "false" counts as wrong, and a null result leaves the count at 0.
        ArrayList<TestExam> examRecords = LouSQLite.query("testexam", "select * from testexam where test_id = ?", new String[]{test_id});
        int exam_err=0;
        if (examRecords!=null){
            for (TestExam testExam:examRecords){
                if (testExam.getIs_true().equals("false")){
                    exam_err++;
                }
            }
            // Total questions is the sum of the radio, checkbox and judge counts, skipping blank
            // ones; subtracting the answered records gives the unanswered number.
            int allExamNum=0;
            String radio = paper.getRadio();
            if (!CacheUtil.isBank(radio)){
                allExamNum+=Integer.parseInt(radio);
            }
            String checkbox = paper.getCheckbox();
            if (!CacheUtil.isBank(checkbox)){
                allExamNum+=Integer.parseInt(checkbox);
            }
            String judge = paper.getJudge();
            if (!CacheUtil.isBank(judge)){
                allExamNum+=Integer.parseInt(judge);
            }
            int no_complete_num=allExamNum-examRecords.size();
        }
        // A blank total score counts as 0, and each band bound is multiplied by the total.
        // Example: total 100, rule1_end "1" gives 100; currScore 0.8 gives 80, which is below 100,
        // so band 1 is shown.
        int total_score = Integer.parseInt(CacheUtil.isBank(paper.getTotalscore()) ? "0" : paper.getTotalscore());
        int rule1_end = Integer.parseInt(CacheUtil.isBank(paper.getRule1_end()) ? "0" : paper.getRule1_end()) * total_score;
        int rule2_start = Integer.parseInt(CacheUtil.isBank(paper.getRule2_start()) ? "0" : paper.getRule2_start()) * total_score;
        int rule2_end = Integer.parseInt(CacheUtil.isBank(paper.getRule2_end()) ? "0" : paper.getRule2_end()) * total_score;
        int rule3_start = Integer.parseInt(CacheUtil.isBank(paper.getRule3_start()) ? "0" : paper.getRule3_start()) * total_score;
        int rule3_end = Integer.parseInt(CacheUtil.isBank(paper.getRule3_end()) ? "0" : paper.getRule3_end()) * total_score;
        if (total_score * currScore < rule1_end) {
            tv_score_status.setText(paper.getRule1_name());
            tv_comment.setText(paper.getRule1_remark());
        } else if (total_score * currScore >= rule2_start && total_score * currScore < rule2_end) {
            tv_score_status.setText(paper.getRule2_name());
            tv_comment.setText(paper.getRule2_remark());
        } else if (total_score * currScore >= rule3_start && total_score * currScore <= rule3_end) {
            tv_score_status.setText(paper.getRule3_name());
            tv_comment.setText(paper.getRule3_remark());
        }

        // Concatenating with an empty string turns the int into text for setText.
        tv_exam_err.setText(""+exam_err);
    }


    /**
     * The three clickable views all route to this activity's onClick, which switches on the view
     * id.
     */
    private void setListener() {
        ll_back.setOnClickListener(this);
        tv_look_test_record.setOnClickListener(this);
        ll_right.setOnClickListener(this);
    }

    private void initView() {
        paper = (Papers) getIntent().getSerializableExtra("paper");
        use_time = getIntent().getStringExtra("use_time");
        name = getIntent().getStringExtra("name");
        reckon_score = getIntent().getStringExtra("reckon_score");
        test_id = getIntent().getStringExtra("test_id");

        tv_head = (TextView) findViewById(R.id.tv_head);
        tv_head.setText("考试成绩");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);

        tv_name = (TextView) findViewById(R.id.tv_name);
        mycircle = (MyCircle) findViewById(R.id.mycircle);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_score_status = (TextView) findViewById(R.id.tv_score_status);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_exam_err = (TextView) findViewById(R.id.tv_exam_err);

        tv_look_test_record = (TextView) findViewById(R.id.tv_look_test_record);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        iv_share_result_pic = (ImageView) findViewById(R.id.iv_share_result_pic);
        tv_categoty_name = (TextView) findViewById(R.id.tv_categoty_name);
        tv_xueyuan = (TextView) findViewById(R.id.tv_xueyuan);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_tongxue = (TextView) findViewById(R.id.tv_tongxue);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);

        //初始化个人信息Handler
        mImageLoader = MyApplication.getImageLoader(this);
        // Message 1 carries the nickname response and message 2 the config response whose erweima
        // URL is loaded into the share image view.
        commitHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    String result = msg.obj.toString();
                    if (GsonUtil.isSuccess(result)) {
                        MineUserInfoRes loginInfoRes = GsonUtil.GsonToBean(result, MineUserInfoRes.class);
                        if (loginInfoRes != null) {
                            // Uses only the first element of the data list, so a successful
                            // response must contain at least one entry.
                            MineUserInfo data = loginInfoRes.getData().get(0);
                            if (data.getNickname()!=null&&!data.getNickname().equals("")){
                                tv_nick_name.setText(data.getNickname());
                                // Swaps the label pair that setDatas set, but only when a real
                                // nickname arrived.
                                tv_xueyuan.setVisibility(View.GONE);
                                tv_tongxue.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else if (msg.what == 2) {
                    String result = msg.obj.toString();
                    if (GsonUtil.isSuccess(result)) {
                        AppInfoRes appInfoRes = GsonUtil.GsonToBean(result, AppInfoRes.class);
                        if (appInfoRes != null) {
                            AppInfo data = appInfoRes.getData();
                            if (data.getErweima()!=null&&!data.getErweima().equals("")){
                                // saveCurrentImage makes this view visible only while it captures,
                                // so the loaded picture appears in shared screenshots.
                                mImageLoader.displayImage(data.getErweima(), iv_share_result_pic, MyApplication.options1);
                            }
                        }
                    }
                }
            }
        };
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK so it can finish a share whose platform was opened
        // as a separate activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reports the outcome of every share target with a long toast; onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(CommitExamTestActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Appends the throwable's message to the failure text.
            Toast.makeText(CommitExamTestActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(CommitExamTestActivity.this, "取消了", Toast.LENGTH_LONG).show();

        }
    };

    /**
     * 截取当前视图
     */
    private UMImage saveCurrentImage() {
        // Hides the header buttons before capture; INVISIBLE keeps their space, so the captured
        // layout does not shift.
        ll_back.setVisibility(View.INVISIBLE);
        ll_right.setVisibility(View.INVISIBLE);
        iv_share_result_pic.setVisibility(View.VISIBLE);
        //保存
        ll_all.setDrawingCacheEnabled(true);
        // The drawing cache holds ll_all rendered with the visibility changes above, and
        // createBitmap builds the shared bitmap from it.
        ll_all.buildDrawingCache();
        //创建
        Bitmap temBitmap = Bitmap.createBitmap(ll_all.getDrawingCache());
        image = new UMImage(CommitExamTestActivity.this, temBitmap);
        // 清理视图cache
        ll_back.setVisibility(View.VISIBLE);
        ll_right.setVisibility(View.VISIBLE);
        tv_look_test_record.setVisibility(View.VISIBLE);
        iv_share_result_pic.setVisibility(View.GONE);
        ll_all.setDrawingCacheEnabled(false);
        return image;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.ll_right:
                // Hidden before the dialog opens so the record link is absent from the screenshot;
                // saveCurrentImage shows it again after capturing.
                tv_look_test_record.setVisibility(View.GONE);
                new DialogUMShare(CommitExamTestActivity.this) {
                    @Override
                    public void shareFriend() {
                        // Each of the five targets captures a fresh screenshot when it is tapped
                        // and shares it with the same result listener.
                        new ShareAction(CommitExamTestActivity.this).withMedia(saveCurrentImage())
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(umShareListener).share();

                    }

                    @Override
                    public void shareWeichat() {
                        new ShareAction(CommitExamTestActivity.this).withMedia(saveCurrentImage())
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(umShareListener).share();
                    }

                    @Override
                    public void shareQQ() {
                        new ShareAction(CommitExamTestActivity.this).withMedia(saveCurrentImage())
                                .setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(umShareListener).share();
                    }

                    @Override
                    public void shareQQZone() {
                        new ShareAction(CommitExamTestActivity.this).withMedia(saveCurrentImage())
                                .setPlatform(SHARE_MEDIA.QZONE)
                                .setCallback(umShareListener).share();
                    }

                    @Override
                    public void shareWeiBo() {
                        new ShareAction(CommitExamTestActivity.this).withMedia(saveCurrentImage())
                                .setPlatform(SHARE_MEDIA.SINA)
                                .setCallback(umShareListener).share();
                    }
                }.show();
                break;
            case R.id.tv_look_test_record: {
                // Passes the test id and the paper name so the record screen can list this test's
                // answers.
                Intent intent = new Intent(this, ExamTestRecordActivity.class);
                intent.putExtra("test_id", test_id);
                intent.putExtra("title", paper.getName());
                startActivity(intent);
            }
                break;

        }
    }

    private boolean flag=true;
    /**
     * 从服务器获取昵称，并显示到当前的界面上
     *
     */
    private void getNickName() {
        // Sends the stored user's mobile number; onError does nothing, so the defaults from
        // setDatas stay on screen.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", SPUtil.getUserInfo().getMobile());
        String address = "http://api.example:1119/api/user/getnickname";
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(Object response) {
                // Code 1 routes the response text to the nickname branch of commitHandler.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = response.toString();
                commitHandler.sendMessage(msg);
            }
        }, params);
    }


    /**
     * 服务器返回图片地址，再显示在分享的界面上
     *
     */
    private void getSharePic() {
        // Posts an empty parameter map; both callbacks dismiss the progress dialog before anything
        // else.
        HashMap<String, String> params = new HashMap<>();
        String address = "http://api.example:1119/api/general/config/getConfigAll";
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                cancleProgressDialog();
            }

            @Override
            public void onResponse(Object response) {
                cancleProgressDialog();
                Message msg = new Message();
                // Code 2 routes the response text to the branch that loads the erweima image.
                msg.what = 2;
                msg.obj = response.toString();
                commitHandler.sendMessage(msg);
            }
        }, params);
    }


}
