/*
 * Writes the remaining whole seconds plus "s" into the TextView on each tick, and "0s" at the end.
 */
package com.nordaria.xiaofang.view;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 闪屏页倒计时
 */
public class MyCountDownTimer extends CountDownTimer
{
	private TextView tv;

	public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView tv)
	{
		super(millisInFuture, countDownInterval);
		this.tv = tv;
	}

	@Override
	public void onTick(long millisUntilFinished)
	{
		// Integer division rounds down, so 2999 ms left shows "2s".
		tv.setText((millisUntilFinished / 1000) + "s");
	}

	@Override
	public void onFinish()
	{
		tv.setText("0s");
	}

}
