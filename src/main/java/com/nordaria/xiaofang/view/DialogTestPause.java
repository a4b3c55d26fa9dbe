/*
 * Shows a modal prompt while a simulated exam is paused. onCreate inflates the layout and finds
 * the minute, second, completed-count and total-count labels plus the OK button. It hands the four
 * labels to the subclass's setTextViewText. Tapping OK closes the dialog before calling the
 * subclass's ok.
 */
package com.nordaria.xiaofang.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordaria.xiaofang.R;

/**
 * 模拟考试暂停时的提示框
 *
 */
public abstract class DialogTestPause extends Dialog
{
	private TextView tv_min;
	private TextView tv_ok;
	private TextView tv_second;
	private TextView tv_complete_exam_num;
	private TextView tv_total_exam_num;
	private Activity activity;

	public DialogTestPause(Activity activity)
	{
		super(activity, R.style.MyDialog);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_test_pause);
		this.setCanceledOnTouchOutside(false);
		// Neither the back key nor an outside touch can dismiss the dialog, so OK is the only
		// exit.
		this.setCancelable(false);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_min = (TextView) findViewById(R.id.tv_min);
		tv_second = (TextView) findViewById(R.id.tv_second);
		tv_complete_exam_num = (TextView) findViewById(R.id.tv_complete_exam_num);
		tv_total_exam_num = (TextView) findViewById(R.id.tv_total_exam_num);

		tv_ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cancel();
				ok();
			}
		});
		// Runs last, after every findViewById, so the subclass receives labels that have already
		// been looked up.
		setTextViewText(tv_min,tv_second,tv_complete_exam_num,tv_total_exam_num);
	}
	
	public abstract void ok();

	public abstract void setTextViewText(TextView tv_min, TextView tv_second, TextView tv_complete_exam_num, TextView tv_total_exam_num);
}
