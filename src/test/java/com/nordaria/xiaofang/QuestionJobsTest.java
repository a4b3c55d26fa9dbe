/*
 * Robolectric tests that drive the app's question-bank screens as a user would and check both the
 * text on screen and the SQLite rows the screens write. Before each test a test server is started
 * and a logged-in user is stored. Most tests then load the bank with bank(), open a screen from an
 * intent built by in(), follow each screen it launches with next() and start(), and assert on what
 * it shows. page() and current() find the pager page in view, tap() clicks inside that page, and
 * dialog() reads the newest dialog. Lists and pagers must be idled before their rows exist, so
 * row() and the idleFor calls come before any lookup of a row.
 */
package com.nordaria.xiaofang;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.nordaria.xiaofang.activity.login.WelcomeActivity;
import com.nordaria.xiaofang.activity.mine.SelectQuestionKuActivity;
import com.nordaria.xiaofang.activity.question.CommitExamTestActivity;
import com.nordaria.xiaofang.activity.question.ExamQuestionActivity;
import com.nordaria.xiaofang.activity.question.ExamTestRecordActivity;
import com.nordaria.xiaofang.activity.question.ModuleClassifyExamActivity;
import com.nordaria.xiaofang.activity.question.MouduleExamActivity;
import com.nordaria.xiaofang.activity.question.SimulationTestActivity;
import com.nordaria.xiaofang.activity.question.SubjectExamQuestionActivity;
import com.nordaria.xiaofang.activity.question.SubjectiveQuestionActivity;
import com.nordaria.xiaofang.activity.question.YaTiActivity;
import com.nordaria.xiaofang.activity.question.record.ExaminationRecordActivity;
import com.nordaria.xiaofang.activity.system.SystemActivity;
import com.nordaria.xiaofang.bean.login.LoginInfo;
import com.nordaria.xiaofang.bean.sqlitebean.AllExamRecord;
import com.nordaria.xiaofang.bean.sqlitebean.CateGoryList;
import com.nordaria.xiaofang.bean.sqlitebean.CollectAndErrors;
import com.nordaria.xiaofang.bean.sqlitebean.ExamQuestion;
import com.nordaria.xiaofang.bean.sqlitebean.ExamRecord;
import com.nordaria.xiaofang.bean.sqlitebean.TestExam;
import com.nordaria.xiaofang.fragment.system.MainTestquestionsFragment;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.LouSQLite;
import com.nordaria.xiaofang.util.SPUtil;
import com.nordaria.xiaofang.view.DialogForExamTest;
import com.nordaria.xiaofang.view.DialogTestFinish;
import com.yuan.library.dmanager.download.DownloadManager;
import com.yuan.library.dmanager.download.DownloadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.nordaria.xiaofang.TestSupport.*;
import static org.junit.Assert.*;

/** Question-bank jobs, run from their screens on the bank in assets/download.json. */
@RunWith(RobolectricTestRunner.class)
public class QuestionJobsTest {

	/**
	 * Random mobile number for the test user, chosen in setUp; the score test expects it in the
	 * nickname.
	 */
	private String mobile;

	/**
	 * Runs before every test, so each one starts with the server up and the same user id "7"
	 * logged in, with this mobile as both the profile number and the stored phone.
	 */
	@Before
	public void setUp() throws Exception {
		server();
		mobile = mobile();
		// The user is built from a JSON literal through GsonUtil, so the mobile is spliced into
		// the string and must contain no quote.
		SPUtil.setUserInfo(GsonUtil.GsonToBean("{\"id\":\"7\",\"mobile\":\"" + mobile + "\"}", LoginInfo.class));
		SPUtil.setUserTel(mobile);
	}

	/**
	 * Builds an explicit intent for cls and treats extras as key, value pairs: in(X, "pid", "19")
	 * puts pid=19. With no extras it is a plain intent; an odd count throws
	 * ArrayIndexOutOfBoundsException when it reads the missing value.
	 */
	static Intent in(Class<?> cls, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		return i;
	}

	/**
	 * Decor view of the most recently shown dialog, so ids can be looked up inside it; a dialog
	 * must have been shown already, or getLatestDialog() gives null.
	 */
	static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/**
	 * Walks every fragment of fm and returns the first that is of type cls, whose view is a direct
	 * child of parent, and whose user-visible hint is set. This picks the pager page in view
	 * rather than a neighbour the pager keeps loaded. It returns null when nothing matches.
	 */
	static <T extends Fragment> T page(android.app.FragmentManager fm, Class<T> cls, View parent) {
		for (Fragment f : fm.getFragments()) {
			if (cls.isInstance(f) && f.getView() != null && f.getView().getParent() == parent && f.getUserVisibleHint()) return cls.cast(f);
		}
		return null;
	}

	/** The page of the pager in view. */
	static View current(Activity a, int pagerId) {
		// Any Fragment type is accepted here; if no page is visible, page() returns null and the
		// getView() call throws.
		return page(a.getFragmentManager(), Fragment.class, a.findViewById(pagerId)).getView();
	}

	static View row(RecyclerView rv, int i) {
		// Lets the RecyclerView lay out first; findViewByPosition only sees rows that are
		// attached, so a row that is off screen or not yet bound comes back null.
		idleFor(50);
		return rv.getLayoutManager().findViewByPosition(i);
	}

	/**
	 * Clicks each id in order inside the current question page. The page is looked up once, so the
	 * returned view stays the page that was in view before the clicks, even if a click moves the
	 * pager on.
	 */
	static View tap(Activity a, int... ids) {
		View q = current(a, R.id.vp_question);
		for (int id : ids) q.findViewById(id).performClick();
		return q;
	}

	/** A finger's tap (down, up); unlike performClick, a disabled view ignores it. */
	static void touch(View v) {
		// Both events share one start time and the up comes 50 ms after the down, so the view
		// treats the pair as a click, not a long press.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		// Gives the click handler time to run before the caller checks its effect.
		idleFor(10);
	}

	/** Sets a bank question's difficulty and class (fl_type) in place. */
	static void grade(String id, String difficulty, String flType) {
		// Takes the first exam row with this id; an id that is not in the bank throws
		// IndexOutOfBoundsException. The row is written back in place, so a screen opened
		// afterwards reads the new values.
		ExamQuestion q = (ExamQuestion) rows("exam", "id = ?", id).get(0);
		q.setDifficulty(difficulty);
		q.setFl_type(flType);
		LouSQLite.update("exam", q, "id = ?", new String[]{id});
	}

	@Test
	public void firstRunBankChoiceAndHomeFigures() throws Exception {
		// Seeds four answer rows. Three sit under the path ,22,23,25, and two of those are marked
		// true; the fourth is under ,15,16,19,.
		bank();
		LouSQLite.replace("all_record", new AllExamRecord("25111", ",22,23,25,251,2511,", "true", "1", "0"));
		LouSQLite.replace("all_record", new AllExamRecord("25112", ",22,23,25,251,2511,", "false", "1", "1"));
		LouSQLite.replace("all_record", new AllExamRecord("25121", ",22,23,25,251,2512,", "true", "1", "0"));
		LouSQLite.replace("all_record", new AllExamRecord("19111", ",15,16,19,191,1911,", "true", "0", "0"));
		// Three exam records, one per rule name, all of type exam_test_firemen.
		String[] rules = {"优秀", "不及格", "及格"};
		for (String r : rules) LouSQLite.replace("record", new ExamRecord("1", "", r, "exam_test_firemen", "1", "1", "70", "1:0", "a", r, "", "41001", "23"));

		// A user still marked new is sent from the home screen to the bank chooser, with the
		// first-run flag set on the intent.
		ActivityController<SystemActivity> c = Robolectric.buildActivity(SystemActivity.class).setup();
		Intent choose = next(c.get());
		assertTrue(choose.getBooleanExtra("isFristInTo", false));
		SelectQuestionKuActivity select = start(SelectQuestionKuActivity.class, choose);
		// On first run the back button is hidden, so the only way on is to choose a bank.
		assertEquals(View.INVISIBLE, select.findViewById(R.id.ll_back).getVisibility());
		assertEquals("66", text(select, R.id.tv_question_num));
		// Choosing this bank must store type 1 and clear the new-user flag; the chooser's next
		// intent is then handed back to the running SystemActivity.
		select.findViewById(R.id.tv_chuji).performClick();
		assertEquals(1, SPUtil.getType());
		assertFalse(SPUtil.isNewUser());
		c.newIntent(next(select));
		idleFor(100);

		Fragment questions = c.get().getFragmentManager().findFragmentById(R.id.fragment_container);
		View tab = questions.getView();
		// Type 1 shows the fireman pager and hides the engineer pager.
		assertEquals(VISIBLE, tab.findViewById(R.id.viewpager_fireman).getVisibility());
		assertEquals(GONE, tab.findViewById(R.id.viewpager_engineer).getVisibility());
		assertTrue(tab.findViewById(R.id.tv_chuji).isSelected());
		View h = page(questions.getChildFragmentManager(), MainTestquestionsFragment.class, tab.findViewById(R.id.viewpager_fireman)).getView();
		// The header text arrives asynchronously from the server, so it is awaited and not read at
		// once.
		assertTrue(await(() -> text(h, R.id.tv_head_msg).equals("消防员职业技能鉴定题库已更新")));
		assertEquals(GONE, h.findViewById(R.id.iv_clock).getVisibility());
		assertTrue(await(() -> h.findViewById(R.id.imagePager).getVisibility() == VISIBLE));
		assertEquals(2, ((ViewGroup) h.findViewById(R.id.dotsImg)).getChildCount());
		assertEquals("章节练习", text(h, R.id.tv_ads_1_title).trim());
		assertEquals("实操重难点", text(h, R.id.tv_ads_3_title).trim());
		// Both figures count only the three rows under ,25,: 2 true of 3 gives 66%, truncated
		// rather than rounded to 67%. Likewise two of the three seeded rule names are expected to
		// count as passes, which also gives 66%.
		assertEquals("3", text(h, R.id.tv_total_complete_exam));
		assertEquals("66%", text(h, R.id.tv_true_rate));
		assertEquals("3", text(h, R.id.tv_total_test));
		assertEquals("66%", text(h, R.id.tv_test_pass));
		h.findViewById(R.id.ll_ads_1).performClick();
		// The first ad tile opens the chapter screen for pid 25.
		Intent chapters = next(c.get());
		assertEquals(ModuleClassifyExamActivity.class.getName(), chapters.getComponent().getClassName());
		assertEquals("25", chapters.getStringExtra("pid"));

		// the chosen tab is still chosen after a visit to another tab
		tab.findViewById(R.id.ll_mid).performClick();
		c.get().findViewById(R.id.tv_mine).performClick();
		idleFor(100);
		c.get().findViewById(R.id.tv_testquestions).performClick();
		idleFor(100);
		assertTrue(tab.findViewById(R.id.tv_mid).isSelected() && !tab.findViewById(R.id.tv_chuji).isSelected());
		assertEquals(1, ((ViewPager) tab.findViewById(R.id.viewpager_fireman)).getCurrentItem());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void chapterPracticeMarksCountsAndResumes() throws Exception {
		// The bank and the pictures of question 19111 as the app's first run leaves them on disk.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// The bank counts as loaded once its stored version is "1".
		assertTrue(await(() -> "1".equals(SPUtil.getExamVersion())));
		for (String pic : new String[]{"/upload/images/q1.png", "/upload/images/q2.png", "/upload/images/q3.png"}) {
			assertTrue(pic, await(() -> {
				// Download tasks are keyed by the hash of the picture path as a string. A task is
				// done only when it has bytes and its completed size equals its total, which also
				// rules out an empty 0 of 0 download.
				DownloadTask t = DownloadManager.getInstance().getTask("" + pic.hashCode());
				return t != null && t.getTaskEntity().getCompletedSize() > 0 && t.getTaskEntity().getCompletedSize() == t.getTaskEntity().getTotalSize();
			}));
		}
		// Reused later to reopen the same chapter list and get the resume dialog.
		Intent in = in(MouduleExamActivity.class, "pid", "19", "type", "exam_write");
		MouduleExamActivity chapters = start(MouduleExamActivity.class, in);
		assertEquals("章节练习", text(chapters, R.id.tv_head));
		RecyclerView rv = (RecyclerView) chapters.findViewById(R.id.rv);
		// The chapter row shows its question total; opening it reveals its sections, and the first
		// section holds 3 of the 6.
		assertEquals("6题", text(row(rv, 0), R.id.tv_num));
		row(rv, 0).findViewById(R.id.ll_item).performClick();
		View section = row((RecyclerView) row(rv, 0).findViewById(R.id.rv_item), 0);
		assertEquals("3题", text(section, R.id.tv_num));
		section.performClick();
		Intent open = next(chapters);
		// The section is passed on as its full category path.
		assertEquals(",15,16,19,191,1911,", open.getStringExtra("category"));

		ExamQuestionActivity exam = start(ExamQuestionActivity.class, open);
		assertEquals("第一章 燃烧基础知识", text(exam, R.id.tv_head));
		assertEquals("3", text(exam, R.id.tv_total_num));
		// B is the wrong choice here: A is then marked right and B wrong, the explanation opens,
		// the wrong count becomes 1 and the answer row records is_true "false".
		View q = tap(exam, R.id.ll_b);
		assertEquals("单选题", text(q, R.id.tv_question_type));
		// Child 1 of the title picture row holds the downloaded picture, which needs the native
		// graphics mode set on this test to load into a drawable.
		assertNotNull(((ImageView) ((ViewGroup) q.findViewById(R.id.ll_pic_title)).getChildAt(1)).getDrawable());
		assertEquals("1", text(exam, R.id.tv_err_num));
		assertEquals(VISIBLE, q.findViewById(R.id.ll_jiexi).getVisibility());
		assertEquals("1次", text(q, R.id.tv_mywrongtimes));
		assertEquals(R.mipmap.options_err, bg(q.findViewById(R.id.tv_b)));
		assertEquals(R.mipmap.options_true, bg(q.findViewById(R.id.tv_a)));
		assertEquals("3", ((CollectAndErrors) rows("collecterrors", "qid = '19111'").get(0)).getErrors());
		AllExamRecord wrong = (AllExamRecord) rows("all_record", "id = '19111'").get(0);
		assertEquals("false", wrong.getIs_true());
		assertEquals("1", wrong.getWrongtime());

		exam.findViewById(R.id.iv_to_right).performClick();
		assertEquals(VISIBLE, exam.findViewById(R.id.iv_to_left).getVisibility());
		// Confirming a multiple-choice question with nothing chosen only shows a toast and records
		// nothing.
		q = tap(exam, R.id.tv_sure);
		assertEquals("多选题", text(q, R.id.tv_question_type));
		assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
		tap(exam, R.id.ll_a, R.id.ll_b, R.id.ll_c, R.id.tv_sure);
		assertEquals("1", text(exam, R.id.tv_true_num));
		// After a correct answer the pager moves on by itself once idled, so the next tap lands on
		// question 3.
		idleFor(600);
		q = tap(exam, R.id.ll_a);
		assertEquals("判断题", text(q, R.id.tv_question_type));
		assertEquals("2", text(exam, R.id.tv_true_num));
		assertEquals("1", text(exam, R.id.tv_err_num));
		// The chapter's record keeps the question ids and the answers in the same order, comma
		// separated, with multiple-choice options joined by ^: B, then A^B^C, then A.
		ExamRecord rec = (ExamRecord) rows("record", "category = ?", ",15,16,19,191,1911,").get(0);
		assertEquals("19111,19112,19113", rec.getQids());
		assertEquals("B,A^B^C,A", rec.getAnswers());
		// Only wrong answers enter collecterrors; the correct 19112 adds no row.
		assertEquals(0, rows("collecterrors", "qid = '19112'").size());

		// The eye button toggles the explanation of the current page on and off.
		exam.findViewById(R.id.ll_eye).performClick();
		assertEquals(VISIBLE, q.findViewById(R.id.ll_jiexi).getVisibility());
		exam.findViewById(R.id.ll_eye).performClick();
		assertEquals(GONE, q.findViewById(R.id.ll_jiexi).getVisibility());
		// The answer sheet colours each item by result: item 0 wrong, item 1 right. Tapping an
		// item closes the sheet and jumps the pager to it.
		exam.findViewById(R.id.ll_up_click).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		RecyclerView grid = (RecyclerView) sheet.findViewById(R.id.rv_question);
		assertEquals(3, grid.getAdapter().getItemCount());
		assertEquals(R.drawable.shape_dialog_question_item_err, bg(row(grid, 0).findViewById(R.id.tv_item)));
		assertEquals(R.drawable.shape_dialog_question_item_true, bg(row(grid, 1).findViewById(R.id.tv_item)));
		row(grid, 1).performClick();
		assertFalse(sheet.isShowing());
		assertEquals(1, ((ViewPager) exam.findViewById(R.id.vp_question)).getCurrentItem());

		// Opening the same chapter list again offers to resume the last section practised.
		MouduleExamActivity again = start(MouduleExamActivity.class, in);
		assertEquals("上次练习到：\n第一篇 消防基础知识 第一章 燃烧基础知识\n是否继续上次练习?", text(dialog(), R.id.tv_title));
		dialog().findViewById(R.id.tv_ok).performClick();
		ExamQuestionActivity back = start(ExamQuestionActivity.class, next(again));
		// The counter is 1-based, so "2" means pager item 1, the position the sheet jumped to
		// before leaving.
		assertEquals("2", text(back, R.id.tv_curr_index));
		assertEquals(VISIBLE, back.findViewById(R.id.iv_to_left).getVisibility());
		assertEquals("2", text(back, R.id.tv_true_num));

		back.findViewById(R.id.ll_up_click).performClick();
		// The clear prompt quotes the chapter's totals: 3 done, 2 right, 1 wrong.
		dialog().findViewById(R.id.ll_clear_dialog).performClick();
		assertEquals("您一共做了3道题，做对2道，做错1道，您确定清空所有的做题记录吗？", text(dialog(), R.id.tv_title));
		dialog().findViewById(R.id.tv_ok).performClick();
		// Confirming removes the section's record and restarts the screen on the same category,
		// finishing the old one.
		assertEquals(0, rows("record", "category = ?", ",15,16,19,191,1911,").size());
		// the first section reopens too
		assertEquals(",15,16,19,191,1911,", next(back).getStringExtra("category"));
		assertTrue(back.isFinishing());

		// a paper group named in fewer than four characters
		String groups = ((CateGoryList) rows("category", "category_id = '31'").get(0)).getContent();
		LouSQLite.replace("category", new CateGoryList("31", groups.replace("2018年技术实务真题", "真题")));
		MouduleExamActivity papers = start(MouduleExamActivity.class, in(MouduleExamActivity.class, "pid", "31"));
		assertEquals("历年真题", text(papers, R.id.tv_head));
		// With the short name, the row shows the name as its title and an empty count.
		assertEquals("", text(row((RecyclerView) papers.findViewById(R.id.rv), 0), R.id.tv_num));
		assertEquals("真题", text(row((RecyclerView) papers.findViewById(R.id.rv), 0), R.id.tv_title));

		// section 1921: 19211 at difficulty 5 without a class, 19212 (A,B, collected) with an empty class, 19213 at 4.5
		grade("19211", "5", null);
		grade("19212", "4", "");
		LouSQLite.replace("collecterrors", new CollectAndErrors("19212", "", "1", "0"));
		// Same launch intent as the first section, with only the category changed to section 1921.
		ExamQuestionActivity stars = start(ExamQuestionActivity.class, new Intent(open).putExtra("category", ",15,16,19,192,1921,"));
		assertEquals("收藏", text(stars, R.id.tv_collect));
		q = current(stars, R.id.vp_question);
		// A question whose class is null or empty shows no class label.
		assertEquals(GONE, q.findViewById(R.id.tv_property_type).getVisibility());
		assertEquals(VISIBLE, q.findViewById(R.id.iv_5).getVisibility());
		assertFalse(q.findViewById(R.id.iv_5).isSelected());
		stars.findViewById(R.id.iv_to_right).performClick();
		q = tap(stars, R.id.ll_a);
		assertEquals(GONE, q.findViewById(R.id.tv_property_type).getVisibility());
		// The second touch finds the confirm button disabled, so the question is counted wrong
		// once, not twice.
		touch(q.findViewById(R.id.tv_sure));
		touch(q.findViewById(R.id.tv_sure));
		assertEquals("1", ((AllExamRecord) rows("all_record", "id = '19212'").get(0)).getWrongtime());
		stars.findViewById(R.id.iv_to_right).performClick();
		q = current(stars, R.id.vp_question);
		assertEquals(VISIBLE, q.findViewById(R.id.iv_5).getVisibility());
		// Per the assertions, the star is visible on both the difficulty 5 and the 4.5 question,
		// but selected only on the 4.5 one.
		assertTrue(q.findViewById(R.id.iv_5).isSelected());
	}

	@Test
	public void firemanPracticeByChapterAndByClassThenClear() throws Exception {
		bank();
		// Type 1 selects the fireman bank for the screens opened below.
		SPUtil.setType(1);
		ModuleClassifyExamActivity m = start(ModuleClassifyExamActivity.class, in(ModuleClassifyExamActivity.class, "pid", "25", "type", "exam_write"));
		RecyclerView rv = (RecyclerView) current(m, R.id.viewpaer).findViewById(R.id.rv);
		// The first page lists the two chapters of pid 25; the first holds 4 questions.
		assertEquals(2, rv.getAdapter().getItemCount());
		assertEquals("4题", text(row(rv, 0), R.id.tv_num));
		row(rv, 0).findViewById(R.id.ll_item).performClick();
		// Item 1 of the first chapter's sections opens that section.
		row((RecyclerView) row(rv, 0).findViewById(R.id.rv_item), 1).performClick();
		assertEquals("第二章 火灾报警", text(start(ExamQuestionActivity.class, next(m)), R.id.tv_head));

		// Switches to the classify page, which lists question types and classes instead of
		// chapters.
		m.findViewById(R.id.tv_know_err).performClick();
		View grids = current(m, R.id.viewpaer);
		RecyclerView types = (RecyclerView) grids.findViewById(R.id.rv_qtype);
		RecyclerView classes = (RecyclerView) grids.findViewById(R.id.rv_ctype);
		assertEquals(3, types.getAdapter().getItemCount());
		assertEquals(4, classes.getAdapter().getItemCount());
		// Type row 2 reports 2 questions.
		assertEquals("2", text(row(types, 2), R.id.tv_classify_questions_num));
		// Class row 3 has no questions in this bank, so it only shows a toast and starts nothing.
		row(classes, 3).findViewById(R.id.ll_item_classify).performClick();
		assertEquals("当前科目分类下没有法规题", ShadowToast.getTextOfLatestToast());
		row(classes, 0).findViewById(R.id.ll_item_classify).performClick();
		ExamQuestionActivity concept = start(ExamQuestionActivity.class, next(m));
		assertEquals("2", text(concept, R.id.tv_total_num));
		// The class label is shown when the question has a class.
		assertEquals(VISIBLE, current(concept, R.id.vp_question).findViewById(R.id.tv_property_type).getVisibility());

		row(types, 2).findViewById(R.id.ll_item_classify).performClick();
		ExamQuestionActivity exam = start(ExamQuestionActivity.class, next(m));
		assertEquals("判断题", text(exam, R.id.tv_head));
		assertEquals("2", text(exam, R.id.tv_total_num));
		tap(exam, R.id.ll_a);
		// One answer writes one record under the category path of the section it belongs to.
		assertEquals(1, rows("record", "category = ?", ",22,23,25,251,2512,").size());
		exam.findViewById(R.id.ll_up_click).performClick();
		dialog().findViewById(R.id.ll_clear_dialog).performClick();
		dialog().findViewById(R.id.tv_ok).performClick();
		// Clearing from a classify screen removes every record whose path contains ,25,, not just
		// one section.
		assertEquals(0, rows("record", "category like ?", "%,25,%").size());
		Intent reopened = next(exam);
		// The restart intent carries the classify flag and the type name, so the classify view
		// reopens rather than a chapter.
		assertTrue(reopened.getBooleanExtra("isclassify", false));
		assertEquals("判断题", reopened.getStringExtra("fatherName"));
		assertTrue(exam.isFinishing());
	}

	/** From a 模拟测试 list (YaTiActivity) through the paper dialog into the exam. */
	static SimulationTestActivity sitExam(String pid, int paper, String dialogName) {
		// paper is the row index in the list; the dialog must name dialogName before the test is
		// started.
		YaTiActivity list = start(YaTiActivity.class, in(YaTiActivity.class, "pid", pid, "type", "exam_write"));
		assertEquals("模拟测试", text(list, R.id.tv_head));
		row((RecyclerView) list.findViewById(R.id.rv), paper).findViewById(R.id.ll_item).performClick();
		assertEquals(dialogName, text(dialog(), R.id.tv_test_category));
		dialog().findViewById(R.id.tv_test_start).performClick();
		return start(SimulationTestActivity.class, next(list));
	}

	/** Answers the questions in turn (option and tv_sure ids per question) and hands in on the last. */
	static Intent handIn(SimulationTestActivity sim, int[]... answers) {
		// Each array is the ids clicked on one question. The idle after each answer lets the pager
		// move to the next question.
		for (int[] a : answers) {
			tap(sim, a);
			idleFor(600);
		}
		// Answering the last question is expected to bring up the hand-in dialog, so its commit
		// button is pressed directly.
		dialog().findViewById(R.id.tv_commit).performClick();
		return next(sim);
	}

	@Test
	public void mockExamTimerPauseSheetHandInAndScore() throws Exception {
		bank();
		YaTiActivity list = start(YaTiActivity.class, in(YaTiActivity.class, "pid", "20", "type", "exam_write"));
		RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv);
		assertEquals("技术实务模拟试卷一", text(row(rv, 0), R.id.tv_title));
		assertEquals("技术实务模拟试卷二", text(row(rv, 1), R.id.tv_title));
		row(rv, 0).findViewById(R.id.ll_item).performClick();
		View d = dialog();
		assertEquals("注册消防工程师", text(d, R.id.tv_test_title));
		assertEquals("150分钟", text(d, R.id.tv_test_time));
		assertEquals("60分", text(d, R.id.tv_test_check));
		d.findViewById(R.id.tv_test_start).performClick();
		Intent go = next(list);
		// The paper's question ids go to the exam as one comma-separated string.
		assertEquals("200011,200012,200013", go.getStringExtra("qids"));

		SimulationTestActivity sim = start(SimulationTestActivity.class, go);
		idleFor(1000);
		// One second after the start of a 150-minute exam the countdown reads 149:59.
		assertEquals("倒计时149:59", text(sim, R.id.tv_head));
		sim.findViewById(R.id.ll_pause).performClick();
		View p = dialog();
		assertEquals("149", text(p, R.id.tv_min));
		assertEquals("59", text(p, R.id.tv_second));
		// While the pause dialog is up the countdown stays put even as 5 s pass; it resumes only
		// after OK.
		idleFor(5000);
		assertEquals("倒计时149:59", text(sim, R.id.tv_head));
		p.findViewById(R.id.tv_ok).performClick();
		idleFor(10);
		assertEquals("倒计时149:58", text(sim, R.id.tv_head));
		sim.findViewById(R.id.ll_commit).performClick();
		// Handing in early reports all 3 questions as not done; continuing restarts the timer,
		// shown by the pause icon not being selected.
		assertEquals("3", text(dialog(), R.id.tv_no_complete_exam_num));
		dialog().findViewById(R.id.tv_continue).performClick();
		assertFalse(sim.findViewById(R.id.iv_pause).isSelected());

		// Clicking the same option twice still counts as one answer, and the exam then moves to
		// question 2.
		tap(sim, R.id.ll_d, R.id.ll_d);
		idleFor(600);
		assertEquals("2", text(sim, R.id.tv_curr_index));
		tap(sim, R.id.ll_a, R.id.ll_b, R.id.tv_sure);
		idleFor(600);
		sim.findViewById(R.id.ll_up_click).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		RecyclerView grid = (RecyclerView) sheet.findViewById(R.id.rv_question);
		// Sheet items show answered (item 1) and not yet answered (item 2).
		assertEquals(R.drawable.shape_dialog_question_item_select, bg(row(grid, 1).findViewById(R.id.tv_item)));
		assertEquals(R.drawable.shape_dialog_question_item, bg(row(grid, 2).findViewById(R.id.tv_item)));
		row(grid, 2).performClick();
		assertFalse(sheet.isShowing());
		assertEquals("3", text(sim, R.id.tv_curr_index));
		tap(sim, R.id.ll_a);
		// Answering the last question opens the hand-in dialog at once, with 0 left undone.
		assertEquals("0", text(dialog(), R.id.tv_no_complete_exam_num));
		dialog().findViewById(R.id.tv_commit).performClick();

		Intent result = next(sim);
		assertEquals(CommitExamTestActivity.class.getName(), result.getComponent().getClassName());
		// The score is the sum of the per-question scores: 40 + 1.0 + 0.0 = 41.0.
		assertEquals("41.0", result.getStringExtra("reckon_score"));
		ExamRecord rec = (ExamRecord) rows("record", "category = ?", result.getStringExtra("test_id")).get(0);
		assertEquals("exam_test", rec.getRecord_type());
		// 41 is under the 60-point pass mark shown in the dialog, and the record's rule is
		// expected to be the failing one.
		assertEquals("不及格", rec.getRule_name());
		assertEquals("16", rec.getCategory_id());
		assertEquals("消防安全技术实务-技术实务模拟试卷一", rec.getTest_name());
		ArrayList<TestExam> answers = rows("testexam", "test_id = ? order by id", rec.getCategory());
		assertEquals("40", answers.get(0).getScore());
		assertEquals("1.0", answers.get(1).getScore());
		assertEquals("0.0", answers.get(2).getScore());
		// The correct first answer adds no mistake row; the two wrong ones are stored with errors
		// '3'.
		assertEquals(0, rows("collecterrors", "qid = '200011'").size());
		assertEquals(2, rows("collecterrors", "errors = '3'").size());
	}

	@Test
	public void firemanExamTimesOut() throws Exception {
		bank();
		SPUtil.setType(1);
		SimulationTestActivity sim = sitExam("41", 0, "初级消防员");
		// Only question 2 is answered before time runs out.
		sim.findViewById(R.id.iv_to_right).performClick();
		tap(sim, R.id.ll_a, R.id.ll_b, R.id.tv_sure);
		// Advances the clock a minute at a time until the finish dialog appears, giving up after
		// 100 minutes.
		for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof DialogTestFinish); i++) idleFor(60000);
		// The finish dialog reports 1 of 3 done.
		assertEquals("1", text(dialog(), R.id.tv_complete_exam_num));
		assertEquals("3", text(dialog(), R.id.tv_total_exam_num));
		dialog().findViewById(R.id.tv_commit).performClick();
		Intent result = next(sim);
		assertEquals("0.0", result.getStringExtra("reckon_score"));
		ExamRecord rec = (ExamRecord) rows("record", "category = ?", result.getStringExtra("test_id")).get(0);
		assertEquals("exam_test_firemen", rec.getRecord_type());
		assertEquals("23", rec.getCategory_id());
		assertEquals("89:59", rec.getUse_time());
	}

	/** The question tab of SystemActivity showing page `tab` (ll_jishu, ll_zonghe, ll_case). */
	static View home(int tab) {
		// Clears the new-user flag so the home screen opens the question tab instead of sending
		// the user to the bank chooser.
		SPUtil.setIsNewUser(false);
		SystemActivity system = start(SystemActivity.class, in(SystemActivity.class));
		Fragment questions = system.getFragmentManager().findFragmentById(R.id.fragment_container);
		questions.getView().findViewById(tab).performClick();
		idleFor(100);
		// Returns the engineer pager's visible page.
		return page(questions.getChildFragmentManager(), MainTestquestionsFragment.class, questions.getView().findViewById(R.id.viewpager_engineer)).getView();
	}

	@Test
	public void predictedPapersOpenOnlyWhenTheServerSays() throws Exception {
		bank();
		View jishu = home(R.id.ll_jishu);
		jishu.findViewById(R.id.ll_ads_4).performClick();
		// The dialog appears only after the server replies, so it is awaited.
		assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof DialogForExamTest));
		assertEquals("考前押题", text(dialog(), R.id.tv_test_category));
		dialog().findViewById(R.id.tv_test_start).performClick();
		Intent go = next((Activity) jishu.getContext());
		assertEquals("320011,320012,320013", go.getStringExtra("qids"));
		SimulationTestActivity sim = start(SimulationTestActivity.class, go);
		// Answers C, then A+B+C, then B; the expected 100.0 means all three are right.
		Intent result = handIn(sim, new int[]{R.id.ll_c}, new int[]{R.id.ll_a, R.id.ll_b, R.id.ll_c, R.id.tv_sure}, new int[]{R.id.ll_b});
		assertEquals("100.0", result.getStringExtra("reckon_score"));
		// A predicted paper is saved as type exam_before under category 16.
		assertEquals(1, rows("record", "record_type = 'exam_before' and category_id = '16'").size());

		home(R.id.ll_zonghe).findViewById(R.id.ll_ads_4).performClick();
		// The server keeps this subject's paper closed, so the tile shows a toast and opens
		// nothing.
		assertTrue(await(() -> "综合能力押题试卷将于考前一个月开放，敬请期待".equals(ShadowToast.getTextOfLatestToast())));

		ExaminationRecordActivity records = start(ExaminationRecordActivity.class, in(ExaminationRecordActivity.class, "root_type", "34", "title_type", "1"));
		records.findViewById(R.id.tv_kaoqian_test).performClick();
		// Clears the old toast so the await below can only match one raised by this click.
		ShadowToast.reset();
		current(records, R.id.viewpaer).findViewById(R.id.tv_goto_test).performClick();
		assertTrue(await(() -> "综合能力押题试卷将于考前一个月开放，敬请期待".equals(ShadowToast.getTextOfLatestToast())));
		// The stand-in keeps 36 closed; with an open answer, 综合's record list starts 综合's paper 36.
		Fragment yati = page(records.getFragmentManager(), Fragment.class, records.findViewById(R.id.viewpaer));
		// Reads the fragment's private handler by reflection and calls handleMessage directly with
		// what 1 and a reply whose data is "1". The paper dialog then opens without waiting for
		// the network.
		java.lang.reflect.Field f = yati.getClass().getDeclaredField("handler");
		f.setAccessible(true);
		android.os.Message open = new android.os.Message();
		open.what = 1;
		open.obj = "{\"code\":\"1\",\"msg\":\"成功\",\"data\":\"1\"}";
		((android.os.Handler) f.get(yati)).handleMessage(open);
		dialog().findViewById(R.id.tv_test_start).performClick();
		Intent zonghe = next(records);
		// The paper opened this way is 36, with its three question ids.
		assertEquals("360011,360012,360013", zonghe.getStringExtra("qids"));
		assertEquals("36", zonghe.getStringExtra("test_type"));

		// the list is left before the server answers
		ActivityController<ExaminationRecordActivity> left = Robolectric.buildActivity(ExaminationRecordActivity.class, in(ExaminationRecordActivity.class, "root_type", "34", "title_type", "1")).setup();
		left.get().findViewById(R.id.tv_kaoqian_test).performClick();
		current(left.get(), R.id.viewpaer).findViewById(R.id.tv_goto_test).performClick();
		// The screen is torn down while its request is still in flight.
		left.pause().stop().destroy();
		// A real sleep lets the request finish, and the idle then delivers its result to the
		// destroyed screen. There is no assertion; the test fails only if that throws.
		Thread.sleep(1000);
		idleFor(10);
	}

	@Test
	public void scoreRankTimeWrongCountNicknameAndShare() throws Exception {
		bank();
		// The score screen looks up the user, so the mobile must be registered with the server
		// first.
		register(mobile);
		SimulationTestActivity sim = sitExam("20", 1, "消防安全技术实务");
		Intent result = handIn(sim, new int[]{R.id.ll_b}, new int[]{R.id.ll_a, R.id.ll_b, R.id.ll_c, R.id.tv_sure}, new int[]{R.id.ll_b});
		CommitExamTestActivity score = start(CommitExamTestActivity.class, result);
		assertEquals("注册消防工程师", text(score, R.id.tv_name));
		assertEquals("消防安全技术实务", text(score, R.id.tv_categoty_name));
		// Paper 1 answered B, A+B+C, B scores 70.0, a pass, with 1 wrong and 1 second used.
		assertEquals("70.0", text(score, R.id.tv_score));
		assertEquals("及格", text(score, R.id.tv_score_status));
		assertEquals("成绩合格，再接再厉！", text(score, R.id.tv_comment));
		assertEquals("00:01", text(score, R.id.tv_time));
		assertEquals("1", text(score, R.id.tv_exam_err));
		// The nickname, awaited because it comes from the server, is the word shown followed by
		// the mobile from index 7 on.
		assertTrue(await(() -> text(score, R.id.tv_nick_name).equals("学员" + mobile.substring(7))));
		assertEquals(VISIBLE, score.findViewById(R.id.tv_tongxue).getVisibility());

		// The record link stays hidden until a share succeeds.
		score.findViewById(R.id.ll_right).performClick();
		assertEquals(GONE, score.findViewById(R.id.tv_look_test_record).getVisibility());
		dialog().findViewById(R.id.ll_weichat).performClick();
		idleFor(10);
		assertEquals("成功了", ShadowToast.getTextOfLatestToast());
		assertEquals(VISIBLE, score.findViewById(R.id.tv_look_test_record).getVisibility());
		score.findViewById(R.id.tv_look_test_record).performClick();
		Intent review = next(score);
		assertEquals(ExamTestRecordActivity.class.getName(), review.getComponent().getClassName());
		// The review opens the same test that was just handed in.
		assertEquals(result.getStringExtra("test_id"), review.getStringExtra("test_id"));
	}

	@Test
	public void recordListBestScoreReviewGoToExamAndClear() throws Exception {
		bank();
		// Paper 0 answered D, A+B, A gives 41.0, as in the mock exam test; its test id is kept to
		// check the list row.
		String first = handIn(sitExam("20", 0, "消防安全技术实务"), new int[]{R.id.ll_d}, new int[]{R.id.ll_a, R.id.ll_b, R.id.tv_sure}, new int[]{R.id.ll_a}).getStringExtra("test_id");
		idleFor(5);
		handIn(sitExam("20", 1, "消防安全技术实务"), new int[]{R.id.ll_b}, new int[]{R.id.ll_a, R.id.ll_b, R.id.ll_c, R.id.tv_sure}, new int[]{R.id.ll_b});

		ExaminationRecordActivity records = start(ExaminationRecordActivity.class, in(ExaminationRecordActivity.class, "root_type", "20", "title_type", "0"));
		View list = current(records, R.id.viewpaer);
		RecyclerView rv = (RecyclerView) list.findViewById(R.id.recycler_view);
		// Both hand-ins are listed, and the header shows the best score, 70.0.
		assertEquals(2, rv.getAdapter().getItemCount());
		assertEquals("70.0", text(list, R.id.tv_score));
		View r0 = row(rv, 0);
		assertEquals("消防安全技术实务-技术实务模拟试卷一", text(r0, R.id.tv_name));
		assertEquals("41.0", text(r0, R.id.tv_score));
		// The expected date text is derived from the first test id, so that id must be something
		// CacheUtil can turn into a date.
		assertEquals(CacheUtil.getStringDate(first), text(r0, R.id.tv_create_time));

		r0.performClick();
		// Grades and a picture are changed after the row is tapped but before the review starts,
		// so the review reads the new values.
		grade("200011", "5", "0");
		grade("200012", "4.5", "0");
		ExamQuestion pic = (ExamQuestion) rows("exam", "id = '200011'").get(0);
		// The picture map is stored as JSON under key kdhy; the review must show one picture for
		// it.
		pic.setImages("{\"kdhy\":\"/upload/images/q2.png\"}");
		LouSQLite.update("exam", pic, "id = ?", new String[]{"200011"});
		ExamTestRecordActivity review = start(ExamTestRecordActivity.class, next(records));
		assertEquals("考试记录-消防安全技术实务-技术实务模拟试卷一", text(review, R.id.tv_head));
		assertEquals("3", text(review, R.id.tv_total_num));
		// The review reads the stored answers: 1 right and 2 wrong out of 3.
		assertEquals("1", text(review, R.id.tv_true_num));
		assertEquals("2", text(review, R.id.tv_err_num));
		View shown = current(review, R.id.vp_question);
		assertEquals(R.mipmap.options_true, bg(shown.findViewById(R.id.tv_d)));
		assertEquals(VISIBLE, shown.findViewById(R.id.iv_5).getVisibility());
		assertEquals(VISIBLE, shown.findViewById(R.id.ll_pic_kdhy).getVisibility());
		assertEquals(1, ((ViewGroup) shown.findViewById(R.id.ll_pic_kdhy)).getChildCount());
		review.findViewById(R.id.iv_to_right).performClick();
		shown = current(review, R.id.vp_question);
		assertEquals(VISIBLE, shown.findViewById(R.id.iv_5).getVisibility());
		assertTrue(shown.findViewById(R.id.iv_5).isSelected());
		assertEquals(VISIBLE, review.findViewById(R.id.iv_to_left).getVisibility());
		// Collecting from the review sets collect "1" on that question's row.
		review.findViewById(R.id.ll_collect).performClick();
		assertEquals("已收藏", text(review, R.id.tv_collect));
		assertEquals("1", ((CollectAndErrors) rows("collecterrors", "qid = '200012'").get(0)).getCollect());
		review.findViewById(R.id.ll_up_click).performClick();
		RecyclerView grid = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_question);
		// The review's sheet marks item 0 right and item 2 wrong.
		assertEquals(R.drawable.shape_dialog_question_item_true, bg(row(grid, 0).findViewById(R.id.tv_item)));
		assertEquals(R.drawable.shape_dialog_question_item_err, bg(row(grid, 2).findViewById(R.id.tv_item)));

		// These buttons are on the list page found before the review was opened, which is still
		// the page in view.
		list.findViewById(R.id.tv_goto_test).performClick();
		Intent again = next(records);
		assertEquals(YaTiActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("20", again.getStringExtra("pid"));
		list.findViewById(R.id.tv_clear_all_record).performClick();
		assertEquals("全部清空?", text(dialog(), R.id.tv_title));
		dialog().findViewById(R.id.tv_ok).performClick();
		// Confirming clears both the list and every exam_test record.
		assertEquals(0, rv.getAdapter().getItemCount());
		assertEquals(0, rows("record", "record_type = 'exam_test'").size());
	}

	@Test
	public void subjectiveQuestionsFromTheCasePage() throws Exception {
		bank();
		// The case page is reached through the home tab, so the launched screens are read from
		// SystemActivity.
		View casePage = home(R.id.ll_case);
		Activity system = (Activity) casePage.getContext();
		casePage.findViewById(R.id.ll_ads_3).performClick();
		MouduleExamActivity papers = start(MouduleExamActivity.class, next(system));
		RecyclerView rv = (RecyclerView) papers.findViewById(R.id.rv);
		row(rv, 0).findViewById(R.id.ll_item).performClick();
		row((RecyclerView) row(rv, 0).findViewById(R.id.rv_item), 0).performClick();
		Intent open = next(papers);
		assertEquals(SubjectiveQuestionActivity.class.getName(), open.getComponent().getClassName());
		// Grades are set before the subjective screen starts so it reads them.
		grade("40111", "5", null);
		grade("40112", "4.5", "0");
		SubjectiveQuestionActivity subj = start(SubjectiveQuestionActivity.class, open);
		assertEquals("案例一 商业综合体", text(subj, R.id.tv_head));
		assertEquals("2", text(subj, R.id.tv_total_num));
		WebView title = (WebView) current(subj, R.id.vp_question).findViewById(R.id.wv_question_title);
		// Subjective titles are HTML loaded into a WebView, so the test checks the loaded data
		// rather than a text view.
		assertTrue(Shadows.shadowOf(title).getLastLoadDataWithBaseURL().data.contains("某商业综合体地上5层"));
		assertEquals(VISIBLE, current(subj, R.id.vp_question).findViewById(R.id.iv_5).getVisibility());
		subj.findViewById(R.id.ll_collect).performClick();
		assertEquals("已收藏", text(subj, R.id.tv_collect));
		assertEquals("1", ((CollectAndErrors) rows("collecterrors", "qid = '40111'").get(0)).getCollect());
		subj.findViewById(R.id.ll_up_click).performClick();
		row((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_question), 1).performClick();
		// After the jump to item 1 the collect label shows the new question's state, which is not
		// collected.
		assertEquals("2", text(subj, R.id.tv_curr_index));
		assertEquals(VISIBLE, subj.findViewById(R.id.iv_to_left).getVisibility());
		assertEquals("收藏", text(subj, R.id.tv_collect));
		assertEquals(VISIBLE, current(subj, R.id.vp_question).findViewById(R.id.iv_5).getVisibility());
		assertTrue(current(subj, R.id.vp_question).findViewById(R.id.iv_5).isSelected());

		casePage.findViewById(R.id.ll_ads_4).performClick();
		// The predicted case paper is started only after the server replies, so the test waits for
		// an activity to be started.
		assertTrue(await(() -> Shadows.shadowOf(system).peekNextStartedActivity() != null));
		SubjectiveQuestionActivity predicted = start(SubjectiveQuestionActivity.class, next(system));
		assertEquals("2", text(predicted, R.id.tv_total_num));
		WebView t = (WebView) current(predicted, R.id.vp_question).findViewById(R.id.wv_question_title);
		assertTrue(Shadows.shadowOf(t).getLastLoadDataWithBaseURL().data.contains("某地下汽车库"));

		grade("40121", "5", "0");
		grade("40122", "4.5", "0");
		LouSQLite.replace("collecterrors", new CollectAndErrors("40122", "", "1", "0"));
		// Opened directly with a father name that carries a year prefix.
		SubjectExamQuestionActivity other = start(SubjectExamQuestionActivity.class,
				in(SubjectExamQuestionActivity.class, "fatherName", "2018 案例二 高层住宅", "category", ",15,18,40,401,4012,", "rootTitle", "40"));
		assertEquals("收藏", text(other, R.id.tv_collect));
		// The heading drops the leading "2018 " from the father name.
		assertEquals("案例二 高层住宅", text(other, R.id.tv_head));
		assertEquals("2", text(other, R.id.tv_total_num));
		assertTrue(text(current(other, R.id.vp_question), R.id.tv_question_title).contains("某高层住宅建筑高度54m"));
		other.findViewById(R.id.ll_collect).performClick();
		// Collecting here writes collect "1" for the first question, 40121.
		assertEquals("1", ((CollectAndErrors) rows("collecterrors", "qid = '40121'").get(0)).getCollect());
		assertEquals(VISIBLE, current(other, R.id.vp_question).findViewById(R.id.iv_5).getVisibility());
		other.findViewById(R.id.iv_to_right).performClick();
		assertEquals(VISIBLE, other.findViewById(R.id.iv_to_left).getVisibility());
		assertEquals(VISIBLE, current(other, R.id.vp_question).findViewById(R.id.iv_5).getVisibility());
		// As on the other screens, the 4.5 question's star is visible and selected.
		assertTrue(current(other, R.id.vp_question).findViewById(R.id.iv_5).isSelected());
	}
}
