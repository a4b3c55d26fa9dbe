/*
 * Base confirmation dialog shown before an exam is handed in. It shows how many questions are
 * unfinished and offers submit or continue, while subclasses supply the count text and both
 * actions.
 */
package com.nordaria.xiaofang.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordaria.xiaofang.R;

public abstract class DialogTestCommit extends Dialog {

	private TextView tv_no_complete_exam_num,tv_commit,tv_continue;
	private Activity activity;

	
	public DialogTestCommit(Activity activity) {
		super(activity,R.style.MyDialog);
		this.activity = activity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_test_commit);
		
		setCanceledOnTouchOutside(false);
		// Neither the back key nor an outside tap closes it, so the user has to pick one of the
		// two buttons.
		setCancelable(false);
		
		tv_no_complete_exam_num=(TextView) findViewById(R.id.tv_no_complete_exam_num);
		tv_commit=(TextView) findViewById(R.id.tv_commit);
		tv_continue=(TextView) findViewById(R.id.tv_continue);
		
		tv_commit.setOnClickListener(new View.OnClickListener() {//提交考试
			
			@Override
			public void onClick(View v) {
				// Here the dialog is cancelled before commit() runs, whereas the continue button
				// calls coninute() first and cancels afterwards.
				DialogTestCommit.this.cancel();
				commit();
			}
		});
		
		tv_continue.setOnClickListener(new View.OnClickListener() {//继续考试
			
			@Override
			public void onClick(View v) {
				coninute();
				DialogTestCommit.this.cancel();
			}
		});
		// Runs after both listeners are set, so the subclass fills the unfinished-question count
		// last.
		setTextViewText(tv_no_complete_exam_num);
	}
	
	public abstract void setTextViewText(TextView no_test_num);//设置未完成题目
	
	public abstract void commit();//提交考试
	public abstract void coninute();//返回继续考试
}
