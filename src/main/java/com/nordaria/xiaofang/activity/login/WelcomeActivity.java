/*
 * Splash screen that, after one second, sends the user to the login screen or the main screen,
 * unless skip or an ad tap comes first. onCreate starts two independent requests. The splash-ad
 * response goes to handler as what 1, which shows the first ad image and makes it clickable. The
 * PDF list response is stored through SPUtil directly from its callback. For new users onCreate
 * also starts photo downloads and a background thread that parses the bundled download.json asset
 * into SQLite. The flag field links the delayed jump with the ad tap.
 */
package com.nordaria.xiaofang.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.system.SystemActivity;
import com.nordaria.xiaofang.activity.system.WebSchemeActivity;
import com.nordaria.xiaofang.bean.download.AllPdfList;
import com.nordaria.xiaofang.bean.download.AllPdfListRes;
import com.nordaria.xiaofang.bean.question.syndata.SynData;
import com.nordaria.xiaofang.bean.system.BannerRes;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.MyApplication;
import com.nordaria.xiaofang.util.OkHttpClientManager;
import com.nordaria.xiaofang.util.SPUtil;
import com.nordaria.xiaofang.view.MyCountDownTimer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

/**
 *
 * 欢迎页面
 */

public class WelcomeActivity extends Activity implements View.OnClickListener {
	private LinearLayout ll_pass;
	private TextView tv_second;
	private MyCountDownTimer myCountDownTimer;

	private ImageView iv_wel;
	private Handler handler;

	// 闪屏页面1s内没有点击就自动跳转，点击图片就跳转到相应界面
	private boolean flag = true;
	private ImageLoader imageLoader;

	// 查询本次版本号，判断是否是第一次进入该应用
	private int localVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		initView();
		setListener();
		loadBannerDatas();
		getAllPdfList();
		if(SPUtil.isNewUser()){
			//下载所有图片
			CacheUtil.downloadAllPhotoInFile();
			//后台读取本地同步数据并存库
			new Thread(new Runnable() {
				@Override
				public void run() {
					Log.e("开始读取",System.currentTimeMillis()+"");
					String result = downloadFile();
					// An empty result, including the one returned after an IOException, skips
					// parsing and storing.
					if(!CacheUtil.isBank(result)){
						Log.e("读取完毕,开始解析",System.currentTimeMillis()+"");
						SynData synData = GsonUtil.GsonToBean(result, SynData.class);
						Log.e("解析完毕,开始存库",System.currentTimeMillis()+"");
						if(synData != null){
							CacheUtil.saveSqlite(synData);
							Log.e("存库完毕",System.currentTimeMillis()+"");
						}
					}
				}
			}).start();
		}
	}


	/**
	 * Reads the asset line by line and joins lines with no separator, which keeps JSON valid since
	 * line breaks there are only whitespace. On IOException the partial text is dropped and "" is
	 * returned.
	 */
	public String downloadFile(){
		StringBuilder sb = new StringBuilder();
		AssetManager am = getAssets();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(am.open("download.json")));
			String next = "";
			while (null != (next = br.readLine())) {
				sb.append(next);
			}
		} catch (IOException e) {
			e.printStackTrace();
			sb.delete(0, sb.length());
		}
		return sb.toString().trim();
	}
	private void setListener() {
		ll_pass.setOnClickListener(this);
	}

	private void initView() {
		imageLoader = MyApplication.getImageLoader(this);

		ll_pass = (LinearLayout) findViewById(R.id.ll_pass);

		tv_second = (TextView) findViewById(R.id.tv_second);

		iv_wel = (ImageView) findViewById(R.id.iv_wel);

		// If the lookup throws, localVersion stays 0, and 0 is what isFristLogin records.
		try {
			localVersion = getVersionCode(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Fires once after 1000 ms; if skip or an ad tap already cleared flag, nothing happens.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if(flag){
					isFristLogin();
				}
			}
		}, 1000);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					// banner数据
					String result = msg.obj.toString();
					if (GsonUtil.isSuccess(result)) {
						final BannerRes bannerRes = GsonUtil.GsonToBean(result, BannerRes.class);
						// Only the first entry is used, and only when the list is non-empty;
						// otherwise the image gets no click handler.
						if (bannerRes != null && bannerRes.getData() != null && bannerRes.getData().size() > 0) {
							imageLoader.displayImage(bannerRes.getData().get(0).getImages(), iv_wel,
									MyApplication.options2);
							iv_wel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// 如果已经登录，跳转到系统页面，如果没有登陆，就跳转到登录页面
									flag = false;
									if (CacheUtil.isBank(bannerRes.getData().get(0).getUrl())) {
										return;
									} else {
										Intent intent = new Intent();
										// Not logged in: login opens first and the ad page on top
										// of it, so closing the ad returns to login. Logged in:
										// the main screen opens with the ad page on top.
										if(CacheUtil.isBank(SPUtil.getUserInfo().getMobile())){
											intent.setClass(WelcomeActivity.this, LoginActivity.class);
											startActivity(intent);

											// 未登录时在登录页面之上打开广告页面
											intent = new Intent(WelcomeActivity.this, WebSchemeActivity.class);
											intent.putExtra("url", bannerRes.getData().get(0).getUrl());
											startActivity(intent);

										}else{
											intent.setClass(WelcomeActivity.this, SystemActivity.class);
											startActivity(intent);
											finish();
											// 打开广告页面
											intent = new Intent(WelcomeActivity.this, WebSchemeActivity.class);
											intent.putExtra("url", bannerRes.getData().get(0).getUrl());
											startActivity(intent);
										}
										finish();
									}
								}
							});
						}
					} else {
						Toast.makeText(WelcomeActivity.this, GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
	}

	/**
	 * 获取闪屏图，判断是否是需要跳转的界面
	 */
	public void loadBannerDatas() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "1");
		params.put("page", "3");

		String address = "http://api.server.example:1119/api/ad/getTypeAdList";
		OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(Object response) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = response.toString();
				handler.sendMessage(msg);
			}
		}, params);
	}

	public void getAllPdfList(){
		HashMap<String, String> params = new HashMap<>();
		String address = "http://api.server.example:1119/api/pdfile/pdfilelist/getAllList";
		OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(Object response) {
				// Unlike the banner request, this callback parses the response in place. Each
				// category's data goes to SPUtil.setPDFList, keyed by getCaetgory.
				String result = response.toString();
				if(GsonUtil.isSuccess(result)){
					AllPdfListRes allPdfListRes = GsonUtil.GsonToBean(result, AllPdfListRes.class);
					if(allPdfListRes!=null&&allPdfListRes.getData()!=null&&allPdfListRes.getData().size()>0){
						ArrayList<AllPdfList> data = allPdfListRes.getData();
						for(AllPdfList allPdfList: data){
							SPUtil.setPDFList(allPdfList.getCaetgory(), allPdfList.getData());
						}
					}
				}else {
					Toast.makeText(WelcomeActivity.this, GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
				}
			}
		},params);
	}

	// 记录版本号，按登录状态跳转到登录页面或系统页面并关闭闪屏
	private void isFristLogin() {
		// Cleared first so the delayed runnable cannot start a second jump after skip was tapped.
		flag = false;
		SPUtil.setFirstLogin(localVersion);
		Intent intent = new Intent();
		// A blank stored mobile number is taken to mean nobody is logged in.
		if(CacheUtil.isBank(SPUtil.getUserInfo().getMobile())){
			intent.setClass(this, LoginActivity.class);
		}else{
			intent.setClass(this,SystemActivity.class);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * 取得版本号
	 * (android:versionCode) 内部版本号
	 */
	private int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
		PackageManager manager = context.getPackageManager();
		// Looks up this fixed package name rather than context's own. A missing package throws
		// NameNotFoundException, which initView catches.
		PackageInfo info = manager.getPackageInfo(
				"com.nordaria.xiaofang", 0);
		Log.e("版本信息", info.versionCode + "");
		return info.versionCode;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pass:
			// 点击跳过
			isFristLogin();
			break;
		default:
			break;
		}
	}
}
