/*
 * Shows the user registration agreement. onCreate sets up the WebView and then calls loadDatas,
 * which posts an empty request. The response reaches handler as message what 1, and the data
 * string of a successful reply is rendered as HTML. The hardware back key steps back through
 * WebView history before leaving the screen.
 */
package com.nordaria.xiaofang.activity.login;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.bean.login.ConfigProtocolRes;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.OkHttpClientManager;

import java.util.HashMap;

import okhttp3.Request;

/**
 *
 * 注册协议
 */

public class RegisterXieYiActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_back;
	private TextView tv_head;

	private WebView wb;
	// 接口返回
	private Handler handler;

	private ProgressBar wb_pg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_xieyi);
		initView();
		setListener();
		loadDatas();
	}

	private void setListener() {
		ll_back.setOnClickListener(this);
	}

	private void initView() {
		tv_head = (TextView) findViewById(R.id.tv_head);

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setVisibility(View.VISIBLE);

		tv_head.setText("用户注册协议");

		wb = (WebView) findViewById(R.id.wb);
		wb_pg = (ProgressBar) findViewById(R.id.wb_pg);
		// 让 Web 视图运行 JavaScript 内容
		wb.getSettings().setJavaScriptEnabled(true);
		// 允许加载网页中的网络图片
		wb.getSettings().setBlockNetworkImage(false);
		// setMixedContentMode only exists from Lollipop on, so older devices skip this call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			wb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					// 获取注册协议
					String result = msg.obj.toString();
					if (GsonUtil.isSuccess(result)) {
						ConfigProtocolRes configProtocolRes = GsonUtil.GsonToBean(result, ConfigProtocolRes.class);
						if (configProtocolRes != null) {
							// The server's data field is treated as a full HTML document. A null
							// base URL means relative links and images in it have no base to
							// resolve against.
							wb.loadDataWithBaseURL(null, configProtocolRes.getData(), "text/html", "UTF-8", "");
						}
					} else {
						Toast.makeText(RegisterXieYiActivity.this, GsonUtil.getMessage(result),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
	}

	/**
	 * 获取注册协议数据
	 */
	public void loadDatas() {
		// The endpoint takes no parameters, but an empty map is still passed to postAsyn.
		HashMap<String, String> params = new HashMap<String, String>();

		showProgressDialog();
		String address = "http://api.server.example:1119/api/general/config/getConfigProtocol";
		OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
			@Override
			public void onError(Request request, Exception e) {
				// On error only the dialog closes, leaving the WebView blank with no message.
				cancleProgressDialog();
			}

			@Override
			public void onResponse(Object response) {
				cancleProgressDialog();
				Message msg = new Message();
				msg.what = 1;
				msg.obj = response.toString();
				handler.sendMessage(msg);
			}
		}, params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下按键时候的事件，判断是否为返回键，是否可以返回
		if (keyCode == KeyEvent.KEYCODE_BACK && wb.canGoBack()) {
			wb.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			// onBackPressed does not pass through onKeyDown, so the header back button leaves at
			// once even if the WebView has history.
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
