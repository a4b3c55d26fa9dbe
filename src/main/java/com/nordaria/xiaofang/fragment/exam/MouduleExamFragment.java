/*
 * Shows the sections of one exam category as a vertical list. pid must be given through setString
 * before onCreateView. initView then reads the category row for pid and parses its content JSON
 * into Category groups. It hands the groups to the adapter, along with pid, a flat list of child
 * categories and a JumpExamBean. getCategorys and getJumpExams walk the groups and their children
 * in the same order, so position i in each list refers to the same child.
 */
package com.nordaria.xiaofang.fragment.exam;

import android.app.Fragment;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.adapter.question.MouduleExamAdapter;
import com.nordaria.xiaofang.bean.question.jumpexam.JumpExam;
import com.nordaria.xiaofang.bean.question.jumpexam.JumpExamBean;
import com.nordaria.xiaofang.bean.question.syndata.Category;
import com.nordaria.xiaofang.bean.question.syndata.Child;
import com.nordaria.xiaofang.bean.sqlitebean.CateGoryList;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.LouSQLite;

import java.util.ArrayList;

public class MouduleExamFragment extends Fragment {
    public RecyclerView recyclerView;
    private MouduleExamAdapter mouduleExamAdapter;
    /**
     * Stays null when CacheUtil.isBank(pid) is true, which the null check before parsing relies
     * on.
     */
    private ArrayList<CateGoryList> query ;
    private ArrayList<Category> categories;
    public String pid;
    public String type;

    public void setString(String pid, String type) {
        this.pid = pid;
        this.type = type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_moudule_exam_no_head, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        // isAdded is true while the fragment is attached to an activity, which the getActivity
        // calls in initView need.
        if (isAdded()) {
            initView();
        }
        return view;
    }

    private void initView() {
        //解析数据库

        if (CacheUtil.isBank(pid)){
            Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
        }else {
            query = LouSQLite.query("category", "select * from category where category_id = " + DatabaseUtils.sqlEscapeString(pid), null);
        }


        mouduleExamAdapter = new MouduleExamAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mouduleExamAdapter);
        // Needs exactly one matching row; none or several leave the list empty.
        if (query != null && query.size() == 1 ){
            categories = GsonUtil.jsonToList(query.get(0).getContent(), Category.class);
            mouduleExamAdapter.addDatas(categories);
            mouduleExamAdapter.setRootTitle(pid);
            mouduleExamAdapter.setCategorysForPage(getCategorys(categories));
            mouduleExamAdapter.setJumpExamBean(new JumpExamBean(getJumpExams(categories)));
        }
    }

    /**
     * Flattens each child's category value group by group: groups [A: c1, c2] and [B: c3] give
     * [c1, c2, c3]. An empty group list gives an empty result.
     */
    public ArrayList<String> getCategorys(ArrayList<Category> categories){
        ArrayList<String> categorysForPage = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            Category group = categories.get(i);
            ArrayList<Child> childs = group.getChild();
            for (int j = 0; j < childs.size(); j++) {
                Child child = childs.get(j);
                String curr_category = child.getCategory();
                categorysForPage.add(curr_category);
            }
        }
        return categorysForPage;
    }

    /**
     * Builds one JumpExam per child, in the same order as getCategorys, each holding the child's
     * category, a display label and the child's id.
     */
    public ArrayList<JumpExam> getJumpExams(ArrayList<Category> categories){
        ArrayList<JumpExam> jumpExams = new ArrayList<JumpExam>();
        for (int i = 0; i < categories.size(); i++) {
            Category group = categories.get(i);
            ArrayList<Child> childs = group.getChild();
            for (int j = 0; j < childs.size(); j++) {
                Child child = childs.get(j);
                // At most the first four characters of the group name are used; a group name
                // "ABCDEF" with child "X" gives "ABCD X".
                jumpExams.add(new JumpExam(child.getCategory(),group.getName().substring(0,Math.min(4,group.getName().length())) + " " + child.getName(),child.getId()));
            }
        }
        return jumpExams;
    }
}
