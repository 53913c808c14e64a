/*
 * Drives the first-run guide and the login screen under Robolectric and checks where each path
 * leads. loginScreen fills in the form and taps login but asserts nothing, so callers read the
 * toast, UserManager or the next started activity. loginAs chains it to HomeActivity. What a
 * GuideActivity start does depends on the guide starts and logins made before it in the same test,
 * so the order of steps inside a test matters.
 */
package com.selderix.yikangdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selderix.yikangdoctor.mode.home.HomeActivity;
import com.selderix.yikangdoctor.mode.login.LoginActivity;
import com.selderix.yikangdoctor.mode.login.PersonalDataActivity;
import com.selderix.yikangdoctor.userManager.UserManager;

import org.junit.Test;

/** A1 start the app, A2 log in. */
public class StartAndLoginTest extends AppTest {

	public static LoginActivity loginScreen(String phone, String password) {
		LoginActivity login = start(LoginActivity.class, LoginActivity.getIntent(org.robolectric.RuntimeEnvironment.getApplication()));
		type(login, R.id.edit_name, phone);
		type(login, R.id.edit_pwd, password);
		click(login, R.id.tv_login);
		return login;
	}

	/** Logs a seeded doctor in through the login screen and opens the home screen. */
	public static HomeActivity loginAs(String phone) {
		// Uses the shared PASSWORD. For an account marked InfoDone 0, the same login leads to
		// PersonalDataActivity instead, so this suits only accounts with a finished profile.
		return next(loginScreen(phone, PASSWORD), HomeActivity.class);
	}

	@Test
	public void firstStartShowsGuideThenLogin() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).setClass(org.robolectric.RuntimeEnvironment.getApplication(), GuideActivity.class);
		GuideActivity guide = start(GuideActivity.class, launcher);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
		// There are three pages, so index 2 below is the last one.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.GONE, guide.findViewById(R.id.tv_start).getVisibility());
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.tv_start).getVisibility());
		click(guide, R.id.tv_start);
		LoginActivity login = next(guide, LoginActivity.class);
		assertTrue(login.findViewById(R.id.tv_login).isShown());

		// later starts skip the guide
		GuideActivity again = start(GuideActivity.class, launcher);
		// This depends on the first start above: the same launcher intent now ends the guide at
		// once and forwards to login.
		assertTrue(again.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		// the guide opened from About shows its pages and returns
		GuideActivity fromAbout = start(GuideActivity.class, GuideActivity.getIntent(guide, "2"));
		pager = (ViewPager) fromAbout.findViewById(R.id.vp_guide);
		pager.setCurrentItem(2);
		click(fromAbout, R.id.tv_start);
		// Opened with "2", tapping start only closes the guide and starts nothing, unlike the
		// first run, which went on to LoginActivity.
		assertTrue(fromAbout.isFinishing());
		assertNull(shadowOf(fromAbout).getNextStartedActivity());
	}

	@Test
	public void doctorLogsInAndHomeOpens() {
		HomeActivity home = loginAs(DOCTOR1);
		assertTrue(UserManager.isLogin());
		assertEquals(1, UserManager.getUserID());
		assertEquals(DOCTOR1, UserManager.getPhone());
		assertFalse(home.isFinishing());

		// a logged-in start (after the first) goes straight home
		com.selderix.yikangdoctor.bean.StotreLoginHelper.isFristEnter();
		// Launched after that call and with DOCTOR1 logged in, the guide forwards to HomeActivity
		// rather than to LoginActivity.
		Intent launcher = new Intent(home, GuideActivity.class);
		GuideActivity guide = start(GuideActivity.class, launcher);
		assertTrue(guide.isFinishing());
		assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginInputChecksAndWrongPassword() {
		loginScreen("", PASSWORD);
		assertEquals("手机号码不能为空!", toast());
		loginScreen("12345", PASSWORD);
		assertEquals("手机号码格式错误!", toast());
		loginScreen(DOCTOR1, "");
		assertEquals("密码不能为空!", toast());
		Activity login = loginScreen(DOCTOR1, "wrong-password");
		assertFalse(UserManager.isLogin());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void unfinishedProfileGoesToProfileScreen() {
		store.user("2").addProperty("InfoDone", "0");
		Activity login = loginScreen(DOCTOR2, PASSWORD);
		next(login, PersonalDataActivity.class);
		// Reaching the profile screen does not count as being logged in.
		assertFalse(UserManager.isLogin());
	}
}
