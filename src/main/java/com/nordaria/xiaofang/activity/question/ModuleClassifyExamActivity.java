/*
 * Runs the chapter-practice screen: a two-page ViewPager holding a MouduleExamFragment and a
 * ClassifyExamFragment, both given the Intent's pid and type, under two tabs. Tab clicks and page
 * swipes both go through setSelect, which keeps the tab highlight in step with the page. When
 * SPUtil holds a fully filled schedule for pid, a DialogSchedule offers to resume. Its yes() reads
 * the category JSON for pid, flattens the children into page categories and jump labels, and opens
 * ExamQuestionActivity with them. onCreate also calls CacheUtil.uploadRecordData(false).
 */
package com.nordaria.xiaofang.activity.question;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.adapter.DownloadFragmentPagerAdapter;
import com.nordaria.xiaofang.bean.info.ScheduleInfo;
import com.nordaria.xiaofang.bean.question.jumpexam.JumpExam;
import com.nordaria.xiaofang.bean.question.jumpexam.JumpExamBean;
import com.nordaria.xiaofang.bean.question.syndata.Category;
import com.nordaria.xiaofang.bean.question.syndata.Child;
import com.nordaria.xiaofang.bean.sqlitebean.CateGoryList;
import com.nordaria.xiaofang.fragment.exam.ClassifyExamFragment;
import com.nordaria.xiaofang.fragment.exam.MouduleExamFragment;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.LouSQLite;
import com.nordaria.xiaofang.util.SPUtil;
import com.nordaria.xiaofang.view.DialogSchedule;

import java.util.ArrayList;

public class ModuleClassifyExamActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private TextView tv_head;
    private TextView tv_my_err;
    private TextView tv_know_err;
    private TextView tv_my_err_bottom;
    private TextView tv_know_err_bottom;
    /**
     * Page 0 pairs with tv_my_err and page 1 with tv_know_err, in onPageSelected and in onClick
     * alike.
     */
    private ViewPager viewpaer;
    private ArrayList<Fragment> fragmentList;
    /**
     * Taken from the Intent in initView and passed to both fragments by setVPDatas.
     */
    public String pid;
    public String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_classify_exam);
        initView();
        setListener();
        CacheUtil.uploadRecordData(false);


    }

    private void setListener() {
        ll_back.setOnClickListener(this);
        tv_my_err.setOnClickListener(this);
        tv_know_err.setOnClickListener(this);
    }

    /**
     * The tab views and the pager must be found before setVPDatas and setSelect, which use them.
     */
    private void initView() {
        pid = getIntent().getStringExtra("pid");
        type = getIntent().getStringExtra("type");
        tv_head = (TextView) findViewById(R.id.tv_head);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        tv_head.setText("章节练习");


        tv_my_err = (TextView) findViewById(R.id.tv_my_err);
        tv_know_err = (TextView) findViewById(R.id.tv_know_err);
        tv_my_err_bottom = (TextView) findViewById(R.id.tv_my_err_bottom);
        tv_know_err_bottom = (TextView) findViewById(R.id.tv_know_err_bottom);
        viewpaer = (ViewPager) findViewById(R.id.viewpaer);
        setVPDatas();
        // The pager starts on page 0 and its listener did not fire for it, so the first tab is
        // marked here.
        setSelect(tv_my_err, tv_my_err_bottom);


        // The resume dialog needs a non-empty pid and a schedule whose subject, category, subject
        // name, sheet and sheet name are all non-empty.
        if (pid != null && !pid.equals("")) {
            final ScheduleInfo scheduleInfo = SPUtil.getSchedule(pid);
            if (scheduleInfo != null
                    && scheduleInfo.getSubject() != null && !scheduleInfo.getSubject().equals("")
                    && scheduleInfo.getCategory() != null && !scheduleInfo.getCategory().equals("")
                    && scheduleInfo.getSubjectname() != null && !scheduleInfo.getSubjectname().equals("")
                    && scheduleInfo.getSheet() != null && !scheduleInfo.getSheet().equals("")
                    && scheduleInfo.getSheetname() != null && !scheduleInfo.getSheetname().equals("")
                    )
                new DialogSchedule(this, scheduleInfo) {
                    @Override
                    public void yes() {
                        // If the query returns zero or several rows, categorys stays empty, and
                        // both extras below carry empty lists.
                        ArrayList<CateGoryList> lists = LouSQLite.query("category", "select * from category where category_id = " + DatabaseUtils.sqlEscapeString(pid), null);
                        ArrayList<Category> categorys = new ArrayList<>();
                        if (lists != null && lists.size() == 1) {
                            categorys = GsonUtil.jsonToList(lists.get(0).getContent(), Category.class);
                        }

                        String category = scheduleInfo.getCategory();
                        //只跳转章节练习
                        Intent in = new Intent(ModuleClassifyExamActivity.this, ExamQuestionActivity.class);
                        in.putStringArrayListExtra("categorysForPage", getCategorys(categorys));
                        in.putExtra("jumpExamBean", new JumpExamBean(getJumpExams(categorys)));

                        // At most the first four characters of the sheet name are used. "ABCDEF"
                        // with subject "X" gives "ABCD X".
                        in.putExtra("fatherName", scheduleInfo.getSheetname().substring(0, Math.min(4, scheduleInfo.getSheetname().length())) + " " + scheduleInfo.getSubjectname());
                        in.putExtra("category", scheduleInfo.getCategory());
                        // Passes pid as the root title.
                        in.putExtra("rootTitle", pid);
                        startActivity(in);
                    }
                }.show();
        }


    }

    /**
     * Builds the two fragments and the pager adapter, then starts on page 0 before the page
     * listener is attached.
     */
    public void setVPDatas() {
        if (fragmentList == null) fragmentList = new ArrayList<>();
        MouduleExamFragment mefragment = new MouduleExamFragment();
        mefragment.setString(pid, type);
        ClassifyExamFragment ceff = new ClassifyExamFragment();
        ceff.setString(pid, type);
        fragmentList.add(mefragment);
        fragmentList.add(ceff);

        FragmentManager fragmentManager = getFragmentManager();
        DownloadFragmentPagerAdapter pagerAdapter = new DownloadFragmentPagerAdapter(fragmentManager, fragmentList);
        viewpaer.setAdapter(pagerAdapter);
        viewpaer.setCurrentItem(0);

        viewpaer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                switch (position) {
                    case 0:
                        setSelect(tv_my_err, tv_my_err_bottom);
                        break;
                    case 1:
                        setSelect(tv_know_err, tv_know_err_bottom);
                        break;


                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Clears all four tab views first, so exactly the given title and underline pair stays
     * selected.
     */
    public void setSelect(TextView tv, TextView tv_bottom) {
        tv_my_err.setSelected(false);
        tv_my_err_bottom.setSelected(false);
        tv_know_err.setSelected(false);
        tv_know_err_bottom.setSelected(false);
        tv.setSelected(true);
        tv_bottom.setSelected(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.tv_my_err:
                setSelect(tv_my_err, tv_my_err_bottom);
                viewpaer.setCurrentItem(0);
                break;
            case R.id.tv_know_err:
                setSelect(tv_know_err, tv_know_err_bottom);
                viewpaer.setCurrentItem(1);
                break;
        }
    }

    /**
     * Returns one category per child, walking parents and then their children in list order.
     * getJumpExams walks the same way, so index i in both lists refers to the same child.
     */
    public ArrayList<String> getCategorys(ArrayList<Category> categorys) {
        ArrayList<String> categorysForPage = new ArrayList<>();
        for (int i = 0; i < categorys.size(); i++) {
            ArrayList<Child> childs = categorys.get(i).getChild();
            for (int j = 0; j < childs.size(); j++) {
                String curr_category = childs.get(j).getCategory();
                categorysForPage.add(curr_category);
            }
        }
        return categorysForPage;

    }

    /**
     * Each JumpExam takes the child's category, a label and the child's id.
     */
    public ArrayList<JumpExam> getJumpExams(ArrayList<Category> categorys) {
        ArrayList<JumpExam> jumpExams = new ArrayList<>();
        for (int i = 0; i < categorys.size(); i++) {
            Category category = categorys.get(i);
            ArrayList<Child> childs = category.getChild();
            for (int j = 0; j < childs.size(); j++) {
                Child child = childs.get(j);
                // The label is the first four characters of the parent name (all of a shorter
                // one), a space, then the child name.
                jumpExams.add(new JumpExam(child.getCategory(), category.getName().substring(0, Math.min(4, category.getName().length())) + " " + child.getName(), child.getId()));
            }
        }
        return jumpExams;

    }


}
