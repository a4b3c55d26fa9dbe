/*
 * Shows a two-column list from the server and filters it with three buttons, only one of which is
 * selected at a time. loadDatas posts the page value. Its callback dismisses the host's progress
 * dialog, stops the list's loading indicator and forwards the body to a Handler, which appends the
 * returned rows to rows and reapplies the current filter. selectRows builds the filtered list from
 * rows already in memory, so changing the filter needs no network request. Pull-to-refresh and
 * showing the fragment again both clear rows and reload.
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
import android.widget.Button;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.adapter.system.TeatherAdapter;
import com.nordaria.xiaofang.bean.system.Teather;
import com.nordaria.xiaofang.bean.system.TeatherList;
import com.nordaria.xiaofang.bean.system.TeatherListRes;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.OkHttpClientManager;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 风采Fragment
 */

public class TeacherMienFragment extends Fragment implements PullLoadMoreRecyclerView.PullLoadMoreListener, View.OnClickListener {
    private PullLoadMoreRecyclerView rv_teather;
    private TeatherAdapter teatherAdapter;
    /**
     * Every row loaded since the last clear; it is the unfiltered source for every filter.
     */
    private ArrayList<Teather> rows;
    private String type;
    /**
     * Sent as the page parameter; onRefresh sets it back to 0.
     */
    private int page = 0;
    private Handler handler;
    /**
     * The filtered subset given to the adapter for filters 1 and 2; selectRows rebuilds it as a
     * new list on every call.
     */
    private ArrayList<Teather> rowsSelect;
    //全部、工程师、消防员
    private Button btn_all;
    private Button btn_engineer;
    private Button btn_fireman;
    /**
     * The current filter: 0 shows all rows, 1 shows the engineer button's subset, and 2 shows the
     * fireman button's subset. It is kept across reloads, so new data appears under the same
     * filter.
     */
    private int selectType = 0;

    public TeacherMienFragment() {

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
        View view = inflater.inflate(R.layout.fragment_teacher, container, false);
        //控件初始化
        initView(view);
        setListener();
        //加载数据
        ((BaseActivity) getActivity()).showProgressDialog();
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
        // When the fragment is shown again, rows is cleared and reloaded, while page and
        // selectType keep their values.
        if (!hidden) {
            if (rows != null) {
                rows.clear();
            }
            loadDatas();
        }

    }

    private void setListener() {
        btn_all.setOnClickListener(this);

        btn_engineer.setOnClickListener(this);

        btn_fireman.setOnClickListener(this);
    }

    private void initView(View view) {
        btn_all = (Button) view.findViewById(R.id.btn_all);
        btn_engineer = (Button) view.findViewById(R.id.btn_engineer);
        btn_fireman = (Button) view.findViewById(R.id.btn_fireman);
        // The screen starts with the all button selected, which matches selectType 0.
        btn_all.setSelected(true);
        btn_fireman.setSelected(false);
        btn_engineer.setSelected(false);


        rv_teather = (PullLoadMoreRecyclerView) view.findViewById(R.id.rv_teather);
        rv_teather.setGridLayout(2);
        rv_teather.setPullRefreshEnable(true);
        // Load-more is off from the start, and onRefresh turns it off again.
        rv_teather.setPushRefreshEnable(false);
        rv_teather.setOnPullLoadMoreListener(this);
        rv_teather.setColorSchemeResources(R.color.app_theme_color_s);//下拉方块
        teatherAdapter = new TeatherAdapter(getActivity());
        rv_teather.setAdapter(teatherAdapter);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    String result = msg.obj.toString();
                    if (GsonUtil.isSuccess(result)) {
                        TeatherListRes teatherListRes = GsonUtil.GsonToBean(result, TeatherListRes.class);
                        if (teatherListRes != null) {
                            TeatherList data = teatherListRes.getData();
                            //有没有获取到存放的数组
                            if (rows == null) {
                                rows = new ArrayList<Teather>();
                            }
                            //如果返回的有对应的值
                            if (data.getRows().size() != 0) {
                                //加载数据直接放到数组里面
                                rows.addAll(data.getRows());
                                // The filter is reapplied after every successful load that returns
                                // rows. An empty page leaves the adapter unchanged.
                                selectRows(selectType);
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
        // Each case selects exactly one button and stores the matching filter code, then redraws
        // the list from rows already loaded.
        switch (view.getId()) {
            case R.id.btn_all:
                btn_all.setSelected(true);
                btn_engineer.setSelected(false);
                btn_fireman.setSelected(false);
                selectType = 0;
                selectRows(selectType);

                break;
            case R.id.btn_engineer:
                btn_all.setSelected(false);
                btn_engineer.setSelected(true);
                btn_fireman.setSelected(false);
                selectType = 1;
                selectRows(selectType);
                break;
            case R.id.btn_fireman:
                btn_all.setSelected(false);
                btn_engineer.setSelected(false);
                btn_fireman.setSelected(true);
                selectType = 2;
                selectRows(selectType);
                break;
        }
    }

    @Override
    public void onRefresh() {
        //加载时，滑动监听关闭
        rv_teather.setPushRefreshEnable(false);
        page = 0;
        if (rows != null) {
            rows.clear();
        }
        loadDatas();
    }

    @Override
    public void onLoadMore() {
        loadDatas();
    }

    public void loadDatas() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", "" + page);
        String address = "http://api.service.example:1119/api/teacher/index";
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                if (getActivity() == null) return;
                ((BaseActivity) getActivity()).cancleProgressDialog();
                // On failure, the loading indicator stops and the list keeps its current rows.
                rv_teather.setPullLoadMoreCompleted();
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

    public void selectRows(int type) {
        // A new list is made on each call, so results from an earlier filter are never mixed in.
        rowsSelect = new ArrayList<>();
        switch (type) {
            case 0:
                // Filter 0 passes the rows list itself to the adapter.
                teatherAdapter.addDatas(rows);
                break;
            case 1:
                //工程师
                if (rows != null) {
                    for (Teather t : rows) {
                        // A row with type "1" passes both this filter and the next one. Type "3"
                        // passes only this one, and "2" only the next. Any other value appears
                        // only under filter 0.
                        if (t.getType().equals("1") || t.getType().equals("3")) {
                            rowsSelect.add(t);
                        }
                    }
                }
                teatherAdapter.addDatas(rowsSelect);
                break;
            case 2:
                //消防员
                if (rows != null) {
                    for (Teather t : rows) {
                        if (t.getType().equals("1") || t.getType().equals("2")) {
                            rowsSelect.add(t);
                        }
                    }
                }
                teatherAdapter.addDatas(rowsSelect);
                break;
        }
    }
}
