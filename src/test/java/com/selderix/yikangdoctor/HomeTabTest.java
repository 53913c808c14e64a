/*
 * Robolectric tests of the doctor app's home tab, run against the shared `store` of server rows
 * and the chat manager singleton. Each test logs in, seeds or edits rows in `store` or injects
 * chat messages and pushes, drives views by clicks and list taps, then calls `settle` before
 * asserting on views, toasts, started intents and the rows the app wrote back. The static helpers
 * find list rows by the text a freshly built row view shows, click dialog buttons by label, and
 * read the newest `sent` row of a kind. Conversations live in a singleton, so they are emptied
 * before every test, and started activities are read from a queue that each check consumes in
 * order.
 */
package com.selderix.yikangdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import cc.ruit.utils.sdk.SPUtils;
import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.DoctorChatActivity;
import com.google.gson.JsonObject;
import com.selderix.yikangdoctor.bean.db.MessageListDBBean;
import com.selderix.yikangdoctor.bean.response.IndexInfoSave;
import com.selderix.yikangdoctor.dbUtils.DbUtil;
import com.selderix.yikangdoctor.mode.contacts.FriendsApplyActivity;
import com.selderix.yikangdoctor.mode.contacts.GroupMessageActivity;
import com.selderix.yikangdoctor.mode.home.HomeActivity;
import com.selderix.yikangdoctor.mode.homepage.AddDataView;
import com.selderix.yikangdoctor.mode.homepage.AddPatient;
import com.selderix.yikangdoctor.mode.homepage.AddPatientFromPhone;
import com.selderix.yikangdoctor.mode.homepage.AddPatientHelp;
import com.selderix.yikangdoctor.mode.homepage.CallPatientActivity;
import com.selderix.yikangdoctor.mode.homepage.CreateScheduleActivity;
import com.selderix.yikangdoctor.mode.homepage.EditReplyActivity;
import com.selderix.yikangdoctor.mode.homepage.EditTextActivity;
import com.selderix.yikangdoctor.mode.homepage.HZChatActivity;
import com.selderix.yikangdoctor.mode.homepage.HomePageFragment;
import com.selderix.yikangdoctor.mode.homepage.MotifyReplyActivity;
import com.selderix.yikangdoctor.mode.homepage.NewAddPatient;
import com.selderix.yikangdoctor.mode.homepage.QuickReplyActivity;
import com.selderix.yikangdoctor.mode.homepage.ScheduleManageActivity2;
import com.selderix.yikangdoctor.mode.homepage.SystemMessageDateilActivity;
import com.selderix.yikangdoctor.mode.homepage.ZhuanjieHZActivity;
import com.selderix.yikangdoctor.mode.me.HelpWebActivity;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.zachary.hodge.uicomp.widget.refreshable.PullToRefreshScrollView;
import com.zcw.togglebutton.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;

import stubserver.Store;

/** H1–H14: the home tab (messages, schedule, busy auto-reply, inviting patients, calls, pushes). */
public class HomeTabTest extends AppTest {
	/**
	 * The home screen of the current test, set by `openHome` or, in h14, by building the activity
	 * directly; tests use it to click, read badges and check which activity it started.
	 */
	HomeActivity home;

	/**
	 * The chat manager is a singleton whose conversations survive from test to test; emptying its
	 * map first keeps the exact row counts asserted below (five rows in h1, eight in h2) down to
	 * the seeded server messages plus the chats each test receives itself.
	 */
	@Before
	public void noConversations() {
		EMChatManager.getInstance().getAllConversations().clear();
	}

	/**
	 * Logs in as `DOCTOR1` through the login test's helper and keeps the resulting home screen;
	 * the `store` rows seeded for user 1 are what the home page loads.
	 */
	void openHome() {
		home = StartAndLoginTest.loginAs(DOCTOR1);
	}

	/**
	 * Looked up on every call through the fragment's `getInstance`, so helpers always read the
	 * fragment the current home screen holds rather than a view cached by an earlier test.
	 */
	static View page() {
		return HomePageFragment.getInstance().getView();
	}

	static ListView msgList() {
		return (ListView) page().findViewById(R.id.lv_msg);
	}

	/** The position of the first row of a list that shows the text, or -1. */
	static int row(ListView list, String text) {
		// Builds a new row view for each position with a null convertView instead of reading the
		// list's on-screen children, so rows that are scrolled out of view or not yet laid out
		// still count; the first matching position wins, so if rows 0 and 3 both show the text the
		// result is 0.
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (shows(adapter.getView(i, null, list), text)) {
				return i;
			}
		}
		return -1;
	}

	static void tapRow(ListView list, String text) {
		int i = row(list, text);
		assertTrue("no row shows " + text, i >= 0);
		// The position is passed as both position and id, so a listener that reads the id sees the
		// position; the row view is a fresh one from the adapter, not the laid-out child.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		settle();
	}

	/** The row on the screen that shows the text is seen whole, once the page is scrolled to it. */
	static void shownRow(ListView list, String text) {
		shown(MeTabTest.row(list, row(list, text)));
	}

	static void pressRow(ListView list, String text) {
		int i = row(list, text);
		assertTrue("no row shows " + text, i >= 0);
		// The long-click listener is called directly with a null view, so this works for rows that
		// are not on screen but only while the listener ignores the view argument.
		list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
		settle();
	}

	static boolean shows(View view, String text) {
		java.util.ArrayList<View> out = new java.util.ArrayList<View>();
		// `findViewsWithText` with FIND_VIEWS_WITH_TEXT matches text views whose text contains the
		// query, ignoring case, so a short query also matches a longer row: "在吗" is found in a row
		// that shows "还在吗".
		view.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
		return !out.isEmpty();
	}

	static View dialogView() {
		// Returns the most recently created dialog even after it has been dismissed; h9 relies on
		// this to check that its confirm dialog is no longer showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		return dialog.getWindow().getDecorView();
	}

	/** Clicks the button with this text in the latest dialog. */
	static void dialogClick(String text) {
		// Views are searched by contained text, and only the first `Button` among them is clicked,
		// so a title or message that repeats the label is skipped; if no button matches the test
		// fails instead of silently doing nothing.
		java.util.ArrayList<View> out = new java.util.ArrayList<View>();
		dialogView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : out) {
			if (view instanceof Button) {
				view.performClick();
				settle();
				return;
			}
		}
		fail("dialog has no button " + text);
	}

	/** A chat message from someone, handed in through the chat stand-in. */
	static void receive(String from, String name, String doctor, String text) {
		// Builds an incoming text message from the given sender with the `name` and `doctor`
		// attributes the home list reads; in these tests `doctor` is "1" for a patient and "2" for
		// another doctor, which is how h1's header ends up with one of each.
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom(from);
		message.setAttribute("name", name);
		message.setAttribute("doctor", doctor);
		message.addBody(new TextMessageBody(text));
		EMChatManager.getInstance().receiveMessage(message);
		settle();
	}

	/**
	 * Scans the whole `sent` table and keeps overwriting `last`, so the result is the newest row
	 * of that kind, or null when none exists; in h11 the second card sent makes this return the
	 * row with mobile 13900000198, not the first one.
	 */
	JsonObject sent(String kind) {
		JsonObject last = null;
		for (JsonObject row : store.table("sent")) {
			if (kind.equals(Store.get(row, "Kind"))) {
				last = row;
			}
		}
		return last;
	}

	static Intent started(Activity from, Class<?> type) {
		// `getNextStartedActivity` removes the intent from the shadow's queue, so each call checks
		// the next launch not yet checked; that is why h3 checks every tap before the next, and
		// why a later `assertNull` proves nothing else was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static String now() {
		// Formats with the store's own time pattern so rows inserted by tests sort and parse like
		// the seeded ones.
		return LocalDateTime.now().format(Store.TIME);
	}

	@Test
	public void h1DashboardShowsFeedScheduleAndRefreshes() {
		openHome();
		View page = page();
		// The five rows are the seeded server messages for user 1; no chats exist yet because the
		// conversation map was emptied before the test.
		assertEquals(5, msgList().getAdapter().getCount());
		assertTrue(row(msgList(), "医生您好，我最近血压有点高，需要调整用药吗？") >= 0);
		assertEquals("2", text(page, R.id.tv_unread));
		assertEquals("(0个医生,0个患者发来消息)", text(page, R.id.tv_msg));
		assertEquals("2", text(home.findViewById(android.R.id.content), R.id.tv_unread_count));
		// today's schedule: the count and one line per entry
		assertEquals("2", text(page, R.id.tv_candler));
		assertEquals("科室例会", text(page, R.id.tv_today1));
		assertEquals("@王小红 提醒王小红复查血压", text(page, R.id.tv_today2));
		// With two entries today only the first two schedule lines are filled and the third block
		// stays hidden; it becomes visible after the refresh below adds a third entry.
		assertEquals(View.GONE, page.findViewById(R.id.ll_3).getVisibility());
		// the profile (with its State) is cached
		assertEquals("2", UserManager.getUserHomeInfo(home).getState());

		// a new notice and a new entry for today show after a pull
		store.insert("messages", "ID", "10009", "UserID", "1", "Type", "1", "Name", "系统消息", "Content", "新版本已发布",
				"Time", now(), "IsRead", "0", "Chatter", "10009");
		// Schedule `Content` is stored Base64-encoded (h8 finds its entry by `b64` of the remark),
		// and `GoalId` names the person the entry mentions, which the home line shows after an
		// "@".
		store.insert("schedules", "ID", "9", "UserID", "1", "GoalId", "102", "Time",
				LocalDateTime.now().toLocalDate() + " 23:59:00", "Advance", "0", "Content", "5Lya6K+K", "Forme", "1");
		// a drag down at the top of the page
		View pull = page.findViewById(R.id.scv_view);
		// A down at y=20 followed by a move and an up at y=220, all at x=100, is a 200-pixel drag
		// downwards starting near the top of the scroll view, which the pull-to-refresh view takes
		// as a pull.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, action == MotionEvent.ACTION_DOWN ? 20 : 220, 0));
		}
		settle();
		assertEquals(6, msgList().getAdapter().getCount());
		assertTrue(row(msgList(), "新版本已发布") >= 0);
		assertEquals("3", text(page, R.id.tv_unread));
		assertEquals("3", text(page, R.id.tv_candler));
		assertEquals("@刘强 会诊", text(page, R.id.tv_today3));
		// After `settle` the refresh has finished and the view has left its refreshing state; a
		// refresh left running would keep this true.
		assertFalse(((PullToRefreshScrollView) page.findViewById(R.id.scv_view)).isRefreshing());

		// a patient's and a doctor's chat count in the header
		receive("101", "王小红", "1", "在吗");
		receive("2", "李华", "2", "明天开会");
		assertEquals("(1个医生,1个患者发来消息)", text(page, R.id.tv_msg));
		assertEquals("5", text(page, R.id.tv_unread));
	}

	@Test
	public void h2FilterTheMessageList() {
		openHome();
		View page = page();
		receive("101", "王小红", "1", "在吗");
		receive("102", "刘强", "1", "血糖高");
		receive("2", "李华", "2", "明天开会");
		// Five server rows plus the three chats received above.
		assertEquals(8, msgList().getAdapter().getCount());
		click(home, R.id.img_shaixuan);
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_shaixuan).getVisibility());

		// The 好友 filter keeps only chats marked as from doctors, so just the one from user 2
		// stays, and picking a filter closes the filter panel.
		click(home, R.id.tv_haoyou);
		assertEquals("操作成功", toast());
		assertEquals(1, msgList().getAdapter().getCount());
		assertTrue(row(msgList(), "明天开会") >= 0);
		assertEquals(View.GONE, page.findViewById(R.id.ll_shaixuan).getVisibility());

		click(home, R.id.img_shaixuan);
		click(home, R.id.tv_huanzhe);
		GridView groups = (GridView) page.findViewById(R.id.gv_huanzhe);
		// Four fixed groups come first and the server's groups follow, so index 3 is the starred
		// group and index 6 is the third server group.
		assertEquals(7, groups.getAdapter().getCount()); // 全部 收费 免费 特别关注 + three server groups
		pickGroup(groups, 0); // 全部
		assertEquals("操作成功", toast());
		assertEquals(2, msgList().getAdapter().getCount());
		pickGroup(groups, 3); // 特别关注 (101 is starred)
		assertEquals(1, msgList().getAdapter().getCount());
		assertTrue(row(msgList(), "在吗") >= 0);
		pickGroup(groups, 6); // 高血压随访 (102)
		assertEquals(1, msgList().getAdapter().getCount());
		assertTrue(row(msgList(), "血糖高") >= 0);

		click(home, R.id.tv_xitong);
		assertEquals(5, msgList().getAdapter().getCount());
		click(home, R.id.tv_quanbu);
		assertEquals(8, msgList().getAdapter().getCount());
	}

	/**
	 * Clicks the text view inside a freshly built grid cell rather than calling
	 * `performItemClick`, so it only works while the adapter's `getView` attaches the click
	 * listener to that view itself.
	 */
	static void pickGroup(GridView groups, int i) {
		groups.getAdapter().getView(i, null, groups).findViewById(R.id.tv).performClick();
		settle();
	}

	@Test
	public void h2NoLocalChatsShowsNoData() {
		openHome();
		click(home, R.id.img_shaixuan);
		click(home, R.id.tv_haoyou);
		assertEquals("无数据", toast());
		assertEquals(0, msgList().getAdapter().getCount());
	}

	/** What doctor 2 sends from his chat screen (opened with these extras); his phone keeps its own home list and chats. */
	EMMessage sentByDoctor2(String to, String name, String type, String tgid, String text) {
		HomeActivity other = StartAndLoginTest.loginAs(DOCTOR2);
		DoctorChatActivity chat = start(DoctorChatActivity.class,
				DoctorChatActivity.getIntent2(other, to, name, "", !"0".equals(type), type, "0", tgid));
		type(chat, R.id.et_sendmessage, text);
		click(chat, R.id.btn_send);
		EMMessage message = EMChatManager.getInstance().getConversation(to).getLastMessage();
		EMChatManager.getInstance().getAllConversations().clear();
		DbUtil.deleteAllObj(other, MessageListDBBean.class);
		return message;
	}

	/**
	 * Unlike the four-argument `receive`, hands over a message already built by the sender's chat
	 * screen, keeping whatever attributes that screen set on it.
	 */
	static void receive(EMMessage message) {
		EMChatManager.getInstance().receiveMessage(message);
		settle();
	}

	@Test
	public void h3OpenConversationsAndNotices() {
		// `store.first` returns the stored row object, so these edits take effect on the server
		// side: notice 10004 becomes unread and carries Paras 3, which is the State the cached
		// profile takes when that notice is tapped below.
		JsonObject verified = store.first("messages", "ID", "10004");
		verified.addProperty("IsRead", "0");
		verified.addProperty("Paras", "3");
		// A talk group whose chat group id is the one doctor 2 messages below, with members 1 and
		// 2, so the group screen can name its members.
		store.insert("talkgroups", "TGID", "1", "GroupName", "心内科会诊", "Image", "", "EMGroupID", "1400000000001",
				"Admin", "1", "Members", "1|2");
		// Type "0" is a one-to-one chat to doctor 1; type "3" below is a group chat and carries
		// talk group id "1".
		EMMessage toMe = sentByDoctor2("1", "张明", "0", null, "明天开会");
		EMMessage toGroup = sentByDoctor2("1400000000001", "心内科会诊", "3", "1", "会诊改到下午");
		openHome();
		Activity a = home;
		// a patient's question (type 6): patient chat, marked read on the server
		tapRow(msgList(), "医生您好，我最近血压有点高，需要调整用药吗？");
		Intent chat = started(a, HZChatActivity.class);
		assertEquals("101", chat.getStringExtra("ID"));
		// Tapping the question marks row 10001 read in the store, and the unread badge is
		// recomputed from that, down to 2.
		assertEquals("1", Store.get(store.first("messages", "ID", "10001"), "IsRead"));
		assertEquals("2", text(page(), R.id.tv_unread));
		// a friend request (type 3): the request list
		tapRow(msgList(), "孙丽请求添加您为好友");
		started(a, FriendsApplyActivity.class);
		// a verification notice (type 11): its detail, and the cached State follows it
		tapRow(msgList(), "您的认证资料已审核通过");
		started(a, SystemMessageDateilActivity.class);
		assertEquals("3", UserManager.getUserHomeInfo(a).getState());
		// a notice: its detail
		tapRow(msgList(), "欢迎使用示例医生工作平台");
		// The intent only records the launch; starting the activity from it is what lets the test
		// read the notice text the detail screen shows.
		SystemMessageDateilActivity detail = start(SystemMessageDateilActivity.class, started(a, SystemMessageDateilActivity.class));
		assertEquals("欢迎使用示例医生工作平台", text(detail.findViewById(android.R.id.content), R.id.tv_message));
		// a patient's chat: patient chat, unread cleared
		receive("103", "陈静", "1", "咳嗽好些了");
		assertEquals("1", text(page(), R.id.tv_unread));
		tapRow(msgList(), "咳嗽好些了");
		assertEquals("103", started(a, HZChatActivity.class).getStringExtra("ID"));
		// Opening a chat clears that conversation's unread count, and with nothing unread left the
		// badge is hidden as INVISIBLE rather than showing 0.
		assertEquals(0, EMChatManager.getInstance().getConversation("103").getUnreadMsgCount());
		assertEquals(View.INVISIBLE, page().findViewById(R.id.tv_unread).getVisibility());
		// a first message from another doctor: his row, opening the doctor chat
		receive(toMe);
		// The sender's name in this row comes from the attributes doctor 2's chat screen put on
		// the message, as the test never set them itself.
		assertTrue(shows(msgList().getAdapter().getView(row(msgList(), "明天开会"), null, msgList()), "李华"));
		tapRow(msgList(), "明天开会");
		assertEquals("2", started(a, DoctorChatActivity.class).getStringExtra("ID"));
		// a first group message: the group's row, opening the group chat (members by name) and its info
		receive(toGroup);
		tapRow(msgList(), "心内科会诊");
		DoctorChatActivity group = start(DoctorChatActivity.class, started(a, DoctorChatActivity.class));
		assertEquals("心内科会诊", group.tv_name.getText().toString());
		ListView lines = (ListView) group.findViewById(R.id.lv_chat);
		// The first chat line shows the sender by name, which the screen resolves from the group
		// members seeded above.
		assertEquals("李华", text(lines.getAdapter().getView(0, null, lines), R.id.tv_chatname));
		click(group, R.id.tv_right);
		GroupMessageActivity info = next(group, GroupMessageActivity.class);
		assertEquals("心内科会诊", text(info.findViewById(android.R.id.content), R.id.tv_groupname));
		// a chat with oneself is refused
		receive("1", "张明", "1", "自言自语");
		tapRow(msgList(), "自言自语");
		assertEquals("不能和自己聊天", toast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void h3LateNightGroupOpensOnlyInItsHours() {
		// someone else's message in the late-night group makes its row
		EMMessage night = sentByDoctor2("1400000000099", "午夜八卦", "2", null, "今晚聊什么");
		openHome();
		Activity a = home;
		receive(night);

		// With the table empty the group counts as closed, so a tap shows the opening-hours dialog
		// and starts nothing.
		store.table("midnight").clear(); // out of hours
		tapRow(msgList(), "今晚聊什么");
		assertTrue(shows(dialogView(), "午夜八卦的开始时间是每天晚上19点到次日6点"));
		dialogClick("确定");
		assertNull(shadowOf(a).getNextStartedActivity());

		// Reloading gives the `midnight` table a row again, and a Begin of 00:00 makes the group
		// open whatever the clock says, so the same tap now opens the chat with type "2".
		store.load();
		store.first("midnight").addProperty("Begin", "00:00"); // open all day
		tapRow(msgList(), "今晚聊什么");
		Intent chat = started(a, DoctorChatActivity.class);
		assertEquals("1400000000099", chat.getStringExtra("ID"));
		assertEquals("2", chat.getStringExtra("type"));
	}

	@Test
	public void h4DeleteNoticeAndConversation() {
		openHome();
		// A long press on a notice asks for confirmation; confirming deletes row 10005 from the
		// store and drops it from the list.
		pressRow(msgList(), "欢迎使用示例医生工作平台");
		assertTrue(shows(dialogView(), "确认删除此消息吗？"));
		dialogClick("确定");
		assertEquals("删除成功", toast());
		assertNull(store.first("messages", "ID", "10005"));
		assertEquals(-1, row(msgList(), "欢迎使用示例医生工作平台"));

		// a chat deleted under the 好友 filter leaves it
		receive("2", "李华", "2", "在吗");
		assertEquals("3", text(page(), R.id.tv_unread));
		click(home, R.id.img_shaixuan);
		click(home, R.id.tv_haoyou);
		pressRow(msgList(), "在吗");
		assertTrue(shows(dialogView(), "确认删除此会话吗？"));
		dialogClick("确定");
		assertEquals(-1, row(msgList(), "在吗"));
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey("2"));
		assertEquals("2", text(page(), R.id.tv_unread));
		assertEquals("2", text(home.findViewById(android.R.id.content), R.id.tv_unread_count));
	}

	/**
	 * Returns the drawable resource the left title image was created from, which is how the tests
	 * tell the `open` and `close` states of the busy-reply button apart.
	 */
	static int icon(View page) {
		ImageView left = (ImageView) page.findViewById(R.id.title_iv_left_image);
		return shadowOf(left.getDrawable()).getCreatedFromResId();
	}

	/**
	 * `getConversation` is asked by chatter id; tests call this only after a message for that
	 * chatter has been received.
	 */
	static EMMessage last(String chatter) {
		return EMChatManager.getInstance().getConversation(chatter).getLastMessage();
	}

	@Test
	public void h5BusyAutoReplyOnAndOff() {
		openHome();
		// The `open` icon shows while no busy reply is set; tapping it opens the reply picker.
		assertEquals(R.drawable.open, icon(page()));
		page().findViewById(R.id.title_iv_left_image).performClick();
		QuickReplyActivity quick = next(home, QuickReplyActivity.class);
		ListView replies = (ListView) quick.findViewById(R.id.lv_quickreply_for_activity);
		// Two saved texts plus the add-your-own row, which is always last, at position 2 here.
		assertEquals(3, replies.getAdapter().getCount());
		assertTrue(row(replies, "+添加自定义") == 2);
		tapRow(replies, "我正在手术中，请稍候。");
		assertTrue(quick.isFinishing());
		// Picking a text closes the picker, switches the icon to `close` and stores `isOpen` as
		// false in shared preferences.
		assertEquals(R.drawable.close, icon(page()));
		assertFalse(SPUtils.getBoolean("isOpen", true));

		// a patient's message is answered with the chosen text, a doctor's is not
		receive("101", "王小红", "1", "在吗");
		// The patient's message is followed at once by an outgoing reply in the same conversation,
		// addressed to the patient with the chosen text.
		assertEquals(EMMessage.Direct.SEND, last("101").direct);
		assertEquals("我正在手术中，请稍候。", ((TextMessageBody) last("101").getBody()).getMessage());
		assertEquals("101", last("101").getTo());
		receive("2", "李华", "2", "明天开会");
		// The doctor chat holds only the received message, so no reply was sent to it.
		assertEquals(1, EMChatManager.getInstance().getConversation("2").getMsgCount());

		// a tap turns it off again, without opening the list
		page().findViewById(R.id.title_iv_left_image).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(R.drawable.open, icon(page()));
		receive("101", "王小红", "1", "还在吗");
		assertEquals(EMMessage.Direct.RECEIVE, last("101").direct);
		// Three messages: the first received one, the automatic reply, and this one, which got no
		// reply because the busy reply is off again.
		assertEquals(3, EMChatManager.getInstance().getConversation("101").getMsgCount());
	}

	@Test
	public void h6ManageBusyReplyTexts() {
		openHome();
		page().findViewById(R.id.title_iv_left_image).performClick();
		QuickReplyActivity quick = next(home, QuickReplyActivity.class);
		// The add button finishes the picker and starts the editor; the editor is built through a
		// controller so it can be paused and resumed later to make it reload.
		click(quick, R.id.tv_add);
		assertTrue(quick.isFinishing());
		ActivityController<EditReplyActivity> controller = Robolectric
				.buildActivity(EditReplyActivity.class, started(quick, EditReplyActivity.class)).setup();
		settle();
		EditReplyActivity edit = controller.get();
		ListView list = (ListView) edit.findViewById(R.id.lv_edit_reply);
		assertEquals(2, list.getAdapter().getCount());
		click(edit, R.id.tv_right);
		// The right title button switches the list into edit mode, relabels itself 完成 and shows
		// each row's delete button.
		assertEquals("完成", text(edit.findViewById(android.R.id.content), R.id.tv_right));
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_delet_for_editreply).getVisibility());

		// edit the first text
		first.findViewById(R.id.iv_edit_for_editreply).performClick();
		MotifyReplyActivity motify = next(edit, MotifyReplyActivity.class);
		View root = motify.findViewById(android.R.id.content);
		assertEquals("您好，我正在门诊，稍后回复您。", text(root, R.id.editText_post));
		// The counter is the text's length over the 200 limit: the seeded text is 15 characters
		// long.
		assertEquals("15/200", text(root, R.id.text_post_modify));
		type(motify, R.id.editText_post, "");
		click(motify, R.id.tv_right);
		assertEquals("请输入免打扰信息!", toast());
		// `new char[201]` is 201 NUL characters turned into 201 x's; the field refuses the extra
		// one with a toast and keeps 200.
		type(motify, R.id.editText_post, new String(new char[201]).replace('\0', 'x'));
		assertEquals("不能大于200个字符!", toast());
		assertEquals(200, text(root, R.id.editText_post).length());
		type(motify, R.id.editText_post, "门诊中，下午回复");
		click(motify, R.id.tv_right);
		assertEquals("修改成功", toast());
		assertTrue(motify.isFinishing());
		// Reply texts are saved Base64-encoded, so the stored `Msg` is compared with `b64` of what
		// was typed.
		assertEquals(b64("门诊中，下午回复"), Store.get(store.first("replies", "ID", "1"), "Msg"));

		// add one (all three add buttons open the add screen)
		click(edit, R.id.tv_add_new_record);
		started(edit, AddDataView.class);
		click(edit, R.id.ll_custom);
		started(edit, AddDataView.class);
		click(edit, R.id.iv_add_for_edit_reply);
		AddDataView add = next(edit, AddDataView.class);
		type(add, R.id.editText_post, "出诊中，明天回复");
		click(add, R.id.tv_right);
		assertEquals("添加成功", toast());
		assertTrue(add.isFinishing());
		assertEquals(3, store.where("replies", "UserID", "1", "Type", "1").size());

		// back on the list: reloaded; delete the second
		controller.pause().resume();
		settle();
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(row(list, "门诊中，下午回复") >= 0);
		// Deletes the row showing the second seeded text, which is reply ID 2 in the store.
		list.getAdapter().getView(row(list, "我正在手术中，请稍候。"), null, list).findViewById(R.id.tv_delet_for_editreply)
				.performClick();
		settle();
		assertEquals("删除成功", toast());
		assertNull(store.first("replies", "ID", "2"));
		assertEquals(2, list.getAdapter().getCount());

		// the busy-reply list shows the new texts
		page().findViewById(R.id.title_iv_left_image).performClick();
		quick = next(home, QuickReplyActivity.class);
		replies(quick, "门诊中，下午回复", "出诊中，明天回复", "+添加自定义");
		tapRow((ListView) quick.findViewById(R.id.lv_quickreply_for_activity), "+添加自定义");
		started(quick, EditReplyActivity.class);
	}

	/**
	 * Checks the exact count and that each text is first found at its own index, so both the order
	 * and the absence of extra rows are checked.
	 */
	static void replies(Activity quick, String... texts) {
		ListView list = (ListView) quick.findViewById(R.id.lv_quickreply_for_activity);
		assertEquals(texts.length, list.getAdapter().getCount());
		for (int i = 0; i < texts.length; i++) {
			assertEquals(i, row(list, texts[i]));
		}
	}

	/**
	 * Encodes the UTF-8 bytes with the standard Base64 alphabet, the form in which the store holds
	 * reply and schedule texts.
	 */
	static String b64(String text) {
		return java.util.Base64.getEncoder().encodeToString(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/**
	 * The today block on the home page opens the schedule manager.
	 */
	ScheduleManageActivity2 openSchedule() {
		openHome();
		click(home, R.id.rl_today);
		return next(home, ScheduleManageActivity2.class);
	}

	static ListView monthList(Activity schedule) {
		return (ListView) schedule.findViewById(R.id.ll_lv_schedule_sm);
	}

	/** Hands the result of a finished screen back to the screen that started it. */
	static void backTo(Activity caller, Activity done) {
		// Robolectric does not deliver activity results by itself; `receiveResult` finds the
		// request code through the intent `done` was started with, then passes its result code and
		// data to the caller's `onActivityResult`.
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		settle();
	}

	@Test
	public void h7BrowseScheduleMonthAndCalendar() {
		// The other day is yesterday, or tomorrow when today is the 1st, so both days always fall
		// in the current month: on the 1st the other day is the 2nd.
		LocalDate today = LocalDate.now(), other = today.getDayOfMonth() == 1 ? today.plusDays(1) : today.minusDays(1);
		store.insert("schedules", "ID", "8", "UserID", "1", "GoalId", "0", "Time", other + " 10:00:00", "Advance", "0",
				"Content", "5Lya6K+K", "Forme", "1");
		ScheduleManageActivity2 schedule = openSchedule();
		View root = schedule.findViewById(android.R.id.content);
		ListView month = monthList(schedule);
		assertEquals(3, month.getAdapter().getCount());
		// `LocalDate.toString` gives yyyy-MM-dd, so this checks that the entry's row also shows
		// its date.
		assertEquals(row(month, "会诊"), row(month, other.toString())); // each entry shows its day
		shownRow(month, "科室例会");
		tapRow(month, "科室例会");
		assertTrue(shows(dialogView(), today + " 09:00:00"));
		dialogClick("确定");

		// the calendar with the day's entries
		click(schedule, R.id.iv_calendar_image_for_schedulemanager);
		assertEquals(View.GONE, month.getVisibility());
		ListView day = (ListView) schedule.findViewById(R.id.ll_ll_schedule_sm_hou);
		assertEquals(View.VISIBLE, day.getVisibility());
		assertEquals(2, day.getAdapter().getCount());
		// Calendar day cells are tagged with their date in the same yyyy-MM-dd form, so the other
		// day is found by its tag and clicked.
		schedule.findViewById(R.id.popupwindow_calendar).findViewWithTag(other.toString()).performClick();
		settle();
		assertEquals(1, day.getAdapter().getCount());
		assertEquals(0, row(day, "会诊"));
		shownRow(day, "会诊");
		tapRow(day, "会诊");
		assertTrue(shows(dialogView(), other + " 10:00:00"));
		dialogClick("确定");
		String title = text(root, R.id.tv_calendar_month);
		click(schedule, R.id.tv_calendar_month_next);
		assertFalse(title.equals(text(root, R.id.tv_calendar_month)));
		click(schedule, R.id.tv_calendar_month_previous);
		assertEquals(title, text(root, R.id.tv_calendar_month));
		click(schedule, R.id.iv_calendar_image_for_schedulemanager);
		assertEquals(View.VISIBLE, month.getVisibility());

		// back: the home block is refreshed
		store.insert("schedules", "ID", "9", "UserID", "1", "GoalId", "0", "Time", today + " 23:59:00", "Advance", "0",
				"Content", "5Lya6K+K", "Forme", "1");
		click(schedule, R.id.iv_left_image_for_schedulemanager);
		assertTrue(schedule.isFinishing());
		assertEquals("3", text(page(), R.id.tv_candler));
	}

	@Test
	public void h8CreateScheduleEntryWithReminder() {
		ScheduleManageActivity2 schedule = openSchedule();
		click(schedule, R.id.iv_right_image_for_schedulemanager);
		CreateScheduleActivity create = next(schedule, CreateScheduleActivity.class);
		View root = create.findViewById(android.R.id.content);
		// Saving with nothing filled in is refused with a toast asking for the remark.
		click(create, R.id.title_tv_right_text);
		assertEquals("请填写提醒备注", toast());

		// the person, from the contact picker (its first row is "none")
		click(create, R.id.rl_zhiding_cs);
		ZhuanjieHZActivity picker = next(create, ZhuanjieHZActivity.class);
		// Enter in an empty search box only toasts a hint; the picker still lists people to tap.
		EditTextEnter(picker);
		assertEquals("请输入搜索关键字：人名或者电话", toast());
		ListView people = (ListView) picker.findViewById(R.id.lv_search);
		tapRow(people, "王小红");
		// The picker's choice only reaches the create screen through the result handed back here;
		// the chosen person then shows with an "@".
		backTo(create, picker);
		assertEquals("@王小红", text(root, R.id.tv_zhiding_name_for_rl));

		// the time: a date, then a time
		LocalDate today = LocalDate.now();
		click(create, R.id.rl_time_tixing);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// `DatePickerDialog` months run from 0, so the month value is lowered by one; confirming
		// the date opens a time dialog, which becomes the latest dialog.
		date.updateDate(today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(23, 58);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(today + " 23:58:00", text(root, R.id.tv_time_xs_for_rl));

		// the advance; switching the reminder off resets it
		click(create, R.id.rl_tixing_time_cs);
		tapRow((ListView) dialogView().findViewById(R.id.lv_group), "提前1小时");
		assertEquals("提前1小时", text(root, R.id.tv_tx_time_for_rl));
		ToggleButton remind = (ToggleButton) create.findViewById(R.id.tlb_information_sc);
		// Switching the reminder off resets the advance to 无 and makes its row unclickable, so
		// after switching it back on the advance has to be chosen again.
		remind.performClick();
		assertEquals("无", text(root, R.id.tv_tx_time_for_rl));
		assertFalse(create.findViewById(R.id.rl_tixing_time_cs).isClickable());
		remind.performClick();
		click(create, R.id.rl_tixing_time_cs);
		tapRow((ListView) dialogView().findViewById(R.id.lv_group), "提前1小时");

		type(create, R.id.et_remark_for_cs, "复查血压");
		click(create, R.id.title_tv_right_text);
		assertEquals("添加成功", toast());
		assertTrue(create.isFinishing());
		// The entry is found by its encoded remark; "提前1小时" is stored as an Advance of 60, and the
		// chosen person's id 101 as GoalId.
		JsonObject added = store.first("schedules", "Content", b64("复查血压"));
		assertEquals("101", Store.get(added, "GoalId"));
		assertEquals(today + " 23:58:00", Store.get(added, "Time"));
		assertEquals("60", Store.get(added, "Advance"));
		assertEquals("1", Store.get(added, "Forme"));
		assertTrue(row(monthList(schedule), "@王小红 复查血压") >= 0);
		assertEquals("3", text(page(), R.id.tv_candler));
	}

	/**
	 * Sends only the key-down of Enter, which is what the search box acts on here.
	 */
	static void EditTextEnter(Activity picker) {
		picker.findViewById(R.id.edit_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void h8OnlyVerifiedDoctorsCreateEntries() {
		ScheduleManageActivity2 schedule = openSchedule();
		// Each pair is a cached State and the toast the add button should show; State "0" shows no
		// toast, and for every State no screen is started.
		String[][] states = { { "1", "认证正在审核中，请收到审核通过的短信后重试。" }, { "3", "您的审核未通过，请联系客服处理，并重新提交认证资料。" },
				{ "4", "由于特殊原因，服务已经暂停，请联系客服处理。" }, { "0", null } };
		for (String[] state : states) {
			// Toasts are reset for each State so `toast()` reflects only this click.
			ShadowToast.reset();
			IndexInfoSave info = UserManager.getUserHomeInfo(schedule);
			info.setState(state[0]);
			// The add button reads the cached profile, so changing State there is enough, with no
			// server round trip.
			UserManager.updateHomeUserinfo(schedule, info);
			click(schedule, R.id.iv_right_image_for_schedulemanager);
			assertEquals(state[1], toast());
			assertNull(shadowOf(schedule).getNextStartedActivity());
		}
	}

	@Test
	public void h9DeleteScheduleEntry() {
		ScheduleManageActivity2 schedule = openSchedule();
		// A long press on an entry asks for confirmation; confirming deletes entry 2 from the
		// store, leaves one row and dismisses the dialog.
		pressRow(monthList(schedule), "科室例会");
		assertTrue(shows(dialogView(), "你确定要删除当前日程吗？"));
		dialogClick("确定");
		assertEquals("删除成功", toast());
		assertNull(store.first("schedules", "ID", "2"));
		assertEquals(1, monthList(schedule).getAdapter().getCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void h10RemindOrChatWithEntryPerson() {
		ScheduleManageActivity2 schedule = openSchedule();
		tapRow(monthList(schedule), "@王小红 提醒王小红复查血压");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Tapping an entry that names a person shows a dialog with that person and the entry text.
		assertEquals("王小红", text(dialog.getWindow().getDecorView(), R.id.tv_name));
		assertEquals("提醒王小红复查血压", text(dialog.getWindow().getDecorView(), R.id.textView_messagedialog_message));
		dialog.findViewById(R.id.button_meesagedialog_ok).performClick();
		settle();
		assertEquals("提醒已发送", toast());
		// Confirming records a reminder request for schedule 1 on the server and closes the
		// dialog.
		assertEquals("1", Store.get(sent("ScheduleTixing"), "ID"));
		assertFalse(dialog.isShowing());

		tapRow(monthList(schedule), "@王小红 提醒王小红复查血压");
		// A tap on the person's head area in a fresh dialog opens the patient chat with that
		// patient's id and name.
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_head).performClick();
		Intent chat = started(schedule, HZChatActivity.class);
		assertEquals("101", chat.getStringExtra("ID"));
		assertEquals("王小红", chat.getStringExtra("name"));
	}

	NewAddPatient openAddPatient() {
		openHome();
		// `isShown` also requires every ancestor to be visible, so this checks that the
		// add-patient button can really be seen.
		assertTrue(page().findViewById(R.id.title_iv_right_image).isShown());
		page().findViewById(R.id.title_iv_right_image).performClick();
		return next(home, NewAddPatient.class);
	}

	@Test
	public void h11InvitePatientBySmsCard() {
		NewAddPatient add = openAddPatient();
		View root = add.findViewById(android.R.id.content);
		click(add, R.id.rl_add_from_phone_new);
		assertEquals(View.VISIBLE, add.findViewById(R.id.ll_add_for_phone).getVisibility());
		assertEquals(View.GONE, add.findViewById(R.id.ll_add_for_qrcode).getVisibility());
		// A blank made of a single space is treated as empty.
		type(add, R.id.et_number_new, " ");
		click(add, R.id.btn_send_new);
		assertEquals("手机号不能为空！", toast());
		type(add, R.id.et_number_new, "12345");
		click(add, R.id.btn_send_new);
		assertEquals("手机号码格式错误!", toast());
		assertNull(sent("SendCodeCard"));
		// Spaces in the number are dropped before sending, giving 13900000199; the card text sent
		// is the one shown on the screen.
		type(add, R.id.et_number_new, "139 0000 0199");
		click(add, R.id.btn_send_new);
		JsonObject sms = sent("SendCodeCard");
		assertEquals("13900000199", Store.get(sms, "Mobile"));
		assertEquals(text(root, R.id.tv_info_new), Store.get(sms, "Message"));
		click(add, R.id.title_iv_right_image);
		assertEquals("帮助", started(add, HelpWebActivity.class).getStringExtra("TitleName"));
		click(add, R.id.tv_add_phone);
		// The phone-contacts screen is handed the same card text as an extra.
		assertEquals(text(root, R.id.tv_info_new), started(add, AddPatientFromPhone.class).getStringExtra("info"));

		// the older screens: the card's text is prefilled and can be edited before sending
		AddPatient legacy = start(AddPatient.class, AddPatient.getIntent(add));
		click(legacy, R.id.tv_add_phone);
		AddPatientFromPhone phone = next(legacy, AddPatientFromPhone.class);
		assertEquals(text(root, R.id.tv_info_new), text(phone.findViewById(android.R.id.content), R.id.et_info));
		click(phone, R.id.btn_send);
		assertEquals("手机号不能为空！", toast());
		type(phone, R.id.et_number, "19812345678");
		click(phone, R.id.btn_send);
		// This screen refuses a number the newer screen's format check is never given here, so
		// each screen's check is tested with its own input.
		assertEquals("请输入合法的手机号码！", toast());
		type(phone, R.id.et_number, "13900000199");
		type(phone, R.id.et_info, "请关注我的平台");
		click(phone, R.id.btn_send);
		assertEquals("发送成功", toast());
		assertEquals("请关注我的平台", Store.get(sent("SendCodeCard"), "Message"));
		// The older screen strips spaces too, so the newest sent row has 13900000198.
		type(phone, R.id.et_number, "139 0000 0198");
		click(phone, R.id.btn_send);
		assertEquals("13900000198", Store.get(sent("SendCodeCard"), "Mobile"));
		click(phone, R.id.title_tv_right_text);
		started(phone, AddPatientHelp.class);
	}

	@Test
	public void h12ShowMyQrCard() throws InterruptedException {
		NewAddPatient add = openAddPatient();
		View root = add.findViewById(android.R.id.content);
		assertEquals("张明", text(root, R.id.tv_doctor_name_new));
		assertEquals("北京协和医院", text(root, R.id.tv_doctor_hospital_new));
		JsonObject me = store.user("1");
		// The office and title are looked up by the ids on user 1's row, so the expected texts
		// follow the seeded data rather than being written out.
		assertEquals(Store.get(store.first("offices", "ID", Store.get(me, "Office")), "Name"), text(root, R.id.tv_doctor_office_new));
		assertEquals("(" + Store.get(store.first("titles", "ID", Store.get(me, "Position")), "Name") + ")",
				text(root, R.id.tv_doctor_position_new));
		assertTrue(text(root, R.id.tv_info_new).startsWith("您好，我是北京协和医院"));
		assertEquals(View.GONE, add.findViewById(R.id.ll_error).getVisibility());
		click(add, R.id.rl_add_from_patient_new);
		assertEquals(View.VISIBLE, add.findViewById(R.id.ll_add_for_qrcode).getVisibility());
		assertEquals(View.GONE, add.findViewById(R.id.ll_add_for_phone).getVisibility());

		// offline, a tap on the error view retries every 5 s until the screen closes
		offline();
		ActivityController<NewAddPatient> again = Robolectric.buildActivity(NewAddPatient.class, NewAddPatient.getIntent(add)).setup();
		// The error view is clicked on a second screen built while offline, and toasts are reset
		// after the click so only later toasts count.
		shown(again.get().findViewById(R.id.ll_error)).performClick();
		ShadowToast.reset();
		// Real time passes: 5500 ms is half a second past one retry period, so exactly one retry
		// has had the chance to run.
		Thread.sleep(5500);
		settle();
		assertEquals(add.getString(R.string.no_networks_found), toast());
		again.pause().stop().destroy();
		ShadowToast.reset();
		Thread.sleep(5500);
		settle();
		// After the screen is destroyed a further 5500 ms brings no toast, so the retries stopped
		// with the screen.
		assertNull(toast());
	}

	@Test
	public void h13FreeAnonymousCall() {
		NewAddPatient add = openAddPatient();
		click(add, R.id.rl_add_from_phone_new);
		click(add, R.id.btn_call_phone_new);
		assertEquals("请输入手机号", toast());
		type(add, R.id.et_number_new, "12345");
		click(add, R.id.btn_call_phone_new);
		assertEquals("请输入有效手机号", toast());
		type(add, R.id.et_number_new, "13900000199");
		click(add, R.id.btn_call_phone_new);
		ActivityController<CallPatientActivity> calling = Robolectric
				.buildActivity(CallPatientActivity.class, started(add, CallPatientActivity.class)).setup();
		settle();
		CallPatientActivity call = calling.get();
		View root = call.findViewById(android.R.id.content);
		assertEquals("免费匿名电话", text(root, R.id.title_tv_title));
		// The answering number starts as the logged-in doctor's phone, and the patient's number is
		// shown with its middle four digits masked.
		assertEquals(DOCTOR1, text(root, R.id.tv_phone_me));
		assertEquals("139****0199", text(root, R.id.tv_phone_pther));

		// my answering number is edited on its own screen and checked before calling
		answerOn(call, "123");
		// The edited number is accepted onto the screen as typed, but "123" is refused when
		// dialling, so no call request reaches the server.
		dial(calling);
		assertEquals("修改的手机号无效", toast());
		assertNull(sent("DoctorCall"));
		answerOn(call, "13800000009");
		dial(calling);
		assertEquals("正在为您接通电话，请注意接听", toast());
		JsonObject dial = sent("DoctorCall");
		assertEquals("1", Store.get(dial, "Doctor"));
		assertEquals("13900000199", Store.get(dial, "Mobile"));
		// The call request carries the doctor id, the patient's number and the doctor's edited
		// answering number.
		assertEquals("13800000009", Store.get(dial, "DoctorMobile"));
	}

	/** Taps call: the icons pulse until the screen pauses (the pulse repeats for as long as it shows). */
	static void dial(ActivityController<CallPatientActivity> calling) {
		calling.get().findViewById(R.id.rl_call).performClick();
		assertEquals(View.VISIBLE, calling.get().findViewById(R.id.iv1).getVisibility());
		// The screen is paused before `settle` so the pulse stops repeating, then resumed so later
		// steps can use it again.
		calling.pause();
		settle();
		calling.resume();
	}

	static void answerOn(CallPatientActivity call, String number) {
		// Opens the edit screen, types the number, saves, and hands the result back; the screen
		// shows whatever was typed, valid or not, because checking happens only when dialling.
		click(call, R.id.tv_updatephone);
		EditTextActivity edit = next(call, EditTextActivity.class);
		assertEquals("修改接听号码", text(edit.findViewById(android.R.id.content), R.id.title_tv_title));
		type(edit, R.id.edit_content, number);
		click(edit, R.id.title_tv_right_text);
		backTo(call, edit);
		assertEquals(number, text(call.findViewById(android.R.id.content), R.id.tv_phone_me));
	}

	static void push(int type, int flag, String message) {
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		push.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		// The extras are a small JSON object such as {"type":9,"flag":103} for `push(9, 103,
		// ...)`; the message itself goes in EXTRA_MESSAGE, as with a JPush custom message.
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":" + type + ",\"flag\":" + flag + "}");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		settle();
	}

	static ShadowNotificationManager notifications() {
		// The shadow of the platform notification manager, used to count and read the
		// notifications the push receiver posted.
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void h14PushNotifiesAndRefreshes() {
		// not logged in: dropped
		push(1, 0, "欢迎");
		// Before any login the push is dropped and posts nothing.
		assertEquals(0, notifications().size());

		Activity login = StartAndLoginTest.loginScreen(DOCTOR1, PASSWORD);
		// The home screen is built from the intent the login screen started, through a controller,
		// so the test can destroy it later.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, started(login, HomeActivity.class)).setup();
		settle();
		home = controller.get();
		// home in front: the lists refresh
		store.insert("messages", "ID", "10009", "UserID", "1", "Type", "7", "Name", "系统消息", "Content", "患者陈静已付款",
				"Time", now(), "IsRead", "0", "Chatter", "10009");
		// With the home screen alive, a type 7 push makes the lists reload, picking up the row
		// inserted just before and raising unread to 3.
		push(7, 0, "患者陈静已付款");
		assertTrue(row(msgList(), "患者陈静已付款") >= 0);
		assertEquals("3", text(page(), R.id.tv_unread));
		// type 9 removes a conversation
		receive("103", "陈静", "1", "咳嗽好些了");
		// Type 9 uses the flag as the chatter id and removes that conversation, both from the list
		// and from the chat manager.
		push(9, 103, "会话已结束");
		assertEquals(-1, row(msgList(), "咳嗽好些了"));
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey("103"));

		// no home screen: a notification that opens it
		controller.pause().stop().destroy();
		push(1, 0, "您有一条新消息");
		assertEquals(1, notifications().size());
		Notification shown = notifications().getAllNotifications().get(0);
		assertEquals("您有一条新消息", shown.tickerText.toString());
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("showMessageFragment", false));
	}
}
