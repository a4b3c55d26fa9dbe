/*
 * Shows a modal prompt when a simulated exam is handed in. onCreate inflates the layout and finds
 * the completed-count label, the total-count label and the submit button. It then passes the two
 * labels to the subclass's setTextViewText to fill. Tapping submit closes the dialog and then
 * calls the subclass's commit.
 */
package com.nordaria.xiaofang.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordaria.xiaofang.R;

/**
 * 模拟考试交卷时的提示框
 *
 */
public abstract class DialogTestFinish extends Dialog
{
	private TextView tv_complete_exam_num;
	private TextView tv_commit;
	private TextView tv_total_exam_num;
	private Activity activity;

	public DialogTestFinish(Activity activity)
	{
		super(activity, R.style.MyDialog);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_test_finish);
		this.setCanceledOnTouchOutside(false);
		// With back-key and outside-touch cancelling both turned off, the submit button is the
		// only way to dismiss the dialog.
		this.setCancelable(false);
		tv_complete_exam_num = (TextView) findViewById(R.id.tv_complete_exam_num);
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		tv_total_exam_num = (TextView) findViewById(R.id.tv_total_exam_num);

		tv_commit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cancel();
				commit();
			}
		});
		setTextViewText(tv_complete_exam_num,tv_total_exam_num);
	}

	/**
	 * 为TextView设置文本
	 * 
	 * @param tv_complete_exam_num
	 * @param tv_total_exam_num
	 */
	public abstract void setTextViewText(TextView tv_complete_exam_num, TextView tv_total_exam_num);

	public abstract void commit();
}
