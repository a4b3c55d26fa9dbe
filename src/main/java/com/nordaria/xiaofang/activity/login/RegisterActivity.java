/*
 * Runs phone-number registration in two steps: the user requests an SMS code, then submits the
 * form, which is checked locally before a salted password hash is posted. Both requests post
 * asynchronously and pass the raw response to registHandler as a Message: what 1 for registration
 * and what 2 for the code. Fields carry state between the steps. getIdentifying records
 * firstPhoneNum, and the handler stores the returned code in identifying, which register then
 * checks. register also stores the values that registerNoReturn posts again, so it must run first.
 */
package com.nordaria.xiaofang.activity.login;

import android.content.Intent;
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
import com.nordaria.xiaofang.bean.login.Register;
import com.nordaria.xiaofang.bean.login.RegisterRes;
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
 *
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private TextView tv_head;
    private EditText et_username, et_identifying, et_password, et_reinput_password;
    private TextView tv_regist, tv_regist_xieyi, tv_identifying;
    // 接口返回结果
    private Handler registHandler;
    /**
     * Set from the registration response's data object; nothing else in this class reads it.
     */
    private Register data;

    // md5加密后的密码
    private String passwordmd5;
    // 验证码
    private String identifying;
    // 6位随机数
    private String stringRandom;
    // 密码的base64编码
    private String pwdbase64;
    // 注册用户名
    private String username;
    // 获取验证码时的手机号
    private String firstPhoneNum;



    // 计时器对象
    private MyCountDownTimerForIdentifying myCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initView();
        setListener();
    }

    private void setListener() {
        ll_back.setOnClickListener(this);
        tv_identifying.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        tv_regist_xieyi.setOnClickListener(this);
    }

    private void initView() {
        tv_head = (TextView) findViewById(R.id.tv_head);

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);

        tv_head.setText("注册");

        et_username = (EditText) findViewById(R.id.et_username);
        et_identifying = (EditText) findViewById(R.id.et_identifying);
        et_password = (EditText) findViewById(R.id.et_password);
        et_reinput_password = (EditText) findViewById(R.id.et_reinput_password);

        tv_regist = (TextView) findViewById(R.id.tv_regist);
        tv_regist_xieyi = (TextView) findViewById(R.id.tv_regist_xieyi);
        tv_identifying = (TextView) findViewById(R.id.tv_identifying);
        // 60000 ms in total with 1000 ms ticks: a 60-second countdown bound to tv_identifying,
        // started only after a successful code request.
        myCountDownTimer = new MyCountDownTimerForIdentifying(60000, 1000, tv_identifying);

        // Created on the UI thread in onCreate, so parsing, toasts and finish() run there even
        // though the callbacks that send to it may not.
        registHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // 注册
                    String result = msg.obj.toString();
                    // A failed result only shows the server message and keeps the form. If a
                    // successful result can't be parsed into RegisterRes, nothing happens at all.
                    if (GsonUtil.isSuccess(result)) {
                        RegisterRes registerRes = GsonUtil.GsonToBean(result, RegisterRes.class);
                        if (registerRes != null) {
                            data = registerRes.getData();

                            Toast.makeText(RegisterActivity.this, GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();


                            //注册，不需要返回结果
                            registerNoReturn();
                            finish();
                        }
                    } else {
                        Toast.makeText(RegisterActivity.this, GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                    }
                } else if (msg.what == 2) {
                    // 获取短信验证码
                    String result = msg.obj.toString();
                    if (GsonUtil.isSuccess(result)) {
                        // The timer starts only when the server reports success; a failed request
                        // just shows the server message.
                        myCountDownTimer.start();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The server's data string becomes the expected code that register
                            // compares against. If parsing fails, identifying keeps its old value,
                            // null at first, and register then rejects any typed code.
                            identifying = jsonObject.getString("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(RegisterActivity.this, GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    /**
     * 注册
     */
    public void register() {
        // Kept in a field because registerNoReturn posts it after this method returns.
        username = et_username.getText().toString();
        String password = et_password.getText().toString();
        String identifying = et_identifying.getText().toString();
        String reinput_password = et_reinput_password.getText().toString();

        // Blank fields are rejected before any regex or equals check runs, so those checks only
        // see filled-in text.
        if (CacheUtil.isBank(username) || CacheUtil.isBank(password) || CacheUtil.isBank(identifying)
                || CacheUtil.isBank(reinput_password)) {
            Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show();
            return;
        }

        // Requires exactly 11 digits: one of the listed prefixes (13x, 15x except 154, 180, 182,
        // 183, 185-189, 170-178, 147) followed by 8 digits. For example, 13912345678 passes and
        // 15412345678 fails.
        String validMobile =
                "^((13[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$";
        if (!Pattern.matches(validMobile, username)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        // 验证密码的正则表达式
        String validPassword = "([^\\\\&'\\\"*,<>\\r\\t\\n#/]{6,32}$)";
        if (!Pattern.matches(validPassword, password)) {
            Toast.makeText(this, "用户密码6-32位，不强制但是区分大小写，不可输入特殊字符", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!password.equals(reinput_password)) {
            Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        // The number must equal the one used for the last code request. Editing the phone field
        // after requesting a code forces a new request.
        if (!username.equals(firstPhoneNum)) {
            Toast.makeText(this, "请重新获取验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        // The local variable shadows the field, hence this.identifying for the code received from
        // the server.
        if (!identifying.equals(this.identifying)) {
            Toast.makeText(this, "验证码不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        // 密码加密规则：md5（md5（password）+string）（string为6位随机数）
        stringRandom = CacheUtil.getStringRandom(6);
        passwordmd5 = MD5Util.getMD5Str(MD5Util.getMD5Str(password) + stringRandom);

        pwdbase64 = CacheUtil.getBaseCode(password);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", username);
        params.put("password", passwordmd5);
        params.put("string", stringRandom);
        params.put("pswBaseCode", pwdbase64);

        String address = "http://api.server.example:1119/api/user/register";
        // Both callbacks close the dialog. On error no message reaches the handler, so the user
        // sees no feedback.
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
                // what 1 selects the registration branch in registHandler.
                msg.what = 1;
                msg.obj = response.toString();
                registHandler.sendMessage(msg);
            }
        }, params);
    }

    /**
     * 获取验证码
     */
    public void getIdentifying() {
        String username = et_username.getText().toString();
        // Recorded before validation, so even a number rejected below becomes the one register
        // insists on.
        firstPhoneNum = username;
        String validMobile =
                "^((13[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$";
        // An empty string already fails the regex, so the later blank check never decides the
        // result.
        if (!Pattern.matches(validMobile, username) || CacheUtil.isBank(username)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", username);
        params.put("type", "2");

        String address = "http://api.server.example:1119/api/user/sendSms";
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
                // what 2 selects the SMS-code branch, which starts the countdown and stores the
                // code.
                msg.what = 2;
                msg.obj = response.toString();
                registHandler.sendMessage(msg);
            }
        }, params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.tv_identifying:
                // 获取短信验证码
                getIdentifying();
                break;
            case R.id.tv_regist:
                // 注册
                register();
                break;
            case R.id.tv_regist_xieyi:
                // 点击查看注册协议弹出用户服务协议
                Intent intent = new Intent(this, RegisterXieYiActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 注册接口，无返回结果
     */
    public void registerNoReturn() {
        // Reuses the fields from the latest register call and posts them to a second endpoint. No
        // progress dialog is shown, and the outcome is only logged because the screen has already
        // finished.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", username);
        params.put("password", passwordmd5);
        params.put("string", stringRandom);
        params.put("pswBaseCode", pwdbase64);

        String address = "http://api.server.example:1119/api/user/reg";
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("RegisterActivity", "registerNoReturn_error");
            }

            @Override
            public void onResponse(Object response) {
                Log.e("RegisterActivity", "registerNoReturn_onResponse");
            }
        }, params);
    }
}
