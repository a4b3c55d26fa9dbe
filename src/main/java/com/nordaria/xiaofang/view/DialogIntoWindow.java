/*
 * Base dialog that shows a picture, sized relative to the screen, with a close icon; subclasses
 * load the picture through setPic. onCreate inflates the layout, then initView finds the views,
 * wires only the close icon, sizes the picture container and calls setPic last.
 */
package com.nordaria.xiaofang.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.util.CacheUtil;

public abstract class DialogIntoWindow extends Dialog implements android.view.View.OnClickListener {

	private Activity activity;
	private ImageView iv_cancle,iv_pic,iv_look_details;
	private RelativeLayout rl;
	
	public DialogIntoWindow(Activity activity) {
		super(activity,R.style.MyDialog);
		this.activity = activity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_into_window);
		initView();
		setCanceledOnTouchOutside(false);
	}
	
	protected void initView() {
		iv_pic = (ImageView) findViewById(R.id.iv_pic);//获取所有View
		iv_cancle = (ImageView) findViewById(R.id.iv_cancle);
		iv_look_details = (ImageView) findViewById(R.id.iv_look_details);
		rl = (RelativeLayout) findViewById(R.id.rl);
		
		iv_cancle.setOnClickListener(this);
		
		int windowHeight=CacheUtil.getWindowHight();
		int windowWidth=CacheUtil.getWindowWidth();
		
		// With a 1080 x 1920 window, the container becomes 810 x 1120; the multiplication comes
		// first, so integer division keeps the ratio.
		LinearLayout.LayoutParams rlLayoutParams = new LinearLayout.LayoutParams(windowWidth*3/4, windowHeight*7/12);
		rl.setLayoutParams(rlLayoutParams);
		
		setPic(iv_pic);
	}
	
	public abstract void setPic(ImageView iv_pic);//添加图片
	
	
	@Override
	public void onClick(View v) {
		// Only the close icon is registered with this listener, so the switch handles a single id.
		switch (v.getId()) {
		case R.id.iv_cancle://取消
			this.cancel();
			break;

		}
	}

}
