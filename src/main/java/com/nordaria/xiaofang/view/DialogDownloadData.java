/*
 * Shows the dialog_download_data progress layout and hands its progress bar and percentage text to
 * the subclass at first show. Neither the back key nor taps outside close it, so it stays until
 * code dismisses it.
 */
package com.nordaria.xiaofang.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordaria.xiaofang.R;

/**
 * 同步题库数据的进度框，下载完成后由CacheUtil.downloadAllDataWithFile关闭
 */
public abstract class DialogDownloadData extends Dialog {

	private ProgressBar pb_download;
	private TextView tv_progress;

	public DialogDownloadData(Activity activity) {
		super(activity,R.style.MyDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_download_data);

		setCanceledOnTouchOutside(false);
		setCancelable(false);

		pb_download=(ProgressBar) findViewById(R.id.pb_download);
		tv_progress=(TextView) findViewById(R.id.tv_progress);
		// Runs once; the subclass starts the download here.
		setProgressBar(pb_download,tv_progress);
	}

	public abstract void setProgressBar(ProgressBar pb_download, TextView tv_progress);
}
