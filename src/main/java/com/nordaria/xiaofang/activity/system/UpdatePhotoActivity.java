/*
 * Avatar picker. On start it posts a request for all available photos and fills a three-column
 * grid through PhotoAdapter. updatePhoto then sends a chosen photo id with the user's mobile and
 * closes the screen when the server reports success. Each request shows the shared loading dialog
 * and dismisses it in both callbacks.
 */
package com.nordaria.xiaofang.activity.system;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonParser;
import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.adapter.system.PhotoAdapter;
import com.nordaria.xiaofang.bean.system.Photo;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.OkHttpClientManager;
import com.nordaria.xiaofang.util.SPUtil;

import java.util.HashMap;

import okhttp3.Request;

/**
 * 修改头像
 */
public class UpdatePhotoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private TextView tv_head;
    private RecyclerView rv_photo;
    private PhotoAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_photo);
        initView();
        loadDatas();
    }

    private void initView() {
        tv_head = (TextView) findViewById(R.id.tv_head);
        tv_head.setText("修改头像");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(this);
        rv_photo = (RecyclerView) findViewById(R.id.rv_photo);
        rv_photo.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter is attached before the request is sent, so the results can be added to it
        // when they arrive.
        photoAdapter = new PhotoAdapter(this);
        rv_photo.setAdapter(photoAdapter);
    }

    private void loadDatas() {
        // The photo list request sends no parameters.
        HashMap<String, String> params = new HashMap<>();
        String address = "http://app.example:1119/api/user/getAllPhoto";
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
                if (GsonUtil.isSuccess(result)) {
                    // The "data" member is turned back into JSON text, parsed by GsonUtil into
                    // Photo objects, and appended to the adapter.
                    String data = JsonParser.parseString(result).getAsJsonObject().get("data").toString();
                    photoAdapter.addDatas(GsonUtil.jsonToList(data, Photo.class));
                } else {
                    // On a non-success response the message is toasted and the grid stays as it
                    // was.
                    Toast.makeText(UpdatePhotoActivity.this, GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                }
            }
        }, params);
    }

    /**
     * Takes the chosen photo's id and the stored mobile. On success the screen finishes; on error
     * only the dialog closes.
     */
    public void updatePhoto(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", SPUtil.getUserInfo().getMobile());
        params.put("id", id);
        String address = "http://app.example:1119/api/user/upPhoto";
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
                Toast.makeText(UpdatePhotoActivity.this, GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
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
            default:
                break;
        }
    }
}
