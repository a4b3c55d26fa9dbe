/*
 * Asks whether to resume the last practice, naming its sheet and subject from the ScheduleInfo
 * given at construction, and calls yes on confirm.
 */
package com.nordaria.xiaofang.view;

import android.app.Activity;
import android.widget.TextView;

import com.nordaria.xiaofang.bean.info.ScheduleInfo;

/**
 * 继续上次练习的提示框
 */
public abstract class DialogSchedule extends DialogForClear {

	private ScheduleInfo scheduleInfo;

	public DialogSchedule(Activity activity, ScheduleInfo scheduleInfo) {
		super(activity);
		this.scheduleInfo = scheduleInfo;
	}

	@Override
	public void setTextViewText(TextView tv_title) {
		// Built at first show, so scheduleInfo must be non-null by then; a null sheet or subject
		// name prints as "null".
		tv_title.setText("上次练习到：\n" + scheduleInfo.getSheetname() + " " + scheduleInfo.getSubjectname() + "\n是否继续上次练习?");
	}

	@Override
	public void ok() {
		yes();
	}

	public abstract void yes();
}
