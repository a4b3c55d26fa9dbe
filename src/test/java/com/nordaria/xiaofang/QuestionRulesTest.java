/*
 * Checks the question-bank rules by driving screens under Robolectric with clicks, drags and
 * intents. It covers moving past the edge of a section of the 19 practice set into its neighbour,
 * the score bands and partial marks of papers, screens that refuse Back or close themselves, and
 * clearing one record list while another survives. setUp runs before each test: it starts the
 * local test server, fills the tables from the bundled bank and saves a user. The static helpers
 * paper, drag, section and score read rows or build the gestures the tests share.
 */
package com.nordaria.xiaofang;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.nordaria.xiaofang.activity.mine.SelectQuestionKuActivity;
import com.nordaria.xiaofang.activity.question.CommitExamTestActivity;
import com.nordaria.xiaofang.activity.question.ExamQuestionActivity;
import com.nordaria.xiaofang.activity.question.ExamTestRecordActivity;
import com.nordaria.xiaofang.activity.question.MouduleExamActivity;
import com.nordaria.xiaofang.activity.question.SimulationTestActivity;
import com.nordaria.xiaofang.activity.question.record.ExaminationRecordActivity;
import com.nordaria.xiaofang.bean.login.LoginInfo;
import com.nordaria.xiaofang.bean.question.syndata.Papers;
import com.nordaria.xiaofang.bean.sqlitebean.ExamRecord;
import com.nordaria.xiaofang.bean.sqlitebean.TestExam;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.LouSQLite;
import com.nordaria.xiaofang.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.nordaria.xiaofang.QuestionJobsTest.*;
import static com.nordaria.xiaofang.TestSupport.*;
import static org.junit.Assert.*;

/** Rules and refusals the question-bank jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class QuestionRulesTest {

	@Before
	public void setUp() throws Exception {
		server();
		bank();
		// The saved user carries only an id and a mobile, which is enough for screens that read
		// the stored user to find one.
		SPUtil.setUserInfo(GsonUtil.GsonToBean("{\"id\":\"8\",\"mobile\":\"13800000008\"}", LoginInfo.class));
	}

	/**
	 * Takes the first testinfo row whose type equals TYPE. get(0) throws IndexOutOfBoundsException
	 * when the bank holds no paper of that type.
	 */
	static Papers paper(String type) {
		return (Papers) rows("testinfo", "type = ?", type).get(0);
	}

	/**
	 * Sends one horizontal swipe at y=50: a down at fromX, then five moves 20 ms apart, each a
	 * fifth further, then an up 120 ms after the down. For 300 to 20 the moves land at 244, 188,
	 * 132, 76 and 20, which is a leftward pull. For 20 to 300 the pull goes right.
	 */
	static void drag(View v, int fromX, int toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		for (int i = 1; i <= 5; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, 50, 0));
	}

	/** Section i of chapter `chapter` of 章节练习 19, opened from its list, on its first or last question. */
	static ExamQuestionActivity section(int chapter, int i, boolean lastPage) {
		// Expands row CHAPTER of the chapter list, clicks row i of the inner list that row holds,
		// then starts the screen that click asked for. row is looked up again after the first
		// click, not reused.
		MouduleExamActivity m = start(MouduleExamActivity.class, in(MouduleExamActivity.class, "pid", "19"));
		RecyclerView rv = (RecyclerView) m.findViewById(R.id.rv);
		row(rv, chapter).findViewById(R.id.ll_item).performClick();
		row((RecyclerView) row(rv, chapter).findViewById(R.id.rv_item), i).performClick();
		ExamQuestionActivity exam = start(ExamQuestionActivity.class, next(m));
		// Index 2 is taken as the last question, which fits sections of three questions. Without
		// animation the page change is immediate, and idleFor then runs the work it queued.
		if (lastPage) ((ViewPager) exam.findViewById(R.id.vp_question)).setCurrentItem(2, false);
		idleFor(100);
		return exam;
	}

	@Test
	public void pullingPastASectionsEdgeOpensTheNeighbourOnlyIfThereIsOne() {
		// A leftward pull off the last question of chapter 0, section 1 starts the following
		// section (category ending 192,1921), shows a toast naming it and finishes the current
		// screen.
		ExamQuestionActivity middle = section(0, 1, true);
		drag(middle.findViewById(R.id.vp_question), 300, 20);
		assertEquals(",15,16,19,192,1921,", next(middle).getStringExtra("category"));
		assertEquals("第二篇  第一章 火灾危险性分类", ShadowToast.getTextOfLatestToast());
		assertTrue(middle.isFinishing());
		// A rightward pull off the first question of the same section starts the one before it
		// (category ending 191,1911).
		middle = section(0, 1, false);
		drag(middle.findViewById(R.id.vp_question), 20, 300);
		assertEquals(",15,16,19,191,1911,", next(middle).getStringExtra("category"));

		// These are the first section of the set and the last one, so neither pull finds a
		// neighbour. No screen starts and neither finishes.
		ExamQuestionActivity first = section(0, 0, false);
		drag(first.findViewById(R.id.vp_question), 20, 300);
		ExamQuestionActivity last = section(1, 0, true);
		drag(last.findViewById(R.id.vp_question), 300, 20);
		assertNull(next(first));
		assertNull(next(last));
		assertFalse(first.isFinishing() || last.isFinishing());
	}

	@Test
	public void scoreBandsAndMultipleChoicePartialCredit() {
		// Each pair is a score and the status text expected for it. The bands split at 60 and 80,
		// and each lower edge belongs to the higher band, so 60.0 passes and 80.0 tops.
		String[][] bands = {{"59.5", "不及格"}, {"60.0", "及格"}, {"79.5", "及格"}, {"80.0", "优秀"}, {"100.0", "优秀"}};
		for (String[] b : bands) {
			Intent in = in(CommitExamTestActivity.class, "use_time", "1:2", "reckon_score", b[0], "test_id", "0").putExtra("paper", paper("20"));
			// b[0] is the assert message, so a failing case names its score.
			assertEquals(b[0], b[1], text(start(CommitExamTestActivity.class, in), R.id.tv_score_status));
		}

		// A type-20 paper holding only question 200012. Choosing A and C and confirming scores
		// 0.0.
		Intent exam = in(SimulationTestActivity.class, "qids", "200012", "test_type", "20", "paper_id", "20001", "paper_name", "试卷").putExtra("paper", paper("20"));
		View q = tap(start(SimulationTestActivity.class, exam), R.id.ll_a, R.id.ll_c, R.id.tv_sure);
		assertEquals("0.0", score("200012"));
		// One more click on C and a second confirm change the stored score to 0.5.
		q.findViewById(R.id.ll_c).performClick();
		q.findViewById(R.id.tv_sure).performClick();
		assertEquals("0.5", score("200012"));
		// The re-answer rewrites the existing testexam row. A second row for the same id would
		// make this 2.
		assertEquals(1, rows("testexam", "id = '200012'").size());

		// The same intent is reused with question 460012 of a type-46 paper, where A and B
		// confirmed score 0.0.
		tap(start(SimulationTestActivity.class, exam.putExtra("qids", "460012").putExtra("paper", paper("46")).putExtra("test_type", "46")), R.id.ll_a, R.id.ll_b, R.id.tv_sure);
		assertEquals("0.0", score("460012"));
	}

	/**
	 * Reads the score stored for QID in testexam. It throws when the question has no row yet.
	 */
	static String score(String qid) {
		return ((TestExam) rows("testexam", "id = ?", qid).get(0)).getScore();
	}

	@Test
	public void refusals() {
		// With isFristInTo true, the picker consumes Back (onKeyDown returns true) and stays open.
		// Opened without that extra, it shows its back button.
		SelectQuestionKuActivity select = start(SelectQuestionKuActivity.class, in(SelectQuestionKuActivity.class).putExtra("isFristInTo", true));
		assertTrue(select.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(select.isFinishing());
		assertEquals(View.VISIBLE, start(SelectQuestionKuActivity.class, in(SelectQuestionKuActivity.class)).findViewById(R.id.ll_back).getVisibility());

		// Test id 404 has no stored record, so the record screen toasts and closes itself.
		ExamTestRecordActivity lost = start(ExamTestRecordActivity.class, in(ExamTestRecordActivity.class, "test_id", "404", "title", "x"));
		assertEquals("抱歉,考试记录丢失", ShadowToast.getTextOfLatestToast());
		assertTrue(lost.isFinishing());
		// a paper whose questions are not in the bank opens empty
		SimulationTestActivity empty = start(SimulationTestActivity.class, in(SimulationTestActivity.class, "qids", "999999", "test_type", "20", "paper_id", "20001", "paper_name", "试卷").putExtra("paper", paper("20")));
		// Id 999999 matches no question, so the total reads 0 rather than failing.
		assertEquals("0", text(empty, R.id.tv_total_num));
	}

	@Test
	public void clearAllEmptiesOnlyTheListShown() {
		for (String type : new String[]{"exam_test", "exam_test_firemen"}) {
			// The two records differ only in category and record_type, so only the type separates
			// the lists.
			LouSQLite.replace("record", GsonUtil.GsonToBean("{\"category\":\"" + type + "\",\"record_type\":\"" + type + "\",\"create_time\":\"1700000000000\",\"total_score\":\"60\",\"test_name\":\"t\",\"use_time\":\"01:00\"}", ExamRecord.class));
		}
		SPUtil.setType(1);
		// Type 1, root_type 41 and title_type 3 together show a list of one row. The counts after
		// the clear show it was the exam_test_firemen list.
		View list = current(start(ExaminationRecordActivity.class, in(ExaminationRecordActivity.class, "root_type", "41", "title_type", "3")), R.id.viewpaer);
		assertEquals(1, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
		list.findViewById(R.id.tv_clear_all_record).performClick();
		dialog().findViewById(R.id.tv_ok).performClick();
		// Confirming the dialog removed only the shown type's rows; the exam_test row remains.
		assertEquals(0, rows("record", "record_type = 'exam_test_firemen'").size());
		assertEquals(1, rows("record", "record_type = 'exam_test'").size());
	}
}
