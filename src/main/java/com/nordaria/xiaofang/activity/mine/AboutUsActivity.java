package com.nordaria.xiaofang.activity.mine;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.util.CacheUtil;

/**
 * 关于我们、微信公众号等网页
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_back;
	private TextView tv_head;
	private WebView wb;
	private ProgressBar wb_pg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initView();
	}

	private void initView() {
		tv_head = (TextView) findViewById(R.id.tv_head);
		tv_head.setText(getIntent().getStringExtra("title"));
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);
		wb = (WebView) findViewById(R.id.wb);
		wb_pg = (ProgressBar) findViewById(R.id.wb_pg);
		CacheUtil.initWeb(wb, wb_pg);
		String url = getIntent().getStringExtra("url");
		if (!CacheUtil.isBank(url)) {
			wb.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && wb.canGoBack()) {
			wb.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
