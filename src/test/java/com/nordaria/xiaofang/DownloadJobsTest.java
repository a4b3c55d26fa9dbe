/*
 * Checks the textbook and PDF catalogue against the stub server's data.json, whose pdfs object
 * lists, per type, groups with a name and a pdfilelist. Downloads go through the library's
 * DownloadManager, and tests read task status from it by file id rather than from the views.
 * Network state is set on the shadow ConnectivityManager before a screen starts or mid-test, to
 * reach the wifi, non-wifi and offline branches. Rows are found by title with row(), and settle()
 * idles the looper so expanded groups are laid out before they are searched.
 */
package com.nordaria.xiaofang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordaria.xiaofang.activity.download.BookPreviewActivity;
import com.nordaria.xiaofang.activity.system.LookPdfFileActivity;
import com.nordaria.xiaofang.util.SPUtil;
import com.yuan.library.dmanager.download.DownloadManager;
import com.yuan.library.dmanager.download.DownloadTask;
import com.yuan.library.dmanager.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.nordaria.xiaofang.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Textbook and PDF jobs: catalogue, download with pause and resume, download all and batch, reader. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

	/**
	 * Read per test from the file the stub server serves, so expected names and counts follow its
	 * data.
	 */
	static JsonObject pdfs;

	@Before
	public void setUp() throws Exception {
		server();
		pdfs = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/data/data.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("pdfs");
	}

	@Test
	public void catalogueShowsGroupsAndFilesOfEachTypeAndTheCachedListOffline() {
		// Titles pair by index with types, and two types share a title.
		String[] titles = {"教材预览", "典型案例", "实操重难点", "实操重难点"};
		int[] types = {37, 38, 24, 43};
		for (int t = 0; t < 4; t++) {
			BookPreviewActivity a = catalogue(types[t]);
			assertEquals(titles[t], text(a, R.id.tv_head));
			List<JsonElement> groups = new ArrayList<>();
			pdfs.getAsJsonArray("" + types[t]).forEach(groups::add);
			// The list loads asynchronously, so this waits for one header per group. settle() then
			// lays them out, so findViewHolderForAdapterPosition returns them.
			assertTrue(await(() -> a.recyclerView.getAdapter().getItemCount() == groups.size()));
			settle();
			for (int g = 0; g < groups.size(); g++) {
				JsonObject group = groups.get(g).getAsJsonObject();
				View header = a.recyclerView.findViewHolderForAdapterPosition(g).itemView;
				assertEquals(group.get("name").getAsString(), ((TextView) header.findViewById(R.id.tv_title)).getText().toString());
				// Expanding the group shows its files. row() only matches shown views.
				header.findViewById(R.id.ll_item).performClick();
				settle();
				for (JsonElement f : group.getAsJsonArray("pdfilelist")) {
					assertNotNull(row(a, f.getAsJsonObject().get("name").getAsString()));
				}
			}
			// The first group's name lands in the list SPUtil stores for that type, which the
			// offline visit below reads.
			assertTrue(SPUtil.getPDFList("" + types[t]).contains(groups.get(0).getAsJsonObject().get("name").getAsString()));
		}
		// offline: the list cached by the visit above, without asking the server (no loading dialog)
		ShadowDialog.reset();
		BookPreviewActivity off = catalogue(38, null);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(1, off.recyclerView.getAdapter().getItemCount());
		settle();
		off.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item).performClick();
		settle();
		assertNotNull(row(off, "案例二 高层住宅火灾"));
		// an unknown type: the server's refusal is shown
		catalogue(99);
		assertTrue(await(() -> "暂无教材".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
	}

	@Test
	public void oneFileDownloadsWithPauseAndResumeAndItsRowOpensIt() throws Exception {
		// Wifi avoids the non-wifi confirm dialog.
		BookPreviewActivity a = catalogue(37, wifi());
		assertTrue(await(() -> a.recyclerView.getAdapter().getItemCount() == 2));
		settle();
		a.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item).performClick();
		settle();
		View row = row(a, "第一篇 消防基础知识");
		final List<String> shown = new ArrayList<>();
		((TextView) row.findViewById(R.id.tv_second_progress)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int st, int c, int af) {
			}

			public void onTextChanged(CharSequence s, int st, int b, int c) {
			}

			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});
		View button = row.findViewById(R.id.ll_download);
		// The first click creates task 101 and the second pauses it. Both run before the
		// download's first callback reaches the main thread.
		quickly(() -> {
			button.performClick();
			assertNotNull(task("101"));
			button.performClick();
		});
		assertEquals(5, status("101"));
		idleFor(300);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(R.mipmap.start, icon(row, R.id.iv_download));
		// A third click resumes the paused task, and it runs to the finished status.
		button.performClick();
		assertTrue(await(() -> status("101") == 8));
		idleFor(100);
		assertTrue(shown.toString(), shown.contains(a.getString(R.string.download_wait)));
		assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.matches("\\d+%")));
		assertEquals(a.getString(R.string.download_complete), text(row, R.id.tv_second_progress));
		assertEquals(View.GONE, button.getVisibility());
		// The saved file, named by title, "^" and a suffix, holds the same bytes the server
		// serves.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/pdf/jc1.pdf").toPath()),
				Files.readAllBytes(new File(FileUtils.getDefaultFilePath(), "第一篇 消防基础知识^1735660800").toPath()));
		row.performClick();
		Intent open = next(a);
		assertEquals(LookPdfFileActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("101", open.getStringExtra("id"));
		assertEquals("第一篇 消防基础知识", open.getStringExtra("title"));
		// its holder rebound to the file not downloaded, as the list does when it recycles: no old text,
		// no old file to open, and in batch mode a box that can be ticked
		RecyclerView files = (RecyclerView) row.getParent();
		// Rebinding the holder to position 1 must drop the finished row's label and click target.
		files.getAdapter().bindViewHolder(files.getChildViewHolder(row), 1);
		assertEquals("", text(row, R.id.tv_second_progress));
		row.performClick();
		assertNull(next(a));
		// ll_right enters batch mode. A finished file's box is disabled, and rebinding to an
		// unfinished file enables it.
		a.findViewById(R.id.ll_right).performClick();
		settle();
		View done = row(a, "第一篇 消防基础知识");
		assertFalse(done.findViewById(R.id.select_download_lot).isEnabled());
		files = (RecyclerView) done.getParent();
		files.getAdapter().bindViewHolder(files.getChildViewHolder(done), 1);
		assertTrue(done.findViewById(R.id.select_download_lot).isEnabled());
	}

	@Test
	public void downloadWithoutNetworkOrWifiAsksFirst() {
		BookPreviewActivity a = catalogue(38);
		assertTrue(await(() -> a.recyclerView.getAdapter().getItemCount() == 1));
		settle();
		a.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item).performClick();
		settle();
		View button = row(a, "案例一 商场火灾").findViewById(R.id.ll_download);
		// mobile data: a confirm dialog; cancel starts nothing, OK starts the download
		button.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("您当前网络不为wifi,继续吗?", text(d.getWindow().getDecorView(), R.id.tv_title));
		d.findViewById(R.id.tv_cancel).performClick();
		assertNull(task("201"));
		button.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		assertTrue(await(() -> status("201") == 8));
		// no network: a toast, and nothing starts
		network(a, null);
		row(a, "案例二 高层住宅火灾").findViewById(R.id.ll_download).performClick();
		assertEquals("无网络,请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertNull(task("202"));
	}

	@Test
	public void downloadAllFetchesEveryFileOfTheType() {
		BookPreviewActivity a = catalogue(37);
		assertTrue(await(() -> a.recyclerView.getAdapter().getItemCount() == 2));
		a.findViewById(R.id.tv_all_download).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("确认全部下载?", text(d.getWindow().getDecorView(), R.id.tv_title));
		d.findViewById(R.id.tv_ok).performClick();
		settle();
		assertTrue(await(() -> status("101") == 8 && status("102") == 8 && status("103") == 8));
		// A finished file exists on disk with content, not just a status.
		assertTrue(new File(FileUtils.getDefaultFilePath(), "第一篇 消防法及相关法律法规^1735660800").length() > 0);
		// the same from the cached list, offline
		BookPreviewActivity off = catalogue(38, null);
		off.findViewById(R.id.tv_all_download).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		settle();
		assertTrue(await(() -> status("201") == 8 && status("202") == 8));
	}

	@Test
	public void batchDownloadFetchesTheSelectedGroupOnlyAndMarksFinishedFiles() {
		BookPreviewActivity a = catalogue(37);
		assertTrue(await(() -> a.recyclerView.getAdapter().getItemCount() == 2));
		// Batch mode relabels the all-download button, and ticking the first group's box selects
		// only its files.
		a.findViewById(R.id.ll_right).performClick();
		settle();
		assertEquals("下载", text(a, R.id.tv_all_download));
		a.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.select_download_lot).performClick();
		a.findViewById(R.id.tv_all_download).performClick();
		settle();
		assertEquals("全部下载", text(a, R.id.tv_all_download));
		assertTrue(await(() -> status("101") == 8 && status("102") == 8));
		assertNull(task("103"));
		// back in batch mode the finished files are ticked, locked and marked
		a.findViewById(R.id.ll_right).performClick();
		settle();
		for (String name : Arrays.asList("第一篇 消防基础知识", "第二篇 建筑防火")) {
			View box = row(a, name).findViewById(R.id.select_download_lot);
			assertTrue(box.isSelected() && !box.isEnabled());
			assertEquals(View.VISIBLE, row(a, name).findViewById(R.id.tv_second_download_complete).getVisibility());
		}
		View groupBox = a.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.select_download_lot);
		assertTrue(groupBox.isSelected() && !groupBox.isEnabled());
		assertTrue(row(a, "第一篇 消防法及相关法律法规").findViewById(R.id.select_download_lot).isEnabled());
		// offline there is no batch mode
		a.findViewById(R.id.tv_right).performClick();
		network(a, null);
		a.findViewById(R.id.ll_right).performClick();
		assertEquals("全部下载", text(a, R.id.tv_all_download));
	}

	@Test
	public void readerOpensTheFinishedFileWithItsPageCount() {
		BookPreviewActivity a = catalogue(24);
		assertTrue(await(() -> a.recyclerView.getAdapter().getItemCount() == 1));
		settle();
		a.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item).performClick();
		a.findViewById(R.id.tv_all_download).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		assertTrue(await(() -> status("302") == 8));
		// A file row gets its click listener only once the download has finished.
		assertTrue(await(() -> row(a, "消火栓的操作").hasOnClickListeners()));
		row(a, "消火栓的操作").performClick();
		LookPdfFileActivity pdf = start(LookPdfFileActivity.class, next(a));
		assertEquals("消火栓的操作", text(pdf, R.id.tv_head));
		// Loading toasts the page count, and the label starts at page 1 of 3.
		assertEquals("加载完成,共3页", ShadowToast.getTextOfLatestToast());
		assertEquals("1/3", text(pdf, R.id.tv_page));
		// The label hides after about 2 s, and a page change shows it again.
		idleFor(2100);
		assertEquals(View.GONE, pdf.findViewById(R.id.tv_page).getVisibility());
		// onPageChanged takes a zero-based page, so 1 shows "2/3".
		pdf.onPageChanged(1, 3);
		assertEquals("2/3", text(pdf, R.id.tv_page));
		assertEquals(View.VISIBLE, pdf.findViewById(R.id.tv_page).getVisibility());
	}

	// ---- helpers

	static BookPreviewActivity catalogue(int type) {
		// "" leaves the network as the test runner set it.
		return catalogue(type, "");
	}

	/** Starts the catalogue as the home tiles do; net: "" as is, null offline, else a NetworkInfo to use. */
	static BookPreviewActivity catalogue(int type, Object net) {
		// The check uses equals, so both null (offline) and a NetworkInfo reach the shadow, and
		// null casts without error.
		if (!"".equals(net)) network(org.robolectric.RuntimeEnvironment.getApplication(), (NetworkInfo) net);
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BookPreviewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		intent.putExtras(bundle);
		return start(BookPreviewActivity.class, intent);
	}

	static NetworkInfo wifi() {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
	}

	static void network(Context c, NetworkInfo info) {
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	/** Runs r while holding the main message queue: a download started in r waits at its first callback, so r can pause it. */
	static void quickly(Runnable r) {
		// Posting to the main MessageQueue locks the same object, so a background post blocks
		// until r returns.
		synchronized (Looper.getMainLooper().getQueue()) {
			r.run();
		}
	}

	/** Lets pending layouts run. */
	static void settle() {
		// Five short idles let layouts posted during one pass run in a later one.
		for (int i = 0; i < 5; i++) idleFor(20);
	}

	static DownloadTask task(String id) {
		return DownloadManager.getInstance().getTask(id);
	}

	static int status(String id) {
		DownloadTask t = task(id);
		// Returns -1 when the manager has no task for id, so awaits can compare without null
		// checks.
		return t == null ? -1 : t.getTaskEntity().getTaskStatus();
	}

	static int icon(View v, int id) {
		// Returns the resource id the shown drawable was created from, as recorded by its shadow.
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The shown row (its root view) whose tv_second_title or tv_down is that name, or null. */
	static View row(Activity a, String name) {
		return row(a.getWindow().getDecorView(), name);
	}

	/**
	 * Searches depth-first and climbs from a matching title to the nearest RecyclerView child. For
	 * a file, that is its row in the group's inner list, not the group row. The match must sit
	 * inside a RecyclerView.
	 */
	static View row(View v, String name) {
		if (v instanceof TextView && (v.getId() == R.id.tv_second_title || v.getId() == R.id.tv_down)
				&& name.equals(((TextView) v).getText().toString()) && v.isShown()) {
			View r = v;
			while (!(r.getParent() instanceof RecyclerView)) r = (View) r.getParent();
			return r;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = row(((ViewGroup) v).getChildAt(i), name);
				if (r != null) return r;
			}
		}
		return null;
	}
}
