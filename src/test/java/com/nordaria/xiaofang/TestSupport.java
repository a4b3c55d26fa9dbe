package com.nordaria.xiaofang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordaria.xiaofang.bean.login.LoginInfo;
import com.nordaria.xiaofang.bean.question.syndata.SynData;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.LouSQLite;
import com.nordaria.xiaofang.util.MD5Util;
import com.nordaria.xiaofang.util.SPUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Random;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** Shared steps of the job tests: the stand-in server and its users, the bank, waiting for answers, screens, screenshots. */
public final class TestSupport {

	private TestSupport() {
	}

	public static void server() throws java.io.IOException {
		StubServer.ensureStarted();
	}

	/** Runs the main looper until the condition holds (server answers arrive on it); false after 15 s. */
	public static boolean await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	public static void idleFor(long millis) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The next screen that activity started, or null. */
	public static Intent next(Activity activity) {
		return Shadows.shadowOf(activity).getNextStartedActivity();
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Draws the window into target/screens/NAME.png. */
	public static void shot(Activity activity, String name) throws Exception {
		View v = activity.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		new File("target/screens").mkdirs();
		try (FileOutputStream o = new FileOutputStream("target/screens/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	public static final String PW = "abc123";

	public static String mobile() {
		return "138" + String.format("%08d", new Random().nextInt(100000000));
	}

	/** Posts a form to the stand-in server (a path, or a full URL) and returns its JSON answer. */
	public static JsonObject post(String url, String... kv) throws Exception {
		FormBody.Builder b = new FormBody.Builder();
		for (int i = 0; i < kv.length; i += 2) b.add(kv[i], kv[i + 1]);
		url = url.startsWith("/") ? "http://127.0.0.1:1119" + url : url;
		try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).post(b.build()).build()).execute()) {
			return JsonParser.parseString(r.body().string()).getAsJsonObject();
		}
	}

	/** Registers MOBILE with password PW the way RegisterActivity does; returns the server's user. */
	public static LoginInfo register(String mobile) throws Exception {
		String salt = "Ab12cd";
		JsonObject a = post("/api/user/register", "mobile", mobile, "password", MD5Util.getMD5Str(MD5Util.getMD5Str(PW) + salt), "string", salt);
		assertEquals("1", a.get("code").getAsString());
		return GsonUtil.GsonToBean(a.get("data").toString(), LoginInfo.class);
	}

	/** Registers a fresh user and saves it as the app does after login. */
	public static LoginInfo login() throws Exception {
		LoginInfo user = register(mobile());
		SPUtil.setUserInfo(user);
		SPUtil.setIsNewUser(false);
		return user;
	}

	/** Fills the tables from assets/download.json as WelcomeActivity does on first run. */
	public static void bank() {
		CacheUtil.saveSqlite(GsonUtil.GsonToBean(CacheUtil.getJson(RuntimeEnvironment.getApplication(), "download.json"), SynData.class));
	}

	public static <T> ArrayList<T> rows(String table, String where, String... args) {
		return LouSQLite.query(table, "select * from " + table + " where " + where, args);
	}

	public static int count(String table) {
		return LouSQLite.query(table, "select * from " + table, null).size();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static int bg(View v) {
		return Shadows.shadowOf(v.getBackground()).getCreatedFromResId();
	}
}
