/*
 * Full-screen image viewer. The caller passes a list of image paths as "list_image" and a start
 * "index", and a ViewPager shows one ImageView per path. Each page first looks for a downloaded
 * copy on disk and falls back to the app image loader. The back bar just finishes the activity.
 */
package com.nordaria.xiaofang.activity.system;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.MyApplication;
import com.yuan.library.dmanager.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 查看大图
 */
public class LookPicActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private TextView tv_head;
    private ViewPager vp_pic;
    private ArrayList<String> list_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_pic);
        initView();
    }

    private void initView() {
        tv_head = (TextView) findViewById(R.id.tv_head);
        tv_head.setText("查看图片");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(this);
        // The list is read before the adapter is set, so getCount sees it. A missing extra leaves
        // it null, which the adapter treats as zero pages.
        list_image = getIntent().getStringArrayListExtra("list_image");
        vp_pic = (ViewPager) findViewById(R.id.vp_pic);
        vp_pic.setAdapter(new PicPagerAdapter());
        // The position is set after the adapter, so it exists. With no "index" extra the viewer
        // opens on the first image.
        vp_pic.setCurrentItem(getIntent().getIntExtra("index", 0));
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Pages are built on demand. Each page returns its ImageView itself as the page key, which is
     * why isViewFromObject compares by identity.
     */
    private class PicPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return list_image == null ? 0 : list_image.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(LookPicActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // CacheUtil turns the path into a full URL. The URL's file name, appended to the
            // default download folder, gives the local file to look for first.
            String url = CacheUtil.getHasHeadUrl(list_image.get(position));
            File file = new File(FileUtils.getDefaultFilePath() + FileUtils.getFileNameFromUrl(url));
            if (file.exists()) {
                imageView.setImageURI(Uri.fromFile(file));
            } else {
                MyApplication.getImageLoader(LookPicActivity.this).displayImage(url, imageView, MyApplication.options1);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
