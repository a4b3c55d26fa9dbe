/*
 * Makes the update prompt impossible to leave without confirming: back and outside taps are
 * ignored and the cancel row is hidden.
 */
package com.nordaria.xiaofang.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nordaria.xiaofang.R;

/**
 * 强制更新提示框，不能取消
 */
public abstract class DialogForAppForceUpdate extends DialogForAppUpdate {

	public DialogForAppForceUpdate(Activity activity) {
		super(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		// Must follow super.onCreate, which inflates the layout holding tv_cancel; before that,
		// findViewById would return null.
		findViewById(R.id.tv_cancel).setVisibility(View.GONE);
	}
}
