package com.nordaria.xiaofang.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.bean.info.ScheduleInfo;

/**
 * 继续上次练习的提示框
 */
public abstract class DialogSchedule extends Dialog {

	private TextView tv_title,tv_ok,tv_cancel;
	private ScheduleInfo scheduleInfo;

	public DialogSchedule(Activity activity, ScheduleInfo scheduleInfo) {
		super(activity,R.style.MyDialog);
		this.scheduleInfo = scheduleInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_for_clear);

		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_ok=(TextView) findViewById(R.id.tv_ok);
		tv_cancel=(TextView) findViewById(R.id.tv_cancel);
		tv_title.setText("上次练习到：\n" + scheduleInfo.getSheetname() + " " + scheduleInfo.getSubjectname() + "\n是否继续上次练习?");
		tv_ok.setText("继续");

		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogSchedule.this.cancel();
				yes();
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogSchedule.this.cancel();
			}
		});
	}

	public abstract void yes();
}
