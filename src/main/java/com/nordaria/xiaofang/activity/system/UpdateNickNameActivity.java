/*
 * Lets the user change the nickname. The field is prefilled from the "nickname" extra, and Save
 * posts the trimmed text with the stored mobile to the server. A loading dialog covers the
 * request, the server's message is toasted, and the screen closes only when the response reports
 * success.
 */
package com.nordaria.xiaofang.activity.system;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
 * 修改昵称
 */
public class UpdateNickNameActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private TextView tv_head;
    private EditText et_nickname;
    private TextView tv_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_nickname);
        initView();
        setListener();
    }

    private void setListener() {
        ll_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    private void initView() {
        tv_head = (TextView) findViewById(R.id.tv_head);
        tv_head.setText("修改昵称");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        // Uses getCharSequenceExtra, so a missing extra leaves the field empty.
        et_nickname.setText(getIntent().getCharSequenceExtra("nickname"));
        tv_save = (TextView) findViewById(R.id.tv_save);
    }

    public void save() {
        // Surrounding spaces are removed before the isBank check and before the value is sent.
        String nickname = et_nickname.getText().toString().trim();
        if (CacheUtil.isBank(nickname)) {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The account is identified by the mobile in the stored user info, so this screen needs
        // that info to be present.
        params.put("mobile", SPUtil.getUserInfo().getMobile());
        params.put("nickname", nickname);
        String address = "http://api.service.example:1119/api/user/nickname";
        // The dialog is shown before the asynchronous post, and both callbacks below dismiss it
        // first.
        showProgressDialog();
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure only the dialog closes, and the typed nickname stays in the field for
                // another try.
                cancleProgressDialog();
            }

            @Override
            public void onResponse(Object response) {
                cancleProgressDialog();
                String result = response.toString();
                // The message is toasted whether or not the update succeeded.
                Toast.makeText(UpdateNickNameActivity.this, GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                if (GsonUtil.isSuccess(result)) {
                    finish();
                }
            }
        }, params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.tv_save:
                save();
                break;
            default:
                break;
        }
    }
}
