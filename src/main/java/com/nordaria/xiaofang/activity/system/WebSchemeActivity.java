/*
 * Generic web screen, extended by the about, school and teacher screens. It loads the "url" extra
 * into a WebView prepared by CacheUtil and titles itself from "title". When an "aid" extra is
 * present it also shows a sign-up button: the "signup" extra sets the button's starting state, and
 * a successful sign-up request switches it to signed and disabled. The back key walks the page
 * history before leaving.
 */
package com.nordaria.xiaofang.activity.system;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.OkHttpClientManager;
import com.nordaria.xiaofang.util.SPUtil;

import java.util.HashMap;

import okhttp3.Request;

/**
 * 网页（广告、课程、活动），活动页可报名
 */
public class WebSchemeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private TextView tv_head;
    private WebView wb;
    private ProgressBar wb_pg;
    private TextView tv_signup;
    private String aid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_scheme);
        initView();
        setListener();
    }

    private void setListener() {
        ll_back.setOnClickListener(this);
        tv_signup.setOnClickListener(this);
    }

    private void initView() {
        tv_head = (TextView) findViewById(R.id.tv_head);
        tv_head.setText(getIntent().getStringExtra("title"));
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        wb = (WebView) findViewById(R.id.wb);
        wb_pg = (ProgressBar) findViewById(R.id.wb_pg);
        CacheUtil.initWeb(wb, wb_pg);
        String url = getIntent().getStringExtra("url");
        // The page is loaded only if CacheUtil.isBank(url) is false; otherwise the WebView stays
        // blank.
        if (!CacheUtil.isBank(url)) {
            wb.loadUrl(url);
        }
        tv_signup = (TextView) findViewById(R.id.tv_signup);
        aid = getIntent().getStringExtra("aid");
        // Without an aid, the button keeps its visibility from the layout and its text is not set.
        // With one, the button is shown and its state follows the "signup" extra, where only the
        // exact string "1" counts as signed.
        if (!CacheUtil.isBank(aid)) {
            tv_signup.setVisibility(View.VISIBLE);
            setSignup("1".equals(getIntent().getStringExtra("signup")));
        }
    }

    // signup "1" 已报名
    private void setSignup(boolean signed) {
        // Signed disables the button, so it cannot send a second request. Not signed keeps it
        // clickable.
        tv_signup.setText(signed ? "已报名" : "报名");
        tv_signup.setEnabled(!signed);
    }

    public void signUp() {
        HashMap<String, String> params = new HashMap<>();
        // The request pairs the stored user's id with the activity id read in initView.
        params.put("uid", SPUtil.getUserInfo().getId());
        params.put("aid", aid);
        String address = "http://app.firetraining.example:1119/api/activityuser/toSignUp";
        showProgressDialog();
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                cancleProgressDialog();
            }

            @Override
            public void onResponse(Object response) {
                cancleProgressDialog();
                String result = response.toString();
                Toast.makeText(WebSchemeActivity.this, GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                if (GsonUtil.isSuccess(result)) {
                    // Only a success response flips the button. On an error or failure response it
                    // stays enabled for another try.
                    setSignup(true);
                }
            }
        }, params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous web page while there is one, and returning true consumes the
        // key. Only when there is no page to go back to does the default handling close the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && wb.canGoBack()) {
            wb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // The header back bar calls onBackPressed directly, so it leaves the screen
                // without walking the web history.
                onBackPressed();
                break;
            case R.id.tv_signup:
                signUp();
                break;
            default:
                break;
        }
    }
}
