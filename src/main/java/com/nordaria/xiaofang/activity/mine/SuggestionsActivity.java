/*
 * Feedback form in which the user enters a title and content. commit() checks that both are filled
 * and posts them, with the stored user id, to the feedback endpoint through
 * OkHttpClientManager.postAsyn. A progress dialog shows while the request runs. The response
 * string is passed to the handler in a Message with what 1, and the handler toasts the server's
 * message and closes the screen only when GsonUtil reports success.
 */
package com.nordaria.xiaofang.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class SuggestionsActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ll_back;
    private TextView tv_head;
    private TextView tv_commit;
    private EditText et_title;
    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestions);
        initView();
        setListener();
    }

    private void setListener() {
        ll_back.setOnClickListener(SuggestionsActivity.this);
        tv_commit.setOnClickListener(SuggestionsActivity.this);
    }

    private void initView() {
        tv_head = (TextView)findViewById(R.id.tv_head);
        tv_head.setText("意见反馈");
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        et_title = (EditText)findViewById(R.id.et_title);
        et_content = (EditText)findViewById(R.id.et_content);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
    }
    //提交
    public void commit(){
        String title = et_title.getText().toString();
        String content = et_content.getText().toString();
        // If either field is blank, the method stops here with a toast before any request is sent
        // or progress dialog shown.
        if(CacheUtil.isBank(title)||CacheUtil.isBank(content)){
            Toast.makeText(SuggestionsActivity.this,"请填写相关信息",Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // uid is the stored user's id turned into text, so id 42 is sent as "42".
        params.put("uid", SPUtil.getUserInfo().getId() + "");
        params.put("title", title);
        params.put("content", content);
        String address = "http://api.example:1119/api/feedback/addData";
        showProgressDialog();
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // An error only dismisses the dialog; no message is shown, and the form stays
                // filled for another try.
                cancleProgressDialog();
            }
            @Override
            public void onResponse(Object response) {
                cancleProgressDialog();
                // The body reaches the handler as a string in msg.obj, tagged what = 1 so
                // handleMessage can recognise it.
                Message msg = new Message();
                msg.what = 1;
                msg.obj  = response.toString();
                handler.sendMessage(msg);
            }
        }, params);
    }
    /**
     * The handler is created while the activity is constructed, with no Looper argument, so it is
     * bound to the main thread's looper and its toasts and finish() run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String result = msg.obj.toString();
                if(GsonUtil.isSuccess(result)){
                    Toast.makeText(SuggestionsActivity.this,GsonUtil.getMessage(result),Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Toast.makeText(SuggestionsActivity.this,GsonUtil.getMessage(result),Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.tv_commit:
                commit();
                break;
            default:
                break;
        }
    }
}
