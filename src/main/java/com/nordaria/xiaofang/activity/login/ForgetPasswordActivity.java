/*
 * Resets a user's password by phone number in two steps. getIdentifying checks the number,
 * remembers it and posts an SMS request; its reply, message 2, starts myCountDownTimer and stores
 * the code found in the reply's data field. forgetPassword checks that every field is filled in,
 * the phone and password formats, that both passwords match, that the phone equals the one the
 * code was requested for, and that the typed code equals the stored one; only then does it post
 * the hashed new password. Both replies go through forgetHandler, and a successful reset (message
 * 1) shows the server message, sends the same fields to a second endpoint and closes the activity.
 */
package com.nordaria.xiaofang.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.bean.login.ForgetPasswordRes;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.MD5Util;
import com.nordaria.xiaofang.util.OkHttpClientManager;
import com.nordaria.xiaofang.view.MyCountDownTimerForIdentifying;

import java.util.HashMap;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The back, confirm and get-code buttons all route through onClick.
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    //标题栏控件
    private LinearLayout ll_back;
    private TextView tv_head;

    //忘记密码需要的所有控件
    private EditText et_username,et_identifying,et_password,et_reinput_password;
    private TextView tv_sure,tv_identifying;

    //验证码计时器
    private MyCountDownTimerForIdentifying myCountDownTimer;

    //修改密码handler
    private Handler forgetHandler;

    //用户名
    private String username;
    /**
     * Filled from the SMS reply's data field and compared with the typed code; it stays null until
     * a successful SMS reply.
     */
    private String identifying;
    //获取验证码时的手机号
    private String firstPhoneNum;
    /**
     * Set together by forgetPassword and reused unchanged by forgetPassword_NoReturn, so that call
     * must come after a forgetPassword that got past validation.
     */
    private String pwdmd5, stringRandom, pwdbase64;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // initView must run first so that setListener has views to attach to.
        initView();
        setListener();
    }

    //设置监听
    private void setListener() {
        ll_back.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_identifying.setOnClickListener(this);
    }

    //初始化控件
    private void initView() {
        //初始化标题栏控件
        tv_head = (TextView) findViewById(R.id.tv_head);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        tv_head.setText("找回密码");

        //初始化控件
        et_username = (EditText) findViewById(R.id.et_username);
        et_identifying = (EditText) findViewById(R.id.et_identifying);
        et_password = (EditText) findViewById(R.id.et_password);
        et_reinput_password = (EditText) findViewById(R.id.et_reinput_password);

        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_identifying = (TextView) findViewById(R.id.tv_identifying);

        //创建验证码倒计时
        myCountDownTimer = new MyCountDownTimerForIdentifying(60000,1000,tv_identifying);

        //创建忘记密码handler
        forgetHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1 carries the reset reply and message 2 carries the SMS reply; any other
                // code is ignored.
                if(msg.what == 1){
                    String result = msg.obj.toString();
                    if(GsonUtil.isSuccess(result)){
                        //提取各项数据
                        ForgetPasswordRes forgetPasswordRes = GsonUtil.GsonToBean(result,ForgetPasswordRes.class);
                        if(null==forgetPasswordRes){
                            return;
                        }
                        forgetPasswordRes.getData();
                        Toast.makeText(ForgetPasswordActivity.this,GsonUtil.getMessage(result),Toast.LENGTH_SHORT).show();
                        // Sends the same parameters to the second endpoint before closing; that
                        // request's outcome is only logged.
                        forgetPassword_NoReturn();
                        finish();
                    }
                    else{
                        Toast.makeText(ForgetPasswordActivity.this, GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                    }
                }
                else if(msg.what == 2){
                    String result = msg.obj.toString();
                    if(GsonUtil.isSuccess(result)){
                        //开始倒计时并保存验证码
                        myCountDownTimer.start();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            identifying = jsonObject.getString("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        Toast.makeText(ForgetPasswordActivity.this, GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    //忘记密码--有返回值
    public void forgetPassword() {
        username = et_username.getText().toString();
        String password = et_password.getText().toString();
        String identifyingString = et_identifying.getText().toString();
        String reinput_password = et_reinput_password.getText().toString();
        // The blank check comes first, so a form with any empty field gets one combined message.
        if(CacheUtil.isBank(username)||CacheUtil.isBank(password)||CacheUtil.isBank(identifyingString)||CacheUtil.isBank(reinput_password)){
            Toast.makeText(ForgetPasswordActivity.this,"请填写完整信息",Toast.LENGTH_SHORT).show();
            return;
        }
        // The phone must start with 13x, 15x other than 154, 180, 182, 183, 185-189, 170-178 or
        // 147, followed by 8 digits; e.g. 13912345678 passes, and 15412345678 fails because 15 may
        // not be followed by 4.
        if(!Pattern.matches("^((13[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$", username)){
            Toast.makeText(ForgetPasswordActivity.this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
            return;
        }
        // The password must be 6 to 32 characters, none of them a backslash, &, ', ", *, comma, <,
        // >, carriage return, tab, line feed, # or /; matches needs the whole string to fit, so 33
        // characters fail.
        if(!Pattern.matches("([^\\\\&'\\\"*,<>\\r\\t\\n#/]{6,32}$)", password)){
            Toast.makeText(ForgetPasswordActivity.this,"用户密码6-32位，不强制但是区分大小写，不可输入特殊字符",Toast.LENGTH_SHORT).show();
            return;
        }
        if(!password.equals(reinput_password)){
            Toast.makeText(ForgetPasswordActivity.this,"两次输入密码不一致",Toast.LENGTH_SHORT).show();
            return;
        }
        // Rejects a phone that was edited after the code was requested, since firstPhoneNum holds
        // the number as typed at the last get-code tap.
        if(!username.equals(firstPhoneNum)){
            Toast.makeText(ForgetPasswordActivity.this,"请重新获取验证码",Toast.LENGTH_SHORT).show();
            return;
        }
        // Before any successful SMS reply identifying is null, so equals fails and the code is
        // reported as wrong.
        if(!identifyingString.equals(identifying)){
            Toast.makeText(ForgetPasswordActivity.this,"验证码不正确",Toast.LENGTH_SHORT).show();
            return;
        }


        // The string from getStringRandom(6) salts the hash. The server receives MD5(MD5(password)
        // + salt), the salt itself, and the getBaseCode form of the password, and these fields are
        // also kept for the follow-up request.
        stringRandom = CacheUtil.getStringRandom(6);
        pwdmd5 = MD5Util.getMD5Str(MD5Util.getMD5Str(password)+stringRandom);
        pwdbase64 = CacheUtil.getBaseCode(password);

        //封装请求参数
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile",username);
        params.put("password",pwdmd5);
        params.put("string",stringRandom);
        params.put("pswBaseCode",pwdbase64);

        //请求地址
        String address = "http://app.host.example:1119/api/user/passwordCheck";

        //显示进度条
        showProgressDialog();

        //网络请求
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback(){
            @Override
            public void onError(Request request, Exception e) {
                cancleProgressDialog();
            }
            @Override
            public void onResponse(Object response) {
                // The reply goes to forgetHandler as message 1 so that the toast and finish run on
                // the main thread; errors only close the dialog.
                cancleProgressDialog();
                Message message = new Message();
                message.what = 1;
                message.obj = response.toString();
                forgetHandler.sendMessage(message);
            }
        },params);
    }

    //获取验证码
    public void getIdentifying() {
        String username = et_username.getText().toString();
        // firstPhoneNum is recorded before validation, so even a rejected number replaces the
        // value that forgetPassword compares against.
        firstPhoneNum = username;
        // Applies the same phone pattern as forgetPassword; an empty string already fails the
        // pattern.
        if(!Pattern.matches("^((13[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$", username)||CacheUtil.isBank(username)){
            Toast.makeText(ForgetPasswordActivity.this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", username);
        params.put("type", "1");

        //请求地址
        String address = "http://app.host.example:1119/api/user/sendSms";
        //显示进度条
        showProgressDialog();
        //网络请求
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                cancleProgressDialog();
            }
            @Override
            public void onResponse(Object response) {
                cancleProgressDialog();
                Message message = new Message();
                // Code 2 tells forgetHandler to start the countdown and store the returned code.
                message.what = 2;
                message.obj = response.toString();
                forgetHandler.sendMessage(message);
            }
        }, params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.tv_sure:
                forgetPassword();
                break;
            case R.id.tv_identifying:
                getIdentifying();
                break;
        }
    }

    //忘记密码--无返回值
    public void forgetPassword_NoReturn() {
        //封装请求参数
        HashMap<String, String> params = new HashMap<>();
        // Reuses the fields that forgetPassword stored; its caller is the success branch of
        // forgetHandler, which runs just before finish.
        params.put("mobile",username);
        params.put("password",pwdmd5);
        params.put("string",stringRandom);
        params.put("pswBaseCode",pwdbase64);

        //请求地址
        String address = "http://app.host.example:1119/api/user/checkPwd";

        //网络请求
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback(){
            @Override
            public void onError(Request request, Exception e) {
                // Both outcomes only write a log line; nothing is shown to the user and no state
                // changes.
                Log.e("ForgetPasswordActivity","registerNoReturn_error");
            }
            @Override
            public void onResponse(Object response) {
                Log.e("ForgetPasswordActivity","registerNoReturn_error");
            }
        },params);
    }
}
