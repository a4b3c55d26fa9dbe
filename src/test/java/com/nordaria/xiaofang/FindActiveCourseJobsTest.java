/*
 * Robolectric tests for the Find, Active and Course tabs of SystemActivity, the training lists and
 * the web-page activities. setUp calls server() and login() before every test. Most tests open a
 * tab with tab(), find the fragment with frag(), reach the inner list with list() and a laid-out
 * row with row(). They wait for network replies with settle(), then check row text and the Intent
 * each click sends, read through next() and web(). The private settle() here is used instead of
 * the statically imported helper. It waits on OkHttpClientManager's own dispatcher before idling
 * the main looper.
 */
package com.nordaria.xiaofang;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.activity.mine.AboutUsActivity;
import com.nordaria.xiaofang.activity.system.SchoolDetailsActivity;
import com.nordaria.xiaofang.activity.system.SystemActivity;
import com.nordaria.xiaofang.activity.system.TeacherDetailsActivity;
import com.nordaria.xiaofang.activity.system.TrainDescListActivity;
import com.nordaria.xiaofang.activity.system.WebSchemeActivity;
import com.nordaria.xiaofang.bean.system.Banner;
import com.nordaria.xiaofang.fragment.system.ActiveFragment;
import com.nordaria.xiaofang.fragment.system.CourseFragment;
import com.nordaria.xiaofang.fragment.system.FindFragment;
import com.nordaria.xiaofang.fragment.system.SchoolMienFragment;
import com.nordaria.xiaofang.fragment.system.TeacherMienFragment;
import com.nordaria.xiaofang.fragment.system.TestquestionsFragment;
import com.nordaria.xiaofang.fragment.system.TrainFragment;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.OkHttpClientManager;
import com.nordaria.xiaofang.util.SPUtil;
import com.nordaria.xiaofang.view.BannerImg;
import com.nordaria.xiaofang.view.DialogIntoWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

import static com.nordaria.xiaofang.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Find, Active and Course tabs, the training lists and the web pages, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FindActiveCourseJobsTest {
	/**
	 * Base of the page urls the served data points to. Expected url extras are built from it.
	 */
	private static final String PAGES = "http://app.example:1119/pages/";

	@Before
	public void setUp() throws Exception {
		server();
		login();
	}

	@Test
	public void findTabSwitchesPagesByTapAndSwipe() {
		SystemActivity system = tab(R.id.tv_find);
		FindFragment find = frag(system, FindFragment.class);
		// The Find tab shows the school page first, with the school tab and its underline
		// selected.
		assertTrue(find.isVisible());
		assertEquals("发现", ((TextView) system.findViewById(R.id.tv_head)).getText().toString());
		View v = find.getView();
		ViewPager pager = (ViewPager) v.findViewById(R.id.viewpaer);
		TextView school = (TextView) v.findViewById(R.id.tv_school_mien), teacher = (TextView) v.findViewById(R.id.tv_teacher_mien);
		assertEquals("网校风采", school.getText().toString());
		assertEquals("名师风采", teacher.getText().toString());
		assertEquals(0, pager.getCurrentItem());
		assertTrue(school.isSelected() && v.findViewById(R.id.tv_school_mien_bottom).isSelected() && !teacher.isSelected());
		// A tap on the teacher tab scrolls the pager. The 500 ms idle lets that scroll finish
		// before the current item is read.
		teacher.performClick();
		idleFor(500);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(teacher.isSelected() && v.findViewById(R.id.tv_teacher_mien_bottom).isSelected() && !school.isSelected());
		assertTrue(frag(system, TeacherMienFragment.class).isVisible());
		// dir 1 drags left to right and goes back from page 1 to 0; dir -1 goes forward again. Tab
		// and underline selection follows the swipes as well as the taps.
		swipe(pager, 1);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(school.isSelected() && !teacher.isSelected() && !v.findViewById(R.id.tv_teacher_mien_bottom).isSelected());
		swipe(pager, -1);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(teacher.isSelected() && !school.isSelected());

		// after a rotation the tabs still show one screen at a time
		ActivityController<SystemActivity> c = Robolectric.buildActivity(SystemActivity.class).setup();
		c.get().findViewById(R.id.tv_find).performClick();
		settle();
		// recreate() rebuilds the activity as a configuration change does. Counting the visible
		// fragments afterwards checks that exactly one screen, Find, shows.
		c.recreate();
		c.get().findViewById(R.id.tv_find).performClick();
		settle();
		int shown = 0;
		for (Fragment f : c.get().getFragmentManager().getFragments()) {
			if (f.isVisible()) shown++;
		}
		assertEquals(1, shown);
		assertTrue(frag(c.get(), FindFragment.class).isVisible());
	}

	@Test
	public void schoolsFillATwoColumnGridPageByPageAndOpenTheirPage() {
		SystemActivity system = tab(R.id.tv_find);
		SchoolMienFragment schools = frag(system, SchoolMienFragment.class);
		RecyclerView rv = list(schools.getView(), R.id.rv_teather);
		settle();
		// The grid has two columns, and row 0 shows the first school's name from the served data.
		assertEquals(5, rv.getAdapter().getItemCount());
		assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
		assertEquals("华东消防职业培训学校", text(row(rv, 0), R.id.tv_teacher_name));
		// Loading more and then refreshing both leave five rows, so neither one appends a
		// duplicate page.
		schools.onLoadMore();
		settle();
		assertEquals(5, rv.getAdapter().getItemCount());
		schools.onRefresh();
		settle();
		assertEquals(5, rv.getAdapter().getItemCount());
		// The second school opens its details page with its own id in the url extra.
		row(rv, 1).performClick();
		Intent intent = next(system);
		assertEquals(SchoolDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(PAGES + "school.html?id=2", intent.getStringExtra("url"));
	}

	@Test
	public void teachersAreFilteredByTypeAndOpenTheirPage() {
		SystemActivity system = tab(R.id.tv_find);
		TeacherMienFragment teachers = frag(system, TeacherMienFragment.class);
		View v = teachers.getView();
		RecyclerView rv = list(v, R.id.rv_teather);
		settle();
		// "All" starts selected with six teachers. Each type button narrows the list to four and
		// takes the selection from "All". Row 1 differs between the two types.
		assertEquals(6, rv.getAdapter().getItemCount());
		assertTrue(v.findViewById(R.id.btn_all).isSelected());
		v.findViewById(R.id.btn_engineer).performClick();
		assertTrue(v.findViewById(R.id.btn_engineer).isSelected() && !v.findViewById(R.id.btn_all).isSelected());
		assertEquals(4, rv.getAdapter().getItemCount());
		assertEquals("王建国", text(row(rv, 1), R.id.tv_teacher_name));
		v.findViewById(R.id.btn_fireman).performClick();
		assertEquals(4, rv.getAdapter().getItemCount());
		assertEquals("李慧敏", text(row(rv, 1), R.id.tv_teacher_name));
		teachers.onRefresh();
		settle();
		assertEquals(4, rv.getAdapter().getItemCount());
		// After a refresh under the second type, row 1's click carries that teacher's name, photo
		// url and page url as extras.
		row(rv, 1).performClick();
		Intent intent = next(system);
		assertEquals(TeacherDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("李慧敏", intent.getStringExtra("name"));
		assertEquals("http://app.example:1119/upload/photo2.png", intent.getStringExtra("image"));
		assertEquals(PAGES + "teacher.html?id=2", intent.getStringExtra("url"));
		v.findViewById(R.id.btn_all).performClick();
		assertEquals(6, rv.getAdapter().getItemCount());
	}

	@Test
	public void activeTabShowsPopupBannerTopActivityAndList() {
		SystemActivity system = tab(R.id.tv_active);
		ActiveFragment active = frag(system, ActiveFragment.class);
		assertEquals("活动", ((TextView) system.findViewById(R.id.tv_head)).getText().toString());
		settle();
		Dialog popup = ShadowDialog.getLatestDialog();
		// On the Active tab, the served popup is shown as a DialogIntoWindow. Tapping its image
		// closes it and opens the linked page.
		assertTrue(popup instanceof DialogIntoWindow && popup.isShowing());
		popup.findViewById(R.id.iv_pic).performClick();
		assertFalse(popup.isShowing());
		assertEquals(PAGES + "active.html?id=1", web(next(system)).getStringExtra("url"));

		View head = active.getView().findViewById(R.id.rl_head);
		assertEquals("一级消防工程师考前冲刺公开课", text(head, R.id.tv_head_title));
		// Times come as Unix seconds and are shown as yyyy-MM-dd. day() formats them the same way.
		assertEquals(day("1767196800"), text(head, R.id.tv_head_time));
		head.performClick();
		Intent top = web(next(system));
		assertEquals(PAGES + "active.html?id=1", top.getStringExtra("url"));
		assertEquals("1", top.getStringExtra("aid"));
		// The top activity opens with its id as "aid" and "0" as "signup" for a user who has not
		// signed up.
		assertEquals("0", top.getStringExtra("signup"));

		ViewPager banner = (ViewPager) active.getView().findViewById(R.id.imagePager);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(4, ((LinearLayout) active.getView().findViewById(R.id.dotsImg)).getChildCount());
		// The ViewPager also keeps neighbouring pages laid out. Only the child whose left edge
		// equals the scroll offset is on screen, so only that one is clicked.
		for (int i = 0; i < banner.getChildCount(); i++) {
			if (banner.getChildAt(i).getLeft() == banner.getScrollX()) banner.getChildAt(i).performClick();
		}
		assertEquals(PAGES + "ad.html?id=1", web(next(system)).getStringExtra("url"));
		// A banner with an empty image url still opens its content page from the default image.
		BannerImg single = new BannerImg(system);
		single.setImageUris(new ArrayList<>(Collections.singletonList(
				GsonUtil.GsonToBean("{\"url\":\"\",\"content\":\"" + PAGES + "ad.html?id=6\"}", Banner.class))));
		single.findViewById(R.id.iv_default).performClick();
		assertEquals(PAGES + "ad.html?id=6", web(next(system)).getStringExtra("url"));

		RecyclerView rv = list(active.getView(), R.id.rv_active);
		assertEquals(5, rv.getAdapter().getItemCount());
		View row = row(rv, 3);
		assertEquals("综合能力答疑直播", text(row, R.id.tv_title));
		// Row 3 shows the sign-up deadline, built from the same day() formatting.
		assertEquals("报名截止时间:" + day("1772294400"), text(row, R.id.tv_create_time));
		row.performClick();
		Intent intent = web(next(system));
		assertEquals(PAGES + "active.html?id=3", intent.getStringExtra("url"));
		assertEquals("3", intent.getStringExtra("aid"));
		assertEquals("0", intent.getStringExtra("signup"));
		// Loading more does not add rows past the five served.
		active.onLoadMore();
		settle();
		assertEquals(5, rv.getAdapter().getItemCount());
	}

	@Test
	public void signUpIsCountedAndASecondOneRefused() {
		ActivityController<SystemActivity> c = Robolectric.buildActivity(SystemActivity.class).setup();
		SystemActivity system = c.get();
		system.findViewById(R.id.tv_active).performClick();
		settle();
		RecyclerView rv = list(frag(system, ActiveFragment.class).getView(), R.id.rv_active);
		int before = count(text(row(rv, 2), R.id.tv_num));
		row(rv, 2).performClick();
		Intent intent = next(system);
		WebSchemeActivity page = start(WebSchemeActivity.class, intent);
		TextView signup = (TextView) page.findViewById(R.id.tv_signup);
		assertEquals(View.VISIBLE, signup.getVisibility());
		assertEquals("报名", signup.getText().toString());
		signup.performClick();
		settle();
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已报名", signup.getText().toString());
		assertFalse(signup.isEnabled());

		// Pausing and resuming the activity reloads the Active list, which now shows the raised
		// count.
		c.pause().resume();
		settle();
		assertEquals(5, rv.getAdapter().getItemCount());
		assertEquals(before + 1, count(text(row(rv, 2), R.id.tv_num)));

		// a page opened before the sign-up: the server refuses a second one
		TextView stale = (TextView) start(WebSchemeActivity.class, intent).findViewById(R.id.tv_signup);
		stale.performClick();
		settle();
		assertEquals("您已报名该活动", ShadowToast.getTextOfLatestToast());
		assertEquals("报名", stale.getText().toString());
	}

	@Test
	public void activitiesAreLabelledOnlineOrOffline() {
		SystemActivity system = tab(R.id.tv_active);
		settle();
		View v = frag(system, ActiveFragment.class).getView();
		RecyclerView rv = list(v, R.id.rv_active);
		// The top activity and each list row show an online (线上) or offline (线下) label from the
		// served data; rows 1 to 4 alternate.
		assertEquals("线上", text(v.findViewById(R.id.rl_head), R.id.tv_is_online));
		assertEquals("线上", text(row(rv, 1), R.id.tv_is_online));
		assertEquals("线下", text(row(rv, 2), R.id.tv_is_online));
		assertEquals("线上", text(row(rv, 3), R.id.tv_is_online));
		assertEquals("线下", text(row(rv, 4), R.id.tv_is_online));
	}

	@Test
	public void tabsLeftBeforeTheServerAnswers() {
		// The test makes no assertions. Tabs are switched 100 ms apart, the activity is cycled,
		// refreshes and a paper request are started, and the activity is destroyed. It passes only
		// if replies that arrive after all this throw nothing.
		ActivityController<SystemActivity> c = Robolectric.buildActivity(SystemActivity.class).setup();
		SystemActivity system = c.get();
		for (int id : new int[] {R.id.tv_active, R.id.tv_find, R.id.tv_train}) {
			system.findViewById(id).performClick();
			idleFor(100);
		}
		settle();
		// back on the screen (Active and Course reload), pull down both Find lists, ask for predicted papers, then leave
		c.pause().stop().start().resume();
		frag(system, SchoolMienFragment.class).onRefresh();
		frag(system, TeacherMienFragment.class).onRefresh();
		// Only the child page that is visible to the user and has a view gets the ll_ads_4 click.
		for (Fragment f : frag(system, TestquestionsFragment.class).getChildFragmentManager().getFragments()) {
			if (f.getUserVisibleHint() && f.getView() != null) f.getView().findViewById(R.id.ll_ads_4).performClick();
		}
		c.pause().stop().destroy();
		settle();
	}

	@Test
	public void offlineTabsAskForANetwork() {
		SystemActivity system = Robolectric.buildActivity(SystemActivity.class).setup().get();
		// With no active network, every tab shows the same toast. The toast record is reset before
		// each tap, so each check reads that tab's own toast.
		shadowOf((ConnectivityManager) system.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (int id : new int[] {R.id.tv_find, R.id.tv_active, R.id.tv_train}) {
			ShadowToast.reset();
			system.findViewById(id).performClick();
			idleFor(100);
			assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void courseTabListsCategoriesWithTheUsersTypeFirst() {
		SystemActivity system = tab(R.id.tv_train);
		assertEquals("课程", ((TextView) system.findViewById(R.id.tv_head)).getText().toString());
		settle();
		RecyclerView rv = (RecyclerView) frag(system, CourseFragment.class).getView().findViewById(R.id.rv_course);
		// With the default user type, the engineer categories come first and the firefighter
		// category last, at row 3. The first category's courses sit in a two-column grid.
		assertEquals(4, rv.getAdapter().getItemCount());
		View first = row(rv, 0);
		assertEquals("消防工程师技术实务", text(first, R.id.tv_head));
		RecyclerView grid = (RecyclerView) first.findViewById(R.id.rv_course_item);
		assertEquals(3, grid.getAdapter().getItemCount());
		assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		assertEquals("消防设施", text(row(grid, 1), R.id.tv_title));
		row(grid, 1).performClick();
		Intent intent = web(next(system));
		assertEquals(PAGES + "course.html?id=12", intent.getStringExtra("url"));
		assertEquals("消防员理论与实操", text(row(rv, 3), R.id.tv_head));
	}

	@Test
	public void courseCategoriesFollowTheChosenQuestionBank() {
		// Type 1 moves the firefighter category to the top. A category with one course is not laid
		// out as a grid.
		SPUtil.setType(1);
		SystemActivity system = tab(R.id.tv_train);
		settle();
		RecyclerView rv = (RecyclerView) frag(system, CourseFragment.class).getView().findViewById(R.id.rv_course);
		assertEquals(4, rv.getAdapter().getItemCount());
		assertEquals("消防员理论与实操", text(row(rv, 0), R.id.tv_head));
		assertEquals("消防工程师技术实务", text(row(rv, 1), R.id.tv_head));
		assertEquals("消防工程师案例分析", text(row(rv, 3), R.id.tv_head));
		RecyclerView single = (RecyclerView) row(rv, 3).findViewById(R.id.rv_course_item);
		assertEquals(1, single.getAdapter().getItemCount());
		assertFalse(single.getLayoutManager() instanceof GridLayoutManager);
	}

	@Test
	public void trainingListsOpenFullListsAndCourses() {
		// TrainFragment is hosted on its own: a plain BaseActivity gets a FrameLayout with the
		// fragment_container id, and the fragment is added into it.
		ActivityController<BaseActivity> c = Robolectric.buildActivity(BaseActivity.class).setup();
		BaseActivity host = c.get();
		FrameLayout box = new FrameLayout(host);
		box.setId(R.id.fragment_container);
		host.setContentView(box);
		TrainFragment train = new TrainFragment();
		host.getFragmentManager().beginTransaction().add(R.id.fragment_container, train).commit();
		settle();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup instanceof DialogIntoWindow && popup.isShowing());
		popup.findViewById(R.id.iv_pic).performClick();
		assertEquals(PAGES + "course.html?id=201", web(next(host)).getStringExtra("url"));

		RecyclerView rv = list(train.getView(), R.id.rv_train);
		// The list holds ten rows. Rows 0 and 5 are section headers and the rows after each are
		// its courses. A course row opens its page, and a header opens the full list with its
		// title as an extra.
		assertEquals(10, rv.getAdapter().getItemCount());
		assertEquals("视频课程", text(row(rv, 0), R.id.tv_head));
		assertEquals("直播课程", text(row(rv, 5), R.id.tv_head));
		row(rv, 2).performClick();
		assertEquals(PAGES + "course.html?id=102", web(next(host)).getStringExtra("url"));
		row(rv, 6).performClick();
		assertEquals(PAGES + "course.html?id=201", web(next(host)).getStringExtra("url"));

		row(rv, 5).performClick();
		Intent lives = next(host);
		assertEquals(TrainDescListActivity.class.getName(), lives.getComponent().getClassName());
		assertEquals("直播课程", lives.getStringExtra("title"));
		TrainDescListActivity livePage = start(TrainDescListActivity.class, lives);
		settle();
		assertEquals("直播课程", ((TextView) livePage.findViewById(R.id.tv_head)).getText().toString());
		// The live-course list page shows the title from the extra in its header and lists four
		// items.
		assertEquals(4, list(livePage.getWindow().getDecorView(), R.id.pull_rlv).getAdapter().getItemCount());

		row(rv, 0).performClick();
		TrainDescListActivity videoPage = start(TrainDescListActivity.class, next(host));
		settle();
		RecyclerView videos = list(videoPage.getWindow().getDecorView(), R.id.pull_rlv);
		assertEquals(5, videos.getAdapter().getItemCount());
		// As on the other lists, loading more and refreshing both keep the five video rows.
		videoPage.onLoadMore();
		settle();
		assertEquals(5, videos.getAdapter().getItemCount());
		videoPage.onRefresh();
		settle();
		assertEquals(5, videos.getAdapter().getItemCount());
		row(videos, 4).performClick();
		assertEquals(PAGES + "course.html?id=105", web(next(videoPage)).getStringExtra("url"));
		// pulled down, then left before the answer
		train.onRefresh();
		c.pause().stop().destroy();
		settle();
	}

	@Test
	public void trainingRowsShowTagsBadgesAndDates() {
		ActivityController<BaseActivity> c = Robolectric.buildActivity(BaseActivity.class).setup();
		BaseActivity host = c.get();
		Intent intent = new Intent(host, TrainDescListActivity.class).putExtra("title", "直播课程");
		TrainDescListActivity lives = start(TrainDescListActivity.class, intent);
		settle();
		RecyclerView rv = list(lives.getWindow().getDecorView(), R.id.pull_rlv);
		// Row 0 has a course detail and row 2 has none, so its detail view is GONE. The date uses
		// day(), and the time range is shown as served.
		View two = row(rv, 0), one = row(rv, 2);
		assertEquals("张明远", text(two, R.id.tv_teacher));
		assertEquals("技术实务", text(two, R.id.tv_details));
		assertEquals(day("1767196800"), text(two, R.id.tv_date));
		assertEquals("19:30-21:00", text(two, R.id.tv_time));
		assertEquals("陈立新", text(one, R.id.tv_teacher));
		assertEquals(View.GONE, one.findViewById(R.id.tv_details).getVisibility());
		TrainDescListActivity videos = start(TrainDescListActivity.class, new Intent(intent).putExtra("title", "视频课程"));
		settle();
		RecyclerView vr = list(videos.getWindow().getDecorView(), R.id.pull_rlv);
		// Each video row's tag image is identified by the drawable resource it was created from.
		assertEquals(R.mipmap.hot_bottom_right, shadowOf(((android.widget.ImageView) row(vr, 0).findViewById(R.id.iv_tags)).getDrawable()).getCreatedFromResId());
		assertEquals(R.mipmap.new_bottom_right, shadowOf(((android.widget.ImageView) row(vr, 1).findViewById(R.id.iv_tags)).getDrawable()).getCreatedFromResId());
		assertEquals(R.mipmap.cheap_bottom_right, shadowOf(((android.widget.ImageView) row(vr, 2).findViewById(R.id.iv_tags)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, row(vr, 2).findViewById(R.id.tv_details).getVisibility());
	}

	@Test
	public void webPagesLoadTheirUrl() {
		// Each page activity loads the url extra into its WebView. The school and teacher pages
		// also put their title or the teacher's name in the header.
		Activity host = Robolectric.buildActivity(SystemActivity.class).setup().get();
		Intent i = new Intent(host, WebSchemeActivity.class).putExtra("url", PAGES + "course.html?id=11");
		WebSchemeActivity course = start(WebSchemeActivity.class, i);
		assertEquals(PAGES + "course.html?id=11", loaded(course));
		assertEquals(View.GONE, course.findViewById(R.id.tv_signup).getVisibility());
		i = new Intent(host, SchoolDetailsActivity.class).putExtra("url", PAGES + "school.html?id=1");
		SchoolDetailsActivity school = start(SchoolDetailsActivity.class, i);
		assertEquals(PAGES + "school.html?id=1", loaded(school));
		assertEquals("网校风采", ((TextView) school.findViewById(R.id.tv_head)).getText().toString());
		i = new Intent(host, TeacherDetailsActivity.class).putExtra("url", PAGES + "teacher.html?id=3").putExtra("name", "王建国")
				.putExtra("image", "http://app.example:1119/upload/photo3.png");
		TeacherDetailsActivity teacher = start(TeacherDetailsActivity.class, i);
		assertEquals(PAGES + "teacher.html?id=3", loaded(teacher));
		assertEquals("王建国", ((TextView) teacher.findViewById(R.id.tv_head)).getText().toString());
		i = new Intent(host, AboutUsActivity.class).putExtra("title", "关于我们").putExtra("url", PAGES + "about.html");
		AboutUsActivity about = start(AboutUsActivity.class, i);
		assertEquals(PAGES + "about.html", loaded(about));
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_head)).getText().toString());
		// a banner without a page passes an empty url: nothing is loaded
		WebSchemeActivity empty = start(WebSchemeActivity.class, new Intent(host, WebSchemeActivity.class).putExtra("url", ""));
		assertNull(loaded(empty));
		empty.findViewById(R.id.ll_back).performClick();
		assertTrue(empty.isFinishing());
	}

	/** Lets every pending server answer arrive and be handled on the main looper. */
	private static void settle() {
		// OkHttpClientManager's private static client is read by reflection. The wait lasts until
		// its dispatcher has no running or queued calls, and then 100 ms of idling lets the
		// callbacks posted to the main looper run. A missing field becomes an AssertionError, so
		// the test fails at once.
		try {
			java.lang.reflect.Field f = OkHttpClientManager.class.getDeclaredField("client");
			f.setAccessible(true);
			okhttp3.Dispatcher d = ((okhttp3.OkHttpClient) f.get(null)).dispatcher();
			assertTrue(await(() -> d.runningCallsCount() + d.queuedCallsCount() == 0));
			idleFor(100);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Asserts that the Intent targets WebSchemeActivity, then returns it so url and extra checks
	 * can follow in the same expression.
	 */
	private static Intent web(Intent intent) {
		assertEquals(WebSchemeActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String loaded(Activity a) {
		// This is the url the Robolectric WebView shadow last loaded. It is null when nothing was
		// loaded.
		return shadowOf((WebView) a.findViewById(R.id.wb)).getLastLoadedUrl();
	}

	private static String day(String seconds) {
		// Seconds are turned into milliseconds and formatted in the JVM's default time zone, as
		// the app formats them. For example, "0" gives 1970-01-01 in UTC.
		return new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(seconds) * 1000L);
	}

	private static int count(String signed) {
		// Every non-digit is dropped and the rest parsed, so a label such as "已报名12人" gives 12. A
		// label without digits throws NumberFormatException.
		return Integer.parseInt(signed.replaceAll("\\D", ""));
	}

	private static SystemActivity tab(int id) {
		// A fresh SystemActivity is built for each call. Idling 100 ms after the tab click lets
		// the fragment switch happen.
		SystemActivity system = Robolectric.buildActivity(SystemActivity.class).setup().get();
		system.findViewById(id).performClick();
		idleFor(100);
		return system;
	}

	private static <T extends Fragment> T frag(Activity a, Class<T> cls) {
		// Top-level fragments are searched first, then one level of their child fragments, such as
		// the pages inside FindFragment. The first instance found is returned, or null if there is
		// none.
		for (Fragment f : a.getFragmentManager().getFragments()) {
			if (cls.isInstance(f)) return cls.cast(f);
			for (Fragment page : f.getChildFragmentManager().getFragments()) {
				if (cls.isInstance(page)) return cls.cast(page);
			}
		}
		return null;
	}

	/** The RecyclerView inside a PullLoadMoreRecyclerView. */
	private static RecyclerView list(View root, int id) {
		// The PullLoadMoreRecyclerView's first child is the swipe container. Its children are
		// scanned in order until the RecyclerView is found.
		ViewGroup swipe = (ViewGroup) ((ViewGroup) root.findViewById(id)).getChildAt(0);
		for (int i = 0; ; i++) {
			if (swipe.getChildAt(i) instanceof RecyclerView) return (RecyclerView) swipe.getChildAt(i);
		}
	}

	/** The laid-out view of a row, scrolled into sight. */
	private static View row(RecyclerView rv, int pos) {
		// The row is scrolled to and given 100 ms to lay out, because
		// findViewHolderForAdapterPosition only finds rows that are laid out. The assertion
		// message names the missing position.
		rv.scrollToPosition(pos);
		idleFor(100);
		RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
		assertNotNull("row " + pos, h);
		return h.itemView;
	}

	/** Drags the pager by most of its width: dir 1 goes back a page, -1 forward. */
	private static void swipe(ViewPager pager, int dir) {
		// Example with w = 1000 and dir 1: the finger goes down at x 100, moves 80 px per step to
		// 900, and lifts at 900. dir -1 mirrors this from 900 to 100. The 1000 ms idle lets the
		// pager settle on the new page.
		int w = pager.getWidth(), y = pager.getHeight() / 2;
		long t = android.os.SystemClock.uptimeMillis();
		float from = dir > 0 ? w * 0.1f : w * 0.9f;
		pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, from + dir * w * 0.08f * i, y, 0));
		}
		pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, from + dir * w * 0.8f, y, 0));
		idleFor(1000);
	}
}
