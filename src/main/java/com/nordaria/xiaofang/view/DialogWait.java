/*
 * Shows the dialog_wait layout; outside taps cannot close it, but the back key still can, because
 * it stays cancelable.
 */
package com.nordaria.xiaofang.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.nordaria.xiaofang.R;

/**
 * 加载中
 */
public class DialogWait extends Dialog {

	public DialogWait(Activity activity) {
		super(activity,R.style.MyDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wait);
		setCanceledOnTouchOutside(false);
	}
}
