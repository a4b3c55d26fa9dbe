package com.nordaria.xiaofang.activity.mine;

import com.nordaria.xiaofang.activity.system.WebSchemeActivity;

/**
 * 关于我们、微信公众号等网页（extra "title"、"url"）
 */
public class AboutUsActivity extends WebSchemeActivity {
}
