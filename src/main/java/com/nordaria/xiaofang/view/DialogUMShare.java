/*
 * Bottom-anchored share menu. onCreate inflates the layout, routes clicks on five share entries
 * and a cancel label to this class's onClick, and positions the window across the full width at
 * the bottom of the screen. Each share entry calls its abstract share method and then cancel,
 * while the cancel label only cancels. The overridden cancel also makes the host activity's
 * tv_look_test_record view visible again, so every way out of the menu, including an outside
 * touch, restores that view.
 */
package com.nordaria.xiaofang.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaria.xiaofang.R;

/**
 * 右上角分享菜单栏
 *
 */
public abstract class DialogUMShare extends Dialog implements android.view.View.OnClickListener
{
	private LinearLayout ll_friend;
	private LinearLayout ll_weichat;
	private LinearLayout ll_qq;
	private TextView tv_cancle_share;
	private Activity activity;
	private LinearLayout ll_qqzone;
	private LinearLayout ll_weibo;

	public DialogUMShare(Activity context)
	{
		super(context, R.style.MyDialogTheme);
		this.activity = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_um_share);

		tv_cancle_share = (TextView) findViewById(R.id.tv_cancle_share);

		ll_friend = (LinearLayout) findViewById(R.id.ll_friend);
		ll_weichat = (LinearLayout) findViewById(R.id.ll_weichat);
		ll_qq = (LinearLayout) findViewById(R.id.ll_qq);
		ll_qqzone = (LinearLayout) findViewById(R.id.ll_qqzone);
		ll_weibo = (LinearLayout) findViewById(R.id.ll_weibo);

		tv_cancle_share.setOnClickListener(this);
		ll_friend.setOnClickListener(this);
		ll_weichat.setOnClickListener(this);
		ll_qq.setOnClickListener(this);
		ll_qqzone.setOnClickListener(this);
		ll_weibo.setOnClickListener(this);

		setViewLocation();
		// Outside touches go through cancel(), so the override below still restores the host view.
		this.setCanceledOnTouchOutside(true);
	}

	/**
	 * 设置dialog弹出的位置
	 */
	private void setViewLocation()
	{
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		// y is set to the full screen height from the activity's display metrics, which pushes the
		// window as far down as the window manager allows; with width MATCH_PARENT it spans the
		// screen.
		lp.y = height;// 设置x,y坐标
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(lp);
	}

	@Override
	public void cancel()
	{
		super.cancel();
		// The host activity must contain a view with this id, otherwise findViewById returns null
		// and this line throws.
		activity.findViewById(R.id.tv_look_test_record).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 分享到朋友圈
		case R.id.ll_friend:
			shareFriend();
			cancel();
			break;
		// 分享到微信
		case R.id.ll_weichat:
			shareWeichat();
			cancel();
			break;
		// 分享到QQ
		case R.id.ll_qq:
			shareQQ();
			cancel();
			break;
		// 分享到QQ空间
		case R.id.ll_qqzone:
			shareQQZone();
			cancel();
			break;
		// 分享到微博
		case R.id.ll_weibo:
			shareWeiBo();
			cancel();
			break;
		// 取消
		case R.id.tv_cancle_share:
			cancel();
			break;
		default:
			break;
		}
	}

	/**
	 * 分享微博
	 */
	public abstract void shareWeiBo();

	/**
	 * 分享qq空间
	 */
	public abstract void shareQQZone();

	/**
	 * 分享朋友圈
	 */
	public abstract void shareFriend();

	/**
	 * 分享qq
	 */
	public abstract void shareQQ();

	/**
	 * 分享微信好友
	 */
	public abstract void shareWeichat();
}
