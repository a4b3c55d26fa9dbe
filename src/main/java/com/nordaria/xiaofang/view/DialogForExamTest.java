/*
 * Base dialog that shows an exam's details before it starts; subclasses fill in the texts and
 * decide what starting does. onCreate sets the layout, then initView sizes the panel, finds the
 * views, wires the close and start clicks, and last hands the text views to setTextViewText.
 * Tapping outside does not close the dialog. The close area cancels it, and the start button runs
 * startExamTest before cancelling.
 */
package com.nordaria.xiaofang.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.util.CacheUtil;

public abstract class DialogForExamTest extends Dialog implements android.view.View.OnClickListener {

	private Activity activity;
	private LinearLayout ll_cancle;//关闭对话框
	private TextView tv_test_title,tv_test_category,tv_test_time,tv_test_score,tv_test_num,tv_test_check,tv_test_start;//试题名字，试题类型，考试时间， 满分分数，题目数量，查看，开始考试
	private LinearLayout ll_dialog;//控制对话框宽度
	
	public DialogForExamTest(Activity activity) {
		super(activity,R.style.MyDialog);
		this.activity = activity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_for_exam_test);
		initView();
		setCanceledOnTouchOutside(false);
	}
	
	//初始化View
	protected void initView() {
		ll_dialog = (LinearLayout)findViewById(R.id.ll_dialog);
		int windowWidth=CacheUtil.getWindowWidth();
		// Multiplying before dividing stops integer division from truncating the 2/3 ratio to 0;
		// e.g. a 1080-px window gives a 720-px panel.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( windowWidth*2/3,LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_dialog.setLayoutParams(layoutParams);
		
		ll_cancle = (LinearLayout) findViewById(R.id.ll_cancle);
		tv_test_title = (TextView) findViewById(R.id.tv_test_title);
		tv_test_category = (TextView) findViewById(R.id.tv_test_category);
		tv_test_time = (TextView) findViewById(R.id.tv_test_time);
		tv_test_score = (TextView) findViewById(R.id.tv_test_score);
		tv_test_num = (TextView) findViewById(R.id.tv_test_num);
		tv_test_check = (TextView) findViewById(R.id.tv_test_check);
		tv_test_start = (TextView) findViewById(R.id.tv_test_start);
		
		ll_cancle.setOnClickListener(this);
		tv_test_start.setOnClickListener(this);
		
		// Called last, so the subclass gets views that have already been found; this runs inside
		// onCreate, when the dialog is first created.
		setTextViewText(tv_test_title,tv_test_category,tv_test_time,tv_test_score,tv_test_num,tv_test_check);
	}
	
	public abstract void setTextViewText(TextView tv_test_title,TextView tv_test_category,TextView tv_test_time,TextView tv_test_score,TextView tv_test_num,TextView tv_test_check);//设置

	
	@Override
	public void onClick(View v) {
		// Only the close area and the start button are registered with this listener, and any
		// other id is ignored.
		switch (v.getId()) {
		case R.id.ll_cancle://取消
			this.cancel();
			break;
		case R.id.tv_test_start://开始考试
			startExamTest();
			this.cancel();
			break;
		default:
			break;
		}
	}

	public abstract void startExamTest();//开始考试


}
