/*
 * Shows the app's contact details and link rows and routes taps on them. onCreate binds the views
 * and creates a main-thread Handler in initView, wires the clicks, then loadDatas requests the
 * config. The async callback forwards the raw response as a what=1 Message, and the handler parses
 * it into appInfoRes and fills in the phone, email and website texts. The WeChat, about-us and
 * phone rows read appInfoRes when tapped, so they only act once a load has succeeded.
 */
package com.nordaria.xiaofang.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.bean.info.AppInfo;
import com.nordaria.xiaofang.bean.info.AppInfoRes;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.OkHttpClientManager;

import java.util.HashMap;

import okhttp3.Request;

/**
 * 关于软件界面
 */
public class AboutAppActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout ll_back;
    private LinearLayout ll_weixin;
    private TextView tv_head;
    private LinearLayout tv_comment;
    private LinearLayout ll_about_us;
    private LinearLayout ll_phone;
    private TextView tv_phone;
    private LinearLayout ll_ems;
    private TextView tv_ems;
    private LinearLayout ll_website;
    private TextView tv_website;
    /**
     * Created in initView on the main thread, so its messages are handled there and may touch
     * views.
     */
    private Handler handler;
    private AppInfoRes appInfoRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        initView();
        setListener();
        // Must come after initView, because the response callback sends to handler, which initView
        // creates.
        loadDatas();
    }

    private void setListener() {
        ll_back.setOnClickListener(this);
        ll_weixin.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        ll_about_us.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_ems.setOnClickListener(this);
    }

    private void initView() {
        tv_head = (TextView) findViewById(R.id.tv_head);
        tv_head.setText("关于软件");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
        tv_comment = (LinearLayout) findViewById(R.id.tv_comment);
        ll_about_us = (LinearLayout) findViewById(R.id.ll_about_us);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        ll_ems = (LinearLayout) findViewById(R.id.ll_ems);
        tv_ems = (TextView) findViewById(R.id.tv_ems);
        ll_website = (LinearLayout) findViewById(R.id.ll_website);
        tv_website = (TextView) findViewById(R.id.tv_website);
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only loadDatas' onResponse sends what == 1, with the response text as obj.
                if(msg.what == 1){
                    String result = msg.obj.toString();
                    // A failed result shows the server's message as a toast and leaves appInfoRes
                    // and the text views as they were.
                    if(GsonUtil.isSuccess(result)){
                        appInfoRes = GsonUtil.GsonToBean(result,AppInfoRes.class);
                        if(appInfoRes != null){
                            setDatas();
                        }
                    }else{
                        Toast.makeText(AboutAppActivity.this,GsonUtil.getMessage(result),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    /**
     * Copies the telephone, email and first website fields into their rows; it is called only
     * after appInfoRes is non-null.
     */
    private void setDatas() {
        AppInfo data = appInfoRes.getData();
        tv_phone.setText(data.getTelephone());
        tv_ems.setText(data.getEmail());
        tv_website.setText(data.getWebsite1());
    }

    public void loadDatas(){
        // Sent empty, because the config request takes no parameters here.
        HashMap<String, String> params = new HashMap<String, String>();
        showProgressDialog();
        String address = "http://app.example:1119/api/general/config/getConfigAll";
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // On error the dialog is dismissed and nothing else happens, so the texts stay
                // unchanged and the link rows stay inert.
                cancleProgressDialog();
            }

            @Override
            public void onResponse(Object response) {
                cancleProgressDialog();
                Message msg = new Message();
                msg.what = 1;
                // Converted to a string so the handler can pass it straight to GsonUtil.
                msg.obj = response.toString();
                handler.sendMessage(msg);
            }
        }, params);
    }

    @Override
    public void onClick(View v) {
        // The network check wraps every row, so while offline none of the cases below run and only
        // a toast shows.
        if(!isOnline()){
            Toast.makeText(this,"请连接网络",Toast.LENGTH_LONG).show();
        }else{
            // Shared by the cases that launch screens; the phone case builds its own intent.
            Intent intent = new Intent();
            switch (v.getId()){
                case R.id.ll_back:
                    onBackPressed();
                    break;
                case R.id.ll_weixin:
                    if(appInfoRes == null) break;
                    intent.setClass(this,AboutUsActivity.class);
                    intent.putExtra("title","微信公众号");
                    // appInfoRes is assigned only after a successful load, so these links come
                    // from the last loaded config; before that these rows do nothing.
                    intent.putExtra("url",appInfoRes.getData().getWechat());
                    startActivity(intent);
                    break;
                // Opens the suggestions screen without needing the loaded config.
                case R.id.tv_comment:
                    intent.setClass(this,SuggestionsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_about_us:
                    if(appInfoRes == null) break;
                    intent.setClass(this,AboutUsActivity.class);
                    intent.putExtra("title","关于我们");
                    intent.putExtra("url",appInfoRes.getData().getAbout());
                    startActivity(intent);
                    break;
                case R.id.ll_phone:
                    if(appInfoRes == null) break;
                    // ACTION_DIAL opens the dialer with the number; ACTION_CALL would need the
                    // CALL_PHONE permission, which the app neither declares nor asks for.
                    Intent telIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+appInfoRes.getData().getTelephone()));
                    startActivity(telIntent);
                    break;
            }
        }

    }
}
