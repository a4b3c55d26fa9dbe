/*
 * Reuses the web screen, then sets the header to the "name" extra and shows the "image" extra in
 * iv_pic through the app image loader.
 */
package com.nordaria.xiaofang.activity.system;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.util.MyApplication;

/**
 * 名师详情
 */
public class TeacherDetailsActivity extends WebSchemeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate has to run first, because it inflates the layout that these views are
        // looked up in.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_head)).setText(getIntent().getStringExtra("name"));
        ImageView iv_pic = (ImageView) findViewById(R.id.iv_pic);
        iv_pic.setVisibility(View.VISIBLE);
        MyApplication.getImageLoader(this).displayImage(getIntent().getStringExtra("image"), iv_pic, MyApplication.options1);
    }
}
