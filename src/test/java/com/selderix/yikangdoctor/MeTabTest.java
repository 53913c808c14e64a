/*
 * Drives the doctor app's me tab under Robolectric. Each test logs a seeded doctor in and taps
 * through one screen reachable from the tab, then checks both the views and the rows the stub
 * server's Store holds afterwards. Tests begin from meTab, or from indexConfig or about, which
 * build on it and set the shared home field that later navigation starts from. Screens are chained
 * through next. A finished child's result is handed to its parent explicitly through back. Small
 * static helpers find rows, fee presets and text in view trees, drive date and time dialogs, and
 * write image files for the upload flows.
 */
package com.selderix.yikangdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.easemob.applib.utils.NotificationUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.DoctorChatActivity;
import com.google.gson.JsonObject;
import com.selderix.yikangdoctor.bean.response.InspectionItemResponse;
import com.selderix.yikangdoctor.bean.response.RegistrationListResponse;
import com.selderix.yikangdoctor.bean.response.SearchContactsResponse;
import com.selderix.yikangdoctor.mode.home.HomeActivity;
import com.selderix.yikangdoctor.mode.homepage.ZhuanjieHZActivity;
import com.selderix.yikangdoctor.mode.login.PersonalResumeActivity;
import com.selderix.yikangdoctor.mode.me.AboutActivity;
import com.selderix.yikangdoctor.mode.me.AboutMeActivity;
import com.selderix.yikangdoctor.mode.me.AddAddRegistration2Activity;
import com.selderix.yikangdoctor.mode.me.AddAddRegistrationActivity;
import com.selderix.yikangdoctor.mode.me.AddRegistrationActivity;
import com.selderix.yikangdoctor.mode.me.CustomActivity;
import com.selderix.yikangdoctor.mode.me.CustomProjectActivity;
import com.selderix.yikangdoctor.mode.me.EverytimeConsultActivity;
import com.selderix.yikangdoctor.mode.me.FeedbackActivity;
import com.selderix.yikangdoctor.mode.me.FeeserviceActivity;
import com.selderix.yikangdoctor.mode.me.FreetimeActivity;
import com.selderix.yikangdoctor.mode.me.HelpWebActivity;
import com.selderix.yikangdoctor.mode.me.IndexConfigActivity;
import com.selderix.yikangdoctor.mode.me.MeFragment;
import com.selderix.yikangdoctor.mode.me.MonthConsultActivity;
import com.selderix.yikangdoctor.mode.me.MyWalletActivity;
import com.selderix.yikangdoctor.mode.me.OutpatientTimeActivity;
import com.selderix.yikangdoctor.mode.me.PersonHomeActivity;
import com.selderix.yikangdoctor.mode.me.PhoneConsultActivity;
import com.selderix.yikangdoctor.mode.me.PlantemplateDetailActivity;
import com.selderix.yikangdoctor.mode.me.TemplateActivity;
import com.selderix.yikangdoctor.mode.me.TemplateChangeActivity;
import com.selderix.yikangdoctor.mode.me.TempleAddActivity;
import com.selderix.yikangdoctor.mode.me.TimeDialogActivity;
import com.selderix.yikangdoctor.mode.me.WeekConsultActivity;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.widget.WheelView;
import com.zcw.togglebutton.ToggleButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.DayOfWeek;
import java.time.LocalDate;

import cn.jpush.android.api.JPushInterface;
import stubserver.Store;

/** Me tab jobs M1-M16. */
public class MeTabTest extends AppTest {
	/**
	 * Home screen of the latest login. meTab sets it, and it is reassigned whenever a test logs in
	 * again. Tab taps and shadowOf(home) checks read the screens it started, so it must belong to
	 * the current session.
	 */
	HomeActivity home;

	/** Logs doctor 1 in and opens the me tab; returns the tab's view. */
	View meTab() {
		// Logging in again replaces home, so each test works from a fresh session for doctor 1.
		home = StartAndLoginTest.loginAs(DOCTOR1);
		click(home, R.id.tv_tab_me);
		// The fragment is reached through its static instance, so this must come after the tab
		// click and not before it.
		return MeFragment.getInstance().view;
	}

	/** Clicks a view of the me tab, scrolled to as a person would. */
	void tap(View tab, int id) {
		// settle runs after the click so the click's effects are in place before the caller
		// asserts on them.
		shown(tab.findViewById(id)).performClick();
		settle();
	}

	@Test
	public void m1ProfileSummaryAndStateGates() {
		View me = meTab();
		assertEquals("张明", text(me, R.id.tv_name));
		assertTrue(text(me, R.id.tv_signature).startsWith("张明，北京协和医院"));
		assertEquals("已认证", text(me, R.id.tv_certif));

		// the state cached with the profile gates 我的加号, 门诊时间 and 收费服务
		String[] toasts = { null, "认证正在审核中，请收到审核通过的短信后重试!", null,
				"您的审核未通过，请联系客服处理，并重新提交认证资料!", "由于特殊原因，服务已经暂停，请联系客服处理!" };
		// The toast table is indexed by the State value: 1, 3 and 4 pick their refusal text, and
		// slot 2 is null because state 2 lets every gated row open. State 2 is tried last, so the
		// rows are first checked to refuse.
		for (String state : new String[] { "1", "3", "4", "2" }) {
			// Only State 2 is paired with Certif 2, and the label check below expects 已认证 for that
			// case and 审核中 otherwise. The round trip through the find tab is what makes the edited
			// row show up.
			store.user("1").addProperty("State", state);
			store.user("1").addProperty("Certif", "2".equals(state) ? "2" : "1");
			click(home, R.id.tv_tab_find);
			click(home, R.id.tv_tab_me);
			assertEquals("2".equals(state) ? "已认证" : "审核中", text(me, R.id.tv_certif));
			for (int id : new int[] { R.id.rl_addregistration, R.id.rl_outpatienttime, R.id.rl_feeservice }) {
				// Clearing toasts per row keeps an earlier row's toast from satisfying this row's
				// check.
				ShadowToast.reset();
				tap(me, id);
				// A refused row must start no screen. An open row must start some screen and raise
				// no toast.
				Intent started = shadowOf(home).getNextStartedActivity();
				if ("2".equals(state)) {
					assertTrue(started != null);
					assertNull(toast());
				} else {
					assertNull(started);
					assertEquals(toasts[Integer.parseInt(state)], toast());
				}
			}
		}
	}

	@Test
	public void m2MyHomePage() {
		View me = meTab();
		tap(me, R.id.rl_personhome);
		PersonHomeActivity page = next(home, PersonHomeActivity.class);
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		// The address ends with the user id followed by a per-user value from the seed. The second
		// login below checks only that the id part changes.
		assertTrue(url, url.endsWith("?u=1&g=6f1c2b0e-0001-4a5b-9c1d-000000000001"));
		// page fetches the loaded address again from the server replacement, so this checks the
		// rendered HTML and not just the URL.
		assertTrue(page(page).contains("<h2 id=\"name\">张明</h2>"));
		// another doctor logging in later gets his own id in the address
		home = StartAndLoginTest.loginAs(DOCTOR2);
		click(home, R.id.tv_tab_me);
		tap(MeFragment.getInstance().view, R.id.rl_personhome);
		url = shadowOf((WebView) next(home, PersonHomeActivity.class).findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.contains("?u=2&g="));
	}

	/** Opens 个人主页设置 through the home page's edit icon. */
	IndexConfigActivity indexConfig() {
		// The settings screen is reached through the home page's right-hand button, the same path
		// a doctor takes.
		tap(meTab(), R.id.rl_personhome);
		PersonHomeActivity page = next(home, PersonHomeActivity.class);
		click(page, R.id.rl_right);
		return next(page, IndexConfigActivity.class);
	}

	@Test
	public void m3HomePageSwitches() {
		IndexConfigActivity config = indexConfig();
		ToggleButton all = (ToggleButton) config.findViewById(R.id.tlb_viewall);
		ToggleButton v22 = (ToggleButton) config.findViewById(R.id.tlb_view22);
		ToggleButton v21 = (ToggleButton) config.findViewById(R.id.tlb_view21);
		// The seed starts with all three switches on.
		assertTrue(all.isToggleOn() && v22.isToggleOn() && v21.isToggleOn());
		// a sub-switch off clears ViewAll
		v22.performClick();
		settle();
		assertFalse(all.isToggleOn());
		assertEquals("保存成功", toast());
		// config joins ViewAll, View22 and View21 in that order. Turning View22 off gives 0,0,1:
		// the master drops to 0 with it, and View21 stays 1.
		assertEquals("0,0,1", config(store));
		v21.performClick();
		settle();
		assertEquals("0,0,0", config(store));
		// ViewAll on forces both sub-switches on
		all.performClick();
		settle();
		assertTrue(v22.isToggleOn() && v21.isToggleOn());
		assertEquals("1,1,1", config(store));
		// the other pinned rows: 门诊时间 and back
		click(config, R.id.rl_outpatienttime);
		next(config, OutpatientTimeActivity.class);
		click(config, R.id.rl_left);
		assertTrue(config.isFinishing());
	}

	/**
	 * Joins the three stored switch values in the order ViewAll, View22, View21 so one assertion
	 * covers them all. Store.get is compared against "0" and "1" as text.
	 */
	static String config(Store store) {
		com.google.gson.JsonObject u = store.user("1");
		return Store.get(u, "ViewAll") + "," + Store.get(u, "View22") + "," + Store.get(u, "View21");
	}

	@Test
	public void m4AvatarBackgroundIntroduction() throws Exception {
		IndexConfigActivity config = indexConfig();
		// avatar: gallery, then the system crop writes the file the upload sends
		click(config, R.id.rl_photo);
		// The latest dialog is the photo source chooser, and its tuku button takes the gallery
		// path. The resulting pick intent is captured and answered with a file Uri.
		ShadowDialog.getLatestDialog().findViewById(R.id.tuku).performClick();
		Intent pick = shadowOf(config).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answering the pick must make the screen launch a crop. The crop's output extra names the
		// file it expects to be written.
		shadowOf(config).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("pick.png"))));
		Intent crop = shadowOf(config).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri out = crop.getParcelableExtra("output");
		// No crop app runs here, so the test writes the cropped file itself at the requested path.
		// The upload then sends that file.
		copy(image("crop.png"), new File(out.getPath()));
		shadowOf(config).receiveResult(crop, Activity.RESULT_OK, new Intent());
		settle();
		assertEquals("上传成功", toast());
		// The stored Photo is a server path under /files/. The cached home info must end with the
		// same path, so the local cache was updated from the upload reply.
		String photo = Store.get(store.user("1"), "Photo");
		assertTrue(photo, photo.startsWith("/files/"));
		assertTrue(UserManager.getUserHomeInfo(config).getPhoto().endsWith(photo));

		// background: gallery, uploaded as type 3
		click(config, R.id.rl_backgroud);
		ShadowDialog.getLatestDialog().findViewById(R.id.tuku).performClick();
		pick = shadowOf(config).getNextStartedActivityForResult().intent;
		// The background path goes from pick straight to upload, with no crop intent to answer.
		shadowOf(config).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("bg.png"))));
		settle();
		assertTrue(Store.get(store.user("1"), "Backgroud").startsWith("/files/"));
		// The avatar path must be untouched, so the background upload wrote only its own field.
		assertEquals(photo, Store.get(store.user("1"), "Photo"));

		// introduction
		click(config, R.id.rl_personintro);
		PersonalResumeActivity resume = next(config, PersonalResumeActivity.class);
		assertTrue(text(resume.getWindow().getDecorView(), R.id.et_content).startsWith("张明，北京协和医院"));
		type(resume, R.id.et_content, "擅长心血管疾病");
		click(resume, R.id.rl_right);
		assertTrue(resume.isFinishing());
		// Intro is stored as Base64 of the UTF-8 text, so decoding it must give back exactly what
		// was typed.
		assertEquals("擅长心血管疾病", new String(java.util.Base64.getDecoder().decode(Store.get(store.user("1"), "Intro")), "UTF-8"));
		// The resume screen's result is fed to the settings screen, which then shows the new
		// introduction.
		back(config, resume);
		assertEquals("擅长心血管疾病", text(config.getWindow().getDecorView(), R.id.tv_info));
	}

	@Test
	public void m5WeeklyOutpatientHours() {
		tap(meTab(), R.id.rl_outpatienttime);
		OutpatientTimeActivity hours = next(home, OutpatientTimeActivity.class);
		ViewGroup week = (ViewGroup) hours.findViewById(R.id.ll_addview);
		// One child per weekday. Column n-1 is WeekDay n in the store, so column 2's afternoon is
		// WeekDay 3's Afternoon.
		assertEquals(7, week.getChildCount());
		// seed: Monday morning, Wednesday afternoon, Friday morning (columns start on Monday)
		assertEquals("1", week.getChildAt(0).findViewById(R.id.tv_am).getTag());
		assertEquals("1", week.getChildAt(2).findViewById(R.id.tv_pm).getTag());
		assertEquals("0", week.getChildAt(1).findViewById(R.id.tv_night).getTag());
		// rl1 in Monday's column turns the morning off, and rl3 in Tuesday's column turns the
		// night on, as the stored Morning 0 and Night 1 below confirm.
		week.getChildAt(0).findViewById(R.id.rl1).performClick();
		week.getChildAt(1).findViewById(R.id.rl3).performClick();
		click(hours, R.id.rl_right);
		assertTrue(hours.isFinishing());
		assertEquals("0", Store.get(store.first("worktime", "UserID", "1", "WeekDay", "1"), "Morning"));
		assertEquals("1", Store.get(store.first("worktime", "UserID", "1", "WeekDay", "2"), "Night"));
		// Untouched seed slots, Wednesday afternoon and Friday morning, must still be saved as 1.
		assertEquals("1", Store.get(store.first("worktime", "UserID", "1", "WeekDay", "3"), "Afternoon"));
		assertEquals("1", Store.get(store.first("worktime", "UserID", "1", "WeekDay", "5"), "Morning"));
	}

	@Test
	public void m6ExtraAppointments() {
		View me = meTab();
		tap(me, R.id.rl_addregistration);
		AddRegistrationActivity list = next(home, AddRegistrationActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.listview);
		// The seed holds one extra appointment.
		assertEquals(1, rows.getAdapter().getCount());
		// book: "+" -> pick 王小红 -> a slot next week
		click(list, R.id.rl_right);
		ZhuanjieHZActivity picker = next(list, ZhuanjieHZActivity.class);
		ListView contacts = (ListView) picker.findViewById(R.id.lv_search);
		// The contact is found by ID rather than position, so the list order does not matter. Each
		// match is clicked.
		for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
			if ("101".equals(((SearchContactsResponse) contacts.getAdapter().getItem(i)).ID)) {
				contacts.performItemClick(null, i, i);
			}
		}
		AddAddRegistrationActivity book = next(picker, AddAddRegistrationActivity.class);
		click(book, R.id.rl_right);
		// Saving before a slot is chosen is refused.
		assertEquals("请选择加号!", toast());
		click(book, R.id.rl_nextweek);
		View pager = book.findViewById(R.id.viewpager);
		// Next week's Monday. On a Thursday, with(MONDAY) goes back three days to this week's
		// Monday, and plusWeeks(1) moves on seven days. The pager's day pages are tagged with the
		// ISO date text that toString produces.
		LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY).plusWeeks(1);
		pager.findViewWithTag(monday.plusDays(1).toString()).findViewById(R.id.rl_tueam).performClick();
		// Tuesday morning is not among the seeded working slots, so tapping it is refused with a
		// toast.
		assertEquals("亲!不再就诊时间。", toast());
		pager.findViewWithTag(monday.toString()).findViewById(R.id.rl_monam).performClick();
		assertTrue(text(book.getWindow().getDecorView(), R.id.tv_time).startsWith("[上午] "));
		click(book, R.id.rl_right);
		// The reminder switches start on, so saving needs a reminder time. The one-hour button
		// stores Advance as 60.
		assertEquals("当提醒我或者提醒患者开关按钮处于开启状态时,请选择提醒时间!", toast());
		click(book, R.id.rl_remindtime);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_remind1hour).performClick();
		click(book, R.id.rl_right);
		settle();
		assertTrue(book.isFinishing());
		JsonObject booked = store.first("registrations", "UserID", "1", "GoalId", "101");
		// Am is 1 for a morning slot and 2 for an afternoon slot, as the Wednesday afternoon
		// change below shows.
		assertEquals(monday + ",1,60", Store.get(booked, "Time") + "," + Store.get(booked, "Am") + "," + Store.get(booked, "Advance"));
		// The notice is | separated: the booking id (0 for a new booking), the date, the half-day
		// code, then the doctor's name.
		assertTrue(lastWeChat("101").startsWith("0|" + monday + "|1|张明"));

		// change 刘强's booking (ID 1) to next Wednesday afternoon
		tap(me, R.id.rl_addregistration);
		list = next(home, AddRegistrationActivity.class);
		rows = (ListView) list.findViewById(R.id.listview);
		// The new booking makes two rows, in an order the test does not fix, so the row for
		// patient 102 is located by GoalId.
		assertEquals(2, rows.getAdapter().getCount());
		int liu = "102".equals(((RegistrationListResponse) rows.getAdapter().getItem(0)).GoalId) ? 0 : 1;
		row(rows, liu).performClick();
		// The row's dialog offers details, which opens the change screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_details).performClick();
		AddAddRegistration2Activity change = next(list, AddAddRegistration2Activity.class);
		click(change, R.id.rl_nextweek);
		change.findViewById(R.id.viewpager).findViewWithTag(monday.plusDays(2).toString()).findViewById(R.id.rl_wedpm).performClick();
		click(change, R.id.rl_right);
		settle();
		assertTrue(change.isFinishing());
		assertEquals(monday.plusDays(2) + ",2", Store.get(store.first("registrations", "ID", "1"), "Time") + "," + Store.get(store.first("registrations", "ID", "1"), "Am"));
		// The notice for a changed booking starts with that booking's id, here 1.
		assertTrue(lastWeChat("102").startsWith("1|" + monday.plusDays(2) + "|2|"));

		// notify and cancel from the row's dialog
		row(rows, liu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_send).performClick();
		settle();
		assertEquals("发送成功", toast());
		assertTrue(lastWeChat("102").startsWith("1|"));
		row(rows, liu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete).performClick();
		settle();
		// Deleting removes the store row and shrinks the shown list back to one entry.
		assertNull(store.first("registrations", "ID", "1"));
		assertEquals(1, rows.getAdapter().getCount());

		// booking again for 王小红 opens her booking and saves it under its id
		click(list, R.id.rl_right);
		picker = next(list, ZhuanjieHZActivity.class);
		contacts = (ListView) picker.findViewById(R.id.lv_search);
		for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
			if ("101".equals(((SearchContactsResponse) contacts.getAdapter().getItem(i)).ID)) {
				contacts.performItemClick(null, i, i);
			}
		}
		book = next(picker, AddAddRegistrationActivity.class);
		click(book, R.id.rl_right);
		settle();
		// Booking again for patient 101 opens the existing booking already filled in. Saving with
		// no new slot keeps the earlier date and half-day, and the notice carries that booking's
		// id instead of 0.
		assertTrue(lastWeChat("101").startsWith(Store.get(booked, "ID") + "|" + monday + "|1|"));
	}

	/** The shown row of a list. */
	static View row(ListView list, int position) {
		// populateItems lays the list out so its children exist. The child index is the position
		// minus the first visible position, so a row outside the laid-out window gives null from
		// getChildAt.
		shadowOf(list).populateItems();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The text of the last WeChat notice sent to a patient. */
	String lastWeChat(String patient) {
		// Takes the last element of the matching sent rows. With no match, get throws
		// IndexOutOfBoundsException and the test fails.
		java.util.List<JsonObject> sent = store.where("sent", "Kind", "SendMsgToWeChat", "GoalId", patient);
		return Store.get(sent.get(sent.size() - 1), "Msg");
	}

	@Test
	public void m7PaidServiceAndFreePeriod() {
		tap(meTab(), R.id.rl_feeservice);
		FeeserviceActivity fees = next(home, FeeserviceActivity.class);
		View v = fees.getWindow().getDecorView();
		// The row values in order: free days, phone fee, per-visit fee, weekly fee, monthly fee
		// and wallet balance.
		assertEquals("7|30|20|100|300|¥1280.50", text(v, R.id.tv_freetime) + "|" + text(v, R.id.tv_phoneconsult) + "|"
				+ text(v, R.id.tv_everytimeconsult) + "|" + text(v, R.id.tv_weekconsult) + "|"
				+ text(v, R.id.tv_monthconsult) + "|" + text(v, R.id.tv_mywallet));
		ToggleButton paid = (ToggleButton) fees.findViewById(R.id.tlb);
		assertTrue(paid.isToggleOn());
		// Switching paid service off saves Provide 0 and disables the price rows. Switching it on
		// again saves 1 and enables them.
		paid.performClick();
		settle();
		assertEquals("0", Store.get(store.first("fees", "UserID", "1"), "Provide"));
		assertFalse(fees.findViewById(R.id.rl_phoneconsult).isEnabled());
		paid.performClick();
		settle();
		assertEquals("1", Store.get(store.first("fees", "UserID", "1"), "Provide"));
		assertTrue(fees.findViewById(R.id.rl_monthconsult).isEnabled());

		click(fees, R.id.rl_freetime);
		FreetimeActivity free = next(fees, FreetimeActivity.class);
		assertEquals(View.VISIBLE, free.findViewById(R.id.iv_day7).getVisibility());
		// The unlimited choice saves FreeDay as -1 and closes the screen. The fee screen then
		// shows it as 不限.
		click(free, R.id.rl_dayinfinite);
		assertTrue(free.isFinishing());
		assertEquals("-1", Store.get(store.first("fees", "UserID", "1"), "FreeDay"));
		back(fees, free);
		assertEquals("不限", text(v, R.id.tv_freetime));

		// the server withdrew the right to charge: the switch snaps back off
		store.user("1").addProperty("State", "4");
		fees = start(FeeserviceActivity.class, FeeserviceActivity.getIntent(fees));
		paid = (ToggleButton) fees.findViewById(R.id.tlb);
		assertFalse(paid.isToggleOn());
		paid.performClick();
		assertFalse(paid.isToggleOn());
		assertEquals("您暂时不具备收费权限", toast());
		click(fees, R.id.rl_freetime);
		assertEquals("您暂时不具备收费权限", toast());
		// The free-period row is refused with a toast and starts no screen.
		assertNull(shadowOf(fees).getNextStartedActivity());

		// offline nothing loads, and the free-period row refuses as it does without the right
		offline();
		fees = start(FeeserviceActivity.class, FeeserviceActivity.getIntent(fees));
		assertEquals("网络不可用，请检查网络", toast());
		click(fees, R.id.rl_freetime);
		assertEquals("您暂时不具备收费权限", toast());
	}

	@Test
	public void m8PhoneVisitWeekMonthFees() {
		tap(meTab(), R.id.rl_feeservice);
		FeeserviceActivity fees = next(home, FeeserviceActivity.class);
		View v = fees.getWindow().getDecorView();
		// phone: a preset saves and returns the fee; reopened, the tick is on it
		click(fees, R.id.rl_phoneconsult);
		PhoneConsultActivity phone = next(fees, PhoneConsultActivity.class);
		// A shown iv_towser marks the preset that is currently saved.
		assertTrue(preset(phone, "30元/次").findViewById(R.id.iv_towser).isShown());
		preset(phone, "50元/次").performClick();
		settle();
		assertTrue(phone.isFinishing());
		// prices rows are keyed by Type: 1 phone, 2 per visit, 3 weekly and 4 monthly, as the
		// queries in this test use them.
		assertEquals("50", Store.get(store.first("prices", "UserID", "1", "Type", "1"), "Price"));
		back(fees, phone);
		assertEquals("50", text(v, R.id.tv_phoneconsult));
		click(fees, R.id.rl_phoneconsult);
		phone = next(fees, PhoneConsultActivity.class);
		assertTrue(preset(phone, "50元/次").findViewById(R.id.iv_towser).isShown());
		assertFalse(preset(phone, "30元/次").findViewById(R.id.iv_towser).isShown());

		// per visit: a custom amount, read back on the next visit
		click(fees, R.id.rl_everytimeconsult);
		EverytimeConsultActivity visit = next(fees, EverytimeConsultActivity.class);
		click(visit, R.id.rl_custom);
		CustomActivity custom = next(visit, CustomActivity.class);
		// A custom amount of 25 is saved under Type 2. The per-visit screen shows it as 25元/次 when
		// reopened.
		type(custom, R.id.et_money, "25");
		click(custom, R.id.rl_right);
		assertTrue(custom.isFinishing());
		assertEquals("25", Store.get(store.first("prices", "UserID", "1", "Type", "2"), "Price"));
		click(fees, R.id.rl_everytimeconsult);
		visit = next(fees, EverytimeConsultActivity.class);
		assertEquals("25元/次", text(visit.getWindow().getDecorView(), R.id.tv_phoneconsult));

		// weekly: switch the service off
		click(fees, R.id.rl_weekconsult);
		WeekConsultActivity week = next(fees, WeekConsultActivity.class);
		((ToggleButton) week.findViewById(R.id.tlb)).performClick();
		settle();
		assertEquals("0", Store.get(store.first("prices", "UserID", "1", "Type", "3"), "Provide"));
		assertFalse(week.findViewById(R.id.rl_custom).isEnabled());

		// monthly
		click(fees, R.id.rl_monthconsult);
		MonthConsultActivity month = next(fees, MonthConsultActivity.class);
		assertTrue(preset(month, "300元/月").findViewById(R.id.iv_towser).isShown());
		preset(month, "500元/月").performClick();
		settle();
		back(fees, month);
		assertEquals("500", text(v, R.id.tv_monthconsult));
		assertEquals("500", Store.get(store.first("prices", "UserID", "1", "Type", "4"), "Price"));

		// offline, a tapped preset is not saved, so the screen stays and hands back no fee
		click(fees, R.id.rl_phoneconsult);
		phone = next(fees, PhoneConsultActivity.class);
		// The network goes down only after the screen has opened, so it is the save that fails,
		// not the loading.
		offline();
		preset(phone, "30元/次").performClick();
		settle();
		assertEquals("网络不可用，请检查网络", toast());
		assertFalse(phone.isFinishing());
	}

	@Test
	public void m9MyWallet() {
		tap(meTab(), R.id.rl_feeservice);
		FeeserviceActivity fees = next(home, FeeserviceActivity.class);
		click(fees, R.id.rl_mywallet);
		MyWalletActivity wallet = next(fees, MyWalletActivity.class);
		View v = wallet.getWindow().getDecorView();
		assertEquals("¥1280.50", text(v, R.id.tv_balance));
		ListView items = (ListView) wallet.findViewById(R.id.lv_wallet);
		assertEquals(2, items.getAdapter().getCount());
		// The first row joins name, service type, amount and time.
		View first = row(items, 0);
		assertEquals("王小红 电话咨询 ¥30 今天", text(first, R.id.tv_name) + " " + text(first, R.id.tv_type) + " "
				+ text(first, R.id.tv_total) + " " + text(first, R.id.tv_time));
		// withdraw everything
		click(wallet, R.id.tv_withdrew);
		// A blank ID card number is the first field refused.
		assertEquals("请输入身份证号!", toast());
		type(wallet, R.id.et_idcard, "110101198001010011");
		type(wallet, R.id.et_bankcard, "6222020200112233445");
		type(wallet, R.id.et_bankname, "工商银行");
		click(wallet, R.id.tv_withdrew);
		settle();
		assertEquals("提现申请已提交", toast());
		assertEquals("¥0.00", text(v, R.id.tv_balance));
		// The withdrawal is recorded as a wallet row of Type 5 for the full balance. The list
		// grows from two rows to three, and the balance shows ¥0.00.
		assertEquals("1280.50", Store.get(store.first("wallet", "UserID", "1", "Type", "5"), "Total"));
		assertEquals(3, items.getAdapter().getCount());
	}

	@Test
	public void m10PlanTemplatesBrowseViewCopy() {
		tap(meTab(), R.id.rl_template);
		TemplateActivity templates = next(home, TemplateActivity.class);
		ListView mine = (ListView) templates.findViewById(R.id.listview);
		// The doctor starts with no templates of his own.
		assertEquals(0, mine.getAdapter().getCount());
		// rl_temples switches to the library, an expandable list with three seeded groups.
		click(templates, R.id.rl_temples);
		ExpandableListView library = (ExpandableListView) templates.findViewById(R.id.ep_listview);
		assertEquals(3, library.getExpandableListAdapter().getGroupCount());
		// pick uses flat positions. Clicking 0 expands the first group, and after that flat
		// position 1 is that group's first child.
		pick(library, 0); // 高血压
		pick(library, 1); // its first template
		PlantemplateDetailActivity detail = next(templates, PlantemplateDetailActivity.class);
		View v = detail.getWindow().getDecorView();
		assertEquals("高血压随访方案 2025-01-01 2025-12-31 提前1小时", text(v, R.id.et_topcontent) + " "
				+ text(v, R.id.tv_starttime) + " " + text(v, R.id.tv_endtime) + " " + text(v, R.id.tv_remindcontent));
		View item = ((ViewGroup) detail.findViewById(R.id.ll_addcontent)).getChildAt(0);
		assertEquals("血压测量 周一、周三、周五 08:00", text(item, R.id.tv_project) + " " + text(item, R.id.tv_repeattime) + " "
				+ text(item, R.id.tv_time));
		// copy (收藏) into my templates
		click(detail, R.id.rl_right);
		assertTrue(detail.isFinishing());
		JsonObject copy = store.first("templates", "UserID", "1");
		assertEquals("高血压随访方案", Store.get(copy, "TemplateName"));
		// The copy keeps the template's name and its two items under the doctor's own user id.
		assertEquals(2, copy.getAsJsonArray("Items").size());
		click(templates, R.id.rl_me);
		mine = (ListView) templates.findViewById(R.id.listview);
		assertEquals(1, mine.getAdapter().getCount());
	}

	@Test
	public void m11CreateAndEditPlanTemplate() {
		tap(meTab(), R.id.rl_template);
		TemplateActivity templates = next(home, TemplateActivity.class);
		click(templates, R.id.rl_right);
		TempleAddActivity add = next(templates, TempleAddActivity.class);
		click(add, R.id.rl_right);
		// Saving checks fields in a fixed order: reminder time, name, start date, start not before
		// today, items, then each item's name. Each step below fills one field to reach the next
		// refusal.
		assertEquals("当提醒我或者提醒患者开关按钮处于开启状态时,请选择提醒时间!", toast());
		click(add, R.id.rl_remindtime);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_remind1hour).performClick();
		click(add, R.id.rl_right);
		assertEquals("请输入模板名称!", toast());
		type(add, R.id.et_topcontent, "血压随访");
		click(add, R.id.rl_right);
		assertEquals("请选择开始时间!", toast());
		LocalDate today = LocalDate.now();
		// Yesterday is refused as a start date; tomorrow is accepted.
		pickDate(add, R.id.rl_starttime, today.minusDays(1));
		assertEquals("开始时间不能小于当前时间!", toast());
		pickDate(add, R.id.rl_starttime, today.plusDays(1));
		pickDate(add, R.id.rl_endtime, today.plusDays(30));
		click(add, R.id.rl_right);
		assertEquals("请添加测量项目!", toast());

		// row 1: a listed project, every 3 days, 08:30
		click(add, R.id.tv_addmore);
		ViewGroup rows = (ViewGroup) add.findViewById(R.id.ll_addcontent);
		click(add, R.id.rl_right);
		assertEquals("请选择第1个测量项目名称!", toast());
		project(rows.getChildAt(0), "血压测量");
		rows.getChildAt(0).findViewById(R.id.rl_repeattime).performClick();
		TimeDialogActivity repeat = next(add, TimeDialogActivity.class);
		((WheelView) repeat.findViewById(R.id.wheel2)).setSelection(2);
		click(repeat, R.id.tv_confirm);
		back(add, repeat);
		assertEquals("每3天1次", text(rows.getChildAt(0), R.id.tv_repeattime));
		pickTime(rows.getChildAt(0), 8, 30);
		// row 2: a custom project on one date
		click(add, R.id.tv_addmore);
		project(rows.getChildAt(1), "自定义");
		CustomProjectActivity custom = next(add, CustomProjectActivity.class);
		type(custom, R.id.et_content, "体重");
		click(custom, R.id.rl_right);
		back(add, custom);
		rows.getChildAt(1).findViewById(R.id.rl_repeattime).performClick();
		repeat = next(add, TimeDialogActivity.class);
		// tv_everytime switches the dialog to a single date, here day 20 of the current month. It
		// is stored as CycleType 1 with that date as CycleValue.
		click(repeat, R.id.tv_everytime);
		((DatePicker) repeat.findViewById(R.id.datepicker)).updateDate(today.getYear(), today.getMonthValue() - 1, 20);
		click(repeat, R.id.tv_confirm);
		back(add, repeat);
		pickTime(rows.getChildAt(1), 7, 0);
		click(add, R.id.rl_right);
		assertTrue(add.isFinishing());
		assertFalse(templates.isFinishing());
		JsonObject saved = store.first("templates", "UserID", "1");
		// ReminTime 60 comes from the one-hour reminder and PatientID 0 from a template with no
		// patient. The first ten characters of StartTime are its date part.
		assertEquals("血压随访|60|0|" + today.plusDays(1), Store.get(saved, "TemplateName") + "|" + Store.get(saved, "ReminTime")
				+ "|" + Store.get(saved, "PatientID") + "|" + Store.get(saved, "StartTime").substring(0, 10));
		assertEquals("血压测量,2,3,08,30|体重,1," + today.withDayOfMonth(20) + ",07,00", items(saved));

		// edit it from 我的模板
		click(templates, R.id.rl_me);
		pick((ListView) templates.findViewById(R.id.listview), 0);
		TemplateChangeActivity edit = next(templates, TemplateChangeActivity.class);
		assertEquals("血压随访", text(edit.getWindow().getDecorView(), R.id.et_topcontent));
		// rl_topdelete clears the name, so saving is refused until a new name is typed.
		click(edit, R.id.rl_topdelete);
		click(edit, R.id.rl_right);
		assertEquals("请输入模板名称!", toast());
		type(edit, R.id.et_topcontent, "血压随访二");
		rows = (ViewGroup) edit.findViewById(R.id.ll_addcontent);
		// Deleting the custom row leaves one row. The row added next therefore takes index 1.
		rows.getChildAt(1).findViewById(R.id.rl_delete).performClick();
		// a new row's 自定义 opens an empty custom project
		click(edit, R.id.tv_addmore);
		project(rows.getChildAt(1), "自定义");
		assertEquals("", text(next(edit, CustomProjectActivity.class).getWindow().getDecorView(), R.id.et_content));
		// The empty new row is deleted again, so only the blood pressure row is saved.
		rows.getChildAt(1).findViewById(R.id.rl_delete).performClick();
		click(edit, R.id.rl_right);
		assertTrue(edit.isFinishing());
		// The edit updates the existing template rather than adding one. The template object
		// fetched earlier shows the new name and items.
		assertEquals(1, store.where("templates", "UserID", "1").size());
		assertEquals("血压随访二", Store.get(saved, "TemplateName"));
		assertEquals("血压测量,2,3,08,30", items(saved));
	}

	/**
	 * Gives each item as name,CycleType,CycleValue,Hours,Minutes and joins the items with |, for
	 * example 血压测量,2,3,08,30.
	 */
	static String items(JsonObject template) {
		StringBuilder b = new StringBuilder();
		for (com.google.gson.JsonElement e : template.getAsJsonArray("Items")) {
			JsonObject i = e.getAsJsonObject();
			b.append(b.length() > 0 ? "|" : "").append(Store.get(i, "ItemName")).append(",").append(Store.get(i, "CycleType"))
					.append(",").append(Store.get(i, "CycleValue")).append(",").append(Store.get(i, "Hours")).append(",")
					.append(Store.get(i, "Minutes"));
		}
		return b.toString();
	}

	/** Opens the date dialog of a row and picks the date. */
	static void pickDate(Activity screen, int id, LocalDate date) {
		click(screen, id);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so a LocalDate month of 3 is passed as 2. The positive
		// button then confirms the date.
		dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** Sets a template row's time through its time dialog. */
	static void pickTime(View row, int hour, int minute) {
		row.findViewById(R.id.rl_time).performClick();
		// The latest dialog must be the row's time dialog. The cast fails if the click opened
		// something else.
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** Picks a project for a template row from the project dialog. */
	static void project(View row, String name) {
		// The project is found by Name in the dialog's list. An AssertionError fails the test if
		// no project has that name.
		row.findViewById(R.id.rl_projectname).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((InspectionItemResponse) list.getAdapter().getItem(i)).Name)) {
				pick(list, i);
				return;
			}
		}
		throw new AssertionError("no project " + name);
	}

	@Test
	public void m12MessageNotificationsOnOff() {
		View me = meTab();
		// The switch starts on. Turning it off must both stop push and turn off receiving through
		// NotificationUtils.
		ToggleButton toggle = (ToggleButton) shown(me.findViewById(R.id.tlb_information));
		assertTrue(toggle.isToggleOn());
		toggle.performClick();
		assertTrue(JPushInterface.isPushStopped(home));
		assertFalse(NotificationUtils.isReceive());
		// the choice is kept for the next start of the tab
		HomeActivity again = start(HomeActivity.class, HomeActivity.getIntent(home));
		click(again, R.id.tv_tab_me);
		toggle = (ToggleButton) MeFragment.getInstance().view.findViewById(R.id.tlb_information);
		assertFalse(toggle.isToggleOn());
		toggle.performClick();
		assertFalse(JPushInterface.isPushStopped(home));
		assertTrue(NotificationUtils.isReceive());
	}

	/**
	 * Opens the about screen from a fresh login. m13 to m16 start here.
	 */
	AboutActivity about() {
		tap(meTab(), R.id.rl_about);
		return next(home, AboutActivity.class);
	}

	/** The page a web screen loaded, as the server replacement serves it. */
	static String page(Activity screen) {
		String url = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
		// The loaded address must lie under the yikang.net system property plus /web/app/. The
		// page is then read over a plain URL connection.
		assertTrue(url, url.startsWith(System.getProperty("yikang.net") + "/web/app/"));
		return get(url);
	}

	@Test
	public void m13HelpAboutUsWhatsNew() {
		AboutActivity about = about();
		click(about, R.id.rl_help);
		assertTrue(page(next(about, HelpWebActivity.class)).contains("<h2>帮助手册</h2>"));
		click(about, R.id.rl_aboutme);
		assertTrue(page(next(about, AboutMeActivity.class)).contains("<h2>关于我们</h2>"));
		click(about, R.id.rl_newfunction);
		GuideActivity guide = next(about, GuideActivity.class);
		// The guide is started with type "2" in its extras.
		assertEquals("2", guide.getIntent().getStringExtra("type"));
	}

	@Test
	public void m14ChatWithCustomerService() {
		AboutActivity about = about();
		// The conversation's message count is taken before the chat opens, so the list check below
		// can expect exactly one more message.
		int before = EMChatManager.getInstance().getConversation("109").getMsgCount();
		click(about, R.id.rl_customerservice);
		DoctorChatActivity chat = next(about, DoctorChatActivity.class);
		assertEquals("客服", text(chat.getWindow().getDecorView(), R.id.tv_name));
		type(chat, R.id.et_sendmessage, "你好，请问如何开通收费服务？");
		click(chat, R.id.btn_send);
		EMMessage sent = EMChatManager.getInstance().getConversation("109").getLastMessage();
		assertEquals("你好，请问如何开通收费服务？", ((TextMessageBody) sent.getBody()).getMessage());
		assertEquals(before + 1, ((ListView) chat.findViewById(R.id.lv_chat)).getAdapter().getCount());
	}

	@Test
	public void m15SendFeedback() {
		AboutActivity about = about();
		click(about, R.id.rl_feedback);
		FeedbackActivity feedback = next(about, FeedbackActivity.class);
		click(feedback, R.id.rl_right);
		// Empty feedback is refused, and the screen stays open.
		assertEquals("意见不能为空!", toast());
		assertFalse(feedback.isFinishing());
		type(feedback, R.id.et_content, "希望增加夜间模式");
		click(feedback, R.id.rl_right);
		assertTrue(feedback.isFinishing());
		assertEquals("希望增加夜间模式", Store.get(store.first("feedback", "UserID", "1"), "Content"));
	}

	@Test
	public void m16CheckForUpdate() {
		AboutActivity about = about();
		click(about, R.id.rl_update);
		// With no newer version in the store, the screen reports that the app is current.
		assertEquals("已是最新版本", text(about.getWindow().getDecorView(), R.id.tv_updatecontent));
		store.insert("versions", "Code", "1.1", "Name", "1.1", "Intro", "新增随访提醒", "URL", "/web/app/about.aspx", "Important", "0");
		click(about, R.id.rl_update);
		// With a version row inserted, the update check shows a dialog with the version name and
		// its intro. Its confirm button opens a VIEW intent on the server base address plus the
		// row's URL.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(withText(dialog, "是否下载1.1").isShown());
		assertTrue(withText(dialog, "新增随访提醒").isShown());
		withText(dialog, "确定").performClick();
		Intent browser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(System.getProperty("yikang.net") + "/web/app/about.aspx", browser.getDataString());
	}

	/** The view under root that shows the text. */
	static View withText(View root, String text) {
		// Matches only the exact full text of a TextView. The search is depth first and returns
		// the first match in child order, or null when nothing matches.
		if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks a shown row of a list (group or child rows of an expandable list). */
	static void pick(android.widget.AbsListView list, int position) {
		// The cast to ListView also accepts an ExpandableListView, since that class extends
		// ListView. The item id comes from the list's adapter for the same position.
		View row = row((ListView) list, position);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		settle();
	}

	/** The preset fee row showing the text. */
	static View preset(Activity screen, String fee) {
		// Matches a row by the exact text of its tv_money. An AssertionError fails the test if no
		// row shows it.
		ViewGroup rows = (ViewGroup) screen.findViewById(R.id.ll_content);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (fee.equals(text(rows.getChildAt(i), R.id.tv_money))) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no fee " + fee);
	}

	/** Hands the result of a finished screen back to the screen that opened it. */
	static void back(Activity parent, Activity child) {
		// The child's own intent stands in as the request, together with the result code and data
		// the child set before it finished.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}

	/** A small PNG in the app's files. */
	static File image(String name) throws Exception {
		// Writes a solid 40 by 40 PNG into the app's files folder. PNG is lossless, so the quality
		// argument has no effect.
		File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	static void copy(File from, File to) throws Exception {
		// The parent folders are made first because the crop output path may point into a folder
		// that does not exist yet. An existing file is replaced.
		to.getParentFile().mkdirs();
		java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}

	/** Reads a page from the server replacement. */
	static String get(String url) {
		// Reads the whole response as UTF-8. Any IOException is rethrown as an AssertionError so
		// the test fails with its cause.
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
