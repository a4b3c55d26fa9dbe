/*
 * Robolectric tests for the download manager screen and for the PDF update prompt on the home
 * page. Each test first calls server(). The download test puts tasks straight into the
 * DownloadManager singleton through add(). It then works DownloadManagerActivity's tabs, row
 * buttons and bottom-sheet menu, and checks task status, row headers and the files under
 * FileUtils' default path. The prompt tests set SPUtil's user, exam and PDF versions and may
 * create a file whose name has a ^ suffix. They then build SystemActivity with home() and poll for
 * the dialog with prompt() and await3s().
 */
package com.nordaria.xiaofang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.nordaria.xiaofang.activity.mine.DownloadManagerActivity;
import com.nordaria.xiaofang.activity.system.LookPdfFileActivity;
import com.nordaria.xiaofang.activity.system.SystemActivity;
import com.nordaria.xiaofang.adapter.DownloadFragmentPagerAdapter;
import com.nordaria.xiaofang.bean.login.LoginInfo;
import com.nordaria.xiaofang.fragment.system.TestquestionsFragment;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.SPUtil;
import com.yuan.library.dmanager.download.DownloadManager;
import com.yuan.library.dmanager.download.DownloadTask;
import com.yuan.library.dmanager.download.TaskEntity;
import com.yuan.library.dmanager.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Supplier;

import static com.nordaria.xiaofang.DownloadJobsTest.*;
import static com.nordaria.xiaofang.TestSupport.*;
import static org.junit.Assert.*;

/** Download manager and the PDF update prompt on the home page. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerJobsTest {

	/**
	 * Base address of the served PDFs; add() appends the file name to build each task's url.
	 */
	static final String URL = "http://app.example:1119/pdf/";

	@Before
	public void setUp() throws Exception {
		server();
	}

	@Test
	public void managerListsDownloadingAndFinishedFilesWithTheirActions() {
		// as the catalogue rows would leave them: 101 finished in an older version, 102 and 103 paused
		DownloadTask old = add("101", "第一篇 消防基础知识^1700000000", "jc1.pdf");
		// Task 101 has to reach status 8 before 102 and 103 are added. Its name keeps the older ^
		// suffix, so the screen can later offer it as an update.
		assertTrue(await(() -> status("101") == 8));
		quickly(() -> {
			DownloadManager.getInstance().pauseTask(add("102", "第二篇 建筑防火^1735660800", "jc2.pdf"));
			DownloadManager.getInstance().pauseTask(add("103", "第一篇 消防法及相关法律法规^1735660800", "jc3.pdf"));
		});
		DownloadManagerActivity a = start(DownloadManagerActivity.class, new Intent(RuntimeEnvironment.getApplication(), DownloadManagerActivity.class));
		assertEquals("下载管理", text(a, R.id.tv_head));
		ViewPager pager = a.findViewById(R.id.vp_list);
		int[] tabs = {R.id.tv_head_case, R.id.tv_head_chu, R.id.tv_head_mid, R.id.tv_head_book};
		int[] bottoms = {R.id.tv_bootom_case, R.id.tv_bootom_chu, R.id.tv_bootom_mid, R.id.tv_bootom_book};
		// Clicking tabs[i] makes page (i + 1) % 4 current: case → 1, chu → 2, mid → 3, book → 0.
		// The loop ends on the book tab, so page 0 is current again for the getItem(0) lookups
		// that follow.
		for (int i = 0; i < 4; i++) {
			a.findViewById(tabs[i]).performClick();
			assertEquals((i + 1) % 4, pager.getCurrentItem());
			assertTrue(a.findViewById(tabs[i]).isSelected() && a.findViewById(bottoms[i]).isSelected());
			assertFalse(a.findViewById(tabs[(i + 1) % 4]).isSelected());
		}
		// The supplier looks up page 0's view again on every call, so each poll and assertion sees
		// the list as it is drawn at that moment.
		Supplier<View> page = () -> ((DownloadFragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
		assertTrue(await(() -> row(page.get(), "正在下载(2)") != null && row(page.get(), "已下载(1)") != null));
		settle();
		View finished = row(page.get(), "已下载(1)");
		// The finished header counts rows whose ^ suffix is older. At this point only 101 has one,
		// so the count is 1.
		assertEquals("待更新(1)", text(finished, R.id.tv_update_num));
		// downloading list: a paused row starts, pauses and starts again
		View pic = row(page.get(), "第二篇 建筑防火").findViewById(R.id.ll_pic);
		assertEquals(R.mipmap.start, icon(pic, R.id.iv_pic));
		// Two clicks inside quickly() start the paused task and then pause it again, which leaves
		// status 5. The third click starts it once more, and it runs until 102 moves under the
		// finished header.
		quickly(() -> {
			pic.performClick();
			pic.performClick();
		});
		assertEquals(5, status("102"));
		pic.performClick();
		assertTrue(await(() -> status("102") == 8 && row(page.get(), "已下载(2)") != null && row(page.get(), "正在下载(1)") != null));
		// clear the queue
		row(page.get(), "正在下载(1)").findViewById(R.id.ll_point).performClick();
		assertEquals("请空队列", clickBottomSheet(false));
		assertNull(task("103"));
		assertFalse(new File(FileUtils.getDefaultFilePath(), "第一篇 消防法及相关法律法规^1735660800").exists());
		assertNotNull(row(page.get(), "正在下载"));
		// finished list: open, update the old version, delete all
		settle();
		// A finished, current row offers the download_complete action. Tapping it starts the PDF
		// reader with the task's downloadId as the "id" extra.
		View open = row(page.get(), "第二篇 建筑防火").findViewById(R.id.tv_second);
		assertEquals(a.getString(R.string.download_complete), ((TextView) open).getText().toString());
		open.performClick();
		Intent reader = next(a);
		assertEquals(LookPdfFileActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("102", reader.getStringExtra("id"));
		TextView update = row(page.get(), "第一篇 消防基础知识").findViewById(R.id.tv_second);
		assertEquals(a.getString(R.string.updata_pdf), update.getText().toString());
		// The update action replaces the task for 101 with a new object, so the identity check
		// against old shows the download was redone.
		update.performClick();
		assertTrue(await(() -> task("101") != old && status("101") == 8 && row(page.get(), "已下载(2)") != null));
		// After the update, the file name carries the same ^ suffix as the other rows.
		assertEquals("第一篇 消防基础知识^1735660800", task("101").getTaskEntity().getFileName());
		settle();
		// Once no finished row is out of date, the pending-update count is hidden (INVISIBLE)
		// rather than showing zero.
		assertEquals(View.INVISIBLE, row(page.get(), "已下载(2)").findViewById(R.id.tv_update_num).getVisibility());
		// On the finished header, the bottom choice deletes every finished task and empties the
		// download folder.
		row(page.get(), "已下载(2)").findViewById(R.id.ll_point).performClick();
		assertEquals("全部删除", clickBottomSheet(false));
		assertTrue(task("101") == null && task("102") == null);
		assertEquals(0, new File(FileUtils.getDefaultFilePath()).list().length);
		assertNotNull(row(page.get(), "已下载"));
	}

	@Test
	public void newerPdfVersionOnTheServerPromptsAndOpensTheManager() throws Exception {
		// A logged-in user, exam version "2", PDF version "1" and a downloaded file named x^1
		// together are enough to raise the prompt.
		SPUtil.setUserInfo(GsonUtil.GsonToBean("{\"id\":\"1\",\"mobile\":\"13800000000\"}", LoginInfo.class));
		SPUtil.setExamVersion("2");
		SPUtil.setPdfVersion("1");
		new FileOutputStream(new File(FileUtils.getDefaultFilePath(), "x^1")).close();
		SystemActivity home = home();
		assertTrue(await(() -> prompt() != null));
		assertEquals("PDF教材更新了~", text(prompt().getWindow().getDecorView(), R.id.tv_title));
		prompt().findViewById(R.id.tv_ok).performClick();
		// Accepting the prompt copies the exam version into the stored PDF version, then opens the
		// download manager.
		assertEquals("2", SPUtil.getPdfVersion());
		assertEquals(DownloadManagerActivity.class.getName(), next(home).getComponent().getClassName());
	}

	@Test
	public void noPdfPromptWhenVersionIsCurrentOrNothingWasDownloaded() throws Exception {
		SPUtil.setUserInfo(GsonUtil.GsonToBean("{\"id\":\"1\",\"mobile\":\"13800000000\"}", LoginInfo.class));
		SPUtil.setExamVersion("2");
		SPUtil.setPdfVersion("1");
		home();
		assertFalse(await3s(() -> prompt() != null));
		SPUtil.setPdfVersion("2");
		new FileOutputStream(new File(FileUtils.getDefaultFilePath(), "x^1")).close();
		home();
		assertFalse(await3s(() -> prompt() != null));
	}

	/** The home page as at the app's start (the once-per-process checks not yet made). */
	static SystemActivity home() {
		TestquestionsFragment.app_flag = false;
		TestquestionsFragment.question_bank_flag = false;
		return Robolectric.buildActivity(SystemActivity.class).setup().get();
	}

	/**
	 * Builds a task from the id, the display file name (with its ^ suffix) and URL plus the file
	 * name, then registers it with the singleton manager. The task is returned so callers can
	 * pause it or compare its identity later.
	 */
	static DownloadTask add(String id, String fileName, String file) {
		DownloadTask t = new DownloadTask(new TaskEntity.Builder().url(URL + file).downloadId(id).fileName(fileName).build());
		DownloadManager.getInstance().addTask(t);
		return t;
	}

	/**
	 * Counts only a showing dialog that has a tv_ok view, so the latest dialog of another kind
	 * yields null and does not pass as the prompt.
	 */
	static Dialog prompt() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && d.findViewById(R.id.tv_ok) != null ? d : null;
	}

	/**
	 * Up to 60 rounds of idleFor(10), a check and a 50 ms sleep. That is roughly three seconds of
	 * real time before it gives up and returns false. The tests use the false result to assert
	 * that something never appeared.
	 */
	static boolean await3s(java.util.function.BooleanSupplier c) throws InterruptedException {
		for (int i = 0; i < 60; i++) {
			idleFor(10);
			if (c.getAsBoolean()) return true;
			Thread.sleep(50);
		}
		return false;
	}

	/** In the open bottom sheet, clicks the bottom (or top) choice; returns its label. */
	static String clickBottomSheet(boolean top) {
		// The sheet is taken to be the latest dialog. Its label is read before the click, because
		// the click and the settle() that follows can change or close it.
		Dialog d = ShadowDialog.getLatestDialog();
		TextView choice = d.findViewById(top ? R.id.tv_top : R.id.tv_bottom);
		String label = choice.getText().toString();
		choice.performClick();
		settle();
		return label;
	}
}
