/*
 * Receives JPush broadcasts and branches on the intent action string. Registration, custom
 * message, notification received, rich-push callback and connection changes are only logged. An
 * opened notification calls CacheUtil.broadcastJumpActivity with the context, and unknown actions
 * are logged as unhandled.
 */
package com.nordaria.xiaofang.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nordaria.xiaofang.util.CacheUtil;

public class MyJPushReceiver extends BroadcastReceiver
{
	private static final String TAG = "JPush";
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// getExtras returns null when the intent carries no extras; the branches that read from
		// the bundle assume it is present.
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: ");

		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction()))
		{
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
		} 
		else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) 
		{
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
		} 
		else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) 
		{
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			// getInt yields 0 when the key is absent.
			int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

		} 
		else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) 
		{
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			// This is the only branch with an effect beyond logging.
			CacheUtil.broadcastJumpActivity(context);
		}
		else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) 
		{
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
		} 
		else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) 
		{
			// A missing extra is read as disconnected.
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		}
		else
		{
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
}
