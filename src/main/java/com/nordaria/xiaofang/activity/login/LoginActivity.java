/*
 * Signs a user in by phone number and password, or by phone number and a code sent by SMS, then
 * stores the user's profile and pulls their saved exam data into the local database. Button taps
 * reach onClick, which calls login, verifiLogin or getIdentifying. Each of these checks its input,
 * posts an asynchronous request and forwards the raw response string to loginHandler with what set
 * to 1, 3 or 2. For the two login codes the handler stores the user, starts downData and
 * downloadCollectErrors, and opens SystemActivity. The SMS step must run before a code login,
 * since it records the phone number and the expected code that verifiLogin compares against.
 */
package com.nordaria.xiaofang.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.activity.system.SystemActivity;
import com.nordaria.xiaofang.bean.login.LoginInfo;
import com.nordaria.xiaofang.bean.login.LoginInfoRes;
import com.nordaria.xiaofang.bean.sqlitebean.AllDataUpdate;
import com.nordaria.xiaofang.bean.sqlitebean.AllExamRecord;
import com.nordaria.xiaofang.bean.sqlitebean.CollectAndErrors;
import com.nordaria.xiaofang.bean.sqlitebean.CollectErrorsDownloadRes;
import com.nordaria.xiaofang.bean.sqlitebean.ExamRecord;
import com.nordaria.xiaofang.bean.sqlitebean.ExamRecordRes;
import com.nordaria.xiaofang.bean.sqlitebean.TestExam;
import com.nordaria.xiaofang.bean.sqlitebean.TestExamForIos;
import com.nordaria.xiaofang.bean.sqlitebean.TestExamUpload;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.LouSQLite;
import com.nordaria.xiaofang.util.MD5Util;
import com.nordaria.xiaofang.util.OkHttpClientManager;
import com.nordaria.xiaofang.util.SPUtil;
import com.nordaria.xiaofang.view.MyCountDownTimerForIdentifying;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    private EditText et_username;
    private EditText et_password;
    private ImageView iv_is_can_see;
    private TextView tv_login;
    private TextView tv_regist;
    private TextView tv_head;

    /**
     * Visibility state for the password field. It is handed to CacheUtil.setEyeCanSee on each eye
     * tap and replaced by the value that call returns.
     */
    private boolean isHideFirst = true;
    private TextView tv_forget_psw;
    private TextView tv_verifi_login;
    private TextView tv_identifying;
    private EditText et_identifying;
    private LinearLayout ll_password;
    private LinearLayout ll_verifi_login;
    private Handler loginHandler;
    /**
     * Phone number captured whenever a code is requested. verifiLogin rejects a login whose number
     * differs, so editing the number after asking for a code forces a new request.
     */
    private String firstPhoneNum;
    private MyCountDownTimerForIdentifying myCountDownTimer;
    /**
     * Code taken from the data field of a successful SMS response, which verifiLogin compares the
     * typed code against. It stays null until such a response arrives.
     */
    private String identifying;
    /**
     * Profile from the latest successful login, kept after the handler has written it to SPUtil.
     */
    private LoginInfo data;
    private LinearLayout ll_eye;

    /**
     * The layout must be set before initView looks up views, and the views must exist before
     * setListener attaches this activity as their click listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        setListener();

    }

    private void setListener() {
        ll_eye.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        tv_forget_psw.setOnClickListener(this);
        tv_verifi_login.setOnClickListener(this);
        tv_identifying.setOnClickListener(this);
    }

    private void initView() {
        tv_head = (TextView) findViewById(R.id.tv_head);
        tv_head.setText("登录");

        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        et_identifying = (EditText) findViewById(R.id.et_identifying);
        ll_eye = (LinearLayout) findViewById(R.id.ll_eye);
        iv_is_can_see = (ImageView) findViewById(R.id.iv_is_can_see);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_regist = (TextView) findViewById(R.id.tv_regist);
        tv_forget_psw = (TextView) findViewById(R.id.tv_forget_psw);
        tv_verifi_login = (TextView) findViewById(R.id.tv_verifi_login);
        tv_identifying = (TextView) findViewById(R.id.tv_identifying);
        ll_password = (LinearLayout) findViewById(R.id.ll_password);
        ll_verifi_login = (LinearLayout) findViewById(R.id.ll_verifi_login);

        // Counts down 60 seconds in 1-second ticks against the code button. It is started only
        // after the server accepts an SMS request.
        myCountDownTimer = new MyCountDownTimerForIdentifying(60000L , 1000L,tv_identifying);

        // Prefills the phone field with the number saved by the last successful login, or leaves
        // it empty when none is stored.
        if(CacheUtil.isBank(SPUtil.getUserTel())){
            et_username.setText("");
        }else{
            et_username.setText(SPUtil.getUserTel());
        }
        // Created inside onCreate, this Handler delivers messages on the thread that built it. The
        // network callbacks below hand their raw response strings here, so all toasts, storage and
        // navigation happen on that thread.
        loginHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 1 is a password-login response; what 3 below is a code-login response and
                // is processed the same way.
                if (msg.what == 1) {
                    String result = msg.obj.toString();
                    if (GsonUtil.isSuccess(result)) {
                        LoginInfoRes loginInfoRes = GsonUtil.GsonToBean(result, LoginInfoRes.class);
                        // A null parse is dropped silently, with no toast and no navigation.
                        if(loginInfoRes != null){
                            data = loginInfoRes.getData();
                            MobclickAgent.onProfileSignIn(data.getMobile());
                            // SPUtil.setUserInfo must run before downData and
                            // downloadCollectErrors, because both read the user id back from
                            // SPUtil.getUserInfo to build their requests.
                            SPUtil.setUserInfo(data);
                            SPUtil.setUserTel(data.getMobile());
                            downData();
                            downloadCollectErrors();
                            Intent intent = new Intent(LoginActivity.this,SystemActivity.class);
                            startActivity(intent);
                            // The two downloads are still in flight when the activity finishes.
                            // Nothing here cancels them, and their results go to the database
                            // rather than to the screen.
                            finish();
                        }
                    }else{
                        Toast.makeText(LoginActivity.this, GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                    }
                }else if(msg.what == 2){
                    String result = msg.obj.toString();
                    if (GsonUtil.isSuccess(result)) {
                        // The countdown starts once the send succeeds, even if reading the code
                        // from the response then fails. In that case identifying keeps its
                        // previous value.
                        myCountDownTimer.start();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            identifying = jsonObject.getString("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        Toast.makeText(LoginActivity.this, GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                    }
                }else if (msg.what == 3) {
                    String result = msg.obj.toString();
                    if (GsonUtil.isSuccess(result)) {
                        LoginInfoRes loginInfoRes = GsonUtil.GsonToBean(result, LoginInfoRes.class);
                        if(loginInfoRes != null){
                            data = loginInfoRes.getData();
                            MobclickAgent.onProfileSignIn(data.getMobile());
                            SPUtil.setUserInfo(data);
                            SPUtil.setUserTel(data.getMobile());
                            downData();
                            downloadCollectErrors();
                            Intent intent = new Intent(LoginActivity.this,SystemActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }else{
                        Toast.makeText(LoginActivity.this, GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    /**
     * Fetches the user's collected and wrong-answer questions and overwrites the collecterrors
     * table with them. Errors are only logged, and an empty or missing list leaves the table
     * untouched.
     */
    private void downloadCollectErrors() {
        // 重新下载一遍 收藏错题 信息
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", SPUtil.getUserInfo().getId());
        params.put("devicetype","2");
        String address = "http://app.exam-service.example:1119/api/questionsuser/getQuestionsUser";
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {

            @Override
            public void onError(Request request, Exception e) {
                Log.e("","");
            }

            @Override
            public void onResponse(Object response) {
                String result = response.toString();
                if (GsonUtil.isSuccess(result)) {
                    // Parsing is wrapped in try, so a malformed body only prints a stack trace.
                    try{
                        CollectErrorsDownloadRes collectErrorsDownloadRes = GsonUtil.GsonToBean(result, CollectErrorsDownloadRes.class);
                        if(collectErrorsDownloadRes != null){
                            ArrayList<CollectAndErrors> collectAndErrors = collectErrorsDownloadRes.getData();
                            if(collectAndErrors != null && collectAndErrors.size() > 0){
                                saveCollectErrorsSql(collectAndErrors);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        }, params);
    }

    /**
     * Fetches the user's saved test data. The response's data value is passed through GsonToBean a
     * second time to get an AllDataUpdate, whose lists saveRecordSql writes to local tables.
     */
    private void downData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", SPUtil.getUserInfo().getId());
        params.put("type", "2");
        String address = "http://app.exam-service.example:1119/api/allthedata/getTest";
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {

            @Override
            public void onError(Request request, Exception e) {
                Log.e("","");
            }

            @Override
            public void onResponse(Object response) {
                String result = response.toString();
                if (GsonUtil.isSuccess(result)) {
                    try{
                        ExamRecordRes examRecordRes = GsonUtil.GsonToBean(result, ExamRecordRes.class);
                        if(examRecordRes != null && examRecordRes.getData() != null){
                            AllDataUpdate allDataUpdate = GsonUtil.GsonToBean(examRecordRes.getData(),AllDataUpdate.class);
                            if(allDataUpdate != null ){
                                saveRecordSql(allDataUpdate);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }, params);
    }

    /**
     * Replaces the collecterrors table contents with the downloaded list.
     */
    private void saveCollectErrorsSql(ArrayList<CollectAndErrors> data) {
        LouSQLite.replace("collecterrors", data);
    }

    /**
     * Turns each common entry into one ExamRecord row. Unless the entry's record_type equals
     * CacheUtil.EXAM_WRITE, it also turns each question in the entry into a TestExam row. These
     * rows go to the record and testexam tables, and the android list goes to all_record.
     */
    private void saveRecordSql(AllDataUpdate allDataUpdate ){
        ArrayList<TestExamUpload> testExamUploads = allDataUpdate.getCommon();
        ArrayList<ExamRecord> examRecords = new ArrayList<ExamRecord>();
        ArrayList<TestExam> testExams = new ArrayList<TestExam>();
        // An exception inside the loop, such as a null common list, stops conversion early. The
        // rows built up to that point are still written below.
        try {
//             common 下面的数据
            for (TestExamUpload testExamDownLoad : testExamUploads) {
                ExamRecord examRecord = new ExamRecord(
                        testExamDownLoad.getQids(),                      //qids,
                        testExamDownLoad.getAnswers(),                   //answers,
                        testExamDownLoad.getCategory(),                  //category,
                        testExamDownLoad.getRecord_type(),               //record_type,
                        testExamDownLoad.getCreate_time(),               //create_time,
                        testExamDownLoad.getEnd_time(),                  //end_time,
                        testExamDownLoad.getTotal_score(),               //total_score,
                        testExamDownLoad.getUse_time(),                  //use_time,
                        testExamDownLoad.getTest_name(),                 //test_name,
                        testExamDownLoad.getRule_name(),                 //rule_name,
                        testExamDownLoad.getCurr_index(),                //curr_index,
                        testExamDownLoad.getPaper_category_id(),          //paper_category_id,
                        testExamDownLoad.getTest_category_id()            //test_category_id)
                );
                examRecords.add(examRecord);

                // 如果是exam_write 就不需要再往下添加试题信息了
                if(!testExamDownLoad.getRecord_type().equals(CacheUtil.EXAM_WRITE)){
                    for (TestExamForIos testExamForIos : testExamDownLoad.getTestExams()) {
                        String curr_is_true = "";
                        // Server is_true codes map to strings: "2" becomes "true", "3" becomes
                        // "false", and any other value becomes the empty string. For example, two
                        // questions with codes "2" and "1" are stored as "true" and "".
                        if(testExamForIos.getIs_true().equals("2")){
                            curr_is_true = "true";
                        }else if (testExamForIos.getIs_true().equals("3")){
                            curr_is_true = "false";
                        }
                        TestExam testExam = new TestExam(
                                                   testExamForIos.getId(),
                                                   curr_is_true,
                                                   testExamForIos.getCurr_answer(),
                                                   testExamForIos.getScore(),
                                                   testExamForIos.getTest_id()
                                                    );
                        testExams.add(testExam);
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These writes come after the try block, so they happen even when conversion threw,
        // possibly with empty lists.
        LouSQLite.replace("record", examRecords);
        LouSQLite.replace("testexam", testExams);

        // 将备份数据插入 all_record 数据库
        ArrayList<AllExamRecord> android = allDataUpdate.getAndroid();
        LouSQLite.replace("all_record", android);
    }

    // android 端的数据看 AllExamRecord

    public void login() {
        // Validates the phone number and password locally, then posts the mobile number and an MD5
        // digest of the password. The progress dialog opens before the request and closes in both
        // callbacks. An error shows no message; only a response reaches loginHandler, as what 1.
        if (!isOnline() ) {
            Toast.makeText(LoginActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
        } else {
            //获取用户名和密码
            String username = et_username.getText().toString();
            String password = et_password.getText().toString();
            // 非空判断
            if (CacheUtil.isBank(username) || CacheUtil.isBank(password)) {
                Toast.makeText(LoginActivity.this, "请填写用户名密码", Toast.LENGTH_SHORT).show();
            } else if (!Pattern.matches("^((13[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$", username)) {
                Toast.makeText(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            } else if (!Pattern.matches("([^\\\\&'\\\"*,<>\\r\\t\\n#/]{6,32}$)", password)) {
                Toast.makeText(LoginActivity.this, "密码格式：6-32位字母+数字，区分大小写，不可输入特殊字符", Toast.LENGTH_SHORT).show();
            } else {
                // 联网
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("mobile", username);
                // The request carries the MD5Util digest rather than the typed password.
                params.put("password", MD5Util.getMD5Str(password));
                String address = "http://app.exam-service.example:1119/api/user/login";
                showProgressDialog();
                OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        cancleProgressDialog();
                    }

                    @Override
                    public void onResponse(Object response) {
                        cancleProgressDialog();
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = response.toString();
                        loginHandler.sendMessage(msg);
                    }
                }, params);
            }
        }
    }

    /**
     * Code login. The checks run in order: no blank fields, number unchanged since the code was
     * requested, valid number format, and typed code equal to the stored one. Only then does it
     * post a request carrying only the mobile number. A response reaches loginHandler as what 3.
     */
    public void verifiLogin() {
        if (!isOnline() ) {
            Toast.makeText(LoginActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
        } else {
            //获取用户名和验证码
            String username = et_username.getText().toString();//用户名
            String identifying = et_identifying.getText().toString();//验证码
            // 非空判断
            if (CacheUtil.isBank(username) || CacheUtil.isBank(identifying)) {
                Toast.makeText(LoginActivity.this, "请填写完整的信息", Toast.LENGTH_SHORT).show();
            }else if(!username.equals(firstPhoneNum)){
                Toast.makeText(LoginActivity.this, "请重新获取验证码", Toast.LENGTH_SHORT).show();
            }  else if (!Pattern.matches("^((13[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$", username)) {
                Toast.makeText(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            } else if (!identifying.equals(this.identifying)) {
                Toast.makeText(LoginActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
            } else {
                // 联网
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("mobile", username);
                // 开始 登录请求
                String address = "http://app.exam-service.example:1119/api/user/loginMessage";
                showProgressDialog();
                OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        cancleProgressDialog();
                    }

                    @Override
                    public void onResponse(Object response) {
                        cancleProgressDialog();
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = response.toString();
                        loginHandler.sendMessage(msg);
                    }
                }, params);
            }
        }
    }

    /**
     * Requests an SMS code for the typed number. firstPhoneNum is recorded before validation, so
     * even a rejected number replaces it. A response reaches loginHandler as what 2.
     */
    public void getIdentifying(){
        String username = et_username.getText().toString();
        firstPhoneNum = et_username.getText().toString();
        if (!Pattern.matches("^((13[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$", username) || CacheUtil.isBank(username)) {
            Toast.makeText(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else {
            // 联网
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("mobile", username);
            params.put("type","3");
            String address = "http://app.exam-service.example:1119/api/user/sendSms";
            showProgressDialog();
            OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {

                @Override
                public void onError(Request request, Exception e) {
                    cancleProgressDialog();
                }

                @Override
                public void onResponse(Object response) {
                    cancleProgressDialog();
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = response.toString();
                    loginHandler.sendMessage(msg);
                }
            }, params);
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per tap and used only by the branches that open another screen.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_eye:
                isHideFirst = CacheUtil.setEyeCanSee(iv_is_can_see, et_password, isHideFirst);
                break;
            case R.id.tv_identifying:
                getIdentifying();
                break;
            case R.id.tv_verifi_login:
                // Toggles between password mode and code mode by swapping which row is visible.
                // The forgot-password link shows only in password mode, and the toggle's label
                // names the other mode.
                if(ll_verifi_login.getVisibility() == View.GONE){
                    ll_password.setVisibility(View.GONE);
                    ll_verifi_login.setVisibility(View.VISIBLE);
                    tv_forget_psw.setVisibility(View.GONE);
                    tv_verifi_login.setText("密码登录");
                }else{
                    ll_password.setVisibility(View.VISIBLE);
                    ll_verifi_login.setVisibility(View.GONE);
                    tv_forget_psw.setVisibility(View.VISIBLE);
                    tv_verifi_login.setText("验证码登录");
                }
                break;
            case R.id.tv_forget_psw:
                intent.setClass(this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_login:
                // The visible row decides which login runs, so this check must stay in step with
                // the toggle above.
                if(ll_verifi_login.getVisibility() == View.GONE){
                    login();
                }else{
                    verifiLogin();
                }

                break;
            case R.id.tv_regist:
                intent.setClass(this, RegisterActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true ;
        // Back is consumed in both branches. If CacheUtil.isLaunchedActivity reports
        // SystemActivity as launched, that activity is started with exit set to true; otherwise
        // this activity simply finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean isFinish = CacheUtil.isLaunchedActivity(this, SystemActivity.class);
            if(isFinish){
                Intent intent = new Intent(this,SystemActivity.class);
                intent.putExtra("exit",true);
                startActivity(intent);
            }else{
                finish();
            }
        }else{
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Returns true only when the entry has a non-null, non-empty question list.
     */
    private boolean isTrue(TestExamUpload txu){
        if(txu.getTestExams() == null || txu.getTestExams().size() == 0){
            return false;
        }
        return true;
    }

}
