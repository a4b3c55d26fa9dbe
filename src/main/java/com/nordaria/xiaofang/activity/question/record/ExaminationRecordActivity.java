/*
 * Shows exam records in a ViewPager of RecordExamTestFragment pages, with tab labels and
 * underlines kept in step with the pager. The root_type and title_type intent extras are read
 * first and passed to each page. SPUtil.getType() decides the pages: 0 gives a mock-test page and
 * a pre-exam page with both tabs shown, and any other value gives only the mock-test page with the
 * tab row hidden. Tab clicks move the pager and page changes update the tabs, both through
 * setSelect.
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
import com.nordaria.xiaofang.fragment.record.RecordExamTestFragment;
import com.nordaria.xiaofang.util.SPUtil;

import java.util.ArrayList;

/**
 * @Describle: 考试记录
 */
public class ExaminationRecordActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_head;
    private LinearLayout ll_back;

    private TextView tv_moni_test;
    private TextView tv_kaoqian_test;
    private TextView tv_moni_test_bottom;
    private TextView tv_kaoqian_test_bottom;
    private LinearLayout ll_test_record_title;
    private ViewPager viewpaer;

    private String title_type;
    private String root_type;

    private ArrayList<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination_record);
        initView();
        setListener();
    }

    private void setListener() {
        ll_back.setOnClickListener(this);
        tv_moni_test.setOnClickListener(this);
        tv_kaoqian_test.setOnClickListener(this);
    }

    private void initView() {

        // Both extras are read before setVPDatas, which copies them into each fragment it builds.
        root_type=getIntent().getStringExtra("root_type");
        title_type=getIntent().getStringExtra("title_type");

        tv_head = (TextView) findViewById(R.id.tv_head);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);

        tv_head.setText("考试记录");

        tv_moni_test = (TextView) findViewById(R.id.tv_moni_test);
        tv_kaoqian_test = (TextView) findViewById(R.id.tv_kaoqian_test);
        tv_moni_test_bottom = (TextView) findViewById(R.id.tv_moni_test_bottom);
        tv_kaoqian_test_bottom = (TextView) findViewById(R.id.tv_kaoqian_test_bottom);
        ll_test_record_title = (LinearLayout) findViewById(R.id.ll_test_record_title);
        viewpaer = (ViewPager) findViewById(R.id.viewpaer);

        setVPDatas();
        // The first tab starts selected to match setCurrentItem(0) in setVPDatas.
        setSelect(tv_moni_test, tv_moni_test_bottom);

    }

    /**
     * Creates the list on first use, then appends pages. Index 0 is always the mock-test page and
     * index 1 the pre-exam page, the same indices that onClick and onPageSelected use.
     */
    public void setVPDatas() {
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
        }

        RecordExamTestFragment moniRecord = new RecordExamTestFragment();
        moniRecord.setRoot_type(root_type);
        moniRecord.setType("模拟测试");
        moniRecord.setTitleType(title_type);
        fragmentList.add(moniRecord);

        // Only type 0 gets the second page, and the tab views are made visible to match it.
        if (SPUtil.getType() == 0) {
            RecordExamTestFragment kaoqianRecord = new RecordExamTestFragment();
            kaoqianRecord.setRoot_type(root_type);
            kaoqianRecord.setType("考前押题");
            kaoqianRecord.setTitleType(title_type);
            fragmentList.add(kaoqianRecord);

            tv_moni_test.setVisibility(View.VISIBLE);
            tv_kaoqian_test.setVisibility(View.VISIBLE);
            tv_moni_test_bottom.setVisibility(View.VISIBLE);
            tv_kaoqian_test_bottom.setVisibility(View.VISIBLE);
            ll_test_record_title.setVisibility(View.VISIBLE);

        } else {
            // With a single page, the pre-exam tab, both underline views and the title row are
            // hidden, while tv_moni_test keeps the visibility it already has.
            tv_kaoqian_test.setVisibility(View.GONE);
            tv_moni_test_bottom.setVisibility(View.GONE);
            tv_kaoqian_test_bottom.setVisibility(View.GONE);
            ll_test_record_title.setVisibility(View.GONE);
        }

        // The framework FragmentManager is used because the pages are android.app.Fragment
        // instances.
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
                // Keeps the tabs in step when the user swipes; position 1 can only occur when
                // there are two pages.
                switch (position) {
                    case 0:
                        setSelect(tv_moni_test, tv_moni_test_bottom);
                        break;
                    case 1:
                        setSelect(tv_kaoqian_test, tv_kaoqian_test_bottom);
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
     * Clears the selected state on all four label views, then selects the given label and its
     * underline, so at most one pair is selected at a time.
     */
    public void setSelect(TextView tv, TextView tv_bottom) {
        tv_moni_test.setSelected(false);
        tv_kaoqian_test.setSelected(false);
        tv_moni_test_bottom.setSelected(false);
        tv_kaoqian_test_bottom.setSelected(false);

        tv.setSelected(true);
        tv_bottom.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                ExaminationRecordActivity.this.onBackPressed();
                break;
            case R.id.tv_moni_test:
                setSelect(tv_moni_test, tv_moni_test_bottom);
                viewpaer.setCurrentItem(0);
                break;
            case R.id.tv_kaoqian_test:
                // This tab can only be clicked when it is visible, which means type 0 with two
                // pages.
                setSelect(tv_kaoqian_test, tv_kaoqian_test_bottom);
                viewpaer.setCurrentItem(1);
                break;
            default:
        }
    }

}
