/*
 * Switches a question-bank screen between two sets of category tabs, each backed by its own
 * ViewPager of MainTestquestionsFragment pages, and picks the set from SPUtil.getType(): a row of
 * three for 0 and a row of two for 1. Tab taps, swipes and re-showing the fragment all lead to
 * onClick or the pager listeners. These mark one icon-label pair selected through setSelect, show
 * one underline through setGone and move the pager. The static field type carries the chosen
 * category between these paths, and between instances, so initInfo(true) can reopen it.
 * onCreateView must build the views, listeners and adapters before initInfo fires the first tab
 * click.
 */
package com.nordaria.xiaofang.fragment.system;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.activity.mine.SelectQuestionKuActivity;
import com.nordaria.xiaofang.adapter.RefreshFragmentPagerAdapter;
import com.nordaria.xiaofang.util.SPUtil;

import java.util.ArrayList;

public class TestquestionsFragment extends Fragment implements View.OnClickListener {

    private ViewPager viewpager_engineer;
    private ArrayList<Fragment> fragmentList;
    private RefreshFragmentPagerAdapter engineerPagerAdapter;
    private ViewPager viewpager_fireman;
    private RefreshFragmentPagerAdapter firemanPagerAdapter;
    private ArrayList<Fragment> fireman_fragmentList;
    private LinearLayout ll_head_1;
    private LinearLayout ll_head_1_bottom;
    private LinearLayout ll_jishu;
    private ImageView iv_jishu;
    private TextView tv_jishu;
    private LinearLayout ll_zonghe;
    private ImageView iv_zonghe;
    private TextView tv_zonghe;
    private LinearLayout ll_case;
    private ImageView iv_case;
    private TextView tv_case;
    private LinearLayout ll_chuji;
    private ImageView iv_chuji;
    private TextView tv_chuji;
    private LinearLayout ll_mid;
    private ImageView iv_mid;
    private TextView tv_mid;
    private LinearLayout ll_head_2;
    private LinearLayout ll_head_2_bottom;
    private int quewstionHight;
    private TextView tv_head_bottom_1;
    private TextView tv_head_bottom_2;
    private TextView tv_head_bottom_3;
    private TextView tv_head_bottom_4;
    private TextView tv_head_bottom_5;
    /**
     * Category codes 0 to 2 are also the engineer pager positions, while 3 and 4 are fireman
     * positions shifted by CHUJI, so fireman position 1 gives 3 + 1 = 4, which is MID.
     */
    private static final int JISHU = 0 ;
    private static final int ZONGHE = 1;
    private static final int CASE = 2;
    private static final int CHUJI = 3;
    private static final int MID = 4;
    /**
     * Static, so the last chosen category outlives this instance. It is written by initInfo(false)
     * and by the pager listeners, and read by initInfo to pick which tab to click.
     */
    public static int type = JISHU;
    public static boolean app_flag = false;
    public static boolean question_bank_flag = false;
    private Handler updateHandler;
    public int mtfHeight;
    private Handler handler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        //未联网时提示
        if (!((BaseActivity)getActivity()).isOnline()){
            Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_LONG).show();
        }
        // Setup goes on even when offline, so the view and its pages are built either way.
        View view = inflater.inflate(R.layout.fragment_question_test, container, false);
        //用户第一次进入软件,强制进入题库选择界面
        if (SPUtil.isNewUser()){
            // A new user is sent to SelectQuestionKuActivity with isFristInTo set to true, and
            // this fragment still finishes building its view underneath.
            Intent intent = new Intent(getActivity(), SelectQuestionKuActivity.class);
            intent.putExtra("isFristInTo",true);
            getActivity().startActivity(intent);
        }
        // Order matters here: initView fills the fields that the next calls use, and setVPDatas
        // attaches the adapters before initInfo clicks a tab that calls setCurrentItem on a pager.
        initView(view);
        setListener();
        setVPDatas();
        initInfo(false);
        return view;
    }
    public void setQuewstionHight(int height) {
    }

    /**
     * All five tab rows go to onClick, which initInfo also reaches through callOnClick.
     */
    private void setListener() {
        ll_jishu.setOnClickListener(this);
        ll_zonghe.setOnClickListener(this);
        ll_case.setOnClickListener(this);
        ll_chuji.setOnClickListener(this);
        ll_mid.setOnClickListener(this);
    }

    /**
     * setListener, initInfo, setVPDatas, setSelect and setGone all use the views looked up here,
     * so this must run before any of them.
     */
    private void initView(View view) {
        ll_head_1 = (LinearLayout) view.findViewById(R.id.ll_head_1);
        ll_head_1_bottom = (LinearLayout) view.findViewById(R.id.ll_head_1_bottom);

        ll_head_2 = (LinearLayout) view.findViewById(R.id.ll_head_2);
        ll_head_2_bottom = (LinearLayout) view.findViewById(R.id.ll_head_2_bottom);

        //技术  综合 案例  （工程人员）
        ll_jishu = (LinearLayout) view.findViewById(R.id.ll_jishu);
        iv_jishu = (ImageView) view.findViewById(R.id.iv_jishu);
        tv_jishu = (TextView) view.findViewById(R.id.tv_jishu);

        ll_zonghe = (LinearLayout) view.findViewById(R.id.ll_zonghe);
        iv_zonghe = (ImageView) view.findViewById(R.id.iv_zonghe);
        tv_zonghe = (TextView) view.findViewById(R.id.tv_zonghe);

        ll_case = (LinearLayout) view.findViewById(R.id.ll_case);
        iv_case = (ImageView) view.findViewById(R.id.iv_case);
        tv_case = (TextView) view.findViewById(R.id.tv_case);

        //初级  中级 （消防人员）
        ll_chuji = (LinearLayout) view.findViewById(R.id.ll_chuji);
        iv_chuji = (ImageView) view.findViewById(R.id.iv_chuji);
        tv_chuji = (TextView) view.findViewById(R.id.tv_chuji);

        ll_mid = (LinearLayout) view.findViewById(R.id.ll_mid);
        iv_mid = (ImageView) view.findViewById(R.id.iv_mid);
        tv_mid = (TextView) view.findViewById(R.id.tv_mid);

        tv_head_bottom_1 = (TextView) view.findViewById(R.id.tv_head_bottom_1);
        tv_head_bottom_2 = (TextView) view.findViewById(R.id.tv_head_bottom_2);
        tv_head_bottom_3 = (TextView) view.findViewById(R.id.tv_head_bottom_3);
        tv_head_bottom_4 = (TextView) view.findViewById(R.id.tv_head_bottom_4);
        tv_head_bottom_5 = (TextView) view.findViewById(R.id.tv_head_bottom_5);

        viewpager_engineer = (ViewPager) view.findViewById(R.id.viewpager_engineer);
        viewpager_fireman = (ViewPager) view.findViewById(R.id.viewpager_fireman);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the layout is re-applied for the current
        // SPUtil.getType(), and the saved type is kept rather than reset.
        if (!hidden){
            initInfo(true);
        }
    }

    /**
     * Shows the header row, bottom row and pager for mode 0 or mode 1 and hides the other set; for
     * any other value no visibility changes here. With hasNewInfo false the category resets to the
     * first tab of the shown set, and with true the saved type is kept. The final switch then
     * replays a tap on the tab for type. For example, type 2 clicks ll_case, whose onClick moves
     * the engineer pager to item 2.
     */
    public void initInfo(boolean hasNewInfo) {
        //        初始化界面
        if (SPUtil.getType()==0){
            ll_head_1.setVisibility(View.VISIBLE);
            ll_head_1_bottom.setVisibility(View.VISIBLE);
            ll_head_2.setVisibility(View.GONE);
            ll_head_2_bottom.setVisibility(View.GONE);
            viewpager_engineer.setVisibility(View.VISIBLE);
            viewpager_fireman.setVisibility(View.GONE);
            if (!hasNewInfo) {
                type = JISHU;
                setSelect(tv_jishu,iv_jishu);
                setGone(tv_head_bottom_1);
            }
        } else if (SPUtil.getType()==1){
            ll_head_1.setVisibility(View.GONE);
            ll_head_1_bottom.setVisibility(View.GONE);
            ll_head_2.setVisibility(View.VISIBLE);
            ll_head_2_bottom.setVisibility(View.VISIBLE);
            viewpager_engineer.setVisibility(View.GONE);
            viewpager_fireman.setVisibility(View.VISIBLE);
            if (!hasNewInfo) {
                type = CHUJI;
                setSelect(tv_chuji,iv_chuji);
                setGone(tv_head_bottom_4);
            }
        }
        switch (type){
            case JISHU:
                ll_jishu.callOnClick();
                break;
            case ZONGHE:
                ll_zonghe.callOnClick();
                break;
            case CASE:
                ll_case.callOnClick();
                break;
            case CHUJI:
                ll_chuji.callOnClick();
                break;
            case MID:
                ll_mid.callOnClick();
                break;
        }
    }

    /**
     * Builds five category pages, three for the engineer pager and two for the fireman pager. The
     * lists are created only when null and are then appended to, and the add order sets each
     * page's pager position. Both adapters use the child fragment manager, so the pages are nested
     * under this fragment.
     */
    public void setVPDatas(){
        if (fragmentList==null){
            fragmentList = new ArrayList<>();
        }
        if (fireman_fragmentList==null){
            fireman_fragmentList = new ArrayList<>();
        }

        MainTestquestionsFragment jishuTestquestionsFragment = new MainTestquestionsFragment();
        jishuTestquestionsFragment.setCategoryType(JISHU);

        MainTestquestionsFragment zongheTestquestionsFragment = new MainTestquestionsFragment();
        zongheTestquestionsFragment.setCategoryType(ZONGHE);

        MainTestquestionsFragment caseTestquestionsFragment = new MainTestquestionsFragment();
        caseTestquestionsFragment.setCategoryType(CASE);

        MainTestquestionsFragment chujiTestquestionsFragment = new MainTestquestionsFragment();
        chujiTestquestionsFragment.setCategoryType(CHUJI);

        MainTestquestionsFragment midTestquestionsFragment = new MainTestquestionsFragment();
        midTestquestionsFragment.setCategoryType(MID);

        fragmentList.add(jishuTestquestionsFragment);
        fragmentList.add(zongheTestquestionsFragment);
        fragmentList.add(caseTestquestionsFragment);
        fireman_fragmentList.add(chujiTestquestionsFragment);
        fireman_fragmentList.add(midTestquestionsFragment);

        FragmentManager childFragmentManager = this.getChildFragmentManager();
        engineerPagerAdapter = new RefreshFragmentPagerAdapter(childFragmentManager, fragmentList);
        viewpager_engineer.setAdapter(engineerPagerAdapter);
        viewpager_engineer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Engineer positions 0 to 2 map to the technical, comprehensive and case tabs,
                // and are kept in type so that initInfo(true) returns to the same tab.
                if (SPUtil.getType()==0){
                    // Only in mode 0 is the position stored, because here it equals the engineer
                    // category code.
                    type = position;
                    switch (position){
                        case JISHU:
                            setSelect(tv_jishu,iv_jishu);
                            setGone(tv_head_bottom_1);
                            break;
                        case ZONGHE:
                            setSelect(tv_zonghe,iv_zonghe);
                            setGone(tv_head_bottom_2);
                            break;
                        case CASE:
                            setSelect(tv_case,iv_case);
                            setGone(tv_head_bottom_3);
                            break;
                    }
                }
                // In mode 1 this pager only moves the highlight to the fireman tabs. JISHU and
                // ZONGHE stand for positions 0 and 1, and type is left as it is.
                if (SPUtil.getType()==1){
                    switch (position){
                        case JISHU:
                            setSelect(tv_chuji,iv_chuji);
                            setGone(tv_head_bottom_4);
                            break;
                        case ZONGHE:
                            setSelect(tv_mid,iv_mid);
                            setGone(tv_head_bottom_5);
                            break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        firemanPagerAdapter = new RefreshFragmentPagerAdapter(childFragmentManager, fireman_fragmentList);
        viewpager_fireman.setAdapter(firemanPagerAdapter);
        viewpager_fireman.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (SPUtil.getType()==1){
                    // The raw position is offset by CHUJI, so position 1 gives 3 + 1 = 4 (MID) and
                    // a later initInfo(true) clicks ll_mid. The switch below still compares the
                    // raw position, with JISHU and ZONGHE standing for 0 and 1.
                    type = CHUJI + position;
                    switch (position){
                        case JISHU:
                            setSelect(tv_chuji,iv_chuji);
                            setGone(tv_head_bottom_4);
                            break;
                        case ZONGHE:
                            setSelect(tv_mid,iv_mid);
                            setGone(tv_head_bottom_5);
                            break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The other underlines are made INVISIBLE rather than GONE, so they keep their space and the
     * tab row does not shift. When tv is one of the five, exactly one underline stays visible.
     */
    public void setGone(TextView tv){
        tv_head_bottom_1.setVisibility(View.INVISIBLE);
        tv_head_bottom_2.setVisibility(View.INVISIBLE);
        tv_head_bottom_3.setVisibility(View.INVISIBLE);
        tv_head_bottom_4.setVisibility(View.INVISIBLE);
        tv_head_bottom_5.setVisibility(View.INVISIBLE);
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the selected state on all five icon-label pairs first, so only the given pair ends up
     * selected.
     */
    public void setSelect(TextView tv,ImageView iv){
        iv_jishu.setSelected(false);
        tv_jishu.setSelected(false);
        iv_zonghe.setSelected(false);
        tv_zonghe.setSelected(false);
        iv_case.setSelected(false);
        tv_case.setSelected(false);
        iv_chuji.setSelected(false);
        tv_chuji.setSelected(false);
        iv_mid.setSelected(false);
        tv_mid.setSelected(false);
        tv.setSelected(true);
        iv.setSelected(true);
    }


    /**
     * Handles both real taps and the callOnClick from initInfo. It sets the highlight at once and
     * moves the pager, and when the page actually changes, the pager's onPageSelected listener
     * runs and records type.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_jishu:
                setSelect(tv_jishu,iv_jishu);
                setGone(tv_head_bottom_1);
                viewpager_engineer.setCurrentItem(0);
                break;
            case R.id.ll_zonghe:
                setSelect(tv_zonghe,iv_zonghe);
                setGone(tv_head_bottom_2);
                viewpager_engineer.setCurrentItem(1);
                break;
            case R.id.ll_case:
                setSelect(tv_case,iv_case);
                setGone(tv_head_bottom_3);
                viewpager_engineer.setCurrentItem(2);
                break;
            case R.id.ll_chuji:
                setSelect(tv_chuji,iv_chuji);
                setGone(tv_head_bottom_4);
                viewpager_fireman.setCurrentItem(0);
                break;
            case R.id.ll_mid:
                setSelect(tv_mid,iv_mid);
                setGone(tv_head_bottom_5);
                viewpager_fireman.setCurrentItem(1);
                break;
        }
    }
}
