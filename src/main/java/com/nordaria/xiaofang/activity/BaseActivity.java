/*
 * Base for the app's screens: it holds one loading dialog that subclasses show around network
 * calls, and it reads the active connection from ConnectivityManager.
 */
package com.nordaria.xiaofang.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nordaria.xiaofang.util.CacheUtil;

/**
 * 所有页面的基类：加载框和网络状态
 */
public class BaseActivity extends Activity {
	private Dialog progressDialog;

	/**
	 * The dialog is created once through CacheUtil and then reused, and show() is skipped when it
	 * is already visible, so calling this again is harmless.
	 */
	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CacheUtil.createLoadingDialog(this);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void cancleProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Both network checks return false when there is no active network. isWifiConn also returns
	 * false for a connected mobile network.
	 */
	public boolean isOnline() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isWifiConn() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
