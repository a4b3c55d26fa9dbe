package com.nordaria.xiaofang.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nordaria.xiaofang.R;

/**
 * 修改头像、昵称
 */
public abstract class DialogUpdateUserInfo extends Dialog {

	private TextView tv_top,tv_bottom,tv_cancel;

	public DialogUpdateUserInfo(Activity activity) {
		super(activity,R.style.MyDialogTheme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_bottom_show);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		tv_top=(TextView) findViewById(R.id.tv_top);
		tv_bottom=(TextView) findViewById(R.id.tv_bottom);
		tv_cancel=(TextView) findViewById(R.id.tv_cancel);

		tv_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUpdateUserInfo.this.cancel();
				update_img();
			}
		});

		tv_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUpdateUserInfo.this.cancel();
				update_nickname();
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUpdateUserInfo.this.cancel();
			}
		});
		tv_top.setText("修改头像");
		tv_bottom.setText("修改昵称");
	}

	public abstract void update_img();

	public abstract void update_nickname();
}
