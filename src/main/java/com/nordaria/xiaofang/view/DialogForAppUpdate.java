package com.nordaria.xiaofang.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordaria.xiaofang.R;

public abstract class DialogForAppUpdate extends Dialog {

	private TextView tv_title,tv_ok,tv_cancel;

	public DialogForAppUpdate(Activity activity) {
		super(activity,R.style.MyDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_for_clear);

		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_ok=(TextView) findViewById(R.id.tv_ok);
		tv_cancel=(TextView) findViewById(R.id.tv_cancel);

		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogForAppUpdate.this.cancel();
				beSure();
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogForAppUpdate.this.cancel();
			}
		});
		setViewText(tv_title);
	}

	public abstract void setViewText(TextView tv_title);

	public abstract void beSure();
}
