/*
 * Shows the exam categories of one module, chosen by the "pid" extra, and offers to resume a saved
 * study schedule. initView reads the extras and, unless the id is a question bank, queries the
 * local "category" table. When exactly one row matches, it parses that row's JSON content into
 * Category objects and hands the adapter three things: the categories, the flattened child
 * category ids and the jump-exam entries. For subject exams, a saved ScheduleInfo whose five
 * fields are all present shows a dialog; confirming it rebuilds the same lists and opens
 * ExamQuestionActivity. getCategorys and getJumpExams walk parents and children in the same order,
 * so their results line up index by index.
 */
package com.nordaria.xiaofang.activity.question;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.adapter.question.MouduleExamAdapter;
import com.nordaria.xiaofang.bean.info.ScheduleInfo;
import com.nordaria.xiaofang.bean.question.jumpexam.JumpExam;
import com.nordaria.xiaofang.bean.question.jumpexam.JumpExamBean;
import com.nordaria.xiaofang.bean.question.syndata.Category;
import com.nordaria.xiaofang.bean.question.syndata.Child;
import com.nordaria.xiaofang.bean.sqlitebean.CateGoryList;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.LouSQLite;
import com.nordaria.xiaofang.util.SPUtil;
import com.nordaria.xiaofang.view.DialogSchedule;

import java.util.ArrayList;

public class MouduleExamActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private TextView tv_head;
    public RecyclerView recyclerView;
    private MouduleExamAdapter mouduleExamAdapter;
    /**
     * Parsed from the single matching row; stays null when no row or several rows matched.
     */
    private ArrayList<Category> categories;
    /**
     * Module id from the intent. It keys the table query, the header title and the saved schedule,
     * and is passed on as "rootTitle".
     */
    public String pid;
    public String type;
    /**
     * Rows matching pid; left null for bank ids, which keeps the list empty.
     */
    private ArrayList<CateGoryList> query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moudule_exam);
        // initView must run before setListener, because ll_back is only looked up inside initView.
        initView();
        setListener();
        //flag参数复位
        CacheUtil.uploadRecordData(false);
    }

    private void setListener() {
        ll_back.setOnClickListener(this);
    }

    private void initView() {
        pid = getIntent().getStringExtra("pid");
        type = getIntent().getStringExtra("type");

        //题库例外，暂无数据
        if (CacheUtil.isBank(pid)) {
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
        } else {
            // Reached only for non-bank ids; the SQL parameter binds pid as category_id.
            query = LouSQLite.query("category", "select * from category where category_id = ?", new String[]{pid});
        }

        tv_head = (TextView) findViewById(R.id.tv_head);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);

        ll_back.setVisibility(View.VISIBLE);

        //设置顶层标题

        tv_head.setText(CacheUtil.getRootTitle(pid));
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        mouduleExamAdapter = new MouduleExamAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mouduleExamAdapter);

        // Only exactly one row fills the adapter; zero or several rows leave the list empty with
        // no message.
        if (query != null && query.size() == 1) {
            categories = GsonUtil.jsonToList(query.get(0).getContent(), Category.class);
            mouduleExamAdapter.addDatas(categories);
            mouduleExamAdapter.setRootTitle(pid);
            //将所有category_id提取出来,以便在练习页可以上拉加载更多动态加载数据
            mouduleExamAdapter.setCategorysForPage(getCategorys(categories));
            mouduleExamAdapter.setJumpExamBean(new JumpExamBean(getJumpExams(categories)));
        }

        if (CacheUtil.isSubjectExam(pid)) {
            ScheduleInfo scheduleInfo = SPUtil.getSchedule(pid);
            if (scheduleInfo != null) {
                // The dialog appears only when subject, category, subject name, sheet id and sheet
                // name are all non-null and non-empty; any gap skips it silently.
                if (scheduleInfo.getSubject() != null && !scheduleInfo.getSubject().isEmpty() && scheduleInfo.getCategory() != null && !scheduleInfo.getCategory().isEmpty() && scheduleInfo.getSubjectname() != null && !scheduleInfo.getSubjectname().isEmpty() && scheduleInfo.getSheet() != null && !scheduleInfo.getSheet().isEmpty() && scheduleInfo.getSheetname() != null && !scheduleInfo.getSheetname().isEmpty()) {
                    new DialogSchedule(this, scheduleInfo) {
                        @Override
                        public void yes() {
                            // Queries the table again instead of reading the field. When no single
                            // row matches, categories stays an empty list, so both extras carry
                            // empty lists.
                            ArrayList<CateGoryList> query = LouSQLite.query("category", "select * from category where category_id = ?", new String[]{pid});
                            ArrayList<Category> categories = new ArrayList<>();
                            if (query != null && query.size() == 1) {
                                categories = GsonUtil.jsonToList(query.get(0).getContent(), Category.class);
                            }
                            Intent intent = new Intent(MouduleExamActivity.this, ExamQuestionActivity.class);
                            intent.putStringArrayListExtra("categorysForPage", getCategorys(categories));
                            intent.putExtra("jumpExamBean", new JumpExamBean(getJumpExams(categories)));
                            // At most the first 4 characters of the sheet name are used. For
                            // example, a sheet name "ABCDEFG" and subject name "X" give "ABCD
                            // X".
                            intent.putExtra("fatherName", scheduleInfo.getSheetname().substring(0, Math.min(4, scheduleInfo.getSheetname().length())) + " " + scheduleInfo.getSubjectname());
                            intent.putExtra("category", scheduleInfo.getCategory());
                            intent.putExtra("rootTitle", pid);
                            startActivity(intent);
                        }
                    }.show();
                }
            }
        }
    }

    /**
     * Flattens the child category ids, parent by parent in list order. For example, parents with
     * children [a, b] and [c] give [a, b, c]. Every category is expected to have a non-null child
     * list.
     */
    public ArrayList<String> getCategorys(ArrayList<Category> categories) {
        ArrayList<String> categorysForPage = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            ArrayList<Child> childs = categories.get(i).getChild();
            for (int j = 0; j < childs.size(); j++) {
                String curr_category = childs.get(j).getCategory();
                categorysForPage.add(curr_category);
            }
        }
        return categorysForPage;
    }

    /**
     * Builds one JumpExam per child, in the same order as getCategorys. Each pairs the child's
     * category id, a short label and the child's id.
     */
    public ArrayList<JumpExam> getJumpExams(ArrayList<Category> categories) {
        ArrayList<JumpExam> jumpExams = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            ArrayList<Child> childs = category.getChild();
            for (int j = 0; j < childs.size(); j++) {
                Child child = childs.get(j);
                // The label takes at most the first 4 characters of the category name. For
                // example, "ABCDEFG" with child "X" gives "ABCD X".
                jumpExams.add(new JumpExam(child.getCategory(), category.getName().substring(0, Math.min(4, category.getName().length())) + " " + child.getName(), child.getId()));
            }
        }
        return jumpExams;
    }

    @Override
    public void onClick(View v) {
        // Only the back bar is handled; clicks with any other id do nothing.
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
        }
    }


}
