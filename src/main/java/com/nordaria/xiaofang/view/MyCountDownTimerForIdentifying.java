/*
 * Countdown for the verification-code button: each tick disables the label and shows the seconds
 * left, e.g. 59000 ms as "59s后重试"; on finish it restores the prompt text and re-enables the label.
 */
package com.nordaria.xiaofang.view;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码时的CountDownTimer
 * 
 *
 */
public class MyCountDownTimerForIdentifying extends CountDownTimer
{
	private TextView tv;

	public MyCountDownTimerForIdentifying(long millisInFuture, long countDownInterval, TextView tv)
	{
		super(millisInFuture, countDownInterval);
		this.tv = tv;
	}

	@Override
	public void onTick(long millisUntilFinished)
	{
		tv.setEnabled(false);
		tv.setText((millisUntilFinished / 1000) + "s后重试");
	}

	@Override
	public void onFinish()
	{
		tv.setText("获取验证码");
		tv.setEnabled(true);
	}

}
