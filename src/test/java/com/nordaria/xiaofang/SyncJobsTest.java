/*
 * Runs the app against the local test server to check that study data is uploaded and restored.
 * That data is answer records and collect and error marks. It is uploaded when a practice screen
 * opens and again at logout, emptied locally after logout and brought back by login. The tests
 * also check that a newer bank is offered, downloaded and stored, that it is kept after a failed
 * download, and that it can be declined. Each test logs in a fresh user and loads the bundled
 * bank. openHome opens the main screen and waits for an update dialog.
 */
package com.nordaria.xiaofang;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.nordaria.xiaofang.activity.login.LoginActivity;
import com.nordaria.xiaofang.activity.mine.SettingActivity;
import com.nordaria.xiaofang.activity.question.ExamQuestionActivity;
import com.nordaria.xiaofang.activity.system.SystemActivity;
import com.nordaria.xiaofang.bean.sqlitebean.ExamQuestion;
import com.nordaria.xiaofang.bean.sqlitebean.ExamRecord;
import com.nordaria.xiaofang.fragment.system.TestquestionsFragment;
import com.nordaria.xiaofang.util.SPUtil;
import com.nordaria.xiaofang.view.DialogDownloadData;
import com.nordaria.xiaofang.view.DialogForAppUpdate;
import com.yuan.library.dmanager.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.nordaria.xiaofang.CollectionJobsTest.*;
import static com.nordaria.xiaofang.TestSupport.*;
import static org.junit.Assert.*;

/** Question-bank jobs: study data up to the server and back, bank update. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

	@Before
	public void setUp() throws Exception {
		server();
	}

	/**
	 * Asks the server for the per-question rows of UID and returns the data field as JSON text.
	 * Any failure gives an empty string, including a missing data field (toString on null throws
	 * NullPointerException). That way polling inside await keeps going instead of throwing.
	 */
	static String questionsUser(String uid) {
		try {
			return post("/api/questionsuser/getQuestionsUser", "uid", uid).get("data").toString();
		} catch (Exception e) {
			return "";
		}
	}

	@Test
	public void studyDataUploadedAndRestoredAfterLogin() throws Exception {
		// The mobile is kept for logging in again, and the uid because logout clears the stored
		// user id.
		final String mobile = login().getMobile();
		final String uid = SPUtil.getUserInfo().getId();
		bank();
		ExamQuestionActivity exam = practice("19", 0, 0);
		exam.findViewById(R.id.ll_collect).performClick();
		answer(page(exam, 0), "A");
		idleFor(600);
		answer(page(exam, 1), "AB");
		// opening a practice screen uploads; the tables stay
		ExamQuestionActivity second = practice("19", 0, 1);
		// Polls for up to 15 s, since server answers arrive on the main looper. It needs both the
		// uploaded record naming 19111,19112 and the server row for 19112 with errors 3.
		assertTrue(await(() -> uploaded(uid).contains("\"qids\":\"19111,19112\"") && questionsUser(uid).contains("\"qid\":\"19112\",\"errors\":\"3\"")));
		assertTrue(questionsUser(uid).contains("\"qid\":\"19111\",\"errors\":\"\",\"collect\":\"1\""));
		assertTrue(uploaded(uid).contains("\"android\":[{\"id\":\"19111\""));
		// A where clause of 1 matches every row. One local record after the upload shows the
		// tables were kept.
		assertEquals(1, rows("record", "1").size());
		// This answer on the second screen is the record for qid 19121, which only the logout
		// upload can carry.
		answer(page(second, 0), "A");

		// logout uploads again and empties the study tables once the server took them
		SettingActivity setting = start(SettingActivity.class, new Intent(exam, SettingActivity.class));
		setting.findViewById(R.id.ll_login_out).performClick();
		// Confirms the logout dialog. The next screen is login and the stored user id becomes
		// null.
		dialogClick(R.id.tv_ok);
		Intent toLogin = next(setting);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertNull(SPUtil.getUserInfo().getId());
		assertTrue(await(() -> rows("record", "1").isEmpty() && rows("all_record", "1").isEmpty() && rows("collecterrors", "1").isEmpty()));
		assertTrue(uploaded(uid).contains("\"qids\":\"19121\""));

		// logging in brings them back
		LoginActivity loginScreen = start(LoginActivity.class, toLogin);
		((EditText) loginScreen.findViewById(R.id.et_username)).setText(mobile);
		((EditText) loginScreen.findViewById(R.id.et_password)).setText(PW);
		// Logging in again with the saved mobile and PW refills all three tables. Two records
		// return, one per section answered.
		loginScreen.findViewById(R.id.tv_login).performClick();
		assertTrue(await(() -> rows("record", "1").size() == 2 && rows("all_record", "1").size() == 3 && rows("collecterrors", "1").size() == 2));
		assertEquals(SystemActivity.class.getName(), next(loginScreen).getComponent().getClassName());
		// Answers are stored one entry per question, comma-separated, and a multiple answer joins
		// its letters with ^. A then AB gives A,A^B.
		assertEquals("A,A^B", ((ExamRecord) rows("record", "category = ',15,16,19,191,1911,'").get(0)).getAnswers());
		assertEquals("1", ce("19111").getCollect());
		assertEquals("3", ce("19112").getErrors());
		exam = practice("19", 0, 0);
		// The reopened section shows one right and one wrong, counted from the restored data.
		assertEquals("1", ((TextView) exam.findViewById(R.id.tv_true_num)).getText().toString());
		assertEquals("1", ((TextView) exam.findViewById(R.id.tv_err_num)).getText().toString());
	}

	static Dialog openHome() {
		// Both flags are static, so they are cleared first; a true value left by an earlier
		// opening would otherwise satisfy the await at once.
		TestquestionsFragment.app_flag = false;
		TestquestionsFragment.question_bank_flag = false;
		start(SystemActivity.class, new Intent(RuntimeEnvironment.getApplication(), SystemActivity.class));
		assertTrue(await(() -> TestquestionsFragment.question_bank_flag));
		// Waits up to 2 s of wall time, idling 20 ms per round, and returns the update dialog or
		// null if none appeared.
		long end = System.currentTimeMillis() + 2000;
		while (!(ShadowDialog.getLatestDialog() instanceof DialogForAppUpdate) && System.currentTimeMillis() < end) {
			idleFor(20);
		}
		return ShadowDialog.getLatestDialog() instanceof DialogForAppUpdate ? ShadowDialog.getLatestDialog() : null;
	}

	@Test
	public void bankUpdateOfferedDownloadedAndReplaced() throws Exception {
		login();
		bank();
		assertEquals("1", SPUtil.getExamVersion());
		assertTrue(rows("exam", "id = 19114").isEmpty());
		// the served bank has version 2 and pdfversion 2, both newer than the stored 1 and 1
		Dialog offer = openHome();
		// This title is the whole-bank offer, unlike the questions-only title in the last test.
		assertEquals("题库文件更新了~", ((TextView) offer.findViewById(R.id.tv_title)).getText().toString());
		offer.findViewById(R.id.tv_ok).performClick();
		final Dialog download = ShadowDialog.getLatestDialog();
		assertTrue(download instanceof DialogDownloadData);
		// Row 19114 exists only in the served bank. Its arrival together with a closed download
		// dialog marks success.
		assertTrue(await(() -> !rows("exam", "id = 19114").isEmpty() && !download.isShowing()));
		assertEquals(",15,16,19,191,1911,", ((ExamQuestion) rows("exam", "id = 19114").get(0)).getCategory());
		assertEquals("2", SPUtil.getExamVersion());
		// The bank's images must also be stored with content.
		assertTrue(await(() -> new File(FileUtils.getDefaultFilePath(), "q1.png").length() > 0 && new File(FileUtils.getDefaultFilePath(), "q3.png").length() > 0));

		// same version: nothing is offered
		ShadowDialog.reset();
		assertNull(openHome());
	}

	@Test
	public void failedBankDownloadKeepsTheBankAndIsOfferedAgain() throws Exception {
		login();
		bank();
		int before = count("exam");
		// the download folder is taken by a file, so the bank file cannot be stored
		File dir = new File(FileUtils.getDefaultFilePath());
		// File.delete on a folder fails unless it exists and is empty, so this needs an empty
		// download folder. It replaces the folder with a plain file of the same name.
		assertTrue(dir.delete() && dir.createNewFile());
		openHome().findViewById(R.id.tv_ok).performClick();
		final Dialog download = ShadowDialog.getLatestDialog();
		assertTrue(await(() -> !download.isShowing()));
		// The bank rows and the stored version 1 are unchanged, and reopening offers the update
		// again.
		assertEquals(before, count("exam"));
		assertEquals("1", SPUtil.getExamVersion());
		ShadowDialog.reset();
		assertNotNull(openHome());
	}

	@Test
	public void onlyNewerQuestionsOfferedAsSuchAndDeclined() throws Exception {
		login();
		bank();
		// With pdfversion already 2, only the exam version is newer, which yields the
		// questions-only title.
		SPUtil.setPdfVersion("2");
		Dialog offer = openHome();
		assertEquals("试题更新了~", ((TextView) offer.findViewById(R.id.tv_title)).getText().toString());
		// Cancel closes the offer and leaves the version, the missing 19114 and the single 19111
		// row as they were.
		offer.findViewById(R.id.tv_cancel).performClick();
		assertFalse(offer.isShowing());
		assertEquals("1", SPUtil.getExamVersion());
		assertTrue(rows("exam", "id = 19114").isEmpty());
		assertEquals(1, rows("exam", "id = 19111").size());
	}
}
