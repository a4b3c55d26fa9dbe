/*
 * Shows two 2-column grids of question counts for one exam category and gives both grids the same
 * jump data built from the category table. initData reads the questions_count row for the
 * category, with ids 25 and 44 mapped through getCategoryId, and parses its ttchild and ctchild
 * JSON into two lists. initView then reads pid and type from the host activity's intent. It gives
 * ttchilds to the rv_qtype adapter and ctchilds to the rv_ctype adapter. When the category table
 * has exactly one row for pid, initView also builds a JumpExamBean and page list through
 * ModuleClassifyExamActivity. initData runs first, so it uses the pid from setString, while
 * initView uses the pid from the intent.
 */
package com.nordaria.xiaofang.fragment.exam;

import android.app.Fragment;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.question.ModuleClassifyExamActivity;
import com.nordaria.xiaofang.adapter.question.ClassifyExamAdapter;
import com.nordaria.xiaofang.bean.question.jumpexam.JumpExamBean;
import com.nordaria.xiaofang.bean.question.syndata.Category;
import com.nordaria.xiaofang.bean.question.syndata.Child;
import com.nordaria.xiaofang.bean.question.syndata.Classify;
import com.nordaria.xiaofang.bean.question.syndata.ClassifyType;
import com.nordaria.xiaofang.bean.sqlitebean.CateGoryList;
import com.nordaria.xiaofang.bean.sqlitebean.ClassifyTypeList;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.LouSQLite;

import java.util.ArrayList;

public class ClassifyExamFragment extends Fragment {

    private ArrayList<Child> arrayClassify;
    private ArrayList<Classify> arrayClassifyList;
    private ArrayList<Child> arrayClassifyQtype;

    public RecyclerView rv_qtype;
    public RecyclerView rv_ctype;

    public String pid;
    public String type;
    private ClassifyExamAdapter classifyExamAdapter;
    private ClassifyExamAdapter classifyExamAdapterType;
    /**
     * Count entries parsed from the ttchild and ctchild columns; both start empty and stay empty
     * when no questions_count row matches.
     */
    ArrayList<ClassifyType.Ttchild> ttchilds;
    ArrayList<ClassifyType.Ttchild> ctchilds;

    private ArrayList<CateGoryList> query;

    /**
     * Must be called before onCreateView, because initData reads pid before initView replaces it
     * with the value from the intent.
     */
    public void setString(String pid,String type){
        this.pid = pid;
        this.type = type;
    }

    /*
    Categories 25 and 44 share the counts stored under 23 and 42.
    */
    public String getCategoryId(String id){
        // Any other id returns the field pid rather than the argument. The only caller here passes
        // pid itself, so the two agree. For example, pid "25" makes initData look up row "23".
        String categoryId;
        if (id.equals("25")){
            categoryId = "23";
        }else if (id.equals("44")){
            categoryId = "42";
        }else {
            categoryId = pid;
        }
        return categoryId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_classify_exam, container, false);
        rv_qtype = (RecyclerView) view.findViewById(R.id.rv_qtype);
        rv_ctype = (RecyclerView) view.findViewById(R.id.rv_ctype);
        initData();
        initView();
        return view;
    }

    private void initData() {
        arrayClassify = new ArrayList<>();
        arrayClassifyQtype = new ArrayList<>();
        arrayClassifyList = new ArrayList<>();

        ttchilds = new ArrayList<>();
        ctchilds = new ArrayList<>();

        // sqlEscapeString quotes the id as an SQL string literal, so 12 becomes '12' in the where
        // clause; only the first row found is used.
        ArrayList<ClassifyTypeList> ctList = LouSQLite.query("questions_count", "select * from questions_count where id = " + DatabaseUtils.sqlEscapeString(getCategoryId(pid)), null);
        if (ctList.size() != 0) {
            ttchilds = GsonUtil.jsonToList(ctList.get(0).getTtchild(), ClassifyType.Ttchild.class);
            ctchilds = GsonUtil.jsonToList(ctList.get(0).getCtchild(), ClassifyType.Ttchild.class);
        }
    }

    private void initView() {
        // Replaces whatever setString gave, so from here on pid comes from the activity's intent,
        // and a missing extra gives null.
        pid = getActivity().getIntent().getStringExtra("pid");
        type = getActivity().getIntent().getStringExtra("type");
        rv_qtype.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rv_ctype.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Two adapters of the same class that differ only in the constructor flag: the type one
        // feeds rv_qtype with ttchilds, the other feeds rv_ctype with ctchilds.
        classifyExamAdapter = new ClassifyExamAdapter(getActivity(), 1);
        classifyExamAdapterType = new ClassifyExamAdapter(getActivity(), 0);
        // With a null pid this sets the text "null", but the later setRootTitle(pid) call
        // overwrites it.
        classifyExamAdapterType.setRootTitle("" + pid);
        rv_qtype.setAdapter(classifyExamAdapterType);
        rv_ctype.setAdapter(classifyExamAdapter);
        classifyExamAdapter.addDatas(ctchilds);
        classifyExamAdapterType.addDatas(ttchilds);
        classifyExamAdapter.setRootTitle(pid);
        classifyExamAdapterType.setRootTitle(pid);
        // The sections of pid, which clearing the records in classify mode looks the current one up in.
        query = LouSQLite.query("category", "select * from category where category_id = ?", new String[]{pid});
        // With zero or several rows, neither adapter gets a page list or jump data. The cast needs
        // the host to be a ModuleClassifyExamActivity; otherwise it throws ClassCastException.
        if (query.size() == 1) {
            ModuleClassifyExamActivity activity = (ModuleClassifyExamActivity) getActivity();
            ArrayList<Category> categorys = GsonUtil.jsonToList(query.get(0).getContent(), Category.class);
            // Both adapters share one JumpExamBean and one page list, built from the same
            // flattened children.
            JumpExamBean jumpExamBean = new JumpExamBean(activity.getJumpExams(categorys));
            ArrayList<String> categorysForPage = activity.getCategorys(categorys);
            classifyExamAdapter.setCategorysForPage(categorysForPage);
            classifyExamAdapter.setJumpExamBean(jumpExamBean);
            classifyExamAdapterType.setCategorysForPage(categorysForPage);
            classifyExamAdapterType.setJumpExamBean(jumpExamBean);
        }
    }

}
