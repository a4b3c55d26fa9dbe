/*
 * Exercises the question-bank screens end to end. Practice sections are reached through
 * MouduleExamActivity, and mock exams through YaTiActivity and SimulationTestActivity. From there
 * the tests visit the collection list, the error book, the statistics screen and the picture
 * viewer. They check both the views and the rows written to the collecterrors and record tables.
 * The helpers chain screens by taking each started intent from next() and starting it, and lay()
 * forces a layout so RecyclerView children exist before they are tapped. The expected ids, answers
 * and counts come from the stub server's question bank, loaded after login() and bank().
 */
package com.nordaria.xiaofang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordaria.xiaofang.activity.question.CollectAndErrorsActivity;
import com.nordaria.xiaofang.activity.question.CommitExamTestActivity;
import com.nordaria.xiaofang.activity.question.ExamQuestionActivity;
import com.nordaria.xiaofang.activity.question.MouduleExamActivity;
import com.nordaria.xiaofang.activity.question.SimulationTestActivity;
import com.nordaria.xiaofang.activity.question.YaTiActivity;
import com.nordaria.xiaofang.activity.question.record.DataStatisticsActivity;
import com.nordaria.xiaofang.activity.question.record.MyErrorTopicActivity;
import com.nordaria.xiaofang.activity.question.record.MyTopicCollectActivity;
import com.nordaria.xiaofang.activity.system.LookPicActivity;
import com.nordaria.xiaofang.bean.sqlitebean.CollectAndErrors;
import com.nordaria.xiaofang.bean.sqlitebean.ExamRecord;
import com.nordaria.xiaofang.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static com.nordaria.xiaofang.TestSupport.*;
import static org.junit.Assert.*;

/** Question-bank jobs: collection, error book, "^"-joined answers, statistics, picture viewer. */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest {

	@Before
	public void setUp() throws Exception {
		// Every test starts from the stub server set up here before it logs in and loads the bank.
		server();
	}

	/**
	 * Returns the first collecterrors row for qid, or null. Tests read null as never recorded or
	 * deleted.
	 */
	static CollectAndErrors ce(String qid) {
		ArrayList<CollectAndErrors> l = rows("collecterrors", "qid = ?", qid);
		return l.isEmpty() ? null : l.get(0);
	}

	/**
	 * Measures at exactly 1080 wide and at most 4000 high, then lays out at the measured height.
	 * Without a layout pass the RecyclerView has no child views, and getChildAt would return null.
	 */
	static void lay(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		v.layout(0, 0, 1080, v.getMeasuredHeight());
	}

	/** The view of the pager's page at pos (pages are tagged by DownloadFragmentPagerAdapter). */
	static View page(Activity a, int pos) {
		// Tags have the form "android:switcher:<pager id>:<position>". A page the pager has not
		// created has no fragment, and the getView call then fails.
		return a.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_question + ":" + pos).getView();
	}

	/**
	 * Clicks each id in order under root. Order matters, for example option views before tv_sure.
	 */
	static void click(View root, int... ids) {
		for (int id : ids) {
			root.findViewById(id).performClick();
		}
	}

	static void dialogClick(int id) {
		// Acts on whichever dialog was shown last, so the dialog under test must be the most
		// recent one.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
	}

	/** Opens a tile's chapter list (MouduleExamActivity, as the home page does) and a section in it. */
	static ExamQuestionActivity practice(String pid, int chapter, int section) {
		// Taps the chapter header to expand it, then lays out again, because the expansion adds
		// the inner section list. Chapter and section are indexes of laid-out child views, counted
		// from the first row shown.
		MouduleExamActivity m = start(MouduleExamActivity.class, new Intent(RuntimeEnvironment.getApplication(), MouduleExamActivity.class).putExtra("pid", pid).putExtra("type", "exam_write"));
		RecyclerView rv = (RecyclerView) m.findViewById(R.id.rv);
		lay(rv);
		rv.getChildAt(chapter).findViewById(R.id.ll_item).performClick();
		lay(rv);
		RecyclerView items = (RecyclerView) rv.getChildAt(chapter).findViewById(R.id.rv_item);
		lay(items);
		items.getChildAt(section).performClick();
		// The section click starts the practice screen. Its intent is taken from next() and
		// started so the test can drive it.
		return start(ExamQuestionActivity.class, next(m));
	}

	/** A mock exam from the tile's paper list (YaTiActivity); taps one answer per page ("ABD" = multiple, confirmed with 确定), hands in. */
	static Intent mock(String pid, String... answers) {
		// Opens the first paper in the list and confirms start in the dialog. It answers pages in
		// order and hands in through tv_commit. It returns the intent of the screen that hand-in
		// starts.
		YaTiActivity ya = start(YaTiActivity.class, new Intent(RuntimeEnvironment.getApplication(), YaTiActivity.class).putExtra("pid", pid).putExtra("type", "exam_write"));
		RecyclerView rv = (RecyclerView) ya.findViewById(R.id.rv);
		lay(rv);
		rv.getChildAt(0).findViewById(R.id.ll_item).performClick();
		dialogClick(R.id.tv_test_start);
		SimulationTestActivity sim = start(SimulationTestActivity.class, next(ya));
		for (int i = 0; i < answers.length; i++) {
			answer(page(sim, i), answers[i]);
			// Gives the screen 600 ms after each answer before the next page is read.
			idleFor(600);
		}
		dialogClick(R.id.tv_commit);
		return next(sim);
	}

	/**
	 * Maps an answer letter to its option view by c - 'A', so 'C' gives index 2 (ll_c). Letters
	 * outside A–E fall outside the array.
	 */
	static final int[] OPTION = {R.id.ll_a, R.id.ll_b, R.id.ll_c, R.id.ll_d, R.id.ll_e};

	static void answer(View page, String letters) {
		for (char c : letters.toCharArray()) {
			page.findViewById(OPTION[c - 'A']).performClick();
		}
		// More than one letter means a multiple-choice page that needs its confirm button; a
		// single letter answers on tap. "ABD" clicks ll_a, ll_b and ll_d, then tv_sure.
		if (letters.length() > 1) {
			page.findViewById(R.id.tv_sure).performClick();
		}
	}

	@Test
	public void collectAndMyCollection() throws Exception {
		login();
		bank();
		ExamQuestionActivity exam = practice("19", 0, 0);
		click(exam.getWindow().getDecorView(), R.id.ll_collect);
		assertEquals("已收藏", text(exam, R.id.tv_collect));
		// Collecting sets collect to "1" on the question's row.
		assertEquals("1", ce("19111").getCollect());
		// a wrong answer to the next question puts it in the error book; collect it too
		idleFor(100);
		click(exam.getWindow().getDecorView(), R.id.iv_to_right);
		idleFor(100);
		// A on 19112 is wrong, so its row gets errors "3". Collecting it too gives it both flags.
		click(page(exam, 1), R.id.ll_a, R.id.tv_sure);
		click(exam.getWindow().getDecorView(), R.id.ll_collect);
		assertEquals("3", ce("19112").getErrors());
		assertEquals("1", ce("19112").getCollect());

		ActivityController<MyTopicCollectActivity> back = Robolectric.buildActivity(MyTopicCollectActivity.class, new Intent(exam, MyTopicCollectActivity.class)).setup();
		MyTopicCollectActivity mine = back.get();
		RecyclerView rv = (RecyclerView) mine.findViewById(R.id.rv_collect);
		lay(rv);
		// Both collected questions are listed: 19111 from the first page and 19112.
		assertEquals(2, rv.getAdapter().getItemCount());
		assertEquals("燃烧的三个必要条件是可燃物、助燃物和什么？", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
		rv.getChildAt(0).performClick();
		Intent open = next(mine);
		assertEquals("我的收藏", open.getStringExtra("title"));
		CollectAndErrorsActivity look = start(CollectAndErrorsActivity.class, open);
		assertEquals("我的收藏", text(look, R.id.tv_head));
		assertEquals("2", text(look, R.id.tv_total_num));
		assertEquals("已收藏", text(look, R.id.tv_collect));
		// un-collect 19111 there; back on the list it is gone
		look.findViewById(R.id.ll_collect).performClick();
		assertEquals("收藏", text(look, R.id.tv_collect));
		assertEquals("", ce("19111").getCollect());
		back.pause().resume();
		assertEquals(1, rv.getAdapter().getItemCount());

		// Clearing the collection empties the list and shows the hint. It clears collect only, so
		// 19112 keeps errors "3" in the error book.
		click(mine.getWindow().getDecorView(), R.id.tv_clear);
		dialogClick(R.id.tv_ok);
		assertEquals(0, rv.getAdapter().getItemCount());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_collect_hint).getVisibility());
		assertEquals("3", ce("19112").getErrors());
		assertEquals("", ce("19112").getCollect());
	}

	@Test
	public void errorBookFromMockExamAndReworking() throws Exception {
		login();
		bank();
		// Answering B on 19111 is wrong, which puts 19111 in the error book ahead of the mock
		// exam.
		answer(page(practice("19", 0, 0), 0), "B");
		// paper 20001: 200011 single (D), 200012 multiple (A,B,D), 200013 judge (B); the first and last answered wrong
		Intent result = mock("20", "A", "ABD", "A");
		assertEquals(CommitExamTestActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("3", ce("200011").getErrors());
		assertEquals("3", ce("200013").getErrors());
		// The right multiple answer on 200012 writes no row at all.
		assertNull(ce("200012"));

		MyErrorTopicActivity book = start(MyErrorTopicActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyErrorTopicActivity.class));
		// Tab 0 is the full error list and tab 1 is 知错能改. Both are found by the pager's fragment
		// tag.
		View all = tab(book, 0), know = tab(book, 1);
		assertEquals("2", ((TextView) all.findViewById(R.id.tv_radio_num)).getText().toString());
		assertEquals("1", ((TextView) all.findViewById(R.id.tv_judge_num)).getText().toString());
		// No multiple-choice question is wrong, so that group is hidden. Single-choice counts
		// 19111 and 200011, and judge counts 200013.
		assertEquals(View.GONE, all.findViewById(R.id.ll_checkbox).getVisibility());
		all.findViewById(R.id.ll_radio).performClick();
		Intent open = next(book);
		assertEquals("全部错题", open.getStringExtra("title"));
		// Tapping a group passes its question ids joined with commas, in the order shown.
		assertEquals("19111,200011", open.getStringExtra("qids"));
		// paging on shows the next question as not collected, and one tap collects it
		CollectAndErrorsActivity redo = start(CollectAndErrorsActivity.class, open);
		redo.findViewById(R.id.iv_to_right).performClick();
		assertEquals(View.VISIBLE, redo.findViewById(R.id.iv_to_left).getVisibility());
		assertEquals("收藏", text(redo, R.id.tv_collect));
		redo.findViewById(R.id.ll_collect).performClick();
		assertEquals("已收藏", text(redo, R.id.tv_collect));
		assertEquals("1", ce("200011").getCollect());
		// Opening at index 1 shows the left arrow from the start.
		assertEquals(View.VISIBLE, start(CollectAndErrorsActivity.class, new Intent(open).putExtra("index", 1)).findViewById(R.id.iv_to_left).getVisibility());
		// from collected 200011 the answer sheet jumps to 200013, not collected
		redo = start(CollectAndErrorsActivity.class, new Intent(open).putExtra("qids", "200011,200012,200013"));
		assertEquals("已收藏", text(redo, R.id.tv_collect));
		redo.findViewById(R.id.ll_up_click).performClick();
		RecyclerView sheet = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_question);
		lay(sheet);
		sheet.getChildAt(2).performClick();
		assertEquals("收藏", text(redo, R.id.tv_collect));
		// a case question opened first shows its analysis, so the eye is on
		assertTrue(start(CollectAndErrorsActivity.class, new Intent(open).putExtra("qids", "40111")).iv_eye.isSelected());

		// 知错能改: a right answer moves the question out of this tab (errors 3 -> 1)
		know.findViewById(R.id.ll_radio).performClick();
		open = next(book);
		assertEquals("知错能改", open.getStringExtra("title"));
		redo = start(CollectAndErrorsActivity.class, open);
		// 19111 shown is not collected; the next page, 200011, is
		assertEquals("收藏", text(redo, R.id.tv_collect));
		// A right answer here lowers 19111 from errors "3" to "1" and counts one right.
		answer(page(redo, 0), "A");
		assertEquals("1", text(redo, R.id.tv_true_num));
		assertEquals("1", ce("19111").getErrors());

		// The book is restarted to reload counts: 19111 at errors 1 now counts only in the full
		// list.
		book = start(MyErrorTopicActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyErrorTopicActivity.class));
		all = tab(book, 0);
		know = tab(book, 1);
		assertEquals("1", ((TextView) know.findViewById(R.id.tv_radio_num)).getText().toString());
		assertEquals("2", ((TextView) all.findViewById(R.id.tv_radio_num)).getText().toString());
		// 清空: errors 1 without collect is deleted, errors 3 becomes 2 and stays in 知错能改
		all.findViewById(R.id.tv_clear_all_record).performClick();
		dialogClick(R.id.tv_ok);
		assertNull(ce("19111"));
		assertEquals("2", ce("200011").getErrors());
		assertEquals("2", ce("200013").getErrors());
		assertEquals(View.GONE, all.findViewById(R.id.ll_radio).getVisibility());
		assertEquals(View.GONE, all.findViewById(R.id.ll_judge).getVisibility());

		// in 知错能改 a wrong answer marks it 3 again, keeping the collect flag; a right one on errors 2 removes the row
		redo = start(CollectAndErrorsActivity.class, new Intent(open).putExtra("qids", "200011"));
		// A wrong answer on an errors-2 row sets it back to "3" and leaves collect "1" as it was.
		answer(page(redo, 0), "A");
		assertEquals("1", text(redo, R.id.tv_err_num));
		assertEquals("3", ce("200011").getErrors());
		assertEquals("1", ce("200011").getCollect());
		redo = start(CollectAndErrorsActivity.class, new Intent(open).putExtra("qids", "200013"));
		// A right answer on an errors-2 row deletes it.
		answer(page(redo, 0), "B");
		assertNull(ce("200013"));
	}

	/**
	 * Same tag scheme as page(), for the error book's pager viewpaer.
	 */
	static View tab(Activity a, int pos) {
		return a.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpaer + ":" + pos).getView();
	}

	@Test
	public void multipleAnswersJoinedWithCaretCountRight() throws Exception {
		login();
		// The user id is read right after login, for polling the upload endpoint below.
		final String uid = SPUtil.getUserInfo().getId();
		bank();
		ExamQuestionActivity exam = practice("19", 0, 0);
		View win = exam.getWindow().getDecorView();
		answer(page(exam, 0), "A");
		idleFor(600);
		click(win, R.id.ll_collect);
		answer(page(exam, 1), "ABC");
		idleFor(600);
		click(win, R.id.ll_collect);
		answer(page(exam, 2), "B");
		// In the record row, answers are joined per question with commas, and the options of a
		// multiple answer with "^", so A, ABC, B give "A,A^B^C,B".
		assertEquals("A,A^B^C,B", ((ExamRecord) rows("record", "category = ',15,16,19,191,1911,'").get(0)).getAnswers());
		assertEquals("2", text(exam, R.id.tv_true_num));
		assertEquals("1", text(exam, R.id.tv_err_num));
		// the answer sheet (DialogQuestionAdapter)
		click(win, R.id.ll_up_click);
		RecyclerView sheet = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_question);
		lay(sheet);
		// The answer sheet draws the first two items with the right background and the third with
		// the wrong one, matching 2 right and 1 wrong.
		assertEquals(R.drawable.shape_dialog_question_item_true, bg(sheet.getChildAt(0).findViewById(R.id.tv_item)));
		assertEquals(R.drawable.shape_dialog_question_item_true, bg(sheet.getChildAt(1).findViewById(R.id.tv_item)));
		assertEquals(R.drawable.shape_dialog_question_item_err, bg(sheet.getChildAt(2).findViewById(R.id.tv_item)));

		// the upload on opening a practice screen (CacheUtil) sends 19112 as right ("2")
		ExamQuestionActivity second = practice("19", 0, 1);
		click(second.getWindow().getDecorView(), R.id.ll_collect);
		assertTrue(await(() -> uploaded(uid).contains("\"id\":\"19112\",\"is_true\":\"2\"")));
		assertTrue(uploaded(uid).contains("\"id\":\"19113\",\"is_true\":\"3\""));

		// re-practice from My collection (CollectAndErrorsFragment): 19112 first of 19112, 19113, 19121
		MyTopicCollectActivity mine = start(MyTopicCollectActivity.class, new Intent(exam, MyTopicCollectActivity.class));
		RecyclerView rv = (RecyclerView) mine.findViewById(R.id.rv_collect);
		lay(rv);
		// The first collected row is 19112, of 19112, 19113 and 19121.
		rv.getChildAt(0).performClick();
		// 19113 at difficulty 5 without a class, 19121 (a knowledge-point picture) at 4.5
		QuestionJobsTest.grade("19113", "5", null);
		QuestionJobsTest.grade("19121", "4.5", "0");
		CollectAndErrorsActivity look = start(CollectAndErrorsActivity.class, next(mine));
		click(page(look, 0), R.id.ll_a, R.id.ll_b, R.id.ll_c);
		// Confirming twice still counts one right answer.
		QuestionJobsTest.touch(page(look, 0).findViewById(R.id.tv_sure));
		QuestionJobsTest.touch(page(look, 0).findViewById(R.id.tv_sure));
		assertEquals("1", text(look, R.id.tv_true_num));
		idleFor(600);
		// on to page 2 (page 0 is let go), back to page 0 through the answer sheet (marked right there)
		look.findViewById(R.id.iv_to_right).performClick();
		idleFor(100);
		assertEquals(View.VISIBLE, page(look, 1).findViewById(R.id.iv_5).getVisibility());
		assertFalse(page(look, 1).findViewById(R.id.iv_5).isSelected());
		assertTrue(page(look, 2).findViewById(R.id.iv_5).isSelected());
		assertEquals(View.VISIBLE, page(look, 2).findViewById(R.id.ll_pic_kdhy).getVisibility());
		assertEquals(1, ((ViewGroup) page(look, 2).findViewById(R.id.ll_pic_kdhy)).getChildCount());
		look.findViewById(R.id.ll_up_click).performClick();
		sheet = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_question);
		lay(sheet);
		assertEquals(R.drawable.shape_dialog_question_item_true, bg(sheet.getChildAt(0).findViewById(R.id.tv_item)));
		// Jumping back through the sheet rebuilds page 0 with its answer shown, and A and C marked
		// right.
		sheet.getChildAt(0).performClick();
		idleFor(100);
		assertFalse(look.iv_eye.isSelected());
		assertEquals(R.mipmap.options_true, bg(page(look, 0).findViewById(R.id.tv_a)));
		assertEquals(R.mipmap.options_true, bg(page(look, 0).findViewById(R.id.tv_c)));
	}

	static String uploaded(String uid) {
		try {
			// Posts the uid to the stub endpoint and returns its data string.
			return post("/api/allthedata/getTest", "uid", uid).get("data").getAsString();
		} catch (Exception e) {
			// A failure returns "" so an await keeps polling instead of throwing.
			return "";
		}
	}

	@Test
	public void statisticsFromTheTables() throws Exception {
		login();
		bank();
		ExamQuestionActivity exam = practice("19", 0, 0);
		answer(page(exam, 0), "A");
		idleFor(600);
		answer(page(exam, 1), "AB");
		// 200011 right (40), 200012 right (30), 200013 wrong: 70 = 及格; then only 200012 right: 30 = 不及格
		mock("20", "D", "ABD", "A");
		mock("20", "A", "ABD", "A");
		DataStatisticsActivity stats = start(DataStatisticsActivity.class, new Intent(exam, DataStatisticsActivity.class));
		// all_record: 5 questions answered (21 engineer chapter/past-paper questions), 2 right at their last answer
		assertEquals("23.8", text(stats, R.id.tv_write_reat));
		assertEquals("16", text(stats, R.id.tv_no_complete_exam_num));
		assertEquals("40%", text(stats, R.id.tv_true_reat));
		assertEquals("3", text(stats, R.id.tv_err_exam_num));
		// One pass in two mocks gives 50.0. The best score is 70, and the average (70 + 30) / 2 is
		// 50.0.
		assertEquals("50.0", text(stats, R.id.tv_pass_reat));
		assertEquals("2", text(stats, R.id.tv_test_num));
		assertEquals("70.0", text(stats, R.id.tv_history_most));
		assertEquals("50.0", text(stats, R.id.tv_average));
	}

	@Test
	public void pictureViewerFromAQuestionsImage() throws Exception {
		login();
		bank();
		ExamQuestionActivity exam = practice("19", 0, 0);
		ViewGroup pics = (ViewGroup) page(exam, 0).findViewById(R.id.ll_pic_title);
		assertEquals(2, pics.getChildCount());
		// Tapping the second picture passes the full list and index 1, so the viewer opens on that
		// page.
		pics.getChildAt(1).performClick();
		Intent open = next(exam);
		assertEquals(LookPicActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(Arrays.asList("/upload/images/q1.png", "/upload/images/q2.png"), open.getStringArrayListExtra("list_image"));
		assertEquals(1, open.getIntExtra("index", -1));
		LookPicActivity look = start(LookPicActivity.class, open);
		ViewPager vp = (ViewPager) look.findViewById(R.id.vp_pic);
		assertEquals(2, vp.getAdapter().getCount());
		assertEquals(1, vp.getCurrentItem());
		assertEquals("查看图片", text(look, R.id.tv_head));
		// The back control finishes the viewer.
		look.findViewById(R.id.ll_back).performClick();
		assertTrue(look.isFinishing());
	}
}
