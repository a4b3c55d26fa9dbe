/*
 * Runs process-wide setup in onCreate, before any activity is created: it stores the application
 * context for getContext, initialises the image loader, opens the LouSQLite helper with
 * MyCallBack, starts the download manager and turns night mode on when SPUtil says so. options1
 * and options2 are shared display presets, and options2 differs by keeping images on disk only.
 */
package com.nordaria.xiaofang.util;

import android.app.Application;
import android.content.Context;
import android.support.v7.app.AppCompatDelegate;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yuan.library.dmanager.download.DownloadManager;

public class MyApplication extends Application {
    private static Context context;

    //列表图片：内存和磁盘缓存
    public static DisplayImageOptions options1 = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    //闪屏广告图
    public static DisplayImageOptions options2 = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .build();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        //默认配置带磁盘缓存（应用缓存目录）
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        LouSQLite.init(this, new MyCallBack());
        DownloadManager.getInstance().init(this);
        // Night mode is only switched on here; when isNight is false the default mode is left as
        // it is.
        if (SPUtil.isNight()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

    public static ImageLoader getImageLoader(Context context) {
        return ImageLoader.getInstance();
    }
}
