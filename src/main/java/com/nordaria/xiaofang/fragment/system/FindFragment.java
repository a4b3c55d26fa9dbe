/*
 * Hosts a two-page ViewPager, a school showcase page and a teacher showcase page, under two tab
 * labels that each have a bottom indicator. Tapping a label selects it and moves the pager;
 * swiping fires onPageSelected, which selects the matching label. Both routes keep the highlighted
 * tab and the visible page in step through setSelect.
 */
package com.nordaria.xiaofang.fragment.system;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.adapter.DownloadFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 发现
 */

public class FindFragment extends Fragment implements View.OnClickListener{


    private TextView tv_school_mien;
    private TextView tv_teacher_mien;
    private TextView tv_school_mien_bottom;
    private TextView tv_teacher_mien_bottom;
    private ViewPager viewpaer;
    private ArrayList<Fragment> fragmentList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_find,container,false);
        initView(view);
        setListener();
        return view;
    }

    private void setListener() {
        tv_school_mien.setOnClickListener(this);
        tv_teacher_mien.setOnClickListener(this);
    }
    private void initView(View view) {
        tv_school_mien = view.findViewById(R.id.tv_school_mien);
        tv_teacher_mien = view.findViewById(R.id.tv_teacher_mien);
        tv_school_mien_bottom = view.findViewById(R.id.tv_school_mien_bottom);
        tv_teacher_mien_bottom = view.findViewById(R.id.tv_teacher_mien_bottom);
        viewpaer = view.findViewById(R.id.viewpaer);
        setVPDatas();
        // Starts with the school tab highlighted, to match page 0 set in setVPDatas.
        setSelect(tv_school_mien, tv_school_mien_bottom);
    }

    /**
     * Rebuilds the page list in a fixed order, school at index 0 and teacher at 1, which the index
     * switches in onPageSelected and onClick rely on. The pages live in the child fragment
     * manager, so they belong to this fragment. Each call adds another page-change listener to the
     * pager.
     */
    public void setVPDatas() {
        if(fragmentList==null) {
            fragmentList = new ArrayList<Fragment>();
        }
        fragmentList.clear();
        SchoolMienFragment schoolFragment = new SchoolMienFragment();
        schoolFragment.setType("网校风采");
        TeacherMienFragment teacherFragment = new TeacherMienFragment();
        teacherFragment.setType("名师风采");
        fragmentList.add(schoolFragment);
        fragmentList.add(teacherFragment);
        FragmentManager childFragmentManager = getChildFragmentManager();
        DownloadFragmentPagerAdapter pagerAdapter = new DownloadFragmentPagerAdapter(childFragmentManager, fragmentList);
        viewpaer.setAdapter(pagerAdapter);
        viewpaer.setCurrentItem(0);
        viewpaer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case 0:
                        setSelect(tv_school_mien, tv_school_mien_bottom);
                        break;
                    case 1:
                        setSelect(tv_teacher_mien, tv_teacher_mien_bottom);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Clears the selected state of all four views first, so only the given label and its indicator
     * end up selected, whichever tab was active before.
     */
    public void setSelect(TextView tv,TextView tv_bottom){
        tv_school_mien.setSelected(false);
        tv_school_mien_bottom.setSelected(false);
        tv_teacher_mien.setSelected(false);
        tv_teacher_mien_bottom.setSelected(false);
        tv.setSelected(true);
        tv_bottom.setSelected(true);
    }
    @Override
    public void onClick(View v) {
        // setListener registers only the two top labels, so these are the only ids that arrive
        // here. Each case sets the highlight directly and then moves the pager, and the pager's
        // onPageSelected applies the same selection again.
        switch (v.getId()){
            case R.id.tv_school_mien:
                setSelect(tv_school_mien, tv_school_mien_bottom);
                viewpaer.setCurrentItem(0);
                break;
            case R.id.tv_teacher_mien:
                setSelect(tv_teacher_mien, tv_teacher_mien_bottom);
                viewpaer.setCurrentItem(1);
                break;
        }
    }

}
