/*
 * Lets the user choose phone storage or the SD card for downloads. It stores the choice as a
 * string through SPUtil, mirrors it in two selectable icons, and shows each store's total and free
 * space.
 */
package com.nordaria.xiaofang.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.SPUtil;

/**
 * 下载设置界面
 */
public class DownloadSettingActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout ll_back;
    private TextView tv_head;
    private TextView tv_phone;
    private LinearLayout ll_phone;
    private ImageView iv_phone;
    private TextView tv_sd;
    private LinearLayout ll_sd;
    private ImageView iv_sd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_setting);
        initView();
        setListener();
    }

    private void setListener() {
        ll_back.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_sd.setOnClickListener(this);
    }

    private void initView() {
        tv_head = (TextView) findViewById(R.id.tv_head);
        tv_head.setText("下载设置");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        tv_sd = (TextView) findViewById(R.id.tv_sd);
        ll_sd = (LinearLayout) findViewById(R.id.ll_sd);
        iv_sd = (ImageView) findViewById(R.id.iv_sd);

        // Only the exact strings written by onClick are matched. A value for which
        // CacheUtil.isBank is true counts as phone storage, and any other string leaves both icons
        // unselected.
        String sdOrRom = SPUtil.getSDOrRom();
        if(CacheUtil.isBank(sdOrRom)) {
            iv_phone.setSelected(true);
            iv_sd.setSelected(false);
        }else if(sdOrRom.equals("手机存储")) {
            iv_phone.setSelected(true);
            iv_sd.setSelected(false);
        }else if(sdOrRom.equals("SD卡存储")) {
            iv_phone.setSelected(false);
            iv_sd.setSelected(true);
        }
        // The sizes are read once here and are not refreshed while the screen is open; they are
        // shown as returned, followed by the G label.
        tv_sd.setText("总容量"+CacheUtil.getSDAllSize()+"G,可用"+CacheUtil.getSDFreeSize()+"G");
        tv_phone.setText("总容量"+CacheUtil.getRomTotalSize()+"G,可用"+CacheUtil.getRomAvailableSize()+"G");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_phone:
                // Uses the same literal that initView compares against, so changing one string
                // means changing both.
                SPUtil.setSDOrRom("手机存储");
                iv_phone.setSelected(true);
                iv_sd.setSelected(false);
                break;
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.ll_sd:
                SPUtil.setSDOrRom("SD卡存储");
                iv_sd.setSelected(true);
                iv_phone.setSelected(false);
                break;
        }
    }
}
