/*
 * Shows wrong-question lists in a two-page ViewPager of ErrorExamFragment instances, with tab
 * labels and underlines kept in step with the pager. The first page is typed "全部错题" and the second
 * "知错能改". initView binds the views, builds the pages and selects the first tab. Tab clicks move
 * the pager and swipes update the tabs, both through setSelect.
 */
package com.nordaria.xiaofang.activity.question.record;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.adapter.DownloadFragmentPagerAdapter;
import com.nordaria.xiaofang.fragment.record.ErrorExamFragment;

import java.util.ArrayList;

/**
 * @Describle: 我的错题
 */
public class MyErrorTopicActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_head;
    private LinearLayout ll_back;

    private TextView tv_my_err;//我的错题
    private TextView tv_know_err;//知错能改
    private TextView tv_my_err_bottom;
    private TextView tv_know_err_bottom;

    private ViewPager viewpaer;

    private ArrayList<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_error_topic);
        initView();
        setListener();
    }

    private void setListener() {
        ll_back.setOnClickListener(this);
        tv_my_err.setOnClickListener(this);
        tv_know_err.setOnClickListener(this);
    }

    private void initView() {
        tv_head = (TextView) findViewById(R.id.tv_head);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);

        tv_head.setText("我的错题");

        tv_my_err = (TextView) findViewById(R.id.tv_my_err);
        tv_know_err = (TextView) findViewById(R.id.tv_know_err);
        tv_my_err_bottom = (TextView) findViewById(R.id.tv_my_err_bottom);
        tv_know_err_bottom = (TextView) findViewById(R.id.tv_know_err_bottom);
        viewpaer = (ViewPager) findViewById(R.id.viewpaer);

        setVPDatas();
        // Selecting the first tab here matches setCurrentItem(0) in setVPDatas.
        setSelect(tv_my_err, tv_my_err_bottom);
    }


    /**
     * Creates the list on first use, then appends pages in a fixed order: index 0 is the all-wrong
     * page and index 1 the 知错能改 page, the same indices that onClick and onPageSelected rely on.
     */
    public void setVPDatas() {
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
        }

        // The type string is the only setting that differs between the two fragments.
        ErrorExamFragment myerr = new ErrorExamFragment();
        myerr.setType("全部错题");
        ErrorExamFragment knowerr = new ErrorExamFragment();
        knowerr.setType("知错能改");

        fragmentList.add(myerr);
        fragmentList.add(knowerr);


        // The framework FragmentManager is used because ErrorExamFragment pages are
        // android.app.Fragment instances.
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
                // Updates the tabs after a swipe so the selected pair always matches the page
                // shown.
                switch (position) {
                    case 0:
                        setSelect(tv_my_err, tv_my_err_bottom);
                        break;
                    case 1:
                        setSelect(tv_know_err, tv_know_err_bottom);
                        break;
                    default:
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Clears all four label views first, so only the given label and underline end up selected.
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
        // The back row closes the screen; each tab click selects its pair and moves the pager to
        // the matching index.
        switch (v.getId()) {
            case R.id.ll_back:
                MyErrorTopicActivity.this.onBackPressed();
                break;
            case R.id.tv_my_err:
                setSelect(tv_my_err, tv_my_err_bottom);
                viewpaer.setCurrentItem(0);
                break;
            case R.id.tv_know_err:
                setSelect(tv_know_err, tv_know_err_bottom);
                viewpaer.setCurrentItem(1);
                break;
            default:
        }
    }

}
