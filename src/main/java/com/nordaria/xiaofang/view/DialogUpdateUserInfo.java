/*
 * Turns the bottom sheet into a profile menu: the top row calls update_img and the bottom row
 * calls update_nickname, each after the sheet is cancelled.
 */
package com.nordaria.xiaofang.view;

import android.app.Activity;
import android.widget.TextView;

/**
 * 修改头像、昵称
 */
public abstract class DialogUpdateUserInfo extends DialogBottomShow {

	public DialogUpdateUserInfo(Activity activity) {
		super(activity);
	}

	@Override
	public void topOnClick() {
		update_img();
	}

	@Override
	public void bottomOnClick() {
		update_nickname();
	}

	@Override
	public void setTopAndBottomText(TextView tv_top, TextView tv_bottom) {
		tv_top.setText("修改头像");
		tv_bottom.setText("修改昵称");
	}

	public abstract void update_img();

	public abstract void update_nickname();
}
