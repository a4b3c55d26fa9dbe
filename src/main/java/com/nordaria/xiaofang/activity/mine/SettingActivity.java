/*
 * Settings screen with a night-mode switch, the download location, the image cache size and
 * clearing, an about page and logout. The night switch stores the choice with SPUtil, sets
 * AppCompat's default night mode and restarts this activity so the new theme takes effect.
 * initView reads the stored flag back to set the switch and its colors. onResume refreshes the
 * storage label each time the screen comes back, for example after DownloadSettingActivity. Logout
 * goes through a confirmation dialog to exit(), which uploads study records, signs the analytics
 * profile off, replaces the stored user and starts LoginActivity in a fresh task.
 */
package com.nordaria.xiaofang.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;
import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.activity.login.LoginActivity;
import com.nordaria.xiaofang.bean.login.LoginInfo;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.MyApplication;
import com.nordaria.xiaofang.util.SPUtil;
import com.nordaria.xiaofang.view.DialogExitLogin;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ll_back;
    private SwitchButton sb_is_night;
    private LinearLayout ll_setting_download;
    private LinearLayout ll_setting_check_update;
    private LinearLayout ll_setting_clear_cache;
    private LinearLayout ll_setting_about_app;
    private TextView tv_head;
    //下载到哪里，手机存储还是SD卡存储
    private TextView tv_cache_in_what;
    //手机缓存大小
    private TextView tv_cache;
    private LinearLayout ll_login_out;
    private ImageLoader imageLoader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // initView runs before setListener, so the setChecked call that restores the saved state
        // has no listener yet and cannot trigger the restart below.
        initView();
        setListener();
    }

    private void setListener() {
        ll_login_out.setOnClickListener(this);
        sb_is_night.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    SPUtil.setIsNight(true);
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                } else {
                    SPUtil.setIsNight(false);
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                }
                // The activity launches a new copy of itself with the custom transition and then
                // finishes. The new instance is inflated under the new night mode, and its
                // initView recolors the switch.
                Intent intent = new Intent(SettingActivity.this,SettingActivity.class);
                startActivity(intent);
                SettingActivity.this.overridePendingTransition(R.anim.start_anim,R.anim.out_anim);
                finish();
            }
        });
        ll_back.setOnClickListener(this);
        ll_setting_download.setOnClickListener(this);
        ll_setting_check_update.setOnClickListener(this);
        ll_setting_clear_cache.setOnClickListener(this);
        ll_setting_about_app.setOnClickListener(this);

    }

    private void initView() {
        imageLoader = MyApplication.getImageLoader(this);
        tv_head = (TextView)findViewById(R.id.tv_head);
        tv_head.setText("设置");
        sb_is_night = (SwitchButton)findViewById(R.id.sb_is_night);
        ll_login_out = (LinearLayout)findViewById(R.id.ll_login_out);
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        ll_setting_download = (LinearLayout)findViewById(R.id.ll_setting_download);
        ll_setting_check_update = (LinearLayout)findViewById(R.id.ll_setting_check_update);
        ll_setting_clear_cache = (LinearLayout)findViewById(R.id.ll_setting_clear_cache);
        ll_setting_about_app = (LinearLayout)findViewById(R.id.ll_setting_about_app);
        tv_cache_in_what = (TextView)findViewById(R.id.tv_cache_in_what);
        tv_cache = (TextView)findViewById(R.id.tv_cache);

        // The switch colors are set only here. Because every toggle restarts the activity, each
        // instance only needs the colors for its starting state.
        sb_is_night.setChecked(SPUtil.isNight());
        if (sb_is_night.isChecked()) {
            sb_is_night.setBackColorRes(R.color.app_theme_color_s);
            sb_is_night.setThumbColorRes(R.color.white);
        } else {
            sb_is_night.setBackColorRes(R.color.morelightGray);
            sb_is_night.setThumbColorRes(R.color.app_theme_color_s);
        }
        // The cache label comes from CacheUtil's reading of the shared image loader obtained from
        // MyApplication.
        tv_cache.setText(CacheUtil.getImageLoaderUsableSpace(imageLoader));
    }


    @Override
    protected void onResume() {
        super.onResume();
        String sdOrRom = SPUtil.getSDOrRom();
        // A blank stored value is shown as phone storage; any other value is shown exactly as
        // stored.
        if(CacheUtil.isBank(sdOrRom)){
            tv_cache_in_what.setText("手机存储");
        }else{
            tv_cache_in_what.setText(sdOrRom);
        }
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.ll_back:onBackPressed();break;
            case R.id.ll_setting_download:
                //没有SD卡无法下载
                if(!CacheUtil.ExistSDCard()){
                    Toast.makeText(SettingActivity.this,"SD卡不存在",Toast.LENGTH_SHORT).show();
                }else{
                    intent.setClass(SettingActivity.this, DownloadSettingActivity.class);
                    startActivity(intent);
                }
                break;
            // Tapping check update does nothing.
            case R.id.ll_setting_check_update:break;
            case R.id.ll_setting_clear_cache:
                // Both the memory and disk caches are cleared, and then the label is recomputed
                // from the same loader so it shows the emptied cache.
                imageLoader.clearMemoryCache();
                imageLoader.clearDiskCache();
                tv_cache.setText(CacheUtil.getImageLoaderUsableSpace(imageLoader));
                Toast.makeText(SettingActivity.this, "清理缓存成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_setting_about_app:
                intent.setClass(SettingActivity.this, AboutAppActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_login_out:
                // The dialog's yes() is overridden so that confirming runs exit().
                new DialogExitLogin(this){
                    @Override
                    public void yes(){
                        SettingActivity.this.exit();
                    }
                }.show();
                break;
            default:break;
        }
    }
    private void exit() {
        //退出应用
        //上传学习记录
        CacheUtil.uploadRecordData(true);
        //退出友盟绑定账号
        MobclickAgent.onProfileSignOff();
        //清除SP
        SPUtil.setUserInfo(new LoginInfo());
        // Storing a new, empty LoginInfo overwrites the saved user before the login screen opens.
        Intent intent = new Intent();
        intent.setClass(SettingActivity.this, LoginActivity.class);
        // NEW_TASK combined with CLEAR_TASK removes every activity in the task, this one included,
        // so no finish() is needed and pressing back on the login screen cannot return into the
        // app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
