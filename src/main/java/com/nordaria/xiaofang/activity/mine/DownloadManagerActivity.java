/*
 * Hosts four download lists in a ViewPager under a header of four title and underline pairs that
 * stay in step with the current page. initView binds the views, builds the pages in setVPDatas,
 * then marks the first pair. Each page is the same fragment class given a different CacheUtil
 * type. Page indexes 0 to 3 map to BOOK_PREVIEW, TYPICAL_CASE, PRIMAREY_OPERATION and
 * MID_OPERATION, and that mapping must match in setVPDatas, onPageSelected and onClick.
 */
package com.nordaria.xiaofang.activity.mine;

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
import com.nordaria.xiaofang.fragment.download.BookPreviewDownloadManagerFragment;
import com.nordaria.xiaofang.util.CacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理
 */
public class DownloadManagerActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout ll_back;
    private TextView tv_head;
    /**
     * Each tab has a tv_head view and a matching tv_bootom view, and setSelect selects them as a
     * pair.
     */
    private TextView tv_head_book;
    private TextView tv_bootom_book;
    private TextView tv_head_case;
    private TextView tv_bootom_case;
    private TextView tv_bootom_chu;
    private TextView tv_head_chu;
    private TextView tv_bootom_mid;
    private TextView tv_head_mid;
    private ViewPager vp_list;
    /**
     * Pages in ViewPager order; a page's index here is the tab index used by onPageSelected and
     * onClick.
     */
    private List<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        initView();
        setListener();
    }

    private void setListener() {
        ll_back.setOnClickListener(this);
        tv_head_book.setOnClickListener(this);
        tv_head_case.setOnClickListener(this);
        tv_head_chu.setOnClickListener(this);
        tv_head_mid.setOnClickListener(this);
    }

    private void initView() {
        tv_head = (TextView) findViewById(R.id.tv_head);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        tv_head.setText("下载管理");
        tv_bootom_book = (TextView) findViewById(R.id.tv_bootom_book);
        tv_head_book = (TextView) findViewById(R.id.tv_head_book);
        tv_bootom_case = (TextView) findViewById(R.id.tv_bootom_case);
        tv_head_case = (TextView) findViewById(R.id.tv_head_case);
        tv_bootom_chu = (TextView) findViewById(R.id.tv_bootom_chu);
        tv_head_chu = (TextView) findViewById(R.id.tv_head_chu);
        tv_bootom_mid = (TextView) findViewById(R.id.tv_bootom_mid);
        tv_head_mid = (TextView) findViewById(R.id.tv_head_mid);
        vp_list = (ViewPager) findViewById(R.id.vp_list);
        setVPDatas();
        setSelect(tv_head_book,tv_bootom_book);
    }

    public void setVPDatas(){
        // Created only if null; every call then appends four new fragments.
        if(fragmentList == null) {
            fragmentList = new ArrayList<>();
        }
        BookPreviewDownloadManagerFragment bookFragment =new BookPreviewDownloadManagerFragment();
        // Each instance gets its category through addType before it is added to the list and
        // handed to the adapter.
        bookFragment.addType(CacheUtil.BOOK_PREVIEW);
        BookPreviewDownloadManagerFragment caseFragment =new BookPreviewDownloadManagerFragment();
        caseFragment.addType(CacheUtil.TYPICAL_CASE);
        BookPreviewDownloadManagerFragment chuFragment =new BookPreviewDownloadManagerFragment();
        chuFragment.addType(CacheUtil.PRIMAREY_OPERATION);
        BookPreviewDownloadManagerFragment midFragment =new BookPreviewDownloadManagerFragment();
        midFragment.addType(CacheUtil.MID_OPERATION);

        fragmentList.add(bookFragment);
        fragmentList.add(caseFragment);
        fragmentList.add(chuFragment);
        fragmentList.add(midFragment);
        // The platform FragmentManager matches the android.app.Fragment type of the list.
        FragmentManager fragmentManager = getFragmentManager();
        DownloadFragmentPagerAdapter pagerAdapter = new DownloadFragmentPagerAdapter(fragmentManager, fragmentList);
        vp_list.setAdapter(pagerAdapter);
        // This is set before the listener is attached, so onPageSelected does not fire for it;
        // initView selects the first pair afterwards.
        vp_list.setCurrentItem(0);
        vp_list.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the header in step when the user swipes. The cases follow the order the
                // fragments were added above, so swiping to index 2, for example, selects
                // tv_head_chu and tv_bootom_chu.
                switch (position){
                    case 0:
                        setSelect(tv_head_book,tv_bootom_book);
                        break;
                    case 1:
                        setSelect(tv_head_case,tv_bootom_case);
                        break;
                    case 2:
                        setSelect(tv_head_chu,tv_bootom_chu);
                        break;
                    case 3:
                        setSelect(tv_head_mid,tv_bootom_mid);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Clears all eight header views and then selects the given pair, so only one title and one
     * underline stay selected. tv and tv_bottom should belong to the same tab.
     */
    public void setSelect(TextView tv,TextView tv_bottom){
        tv_head_book.setSelected(false);
        tv_head_case.setSelected(false);
        tv_head_chu.setSelected(false);
        tv_head_mid.setSelected(false);
        tv_bootom_book.setSelected(false);
        tv_bootom_case.setSelected(false);
        tv_bootom_chu.setSelected(false);
        tv_bootom_mid.setSelected(false);
        tv.setSelected(true);
        tv_bottom.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.tv_head_book:
                // Selects the pair directly and then moves the pager. If the page actually
                // changes, onPageSelected selects the same pair again with the same result.
                setSelect(tv_head_book,tv_bootom_book);
                vp_list.setCurrentItem(0);
                break;
            case R.id.tv_head_case:
                setSelect(tv_head_case,tv_bootom_case);
                vp_list.setCurrentItem(1);
                break;
            case R.id.tv_head_chu:
                setSelect(tv_head_chu,tv_bootom_chu);
                vp_list.setCurrentItem(2);
                break;
            case R.id.tv_head_mid:
                setSelect(tv_head_mid,tv_bootom_mid);
                vp_list.setCurrentItem(3);
                break;
        }
    }
}
