/*
 * Lists, page by page in a pull-to-refresh list, the activities the current user has signed up
 * for. Each load posts the page number and the user id from SPUtil. The callback stops the dialog
 * and the pull animation and forwards the response as a what=1 Message to a main-thread handler.
 * The handler appends that page's rows to rows and passes the list to the adapter. onRefresh
 * restarts with an emptied list, and onLoadMore asks for the next page.
 */
package com.nordaria.xiaofang.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.adapter.system.ActiveAdapter;
import com.nordaria.xiaofang.bean.system.Active;
import com.nordaria.xiaofang.bean.system.ActiveList;
import com.nordaria.xiaofang.bean.system.ActiveListRes;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.OkHttpClientManager;
import com.nordaria.xiaofang.util.SPUtil;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

public class MyActiveActivity extends BaseActivity implements View.OnClickListener ,PullLoadMoreRecyclerView.PullLoadMoreListener{

    private LinearLayout ll_back;
    private TextView tv_head;
    private ActiveAdapter activeAdapter;
    private PullLoadMoreRecyclerView rv_active;
    private Handler handler;
    /**
     * One-based page number; onRefresh resets it to 1 and each load more adds one.
     */
    private int page = 1;
    /**
     * Collects every page loaded since the last refresh; it stays null until the first successful
     * response.
     */
    private ArrayList<Active> rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_active);
        // Only warns; the views are still built and the load still runs while offline.
        if (!isOnline()) {
            Toast.makeText(this,"请连接网络",Toast.LENGTH_LONG).show();
        }
        initView();
        setListener();
        // The dialog is shown only here, not in loadDatas, so refresh and load more rely on the
        // list's own indicator.
        showProgressDialog();
        loadDatas();
    }

    private void setListener() {
        ll_back.setOnClickListener(this);
    }

    private void initView() {
        tv_head = (TextView) findViewById(R.id.tv_head);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        tv_head.setText("活动报名");
        rv_active = (PullLoadMoreRecyclerView) findViewById(R.id.rv_active);
        // Pull-down refresh and push-up load more are both enabled, and they call onRefresh and
        // onLoadMore through the listener set below.
        rv_active.setLinearLayout();
        rv_active.setPullRefreshEnable(true);
        rv_active.setPushRefreshEnable(true);
        rv_active.setOnPullLoadMoreListener(this);
        rv_active.setColorSchemeResources(R.color.app_theme_color_s);
        activeAdapter = new ActiveAdapter(this);
        rv_active.setAdapter(activeAdapter);
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == 1){
                    String result = msg.obj.toString();
                    if(GsonUtil.isSuccess(result)){
                        ActiveListRes activeListRes = GsonUtil.GsonToBean(result, ActiveListRes.class);
                        if(activeListRes != null){
                            ActiveList data = activeListRes.getData();
                            if(rows == null){
                                rows = new ArrayList<>();
                            }
                            // Rows from the new page go after the earlier ones; for example, after
                            // page 2 loads, the list holds page 1's entries and then page 2's.
                            rows.addAll(data.getRows());
                            activeAdapter.addDatas(rows);
                        }
                    }else{
                        Toast.makeText(MyActiveActivity.this, GsonUtil.getMessage(result),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    public void loadDatas(){
        HashMap<String, String> params = new HashMap<String, String>();
        // Converted to strings because the params map holds only strings.
        params.put("page",""+page);
        params.put("uid",""+SPUtil.getUserInfo().getId());
        String address = "http://app.example:1119/api/activityuser/getList";
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                cancleProgressDialog();
                // Called on both outcomes so the refresh or load-more spinner stops even when the
                // request fails.
                rv_active.setPullLoadMoreCompleted();
            }

            @Override
            public void onResponse(Object response) {
                cancleProgressDialog();
                rv_active.setPullLoadMoreCompleted();
                Message msg = new Message();
                msg.what = 1;
                msg.obj = response.toString();
                handler.sendMessage(msg);
            }
        }, params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Empties the earlier rows before the request, so the reply starts a fresh list.
        page = 1;
        if(rows != null){
            rows.clear();
        }
        loadDatas();
    }

    @Override
    public void onLoadMore() {
        // Advances before requesting; for example, from page 1 this asks for page 2.
        page = page + 1;
        loadDatas();
    }
}
