/*
 * Shows a two-column paged list from the server, with pull-to-refresh at the top and load-more at
 * the bottom. loadDatas posts the current page number. Its callback dismisses the host's progress
 * dialog, ends the list's loading indicator and forwards the response body to a Handler. The
 * Handler appends the page's rows to rows and passes that list to SchoolAdapter. Refreshing, and
 * showing the fragment again after it was hidden, both reset to page 1 and clear rows before
 * loading.
 */
package com.nordaria.xiaofang.fragment.system;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.adapter.system.SchoolAdapter;
import com.nordaria.xiaofang.bean.system.School;
import com.nordaria.xiaofang.bean.system.SchoolList;
import com.nordaria.xiaofang.bean.system.SchoolListRes;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.OkHttpClientManager;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 风采Fragment
 */

public class SchoolMienFragment extends Fragment implements PullLoadMoreRecyclerView.PullLoadMoreListener, View.OnClickListener {
    private PullLoadMoreRecyclerView rv_teather;
    private SchoolAdapter schoolAdapter;
    /**
     * Collects every page loaded since the last reset; it is created on the first successful
     * response.
     */
    private ArrayList<School> rows;
    private String type;
    /**
     * The page sent with the next request. It starts at 1, rises before each load-more and drops
     * back if that request fails.
     */
    private int page = 1;
    private Handler handler;

    public SchoolMienFragment() {

    }

    public void setType(String type) {
        this.type = type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        //判断是否连接网络
        if (!((BaseActivity) getActivity()).isOnline()) {
            Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_LONG).show();
        }
        // When offline, only a toast is shown; the layout is still built and the request is still
        // sent.
        View view = inflater.inflate(R.layout.fragment_school, container, false);
        //控件初始化
        initView(view);
        //加载数据
        ((BaseActivity) getActivity()).showProgressDialog();
        // The progress dialog shown just before this call is dismissed in both the error callback
        // and the response callback.
        loadDatas();


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rows != null) {

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible, it runs the same reset-and-reload steps as
        // onRefresh.
        if (!hidden) {
            rv_teather.setPushRefreshEnable(true);
            page = 1;
            if (rows != null) {
                rows.clear();
            }
            loadDatas();
        }

    }

    private void initView(View view) {
        rv_teather = (PullLoadMoreRecyclerView) view.findViewById(R.id.rv_teather);
        rv_teather.setGridLayout(2);
        rv_teather.setPullRefreshEnable(true);
        rv_teather.setPushRefreshEnable(true);
        rv_teather.setOnPullLoadMoreListener(this);
        rv_teather.setColorSchemeResources(R.color.app_theme_color_s);//下拉方块
        schoolAdapter = new SchoolAdapter(getActivity());
        rv_teather.setAdapter(schoolAdapter);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    String result = msg.obj.toString();
                    if (GsonUtil.isSuccess(result)) {
                        SchoolListRes schoolListRes = GsonUtil.GsonToBean(result, SchoolListRes.class);
                        if (schoolListRes != null) {
                            SchoolList data = schoolListRes.getData();
                            //有没有获取到存放的数组
                            if (rows == null) {
                                rows = new ArrayList<School>();
                            }
                            //如果返回的有对应的值
                            if (data.getRows().size() != 0) {
                                //加载数据直接放到数组里面
                                rows.addAll(data.getRows());
                                // The whole accumulated list is passed each time, not only the
                                // newly loaded page.
                                schoolAdapter.addDatas(rows);
                            } else {
                                // An empty page means there is nothing more to fetch, so load-more
                                // stays off until onRefresh or onHiddenChanged turns it back on.
                                rv_teather.setPushRefreshEnable(false);
                            }


                        }
                    } else {
                        // On a non-success result, the message carried in the response is shown.
                        Toast.makeText(getActivity(), GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRefresh() {
        rv_teather.setPushRefreshEnable(true);
        page = 1;
        if (rows != null) {
            rows.clear();
        }
        loadDatas();
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the request; onError lowers it again if the request
        // fails.
        page++;
        loadDatas();
    }

    public void loadDatas() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", "" + page);
        String address = "http://api.service.example:1119/api/wxstyle/index";
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // Skips all UI work if the fragment is no longer attached, because getActivity()
                // then returns null.
                if (getActivity() == null) return;
                ((BaseActivity) getActivity()).cancleProgressDialog();
                rv_teather.setPullLoadMoreCompleted();
                // Undoing the increment makes the next load-more request the same page. For
                // example, if the request for page 3 fails, page goes back to 2, and the next
                // swipe asks for 3 again.
                page--;
            }

            @Override
            public void onResponse(Object response) {
                if (getActivity() == null) return;
                ((BaseActivity) getActivity()).cancleProgressDialog();
                rv_teather.setPullLoadMoreCompleted();
                Message msg = new Message();
                msg.what = 1;
                msg.obj = response.toString();
                handler.sendMessage(msg);
            }
        }, params);
    }
}
