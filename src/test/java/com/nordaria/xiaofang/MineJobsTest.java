/*
 * Drives the Mine tab of the app end to end under Robolectric, from the header, the profile
 * dialog, the question-bank choice and resync, through the download manager, activities, settings,
 * feedback and record sync, and checks both the screens and what the server or local tables hold
 * afterwards. Each test starts from setUp, which logs in and stores the user's phone, then usually
 * calls mine() to open SystemActivity on the Mine tab and keep its controller in the system field.
 * Screen hops go through follow, which takes the intent the current screen fired and starts the
 * named activity from it. Server effects are read back with post, and local tables with count and
 * LouSQLite queries.
 */
package com.nordaria.xiaofang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordaria.xiaofang.activity.mine.AboutAppActivity;
import com.nordaria.xiaofang.activity.mine.AboutUsActivity;
import com.nordaria.xiaofang.activity.mine.DownloadManagerActivity;
import com.nordaria.xiaofang.activity.mine.DownloadSettingActivity;
import com.nordaria.xiaofang.activity.mine.MyActiveActivity;
import com.nordaria.xiaofang.activity.mine.SelectQuestionKuActivity;
import com.nordaria.xiaofang.activity.mine.SettingActivity;
import com.nordaria.xiaofang.activity.mine.SuggestionsActivity;
import com.nordaria.xiaofang.activity.mine.SynDtaActivity;
import com.nordaria.xiaofang.activity.system.SystemActivity;
import com.nordaria.xiaofang.activity.system.UpdateNickNameActivity;
import com.nordaria.xiaofang.activity.system.UpdatePhotoActivity;
import com.nordaria.xiaofang.activity.system.WebSchemeActivity;
import com.nordaria.xiaofang.bean.login.LoginInfo;
import com.nordaria.xiaofang.bean.sqlitebean.AllExamRecord;
import com.nordaria.xiaofang.bean.sqlitebean.CollectAndErrors;
import com.nordaria.xiaofang.bean.sqlitebean.ExamRecord;
import com.nordaria.xiaofang.bean.sqlitebean.TestExam;
import com.nordaria.xiaofang.fragment.system.MineFragment;
import com.nordaria.xiaofang.fragment.system.TestquestionsFragment;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.LouSQLite;
import com.nordaria.xiaofang.util.MyApplication;
import com.nordaria.xiaofang.util.SPUtil;
import com.nordaria.xiaofang.view.DialogDownloadData;
import com.nordaria.xiaofang.view.DialogUpdateUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static com.nordaria.xiaofang.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the Mine tab, each from its screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineJobsTest {
	/**
	 * Base of the avatar URLs: photo N lives at this base plus N plus ".png", so N = 3 gives the
	 * base followed by "3.png", which is what shows() and the avatar test compare against.
	 */
	static final String PHOTO = "http://app.example:1119/upload/photo";
	/**
	 * Controller of the hosting activity, set by mine(); the tests drive its lifecycle by hand to
	 * imitate leaving and returning to the tab.
	 */
	ActivityController<SystemActivity> system;
	LoginInfo user;
	String mobile;

	/**
	 * server() runs before login() because the login is posted to it; the stored phone is then
	 * used by the Mine screens.
	 */
	@Before
	public void setUp() throws Exception {
		server();
		user = login();
		mobile = user.getMobile();
		SPUtil.setUserTel(mobile);
	}

	/**
	 * Asks the server for the user's profile and reads data[0].nickname from the JSON answer; this
	 * checks what was saved, independent of what the screen shows.
	 */
	String serverNickname() throws Exception {
		return post("/api/user/getnickname", "mobile", mobile).getAsJsonArray("data").get(0).getAsJsonObject().get("nickname").getAsString();
	}

	/** SystemActivity as the splash starts it, then the Mine tab. */
	MineFragment mine() {
		// Built with an empty Intent and taken through setup(), so create, start and resume have
		// all run before the tab is clicked.
		system = Robolectric.buildActivity(SystemActivity.class, new Intent()).setup();
		system.get().findViewById(R.id.tv_mine).performClick();
		// Commits the tab switch at once so that the MineFragment is attached before the loop
		// searches for it.
		system.get().getFragmentManager().executePendingTransactions();
		for (android.app.Fragment f : system.get().getFragmentManager().getFragments()) {
			if (f instanceof MineFragment) return (MineFragment) f;
		}
		// Reached only when no attached fragment is a MineFragment, so a broken tab switch fails
		// here rather than as a null later.
		throw new AssertionError("no MineFragment");
	}

	static <T extends View> T v(MineFragment f, int id) {
		return f.getView().findViewById(id);
	}

	/**
	 * Fails unless the screen fired an intent and it targets cls, then starts cls with that same
	 * intent, so extras travel as in the app.
	 */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent i = next(from);
		assertNotNull(i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return start(cls, i);
	}

	/** The header shows the server's photo N: the view holds the bitmap the loader cached for that URL. */
	static boolean shows(ImageView iv, int n) {
		// Matches on the bitmap object rather than on pixels: the drawable must be a
		// BitmapDrawable whose bitmap is one the image loader's memory cache keeps for that exact
		// URL.
		Drawable d = iv.getDrawable();
		return d instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(PHOTO + n + ".png",
				ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) d).getBitmap());
	}

	/**
	 * Depth-first search that checks the node itself before its children, in child order, and
	 * returns the first match or null when none is found.
	 */
	static <T extends View> T find(View root, Class<T> cls) {
		if (cls.isInstance(root)) return cls.cast(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T t = find(((ViewGroup) root).getChildAt(i), cls);
				if (t != null) return t;
			}
		}
		return null;
	}

	void back() {
		// Takes the activity from resumed back to resumed, as when the user comes back to the tab,
		// so whatever it reloads on resume runs again.
		system.pause().stop().restart().start().resume();
	}

	@Test
	public void profileHeaderShowsMaskedPhoneThenServerNicknameAndPhoto() throws Exception {
		MineFragment mine = mine();
		TextView phone = v(mine, R.id.tv_phone);
		// Before the server answers, the header masks the phone: for 13800001234 it shows
		// "138****1234".
		assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), phone.getText().toString());
		// Once the profile arrives the default nickname takes over, "学员" plus the last four
		// digits, here "学员1234".
		assertTrue(await(() -> phone.getText().toString().equals("学员" + mobile.substring(7))));
		assertTrue(await(() -> shows(v(mine, R.id.civ_person_photo), 1)));
		// The nickname is changed on the server directly, so only a reload on resume can bring
		// "火焰蓝" onto the screen.
		post("/api/user/nickname", "mobile", mobile, "nickname", "火焰蓝");
		back();
		assertTrue(await(() -> phone.getText().toString().equals("火焰蓝")));
	}

	@Test
	public void changeAvatarSavesOnServerAndShowsOnReturn() throws Exception {
		MineFragment mine = mine();
		// The profile row opens DialogUpdateUserInfo; its top item leads to the photo picker.
		v(mine, R.id.ll_mine).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DialogUpdateUserInfo);
		dialog.findViewById(R.id.tv_top).performClick();
		// The host is paused and stopped first so that its restart at the end runs the same return
		// path as in the app.
		system.pause().stop();
		UpdatePhotoActivity photos = follow(system.get(), UpdatePhotoActivity.class);
		RecyclerView rv = photos.findViewById(R.id.rv_photo);
		assertTrue(await(() -> rv.getAdapter().getItemCount() == 4));
		// Lets the list lay out its rows; before that getChildAt would have no views to click.
		idleFor(100);
		// Child 2 is the third photo, which is why the server record and the header are checked
		// for photo 3.
		rv.getChildAt(2).performClick();
		assertTrue(await(photos::isFinishing));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(post("/api/user/getnickname", "mobile", mobile).toString().contains(PHOTO + "3.png"));
		system.restart().start().resume();
		assertTrue(await(() -> shows(v(mine, R.id.civ_person_photo), 3)));
	}

	@Test
	public void changeNicknameSavesAndShowsOnReturnEmptyRefused() throws Exception {
		MineFragment mine = mine();
		TextView phone = v(mine, R.id.tv_phone);
		assertTrue(await(() -> phone.getText().toString().startsWith("学员")));
		v(mine, R.id.ll_mine).performClick();
		// The bottom item of the same dialog leads to nickname editing, which opens prefilled with
		// the name the header shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_bottom).performClick();
		system.pause().stop();
		UpdateNickNameActivity edit = follow(system.get(), UpdateNickNameActivity.class);
		EditText et = edit.findViewById(R.id.et_nickname);
		assertEquals(phone.getText().toString(), et.getText().toString());
		// Two spaces count as empty: the save is refused with "请输入昵称", the screen stays open and
		// the server keeps the default name.
		et.setText("  ");
		edit.findViewById(R.id.tv_save).performClick();
		idleFor(300);
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		assertEquals("学员" + mobile.substring(7), serverNickname());
		et.setText("消防小王");
		edit.findViewById(R.id.tv_save).performClick();
		assertTrue(await(edit::isFinishing));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("消防小王", serverNickname());
		system.restart().start().resume();
		assertTrue(await(() -> phone.getText().toString().equals("消防小王")));
	}

	@Test
	public void chooseBankAgainQuestionTabFollowsNewType() {
		// bank() fills the local question tables first, so the question count and the tab that
		// follows have data.
		bank();
		MineFragment mine = mine();
		v(mine, R.id.ll_select_question_ku).performClick();
		Intent i = next(system.get());
		// Coming from Mine the flag is false, which is why the back row is visible, unlike a
		// first-run choice.
		assertFalse(i.getBooleanExtra("isFristInTo", true));
		SelectQuestionKuActivity ku = start(SelectQuestionKuActivity.class, i);
		assertEquals(View.VISIBLE, ku.findViewById(R.id.ll_back).getVisibility());
		// The count shown is the number of rows in the local exam table.
		assertEquals(String.valueOf(count("exam")), text(ku, R.id.tv_question_num));
		ku.findViewById(R.id.tv_chuji).performClick();
		Intent back = next(ku);
		assertEquals("chuji", back.getStringExtra("hasType"));
		// Choosing the junior bank stores type 1 and returns an intent carrying "chuji".
		assertEquals(1, SPUtil.getType());
		// Handing that intent to the running host imitates the return; the host must then switch
		// to the questions tab, hide Mine and show the fireman pager with the junior tab selected.
		system.newIntent(back);
		idleFor(100);
		SystemActivity s = system.get();
		assertEquals(s.getString(R.string.head_text_question_type_1), s.tv_head.getText().toString());
		assertTrue(s.tv_testquestions.isSelected());
		assertTrue(mine.isHidden());
		TestquestionsFragment q = null;
		for (android.app.Fragment f : s.getFragmentManager().getFragments()) {
			if (f instanceof TestquestionsFragment) q = (TestquestionsFragment) f;
		}
		assertTrue(q.isVisible());
		assertEquals(View.VISIBLE, q.getView().findViewById(R.id.viewpager_fireman).getVisibility());
		assertEquals(View.GONE, q.getView().findViewById(R.id.viewpager_engineer).getVisibility());
		assertTrue(q.getView().findViewById(R.id.tv_chuji).isSelected());
	}

	@Test
	public void redownloadBankRefillsTablesFromServer() {
		bank();
		// Row count of the exam table before the resync, used both during the download and after
		// it.
		int before = count("exam");
		MineFragment mine = mine();
		v(mine, R.id.tv_syn_data).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("同步最新题库数据？", ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
		ask.findViewById(R.id.tv_ok).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof DialogDownloadData);
		// the bank in use stays until the new one has arrived
		assertEquals(before, count("exam"));
		// When the progress dialog closes the tables have been refilled: one more exam row than
		// before, row 19114 among them, the other three tables non-empty and exam version "2"
		// saved.
		assertTrue(await(() -> !progress.isShowing()));
		assertEquals(before + 1, count("exam"));
		assertEquals(1, LouSQLite.query("exam", "select * from exam where id = ?", new String[]{"19114"}).size());
		assertTrue(count("category") > 0 && count("rule") > 0 && count("testinfo") > 0);
		assertEquals("2", SPUtil.getExamVersion());
	}

	@Test
	public void downloadManagerOpensWithFourTabs() {
		MineFragment mine = mine();
		v(mine, R.id.tv_download_manager).performClick();
		DownloadManagerActivity dm = follow(system.get(), DownloadManagerActivity.class);
		ViewPager vp = dm.findViewById(R.id.vp_list);
		// Four pages; the head tab that starts selected is tv_head_book, and tv_head_mid moves the
		// pager to page 3, the last of 0 to 3.
		assertEquals(4, vp.getAdapter().getCount());
		assertTrue(dm.findViewById(R.id.tv_head_book).isSelected());
		dm.findViewById(R.id.tv_head_mid).performClick();
		assertEquals(3, vp.getCurrentItem());
		assertTrue(dm.findViewById(R.id.tv_head_mid).isSelected());
		assertFalse(dm.findViewById(R.id.tv_head_book).isSelected());
	}

	@Test
	public void myActivitiesListsSignedUpOnesPaged() throws Exception {
		// The first sign-up must succeed with code "1"; signing up to activity 4 as well gives the
		// list two entries, in the order asserted below.
		assertEquals("1", post("/api/activityuser/toSignUp", "uid", user.getId(), "aid", "2").get("code").getAsString());
		post("/api/activityuser/toSignUp", "uid", user.getId(), "aid", "4");
		MineFragment mine = mine();
		v(mine, R.id.tv_my_active).performClick();
		MyActiveActivity my = follow(system.get(), MyActiveActivity.class);
		RecyclerView rv = find(my.findViewById(R.id.rv_active), RecyclerView.class);
		assertTrue(await(() -> rv.getAdapter().getItemCount() == 2));
		idleFor(100);
		assertEquals("消防设施操作员实操体验日", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
		assertEquals("案例分析线下研讨会", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
		// Opening a listed activity passes its id and signup "1", so the detail page shows it as
		// already signed up with the button disabled.
		rv.getChildAt(0).performClick();
		Intent again = next(my);
		assertEquals("2", again.getStringExtra("aid"));
		assertEquals("1", again.getStringExtra("signup"));
		WebSchemeActivity page = start(WebSchemeActivity.class, again);
		assertEquals("已报名", text(page, R.id.tv_signup));
		assertFalse(page.findViewById(R.id.tv_signup).isEnabled());
		// Counts full-list change notifications; a one-element array so the anonymous observer can
		// increment it.
		final int[] changes = {0};
		rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// Paging past the end still notifies once but the list stays at two entries; a refresh
		// then notifies a second time and reloads the same two.
		my.onLoadMore();
		assertTrue(await(() -> changes[0] == 1));
		assertEquals(2, rv.getAdapter().getItemCount());
		my.onRefresh();
		assertTrue(await(() -> changes[0] == 2));
		assertEquals(2, rv.getAdapter().getItemCount());
	}

	@Test
	public void settingsNightModeDownloadPlaceCacheAndAbout() throws Exception {
		// Storage is set to mounted, and the sync image load fills the image cache, so the cache
		// size shown later is not "0.00B" until cleared.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ImageLoader.getInstance().loadImageSync(PHOTO + "4.png?" + mobile, MyApplication.options1);
		MineFragment mine = mine();
		v(mine, R.id.tv_setting).performClick();
		ActivityController<SettingActivity> sc = Robolectric.buildActivity(SettingActivity.class, next(system.get())).setup();
		SettingActivity set = sc.get();
		((CompoundButton) set.findViewById(R.id.sb_is_night)).performClick();
		// Switching night on saves the flag, sets AppCompat's default night mode and finishes the
		// screen, which is then started again from the intent it fired.
		assertTrue(SPUtil.isNight());
		assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
		assertTrue(set.isFinishing());
		set = follow(set, SettingActivity.class);
		CompoundButton night = set.findViewById(R.id.sb_is_night);
		assertTrue(night.isChecked());
		night.performClick();
		assertFalse(SPUtil.isNight());
		assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
		// Built through the controller so that it can later be paused and resumed around the
		// storage screen.
		sc = Robolectric.buildActivity(SettingActivity.class, next(set)).setup();
		set = sc.get();
		assertFalse(((CompoundButton) set.findViewById(R.id.sb_is_night)).isChecked());

		assertEquals("手机存储", text(set, R.id.tv_cache_in_what));
		set.findViewById(R.id.ll_setting_download).performClick();
		// Paused while the storage screen is open so that resume refreshes the storage label.
		sc.pause();
		DownloadSettingActivity where = follow(set, DownloadSettingActivity.class);
		assertTrue(where.findViewById(R.id.iv_phone).isSelected());
		// The SD row shows total and free space, both in gigabytes.
		assertTrue(text(where, R.id.tv_sd).matches("总容量.*G,可用.*G"));
		where.findViewById(R.id.ll_sd).performClick();
		assertTrue(where.findViewById(R.id.iv_sd).isSelected());
		assertEquals("SD卡存储", SPUtil.getSDOrRom());
		sc.resume();
		assertEquals("SD卡存储", text(set, R.id.tv_cache_in_what));
		// A freshly started storage screen reads the saved choice, so SD stays selected.
		assertTrue(start(DownloadSettingActivity.class, new Intent()).findViewById(R.id.iv_sd).isSelected());

		assertNotEquals("0.00B", text(set, R.id.tv_cache));
		// Clearing the cache drops the shown size to "0.00B" and toasts success.
		set.findViewById(R.id.ll_setting_clear_cache).performClick();
		assertEquals("0.00B", text(set, R.id.tv_cache));
		assertEquals("清理缓存成功", ShadowToast.getTextOfLatestToast());

		set.findViewById(R.id.ll_setting_about_app).performClick();
		AboutAppActivity about = follow(set, AboutAppActivity.class);
		// The contact rows are filled from the server's config, so the test waits for the phone
		// number before reading the others.
		assertTrue(await(() -> text(about, R.id.tv_phone).equals("400-800-1119")));
		assertEquals("service@xiaofang.example", text(about, R.id.tv_ems));
		assertEquals("www.xiaofang.example", text(about, R.id.tv_website));
		// About us and the official-account row both open AboutUsActivity, telling it apart by
		// title and by the page its WebView loads.
		about.findViewById(R.id.ll_about_us).performClick();
		AboutUsActivity us = follow(about, AboutUsActivity.class);
		assertEquals("关于我们", text(us, R.id.tv_head));
		assertEquals("http://app.example:1119/pages/about.html", shadowOf((android.webkit.WebView) us.findViewById(R.id.wb)).getLastLoadedUrl());
		about.findViewById(R.id.ll_weixin).performClick();
		us = follow(about, AboutUsActivity.class);
		assertEquals("微信公众号", text(us, R.id.tv_head));
		assertEquals("http://app.example:1119/pages/wechat.html", shadowOf((android.webkit.WebView) us.findViewById(R.id.wb)).getLastLoadedUrl());
	}

	@Test
	public void feedbackReachesServerEmptyRefused() throws Exception {
		// rows that need the server's config do nothing before it has come
		AboutAppActivity early = Robolectric.buildActivity(AboutAppActivity.class).create().get();
		// The activity is only created, so the server config has not come; none of the three rows
		// fires an intent.
		for (int id : new int[] {R.id.ll_weixin, R.id.ll_about_us, R.id.ll_phone}) early.findViewById(id).performClick();
		assertNull(next(early));
		AboutAppActivity about = start(AboutAppActivity.class, new Intent());
		about.findViewById(R.id.tv_comment).performClick();
		SuggestionsActivity s = follow(about, SuggestionsActivity.class);
		((EditText) s.findViewById(R.id.et_title)).setText("题目有误");
		// With only a title filled in, the submit is refused on the device with "请填写相关信息".
		s.findViewById(R.id.tv_commit).performClick();
		assertEquals("请填写相关信息", ShadowToast.getTextOfLatestToast());
		((EditText) s.findViewById(R.id.et_content)).setText("19111题答案应为B");
		s.findViewById(R.id.tv_commit).performClick();
		assertTrue(await(s::isFinishing));
		// the server's own answer once it has stored the feedback
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void syncScreenUploadsAndDownloadsRecordsCollectedAndBank() {
		bank();
		// One millisecond timestamp serves as the exam record's category and as each answer's
		// test_id, which ties the answers to that record after the download.
		String t = "1700000000000";
		LouSQLite.replace("record", Arrays.asList(
				new ExamRecord("200011,200012,200013", "", t, "exam_test", t, "1700000600000", "1", "00:10:00", "历年真题-2019", "不及格", "", "20001", "16"),
				new ExamRecord("19111,19112,19113", "A,B^C,", ",15,16,19,191,1911,", "exam_write", "2024-01-01", "", "", "", "", "", "1", "", "")));
		LouSQLite.replace("testexam", Arrays.asList(new TestExam("200011", "true", "A", "1", t), new TestExam("200012", "false", "B", "0", t)));
		LouSQLite.replace("all_record", Arrays.asList(new AllExamRecord("200011", ",15,16,20,20001,", "true", "0", "0"),
				new AllExamRecord("19112", ",15,16,19,191,1911,", "false", "0", "1")));
		LouSQLite.replace("collecterrors", Arrays.asList(new CollectAndErrors("19111", "", "1", "0"), new CollectAndErrors("19112", "1", "", "0")));
		SynDtaActivity syn = start(SynDtaActivity.class, new Intent());
		syn.findViewById(R.id.tv_upload).performClick();
		// The two uploads are paced by the toast count: the first must finish, counted as toast 1,
		// before the second starts, and the second's toast reads "上传成功".
		assertTrue(await(() -> ShadowToast.shownToastCount() == 1));
		syn.findViewById(R.id.tv_ce_upload).performClick();
		assertTrue(await(() -> ShadowToast.shownToastCount() == 2));
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// Emptying all four tables means anything found afterwards came back from the server.
		for (String table : new String[]{"record", "testexam", "all_record", "collecterrors"}) LouSQLite.deleteFrom(table);

		syn.findViewById(R.id.tv_down).performClick();
		assertTrue(await(() -> ShadowToast.shownToastCount() == 3));
		syn.findViewById(R.id.tv_ce_down).performClick();
		assertTrue(await(() -> ShadowToast.shownToastCount() == 4));
		// The timed exam comes back with its paper name and id; the second record brings the table
		// to two rows.
		ArrayList<ExamRecord> records = LouSQLite.query("record", "select * from record where category = ?", new String[]{t});
		assertEquals(1, records.size());
		assertEquals("历年真题-2019", records.get(0).getTest_name());
		assertEquals("20001", records.get(0).getPaperid());
		assertEquals(2, count("record"));
		// Ordered by id so the two answers come back in upload order, true then false.
		ArrayList<TestExam> answers = LouSQLite.query("testexam", "select * from testexam where test_id = ? order by id", new String[]{t});
		assertEquals(2, answers.size());
		assertEquals("true", answers.get(0).getIs_true());
		assertEquals("false", answers.get(1).getIs_true());
		assertEquals(2, count("all_record"));
		// Question 19112 keeps its error mark of "1" through the round trip.
		ArrayList<CollectAndErrors> ce = LouSQLite.query("collecterrors", "select * from collecterrors where qid = ?", new String[]{"19112"});
		assertEquals("1", ce.get(0).getErrors());
		assertEquals(2, count("collecterrors"));

		int before = count("exam");
		// A full bank download from the sync screen behaves like the Mine resync: one more exam
		// row and version "2".
		syn.findViewById(R.id.tv_all).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof DialogDownloadData);
		assertTrue(await(() -> !progress.isShowing()));
		assertEquals(before + 1, count("exam"));
		assertEquals("2", SPUtil.getExamVersion());
	}

	@Test
	public void offlineAndMissingSdCardAreRefusedOnTheDevice() {
		MineFragment mine = mine();
		// Setting no active network makes the device count as offline.
		shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Dialog before = ShadowDialog.getLatestDialog();
		v(mine, R.id.tv_syn_data).performClick();
		assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
		// The same latest dialog means the offline check refused before any confirm dialog was
		// built.
		assertSame(before, ShadowDialog.getLatestDialog());
		for (int id : new int[]{R.id.tv_top, R.id.tv_bottom}) {
			// Toasts are reset each round so the assert sees this round's refusal and not the last
			// one.
			ShadowToast.reset();
			v(mine, R.id.ll_mine).performClick();
			ShadowDialog.getLatestDialog().findViewById(id).performClick();
			assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
			assertNull(next(system.get()));
		}
		// With storage removed, the storage row refuses with "SD卡不存在" and opens nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SettingActivity set = start(SettingActivity.class, new Intent());
		set.findViewById(R.id.ll_setting_download).performClick();
		assertEquals("SD卡不存在", ShadowToast.getTextOfLatestToast());
		assertNull(next(set));
	}

	@Test
	public void serverRefusalShowsItsMessageAndKeepsTheScreen() {
		// Stores a user with id "0" and the phone's first three digits swapped to 139, an identity
		// the server answers with "用户不存在".
		SPUtil.setUserInfo(GsonUtil.GsonToBean("{\"id\":\"0\",\"mobile\":\"139" + mobile.substring(3) + "\"}", LoginInfo.class));
		UpdatePhotoActivity photos = start(UpdatePhotoActivity.class, new Intent());
		RecyclerView rv = photos.findViewById(R.id.rv_photo);
		assertTrue(await(() -> rv.getAdapter().getItemCount() == 4));
		idleFor(100);
		// Picking a photo for that user shows the server's message and leaves the picker open
		// instead of finishing.
		rv.getChildAt(0).performClick();
		assertTrue(await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(photos.isFinishing());
		ShadowToast.reset();
		// The nickname screen is started with "学员" as the name, so saving goes to the server,
		// which refuses with the same message.
		UpdateNickNameActivity edit = start(UpdateNickNameActivity.class, new Intent().putExtra("nickname", "学员"));
		edit.findViewById(R.id.tv_save).performClick();
		assertTrue(await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(edit.isFinishing());
	}
}
