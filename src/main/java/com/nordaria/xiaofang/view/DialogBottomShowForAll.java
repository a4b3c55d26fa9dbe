/*
 * Shows a view supplied by the caller as a bottom sheet at full screen width, with the same window
 * setup as DialogBottomShow but no rows or listeners of its own.
 */
package com.nordaria.xiaofang.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nordaria.xiaofang.R;

/**
 * 底部弹出，显示传入的布局
 */
public class DialogBottomShowForAll extends Dialog {

	private View content;

	public DialogBottomShowForAll(Activity activity, View content) {
		super(activity,R.style.MyDialogTheme);
		// The view is added to the window only at first show, so it must not have a parent by
		// then.
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(content);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}
}
