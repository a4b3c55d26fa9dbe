/*
 * Runs the launcher path on a 360x720 dp screen with native drawing. When no user is stored, the
 * welcome screen passes on to login after about a second. When a user is stored and marked not
 * new, it goes to the main screen, whose question tab must be visible. shot writes a PNG of each
 * screen reached.
 */
package com.nordaria.xiaofang;

import android.app.Activity;
import android.content.Intent;

import com.nordaria.xiaofang.activity.login.LoginActivity;
import com.nordaria.xiaofang.activity.login.WelcomeActivity;
import com.nordaria.xiaofang.activity.system.SystemActivity;
import com.nordaria.xiaofang.bean.login.LoginInfo;
import com.nordaria.xiaofang.fragment.system.TestquestionsFragment;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.nordaria.xiaofang.TestSupport.*;
import static org.junit.Assert.*;

/** The app's start from its launcher; leaves a PNG of each screen it reaches in target/screens/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartTest {

	@Before
	public void setUp() throws Exception {
		server();
	}

	@Test
	public void withoutUserTheSplashGoesOnToLogin() throws Exception {
		// setup() takes the activity through create, start and resume. idleFor(1100) then moves
		// the main looper past the splash delay, after which the next started screen can be read.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shot(welcome, "welcome");
		idleFor(1100);
		Intent intent = next(welcome);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		shot(start(LoginActivity.class, intent), "login");
	}

	@Test
	public void withUserTheSplashGoesOnToTheQuestionTab() throws Exception {
		// Both a stored user and isNewUser false are set before the splash starts, since the
		// splash reads them to choose its next screen.
		SPUtil.setUserInfo(GsonUtil.GsonToBean("{\"id\":\"1\",\"mobile\":\"13800000000\"}", LoginInfo.class));
		SPUtil.setIsNewUser(false);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		idleFor(1100);
		Intent intent = next(welcome);
		assertEquals(SystemActivity.class.getName(), intent.getComponent().getClassName());
		Activity system = start(SystemActivity.class, intent);
		// Lets work queued on the main looper run before the attached fragments are read.
		idleFor(100);
		TestquestionsFragment questions = null;
		// Keeps the last TestquestionsFragment attached to the screen. The test fails if none is
		// attached or it is not visible.
		for (android.app.Fragment f : system.getFragmentManager().getFragments()) {
			if (f instanceof TestquestionsFragment) questions = (TestquestionsFragment) f;
		}
		assertNotNull(questions);
		assertTrue(questions.isVisible());
		shot(system, "system");
	}
}
