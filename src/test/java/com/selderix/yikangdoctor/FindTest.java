/*
 * Robolectric tests of the find tab, run against a stub server whose records live in the shared
 * store. Each test logs in through findTab, opens an entry on the home screen with open, and then
 * checks screen text, toasts, intents and the store's records. The helpers list, row, addLabel and
 * addFriend find rows in a screen's list by the text they show and act on them. A test edits the
 * store or the saved home info before the click that loads a screen, so the screen reads the
 * changed data.
 */
package com.selderix.yikangdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.easemob.chatuidemo.activity.DoctorChatActivity;
import com.google.gson.JsonObject;
import com.selderix.yikangdoctor.bean.response.IndexInfoSave;
import com.selderix.yikangdoctor.mode.find.ColleagueActivity;
import com.selderix.yikangdoctor.mode.find.MyInfluenceActivity;
import com.selderix.yikangdoctor.mode.find.SameHospitalActivity;
import com.selderix.yikangdoctor.mode.find.SameOfficeActivity;
import com.selderix.yikangdoctor.mode.find.SchoolmateActivity;
import com.selderix.yikangdoctor.mode.find.Schoolmate_2Activity;
import com.selderix.yikangdoctor.mode.home.HomeActivity;
import com.selderix.yikangdoctor.userManager.UserManager;

import java.time.LocalTime;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** F1 find doctors and add them, F2 my influence, F3 invite by sharing, F4 the late-night group. */
public class FindTest extends AppTest {

	/**
	 * Logs in as DOCTOR1 and switches to the find tab. Every entry click in the tests goes through
	 * the home activity this returns.
	 */
	private static HomeActivity findTab() {
		HomeActivity home = StartAndLoginTest.loginAs(DOCTOR1);
		click(home, R.id.tv_tab_find);
		return home;
	}

	/**
	 * Depth-first search that returns the first ListView at or below root, in child order, or null
	 * when there is none. It works whether the id passed in names the ListView itself or a
	 * container holding it.
	 */
	private static ListView list(View root) {
		if (root instanceof ListView) {
			return (ListView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ListView found = list(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The shown row of a list whose text view {@code id} reads {@code label}, or null. */
	private static View row(View root, int id, String label) {
		// Calls settle before reading, so the scan sees the rows of the latest load. Only attached
		// children are checked, so a row scrolled off screen is not found.
		settle();
		ListView list = list(root);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Rows that lack the id view are skipped before their text is compared.
			if (row.findViewById(id) != null && label.equals(text(row, id))) {
				return row;
			}
		}
		return null;
	}

	/** Label of the add button on the row of {@code doctor}. */
	private static String addLabel(Activity act, String doctor) {
		return text(row(act.findViewById(R.id.pfr_listview), R.id.tv_name, doctor), R.id.tv_add);
	}

	/** Taps "+ 加好友" on the doctor's row and picks the group in the chooser. */
	private static void addFriend(Activity act, String doctor, String group) {
		row(act.findViewById(R.id.pfr_listview), R.id.tv_name, doctor).findViewById(R.id.tv_add).performClick();
		// The add tap opens a group chooser, and the latest dialog is taken to be that chooser.
		ListView groups = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_group);
		View item = row(groups, R.id.item, group);
		// performItemClick needs the adapter position, so the child index is offset by the first
		// visible position. For example, child 1 with first visible position 3 gives position 4.
		groups.performItemClick(item, groups.indexOfChild(item) + groups.getFirstVisiblePosition(), 0);
		settle();
	}

	/**
	 * Clicks the entry on the home screen and returns the activity that the click started, typed
	 * as screen.
	 */
	private static <T extends Activity> T open(HomeActivity home, int entry, Class<T> screen) {
		click(home, entry);
		return next(home, screen);
	}

	@Test
	public void findDoctorsAndSendFriendRequest() {
		// Setting user 2 (李华) to office 1 before login puts him on the same-office screen checked
		// below.
		store.user("2").addProperty("Office", "1");
		HomeActivity home = findTab();

		SameHospitalActivity hospital = open(home, R.id.rl_samehospital, SameHospitalActivity.class);
		assertEquals("北京协和医院", text(hospital.getWindow().getDecorView(), R.id.tv_content));
		assertEquals("+ 加好友", addLabel(hospital, "李华"));
		addFriend(hospital, "李华", "同事");
		assertEquals("已发送好友申请，请等待对方验证", toast());
		assertEquals("等待验证", addLabel(hospital, "李华"));
		// The request is stored under user 2 with applicant 1 and the chosen group saved as GID 2.
		// Exactly one application exists, so the add sent only one request.
		JsonObject apply = store.first("applies", "UserID", "2", "Applicant", "1");
		assertEquals("2", Store.get(apply, "GID"));
		assertEquals(1, store.applies("2").size());

		SameOfficeActivity office = open(home, R.id.rl_sameoffice, SameOfficeActivity.class);
		String officeTitle = UserManager.getUserHomeInfo(home).getOfficeTitle();
		assertFalse(officeTitle.isEmpty());
		assertEquals(officeTitle, text(office.getWindow().getDecorView(), R.id.tv_content));
		assertEquals("等待验证", addLabel(office, "李华"));

		// colleagues are the doctors of my hospital and my department, 20 a page: 李华 and 20 of these 22
		for (int i = 0; i < 22; i++) {
			// The ids run from 200 to 221. Doctor i=20 is in office 2 and i=21 is in another
			// hospital, so 20 of the 22 qualify. With 李华 that makes 21 colleagues: 20 on the first
			// page and 1 on the next.
			store.insert("users", "UserID", "" + (200 + i), "Doctor", "2", "Name", "医生" + i, "Hospital",
					i == 21 ? "北京医院" : "北京协和医院", "Office", i == 20 ? "2" : "1");
		}
		ColleagueActivity colleague = open(home, R.id.rl_colleague, ColleagueActivity.class);
		assertEquals("北京协和医院-" + officeTitle, text(colleague.getWindow().getDecorView(), R.id.tv_content));
		assertEquals("等待验证", addLabel(colleague, "李华"));
		ListView colleagues = list(colleague.findViewById(R.id.pfr_listview));
		assertEquals(1 + 20, colleagues.getCount()); // with the list's header
		// scrolled to the end, a drag up loads the next page
		colleagues.setSelection(colleagues.getCount() - 1);
		settle();
		View pull = colleague.findViewById(R.id.pfr_listview);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// The touch goes down at y 220, then moves and lifts at y 20, all at x 100. This is a
			// 200-pixel drag upward on the list wrapper.
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, action == MotionEvent.ACTION_DOWN ? 220 : 20, 0));
		}
		settle();
		// The next page adds the one remaining colleague: 21 rows plus the header.
		assertEquals(1 + 21, colleagues.getCount());

		// a known school goes straight to the alumni list; "更换" picks another school
		Schoolmate_2Activity alumni = open(home, R.id.rl_schoolmate, Schoolmate_2Activity.class);
		assertEquals("北京大学医学部", text(alumni.getWindow().getDecorView(), R.id.tv_content));
		assertEquals("等待验证", addLabel(alumni, "李华"));
		click(alumni, R.id.rl_change);
		SchoolmateActivity school = next(alumni, SchoolmateActivity.class);
		assertEquals("北京大学医学部", text(school.getWindow().getDecorView(), R.id.et_content));
		type(school, R.id.et_content, "北京大学");
		click(school, R.id.tv_add);
		alumni = next(school, Schoolmate_2Activity.class);
		assertEquals("北京大学", text(alumni.getWindow().getDecorView(), R.id.tv_content));
		// After the change, the school is updated in the saved home info, while the store's record
		// for user 1 keeps the earlier school.
		assertEquals("北京大学", UserManager.getUserHomeInfo(home).getSchool());
		assertEquals("北京大学医学部", Store.get(store.user("1"), "School"));

		// once 李华 accepted, "换一批" shows the row as added
		store.insert("contacts", "UserID", "1", "ContactID", "2", "GID", "2", "Star", "0", "Doctor", "2");
		click(alumni, R.id.ll_batch);
		assertEquals("已添加", addLabel(alumni, "李华"));
	}

	@Test
	public void myInfluenceListsInvitedDoctors() {
		HomeActivity home = findTab();
		MyInfluenceActivity influence = open(home, R.id.rl_myinfluence, MyInfluenceActivity.class);
		// With no invited doctors, the reminder is visible. The back control then finishes the
		// screen.
		assertEquals(View.VISIBLE, influence.findViewById(R.id.tv_remind).getVisibility());
		click(influence, R.id.rl_left);
		assertTrue(influence.isFinishing());

		// 李华 signed up with my invitation code
		store.user("2").addProperty("Inviter", "1");
		influence = open(home, R.id.rl_myinfluence, MyInfluenceActivity.class);
		// One invited doctor gives a count of 1 and one grid cell, and the reminder is hidden.
		assertEquals("1", text(influence.getWindow().getDecorView(), R.id.tv_num));
		assertEquals(View.GONE, influence.findViewById(R.id.tv_remind).getVisibility());
		assertEquals(1, ((GridView) influence.findViewById(R.id.gridview)).getChildCount());
	}

	@Test
	public void inviteDoctorsBySharingALink() {
		HomeActivity home = findTab();
		MyInfluenceActivity influence = open(home, R.id.rl_myinfluence, MyInfluenceActivity.class);
		click(influence, R.id.tv_invite);
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(share.isShowing());
		// The message must hold the doctor's name lines and the link carrying user id 1 and that
		// user's UserGuid from the store.
		String shown = shadowOf(share).getMessage().toString();
		assertTrue(shown, shown.contains("张明医生的工作平台") && shown.contains("扫码关注张明医生")
				&& shown.contains("/web/app/docinfo.aspx?u=1&g=" + Store.get(store.user("1"), "UserGuid")));

		// no share data from the server: nothing to share
		store.table("share").clear();
		influence = open(home, R.id.rl_myinfluence, MyInfluenceActivity.class);
		// The latest dialog is captured before the click, so the identity check below proves the
		// click opened no new dialog.
		share = ShadowAlertDialog.getLatestAlertDialog();
		click(influence, R.id.tv_invite);
		assertEquals("没有获取到分享数据!", toast());
		assertTrue(share == ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void joinLateNightGroupChat() {
		JsonObject night = store.first("midnight");
		// A window from 00:00 to 23:59 keeps the group open for almost any time the test runs.
		night.addProperty("Begin", "00:00");
		night.addProperty("End", "23:59");
		HomeActivity home = findTab();
		DoctorChatActivity chat = open(home, R.id.rl_gossip1, DoctorChatActivity.class);
		Intent in = chat.getIntent();
		// The chat is opened as a group chat with the group's id, its name and type 2.
		assertEquals("1400000000099", in.getStringExtra("ID"));
		assertEquals("午夜八卦", in.getStringExtra("name"));
		assertTrue(in.getBooleanExtra("isGroup", false));
		assertEquals("2", in.getStringExtra("type"));

		// outside the window: the server answers 2100 and its text is shown
		night.addProperty("Begin", LocalTime.MAX.toString());
		// Begin at LocalTime.MAX and End at 00:00 leave no time inside the window.
		night.addProperty("End", "00:00");
		click(home, R.id.rl_gossip1);
		assertTrue(toast(), toast().startsWith("午夜八卦") && toast().endsWith("开放"));
		// The refused click starts no activity.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void entriesNeedACertifiedDoctor() {
		HomeActivity home = findTab();
		// Each of the states 1, 3 and 4 must block all six entries with its own message.
		String[][] gate = { { "1", "认证正在审核中，请收到审核通过的短信后重试!" },
				{ "3", "您的审核未通过，请联系客服处理，并重新提交认证资料!" }, { "4", "由于特殊原因，服务已经暂停，请联系客服处理!" } };
		int[] entries = { R.id.rl_myinfluence, R.id.rl_samehospital, R.id.rl_sameoffice, R.id.rl_colleague,
				R.id.rl_schoolmate, R.id.rl_gossip1 };
		for (String[] state : gate) {
			IndexInfoSave info = UserManager.getUserHomeInfo(home);
			info.setState(state[0]);
			UserManager.updateHomeUserinfo(home, info);
			for (int entry : entries) {
				// Resetting the toasts means each check reads only the toast from this click.
				ShadowToast.reset();
				click(home, entry);
				assertEquals(state[1], toast());
				assertNull(shadowOf(home).getNextStartedActivity());
			}
		}

		// no school known yet: the school screen opens empty and refuses an empty name
		IndexInfoSave info = UserManager.getUserHomeInfo(home);
		// State 2 lets the entries open, so only the empty school decides what happens here.
		info.setState("2");
		info.setSchool("");
		UserManager.updateHomeUserinfo(home, info);
		SchoolmateActivity school = open(home, R.id.rl_schoolmate, SchoolmateActivity.class);
		assertEquals("", text(school.getWindow().getDecorView(), R.id.et_content));
		click(school, R.id.tv_add);
		assertEquals("学校不能为空!", toast());
		// The empty name is refused and no alumni screen is started.
		assertNull(shadowOf(school).getNextStartedActivity());
	}
}
