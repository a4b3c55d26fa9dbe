/*
 * Web screen that, after the base setup, replaces the header title from the "title" extra with a
 * fixed caption.
 */
package com.nordaria.xiaofang.activity.system;

import android.os.Bundle;
import android.widget.TextView;

import com.nordaria.xiaofang.R;

/**
 * 网校风采详情
 */
public class SchoolDetailsActivity extends WebSchemeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_head)).setText("网校风采");
    }
}
