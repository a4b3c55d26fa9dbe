/*
 * Shows the categories stored under one parent id from the intent, sorted by ascending numeric id.
 * initView reads the intent extras, loads the single category row for that id through LouSQLite,
 * parses its JSON content into Category objects, sorts them and hands them to a YaTiAdapter on a
 * vertical RecyclerView. The back row closes the screen. After the views are set up, onCreate
 * calls CacheUtil.uploadRecordData(false).
 */
package com.nordaria.xiaofang.activity.question;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.adapter.question.YaTiAdapter;
import com.nordaria.xiaofang.bean.question.syndata.Category;
import com.nordaria.xiaofang.bean.sqlitebean.CateGoryList;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.LouSQLite;

import java.util.ArrayList;
import java.util.Collections;

public class YaTiActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_head;
    private LinearLayout ll_back;

    public RecyclerView recyclerView;
    private YaTiAdapter yaTiAdapter;
    private ArrayList<Category> categories;
    public String pid;
    public String type;
    private ArrayList<CateGoryList> query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_moudule_exam);
        initView();
        setListener();

        CacheUtil.uploadRecordData(false);
    }

    private void setListener() {
        ll_back.setOnClickListener(this);
    }

    private void initView() {
        pid = getIntent().getStringExtra("pid");
        type=getIntent().getStringExtra("type");

        // When CacheUtil.isBank(pid) holds, no query runs and query stays null, so the list block
        // below is skipped and only the toast appears.
        if (CacheUtil.isBank(pid)) {
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
        } else {
            // pid goes into the SQL text as it is, so it has to be a plain numeric id for the
            // statement to match.
            query = LouSQLite.query("category", "select * from category where category_id = " + pid, null);
        }

        tv_head = (TextView) findViewById(R.id.tv_head);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);

        tv_head.setText(CacheUtil.getRootTitle(pid));
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        yaTiAdapter = new YaTiAdapter(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(yaTiAdapter);


        ArrayList<Category> sortedCategories = new ArrayList<>();
        // The list is filled only when exactly one row matches; zero rows or several rows both
        // leave the adapter empty.
        if (query != null && query.size() == 1) {
            categories = GsonUtil.jsonToList(query.get(0).getContent(), Category.class);

            // order the categories by numeric id
            ArrayList<Integer> ids = new ArrayList<>();
            // Each id must parse as an int, or Integer.parseInt throws NumberFormatException.
            for (int i = 0; i < categories.size(); i++) {
                ids.add(Integer.parseInt(categories.get(i).getId()));
            }
            Collections.sort(ids);

            // For each sorted id in turn, every category whose id string equals it is appended.
            // Example: ids "12", "3", "7" sort to 3, 7, 12, and the categories come out in that
            // order.
            for (int i = 0; i < categories.size(); i++) {
                for (int j = 0; j < categories.size(); j++) {
                    if (categories.get(j).getId().equals(String.valueOf(ids.get(i)))) {
                        sortedCategories.add(categories.get(j));
                    }
                }
            }
            categories = sortedCategories;
            yaTiAdapter.addDatas(categories);
            yaTiAdapter.setType(pid);
        }



    }

    @Override
    public void onClick(View v) {
        // Only the back row registers this listener, so every other id falls to the empty default.
        switch (v.getId()) {
            case R.id.ll_back:
                YaTiActivity.this.onBackPressed();
                break;
            default:
        }
    }

}
