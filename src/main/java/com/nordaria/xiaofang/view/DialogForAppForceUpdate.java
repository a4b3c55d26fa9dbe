package com.nordaria.xiaofang.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordaria.xiaofang.R;

/**
 * 强制更新提示框，不能关闭
 */
public abstract class DialogForAppForceUpdate extends Dialog {

	private TextView tv_title,tv_ok;

	public DialogForAppForceUpdate(Activity activity) {
		super(activity,R.style.MyDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_for_clear);

		setCanceledOnTouchOutside(false);
		setCancelable(false);

		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_ok=(TextView) findViewById(R.id.tv_ok);
		findViewById(R.id.tv_cancel).setVisibility(View.GONE);
		tv_ok.setText("立即更新");

		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stays open: the app is unusable until updated.
				beSure();
			}
		});
		setViewText(tv_title);
	}

	public abstract void setViewText(TextView tv_title);

	public abstract void beSure();
}
