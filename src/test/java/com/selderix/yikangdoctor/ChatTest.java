/*
 * Drives the chat screens, and the patient, doctor and group screens reached from them, against
 * the stub server's store and the chat manager's in-memory conversations. receive() hands an
 * EMMessage to the chat manager and settles, so tests can check how open and closed screens react
 * to it. The list helpers ask adapters for fresh row views rather than reading laid-out children.
 * page() reaches the fragments of the patient screen's pager by their tags. Conversations persist
 * in the chat manager, so they are cleared before and after every test.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.DoctorChatActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selderix.yikangdoctor.base.BaseFragment;
import com.selderix.yikangdoctor.mode.contacts.GroupListActivity;
import com.selderix.yikangdoctor.mode.contacts.GroupMessageActivity;
import com.selderix.yikangdoctor.mode.home.HomeActivity;
import com.selderix.yikangdoctor.mode.homepage.AddHZJiluActivity;
import com.selderix.yikangdoctor.mode.homepage.AddQuicklyRelyActivity;
import com.selderix.yikangdoctor.mode.homepage.CallPatientActivity;
import com.selderix.yikangdoctor.mode.homepage.DoctorMessageActivity;
import com.selderix.yikangdoctor.mode.homepage.EditTextActivity;
import com.selderix.yikangdoctor.mode.homepage.FuWUTingXingActivity;
import com.selderix.yikangdoctor.mode.homepage.HZChatActivity;
import com.selderix.yikangdoctor.mode.homepage.HZJiLuFragment;
import com.selderix.yikangdoctor.mode.homepage.HZMessageFragemnt;
import com.selderix.yikangdoctor.mode.homepage.HomePageFragment;
import com.selderix.yikangdoctor.mode.homepage.KuaiJieHuiFUActivity;
import com.selderix.yikangdoctor.mode.homepage.PatientMessageActivity;
import com.selderix.yikangdoctor.mode.homepage.ZhuanjieHZActivity;
import com.selderix.yikangdoctor.mode.me.AboutActivity;
import com.selderix.yikangdoctor.mode.me.FeeserviceActivity;
import com.selderix.yikangdoctor.mode.me.HelpWebActivity;
import com.selderix.yikangdoctor.mode.me.PersonHomeActivity;
import com.selderix.yikangdoctor.utils.LookLargeImageActivity;
import com.zachary.hodge.uicomp.widget.refreshable.PullToRefreshExpandableListView;
import com.zachary.hodge.uicomp.widget.refreshable.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stubserver.Store;

/** P1–P16: the patient chat and its pages, the doctor and group chat, and the screens they open. */
public class ChatTest extends AppTest {

	/** The chat stand-in keeps conversations for the whole run: start and leave each test without any. */
	@Before
	@After
	public void noConversations() {
		// Logs in as each of users 1 and 2 in turn and empties that user's conversation map. It
		// then logs out so no session carries into the next test.
		EMChatManager chat = EMChatManager.getInstance();
		for (String user : new String[] { "1", "2" }) {
			chat.login(user, user, null);
			chat.getAllConversations().clear();
		}
		chat.logout();
	}

	// ---- helpers ----

	/** Opens the screen that {@code from} started last, keeping its controller to leave it later. */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		// Unlike next(), it returns the controller so a test can drive the screen's lifecycle, as
		// p1 does to close the chat.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		settle();
		return controller;
	}

	static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** Whether a view (or one inside it) shows the text. */
	static boolean found(View view, String text) {
		// findViewsWithText matches any view whose text contains the string, ignoring case, so a
		// longer text that holds it also counts.
		ArrayList<View> out = new ArrayList<View>();
		view.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
		return !out.isEmpty();
	}

	/** Taps the row of a list whose view shows the text. */
	static void tapRow(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		// Each row is a fresh view from the adapter, not the one on screen, so no layout is
		// needed. The click is passed that view, its position and the adapter's id.
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (found(row, text)) {
				list.performItemClick(row, i, adapter.getItemId(i));
				settle();
				return;
			}
		}
		fail("no row shows " + text);
	}

	static boolean listShows(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Looks at every adapter position, whether or not the row is on screen.
			if (found(row(list, i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The row view of a list at a position. */
	static View row(ListView list, int position) {
		// When a list has header views, getAdapter returns the wrapping adapter, so positions
		// include the headers. This is why p8 reads its record at position 1.
		return list.getAdapter().getView(position, null, list);
	}

	/** Clicks a view inside a view. */
	static void click(View root, int id) {
		root.findViewById(id).performClick();
		settle();
	}

	/** Clicks the button of the latest dialog that shows the label. */
	static void dialogButton(String label) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ArrayList<View> out = new ArrayList<View>();
		// The dialog's message may contain the label too. The last match is clicked, which relies
		// on the buttons coming after the message in view order.
		dialog.getWindow().getDecorView().findViewsWithText(out, label, View.FIND_VIEWS_WITH_TEXT);
		out.get(out.size() - 1).performClick();
		settle();
	}

	static boolean dialogShows(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Needs the latest dialog to be showing, not only to contain the text.
		return dialog.isShowing() && found(dialog.getWindow().getDecorView(), text);
	}

	/** A text message handed in through the chat stand-in. */
	static EMMessage message(String from, String text) {
		// Builds an incoming text message. Callers add attributes, chat type or receipt before
		// handing it to receive().
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom(from);
		message.addBody(new TextMessageBody(text));
		return message;
	}

	static void receive(EMMessage message) {
		EMChatManager.getInstance().receiveMessage(message);
		settle();
	}

	/** Texts shown by a chat list, one a line. */
	static String chatLines(Activity chat) {
		// Each row adds its tv_chatcontent text and a newline, so messages a and b give "a\nb\n".
		ListView list = (ListView) chat.findViewById(R.id.lv_chat);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(text(row(list, i), R.id.tv_chatcontent)).append('\n');
		}
		return sb.toString();
	}

	/** Opens a contact's chat from the contacts tab (its chat icon). */
	static void contactChat(HomeActivity home, String name) {
		// Checks every child of every group. Child views are built fresh by the adapter, so
		// contacts in collapsed groups are found too, and the chat icon is clicked inside that
		// built view.
		click(home, R.id.tv_tab_contacts);
		ExpandableListView list = ((PullToRefreshExpandableListView) home.findViewById(R.id.eplv_friends))
				.getRefreshableView();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				View child = adapter.getChildView(g, c, false, null, list);
				if (name.equals(text(child, R.id.tv_name))) {
					click(child, R.id.img_chat);
					return;
				}
			}
		}
		fail("no contact " + name);
	}

	/** Logs doctor 1 in and opens a patient's screen from contacts. */
	HZChatActivity patientScreen(String name) {
		HomeActivity home = StartAndLoginTest.loginAs(DOCTOR1);
		contactChat(home, name);
		return next(home, HZChatActivity.class);
	}

	/** The view of a page of the patient screen: 0 info and records, 1 chat, 2 service. */
	static View page(HZChatActivity chat, int index) {
		// FragmentPagerAdapter tags each page android:switcher:<pager id>:<index>, so the fragment
		// is found without the pager. The page must already exist for the lookup to succeed.
		return ((BaseFragment) chat.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_hzchat + ":" + index)).view;
	}

	/** Doctors 1 and 2 become contacts (group 同事 for doctor 1). */
	void doctorFriends() {
		// Inserts one row in each direction so each doctor has the other as a contact, in a
		// different group on each side. p13 checks that both rows go away.
		store.insert("contacts", "UserID", "1", "ContactID", "2", "GID", "2", "Star", "0", "Doctor", "2");
		store.insert("contacts", "UserID", "2", "ContactID", "1", "GID", "5", "Star", "0", "Doctor", "2");
	}

	/** Doctor 1 chats with doctor 2 (from contacts) and opens the info screen. */
	DoctorMessageActivity doctorInfo() {
		doctorFriends();
		HomeActivity home = StartAndLoginTest.loginAs(DOCTOR1);
		contactChat(home, "李华");
		DoctorChatActivity chat = next(home, DoctorChatActivity.class);
		click(chat, R.id.tv_right);
		return next(chat, DoctorMessageActivity.class);
	}

	/** A talk group of doctors 1 (admin) and 2, opened from contacts → 群聊. */
	DoctorChatActivity groupChat(HomeActivity home) {
		// Doctor 1 is the admin, and both doctors are members. Messages to the group are kept in
		// the conversation keyed by the EMGroupID.
		store.insert("talkgroups", "TGID", "1", "GroupName", "心内科会诊", "Image", "", "EMGroupID", "1400000000001",
				"Admin", "1", "Members", "1|2");
		click(home, R.id.tv_tab_contacts);
		ExpandableListView list = ((PullToRefreshExpandableListView) home.findViewById(R.id.eplv_friends))
				.getRefreshableView();
		ArrayList<View> out = new ArrayList<View>();
		// Finds the group-chat entry by its text and clicks its parent view, the row.
		list.findViewsWithText(out, "群聊", View.FIND_VIEWS_WITH_TEXT);
		((View) out.get(0).getParent()).performClick();
		GroupListActivity groups = next(home, GroupListActivity.class);
		tapRow(((PullToRefreshListView) groups.findViewById(R.id.lv_grouplist)).getRefreshableView(), "心内科会诊");
		return next(groups, DoctorChatActivity.class);
	}

	static void send(Activity chat, String text) {
		type(chat, R.id.et_sendmessage, text);
		click(chat, R.id.btn_send);
	}

	// ---- tests ----

	@Test
	public void p1ChatWithPatient() {
		HomeActivity home = StartAndLoginTest.loginAs(DOCTOR1);
		// The home screen's message list, used for both tapping rows and reading them.
		ListView homeList = HomePageFragment.getInstance().lv_msg;
		tapRow(homeList, "王小红");
		// Keeps the controller so the chat can be taken down later in the test.
		ActivityController<HZChatActivity> screen = open(home, HZChatActivity.class);
		HZChatActivity chat = screen.get();
		assertEquals("王小红", chat.tv_title.getText().toString());
		send(chat, "请按时服药");
		assertEquals("请按时服药\n", chatLines(chat));
		assertEquals("", text(root(chat), R.id.et_sendmessage));
		// the home list shows the chat at once, without a pull
		View top = row(homeList, 0);
		assertEquals("王小红", text(top, R.id.tv_silent_msg_name));
		assertEquals("请按时服药", text(top, R.id.tv_silent_msg_content));
		// One message now sits in the patient's conversation.
		assertEquals(1, EMChatManager.getInstance().getConversation("101").getMsgCount());
		// A message of only spaces is not sent, so the count stays at one.
		send(chat, "  ");
		assertEquals(1, EMChatManager.getInstance().getConversation("101").getMsgCount());

		// an answer while the chat is open shows at once and stays read
		receive(message("101", "好的，谢谢医生"));
		assertEquals("请按时服药\n好的，谢谢医生\n", chatLines(chat));
		// The open chat marks the incoming message read at once.
		assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
		top = row(homeList, 0);
		assertEquals("好的，谢谢医生", text(top, R.id.tv_silent_msg_content));
		assertEquals(View.GONE, top.findViewById(R.id.tv_silent_msg_dot).getVisibility());

		// with the chat closed, a message raises the unread count and puts the chat on the home list
		screen.pause().stop().destroy();
		// Reads the badge first, to check that it rises by exactly one.
		String before = text(root(home), R.id.tv_unread_count);
		receive(message("101", "血压130/85"));
		assertEquals(1, EMChatManager.getInstance().getUnreadMsgsCount());
		assertEquals(String.valueOf(Integer.parseInt(before) + 1), text(root(home), R.id.tv_unread_count));
		top = row(homeList, 0);
		assertEquals("血压130/85", text(top, R.id.tv_silent_msg_content));
		assertEquals(View.VISIBLE, top.findViewById(R.id.tv_silent_msg_dot).getVisibility());
		// Tapping the row reopens the chat, which marks the message read and restores the badge.
		tapRow(homeList, "血压130/85");
		chat = next(home, HZChatActivity.class);
		assertTrue(chatLines(chat).endsWith("好的，谢谢医生\n血压130/85\n"));
		assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
		assertEquals(before, text(root(home), R.id.tv_unread_count));
	}

	@Test
	public void p2ChatWithDoctorGroupOrService() {
		doctorFriends();
		HomeActivity home = StartAndLoginTest.loginAs(DOCTOR1);
		// a doctor's message puts the chat on the home list; its row opens the doctor chat
		EMMessage fromDoctor = message("2", "张医生，明天的会诊改到下午");
		// The name and doctor attributes make the home row show the sender and open the doctor
		// chat.
		fromDoctor.setAttribute("name", "李华");
		fromDoctor.setAttribute("doctor", "2");
		receive(fromDoctor);
		tapRow(HomePageFragment.getInstance().lv_msg, "李华");
		DoctorChatActivity doctor = next(home, DoctorChatActivity.class);
		assertEquals("李华", doctor.tv_name.getText().toString());
		// tv_right opens the doctor's info screen. The service chat below hides it.
		assertEquals(View.VISIBLE, doctor.findViewById(R.id.tv_right).getVisibility());
		send(doctor, "好的");
		assertEquals("张医生，明天的会诊改到下午\n好的\n", chatLines(doctor));

		// customer service from Me → About
		click(home, R.id.tv_tab_me);
		click(home, R.id.rl_about);
		AboutActivity about = next(home, AboutActivity.class);
		click(about, R.id.rl_customerservice);
		DoctorChatActivity service = next(about, DoctorChatActivity.class);
		assertEquals("客服", service.tv_name.getText().toString());
		assertEquals(View.GONE, service.findViewById(R.id.tv_right).getVisibility());
		send(service, "提现什么时候到账？");
		assertEquals(1, EMChatManager.getInstance().getConversation("109").getMsgCount());

		// a group chat: sending goes to the group, members' messages show with their names
		DoctorChatActivity group = groupChat(home);
		assertEquals("心内科会诊", group.tv_name.getText().toString());
		send(group, "大家好");
		// The sent message carries the GroupChat type and lands in the conversation keyed by the
		// group's id.
		EMMessage sent = EMChatManager.getInstance().getConversation("1400000000001").getLastMessage();
		assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
		EMMessage inGroup = message("2", "收到");
		inGroup.setChatType(EMMessage.ChatType.GroupChat);
		// The receipt set to the group's id puts the member's message in the group conversation
		// instead of a one-to-one chat.
		inGroup.setReceipt("1400000000001");
		inGroup.setAttribute("name", "李华");
		receive(inGroup);
		ListView lines = (ListView) group.findViewById(R.id.lv_chat);
		assertEquals("大家好\n收到\n", chatLines(group));
		// Row 1 is the member's message, labelled with its name attribute.
		assertEquals("李华", text(row(lines, 1), R.id.tv_chatname));
		// the group conversation is on the home list with its group id, and opens the group chat again
		tapRow(HomePageFragment.getInstance().lv_msg, "心内科会诊");
		DoctorChatActivity again = next(home, DoctorChatActivity.class);
		// Reopening from the home list passes the group's type and TGID as intent extras.
		assertEquals("3", again.getIntent().getStringExtra("type"));
		assertEquals("1", again.getIntent().getStringExtra("TGID"));
	}

	@Test
	public void p3InsertQuickReply() {
		HZChatActivity chat = patientScreen("刘强");
		click(page(chat, 1), R.id.tv_kuaijie);
		KuaiJieHuiFUActivity replies = next(chat, KuaiJieHuiFUActivity.class);
		ListView list = (ListView) replies.findViewById(R.id.lv_kuaijie);
		// Two replies are in the list before the test starts.
		assertEquals(2, list.getAdapter().getCount());
		// Moves the pager off the chat page, so the test can see that picking a reply returns to
		// it.
		chat.setCurrent(0);
		tapRow(list, "请近期到医院复查。");
		// Tapping a reply closes the list and puts the text in the input box without sending it.
		assertTrue(replies.isFinishing());
		assertEquals(1, ((ViewPager) chat.findViewById(R.id.vp_hzchat)).getCurrentItem());
		assertEquals("请近期到医院复查。", text(root(chat), R.id.et_sendmessage));
		click(chat, R.id.btn_send);
		assertEquals("请近期到医院复查。\n", chatLines(chat));
	}

	@Test
	public void p4ManageQuickReplies() {
		HZChatActivity chat = patientScreen("刘强");
		click(page(chat, 1), R.id.tv_kuaijie);
		KuaiJieHuiFUActivity replies = next(chat, KuaiJieHuiFUActivity.class);
		ListView list = (ListView) replies.findViewById(R.id.lv_kuaijie);

		// add: empty is refused, over 300 is cut, a saved text lands on the server and in the list
		click(replies, R.id.ll_addkuaijie);
		AddQuicklyRelyActivity add = next(replies, AddQuicklyRelyActivity.class);
		assertEquals("添加快捷回复", text(root(add), R.id.title_tv_title));
		click(add, R.id.title_tv_right_text);
		assertEquals("消息内容不能为空", toast());
		// 301 characters are typed, and the field keeps the first 300.
		type(add, R.id.edit_content, new String(new char[301]).replace('\0', '字'));
		assertEquals("不能大于300个字符!", toast());
		assertEquals(300, text(root(add), R.id.edit_content).length());
		type(add, R.id.edit_content, "今天停诊，明天上午再来");
		click(add, R.id.title_tv_right_text);
		assertEquals("添加成功", toast());
		assertTrue(add.isFinishing());
		// Reply texts are stored Base64-encoded, so the expected text is encoded the same way
		// before the search. ReplyAdapter decodes such texts for display.
		JsonObject added = store.first("replies", "UserID", "1", "Type", "2", "Msg",
				org.jivesoftware.smack.util.Base64.encodeBytes("今天停诊，明天上午再来".getBytes()));
		assertNotNull(added);
		// The list reloads on return: the two earlier replies plus the new one.
		assertEquals(3, list.getAdapter().getCount());

		// edit mode shows the icons; edit one, delete another
		click(replies, R.id.title_tv_right_text);
		assertEquals("完成", text(root(replies), R.id.title_tv_right_text));
		// Row 2 is the reply just added.
		View last = row(list, 2);
		assertEquals(View.VISIBLE, last.findViewById(R.id.img_edit).getVisibility());
		click(last, R.id.img_edit);
		AddQuicklyRelyActivity edit = next(replies, AddQuicklyRelyActivity.class);
		assertEquals("修改快捷回复", text(root(edit), R.id.title_tv_title));
		assertEquals("今天停诊，明天上午再来", text(root(edit), R.id.edit_content));
		type(edit, R.id.edit_content, "今天停诊");
		click(edit, R.id.title_tv_right_text);
		assertEquals("修改成功", toast());
		assertEquals("5LuK5aSp5YGc6K+K", Store.get(added, "Msg"));
		// Saving an edit returns the list to normal mode. The button reads 编辑 again and must be
		// pressed before deleting.
		assertEquals("编辑", text(root(replies), R.id.title_tv_right_text));
		click(replies, R.id.title_tv_right_text);
		click(row(list, 0), R.id.img_del);
		assertEquals("删除成功", toast());
		// The row deleted first is expected to be the reply with ID 3.
		assertNull(store.first("replies", "ID", "3"));
		assertEquals(2, list.getAdapter().getCount());
		click(replies, R.id.title_tv_right_text);
		assertTrue(replies.isFinishing());
	}

	@Test
	public void p5PatientProfileAndLinks() {
		HZChatActivity chat = patientScreen("王小红");
		click(chat, R.id.tv_tab_info);
		View info = HZMessageFragemnt.getInstance().view;
		assertTrue(info.isShown());
		assertEquals("王小红", text(info, R.id.tv_name));
		// The sex comes first, followed by two spaces and the age. The age is left unchecked
		// because it depends on today.
		assertTrue(text(info, R.id.tv_sex_age).startsWith("女  "));
		assertEquals("初诊时间: 2025-01-10", text(info, R.id.tv_time));
		assertEquals("按时服药", text(info, R.id.tv_beizhu));
		assertEquals("I10", text(info, R.id.tv_icd));
		assertEquals("原发性高血压", text(info, R.id.tv_zhenduan));
		assertEquals("头晕两周，血压偏高", text(info, R.id.tv_miaoshu));
		int[] rows = { R.id.rl_jiankangjiance, R.id.rl_jiankangpinggu, R.id.rl_diaocha, R.id.rl_tijianbaogao,
				R.id.rl_jiankangganyu };
		String[] titles = { "健康监测", "健康评估", "病情调查", "体检报告", "健康干预" };
		// Each health row opens the web screen. Its title is the patient's name, then 的, then the
		// row title, and its URL points at the local server.
		for (int i = 0; i < rows.length; i++) {
			click(info, rows[i]);
			Intent web = shadowOf(chat).getNextStartedActivity();
			assertEquals(HelpWebActivity.class.getName(), web.getComponent().getClassName());
			assertEquals("王小红的" + titles[i], web.getStringExtra("TitleName"));
			assertTrue(web.getStringExtra("url").startsWith("http://127.0.0.1"));
		}
	}

	@Test
	public void p6EditClinicalNotes() {
		HZChatActivity chat = patientScreen("王小红");
		click(chat, R.id.tv_tab_info);
		View info = HZMessageFragemnt.getInstance().view;
		int[] rows = { R.id.rl_beizhu, R.id.rl_icd, R.id.rl_zhenduan, R.id.rl_miaoshu };
		int[] shown = { R.id.tv_beizhu, R.id.tv_icd, R.id.tv_zhenduan, R.id.tv_miaoshu };
		String[] titles = { "备注", "ICD-10编码", "诊断", "病情描述" };
		String[] fields = { "Remark", "Icd10", "Diagnosis", "Description" };
		String[] values = { "每日监测血压", "I11", "高血压性心脏病", "胸闷一周" };
		// The arrays run in parallel by index: row to tap, view that shows the value, editor
		// title, server field, and new value.
		for (int i = 0; i < rows.length; i++) {
			click(info, rows[i]);
			EditTextActivity edit = next(chat, EditTextActivity.class);
			assertEquals(titles[i], text(root(edit), R.id.title_tv_title));
			// The editor opens with the value currently shown.
			assertEquals(text(info, shown[i]), text(root(edit), R.id.edit_content));
			type(edit, R.id.edit_content, values[i]);
			click(edit, R.id.title_tv_right_text);
			assertEquals("保存成功", toast());
			assertTrue(edit.isFinishing());
			assertEquals(values[i], Store.get(store.record("1", "101"), fields[i]));
			// A successful save updates the info page without reopening it.
			assertEquals(values[i], text(info, shown[i]));
		}
		// over 140 characters is cut; leaving asks first
		click(info, R.id.rl_miaoshu);
		EditTextActivity edit = next(chat, EditTextActivity.class);
		type(edit, R.id.edit_content, new String(new char[141]).replace('\0', '痛'));
		assertEquals("不能大于140个字符!", toast());
		assertEquals(140, text(root(edit), R.id.edit_content).length());
		click(edit, R.id.title_iv_left_image);
		assertTrue(dialogShows("您确定要放弃此次编辑吗？"));
		dialogButton("确定");
		assertTrue(edit.isFinishing());
		// Abandoning the edit leaves the last saved description on the server.
		assertEquals("胸闷一周", Store.get(store.record("1", "101"), "Description"));
	}

	/** Returns what {@code to} handed back to {@code from}. */
	static void returnResult(Activity from, Activity to) {
		// Like AccountTest.back, but it does not check that the screen is finishing.
		shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
		settle();
	}

	static void pickDate(int year, int month, int day) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is the 0-based value the DatePicker takes, so 2 shows as 03.
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void p7EditBasicInfo() {
		// Both dates are cleared first so the save's checks for them can be reached.
		store.record("1", "101").addProperty("Birthday", "");
		store.record("1", "101").addProperty("Time", "");
		HZChatActivity chat = patientScreen("王小红");
		click(chat, R.id.tv_tab_info);
		click(HZMessageFragemnt.getInstance().view, R.id.rl_person);
		PatientMessageActivity basic = next(chat, PatientMessageActivity.class);
		View screen = root(basic);
		assertEquals("王小红", text(screen, R.id.tv_name));
		assertEquals("女", text(screen, R.id.tv_sex));
		assertEquals("", text(screen, R.id.tv_brithday));
		assertEquals("我的患者", text(screen, R.id.tv_group));
		assertEquals("按时服药", text(screen, R.id.tv_beizhu));

		// the checks: name, birthday, first visit
		click(basic, R.id.rl_name);
		EditTextActivity name = next(basic, EditTextActivity.class);
		assertEquals("编辑名字", text(root(name), R.id.title_tv_title));
		// A name of one space counts as empty.
		type(name, R.id.edit_content, " ");
		click(name, R.id.title_tv_right_text);
		// The editor's result must be handed back before the basic-info screen sees the new name.
		returnResult(basic, name);
		click(basic, R.id.title_tv_right_text);
		assertEquals("名字不能为空", toast());
		click(basic, R.id.rl_name);
		name = next(basic, EditTextActivity.class);
		type(name, R.id.edit_content, "王小芳");
		click(name, R.id.title_tv_right_text);
		returnResult(basic, name);
		click(basic, R.id.title_tv_right_text);
		// With a name in place, the next check to fail is the empty birthday.
		assertEquals("出生日期不能为空", toast());
		click(basic, R.id.rl_brithday);
		pickDate(1985, 2, 20);
		assertEquals("1985-03-20", text(screen, R.id.tv_brithday));
		click(basic, R.id.title_tv_right_text);
		assertEquals("初诊时间不能为空", toast());
		click(basic, R.id.rl_time);
		pickDate(2025, 0, 15);
		assertEquals("2025-01-15", text(screen, R.id.tv_time));

		click(basic, R.id.rl_sex);
		// Chooses 男 in the sex dialog; the server then stores Sex as 1.
		dialogButton("男");
		click(basic, R.id.rl_group);
		// The group dialog holds its own list, and tapping a row picks the group.
		tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_group), "高血压随访");
		click(basic, R.id.rl_beizhu);
		EditTextActivity remark = next(basic, EditTextActivity.class);
		type(remark, R.id.edit_content, "每周复诊");
		click(remark, R.id.title_tv_right_text);
		returnResult(basic, remark);
		assertEquals("每周复诊", text(screen, R.id.tv_beizhu));
		click(basic, R.id.title_tv_right_text);
		assertEquals("保存成功", toast());
		assertTrue(basic.isFinishing());
		JsonObject record = store.record("1", "101");
		assertEquals("王小芳", Store.get(record, "Name"));
		assertEquals("1", Store.get(record, "Sex"));
		assertTrue(Store.get(record, "Birthday").startsWith("1985-03-20"));
		assertTrue(Store.get(record, "Time").startsWith("2025-01-15"));
		assertEquals("每周复诊", Store.get(record, "Remark"));
		// The group choice is saved on the contact row, not on the patient record.
		assertEquals("3", Store.get(store.contact("1", "101"), "GID"));
		// The new name reaches the open chat's title and info page without reopening them.
		assertEquals("王小芳", chat.tv_title.getText().toString());
		assertEquals("王小芳", text(HZMessageFragemnt.getInstance().view, R.id.tv_name));
		assertEquals("每周复诊", text(HZMessageFragemnt.getInstance().view, R.id.tv_beizhu));
	}

	@Test
	public void p8ConsultationRecordsAndPhotos() {
		// Two photo items are added to the first diagnosis before the screen loads, so its record
		// shows a grid of two.
		JsonArray photos = new JsonArray();
		for (String name : new String[] { "a", "b" }) {
			JsonObject item = new JsonObject();
			item.addProperty("ThumbPhoto", "/files/" + name + "_s.png");
			item.addProperty("Photo", "/files/" + name + ".png");
			photos.add(item);
		}
		store.first("diagnoses", "Id", "1").add("Items", photos);
		HZChatActivity chat = patientScreen("王小红");
		click(chat, R.id.tv_tab_info);
		click(page(chat, 0), R.id.ll_jilu);
		View records = HZJiLuFragment.getInstance().view;
		assertTrue(records.isShown());
		ListView list = ((PullToRefreshListView) records.findViewById(R.id.lv_jilu)).getRefreshableView();
		assertEquals(2, list.getAdapter().getCount()); // the loading header and one record
		View record = row(list, 1);
		assertEquals("2025-01-10", text(record, R.id.tv_time));
		assertEquals("初诊：血压160/100mmHg，给予降压治疗。", text(record, R.id.tv_title));
		GridView grid = (GridView) record.findViewById(R.id.gv_photo);
		assertEquals(2, grid.getAdapter().getCount());
		// Clicking the second thumbnail opens the viewer on page index 1, counted as 2/2.
		click(grid.getAdapter().getView(1, null, grid), R.id.img);
		LookLargeImageActivity large = next(chat, LookLargeImageActivity.class);
		assertEquals("2/2", text(root(large), R.id.tv_number));
		assertEquals(1, ((ViewPager) large.findViewById(R.id.vp_image)).getCurrentItem());

		// add a record
		click(records, R.id.tv_addjilu);
		AddHZJiluActivity add = next(chat, AddHZJiluActivity.class);
		click(add, R.id.title_tv_right_text);
		assertEquals("记录内容不能为空", toast());
		type(add, R.id.edit_content, "复诊：血压135/85mmHg");
		click(add, R.id.title_tv_right_text);
		assertEquals("添加成功", toast());
		assertTrue(add.isFinishing());
		// The patient now has two records, and the list shows the new one first, just below the
		// header.
		assertEquals(2, store.where("diagnoses", "GoalId", "101").size());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("复诊：血压135/85mmHg", text(row(list, 1), R.id.tv_title));
	}

	@Test
	public void p9ReferPatient() {
		doctorFriends();
		HZChatActivity chat = patientScreen("王小红");
		click(page(chat, 1), R.id.tv_zhuanjie);
		ZhuanjieHZActivity refer = next(chat, ZhuanjieHZActivity.class);
		assertEquals("转接平台", text(root(refer), R.id.title_tv_title));
		ListView list = (ListView) refer.findViewById(R.id.lv_search);
		assertEquals(1, list.getAdapter().getCount()); // doctors only
		// Enter with an empty search box only prompts for a keyword.
		refer.findViewById(R.id.edit_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("请输入搜索关键字：人名或者电话", toast());

		tapRow(list, "李华");
		assertTrue(dialogShows("确定将患者转介给李华吗？"));
		dialogButton("取消");
		// Cancelling refers no one: doctor 2 still has no contact row for the patient.
		assertNull(store.contact("2", "101"));
		tapRow(list, "李华");
		dialogButton("确定");
		assertEquals("转介成功", toast());
		assertNotNull(store.contact("2", "101"));
		assertTrue(refer.isFinishing());
	}

	@Test
	public void p10ServiceStatus() {
		HZChatActivity chat = patientScreen("王小红");
		click(chat, R.id.tv_tab_service);
		View service = page(chat, 2);
		// The remaining days depend on today, so only the format is checked.
		assertTrue(text(service, R.id.tv_time).matches("还剩\\d+天"));
		ListView items = (ListView) service.findViewById(R.id.lv_service);
		String[] names = { "电话咨询", "按次咨询", "按周咨询", "按月咨询" };
		String[] states = { "3次", "提醒收费", "5天", "提醒收费" };
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], text(row(items, i), R.id.tv_name));
			assertEquals(states[i], text(row(items, i), R.id.tv_state));
		}
		click(service, R.id.ll_upadteFuwu);
		next(chat, FeeserviceActivity.class);

		// a doctor not yet certified has no paid service
		store.user("1").addProperty("State", "1");
		contactChat(HomeActivity.getInstance(), "王小红");
		chat = next(HomeActivity.getInstance(), HZChatActivity.class);
		service = page(chat, 2);
		assertEquals("不限", text(service, R.id.tv_time));
		// Row 1 shows 不限 instead of a fee state.
		assertEquals("不限", text(row((ListView) service.findViewById(R.id.lv_service), 1), R.id.tv_state));
		click(service, R.id.ll_upadteFuwu);
		assertEquals("您暂时不具备收费权限", toast());
	}

	@Test
	public void p11FeeReminder() {
		HZChatActivity chat = patientScreen("王小红");
		View service = page(chat, 2);
		ListView items = (ListView) service.findViewById(R.id.lv_service);
		// The state text of row 3 opens the fee-reminder screen.
		click(row(items, 3), R.id.tv_state);
		FuWUTingXingActivity remind = next(chat, FuWUTingXingActivity.class);
		assertEquals("您好,我是北京协和医院内科主任医师张明,发送收费提醒", text(root(remind), R.id.tv_message));
		ViewPager cards = (ViewPager) remind.findViewById(R.id.viewpager_fuwu);
		assertEquals(4, cards.getAdapter().getCount());
		// Chooses the last of the four cards before sending.
		cards.setCurrentItem(3);
		click(remind, R.id.tv_sendtixing);
		assertEquals("发送成功", toast());
		assertTrue(remind.isFinishing());
		// The server logs each reminder in its sent table, which the test reads back.
		JsonObject sent = store.first("sent", "Method", "SendMsgToWeChat");
		assertEquals("8", Store.get(sent, "Type"));
		assertEquals("101", Store.get(sent, "GoalId"));

		// paid service switched off
		store.first("fees", "UserID", "1").addProperty("Provide", "0");
		click(row(items, 1), R.id.tv_state);
		remind = next(chat, FuWUTingXingActivity.class);
		click(remind, R.id.tv_sendtixing);
		assertEquals("请先开启收费服务", toast());
		assertFalse(remind.isFinishing());
	}

	@Test
	public void p12CallPatientOrRemindToPay() {
		HZChatActivity chat = patientScreen("王小红");
		click(page(chat, 1), R.id.tv_call);
		CallPatientActivity call = next(chat, CallPatientActivity.class);
		assertEquals("13800000001", text(root(call), R.id.tv_phone_me));
		assertEquals("139****0101", text(root(call), R.id.tv_phone_pther));
		assertEquals("王小红", text(root(call), R.id.tv_name_other));
		// Calling asks the server to connect the doctor and the patient, and the store records a
		// DoctorCallPatient request.
		click(call, R.id.rl_call);
		assertEquals("正在为您接通电话，请注意接听", toast());
		assertNotNull(store.first("sent", "Method", "DoctorCallPatient", "Patient", "101"));

		// a patient without the phone service: the call button offers a fee reminder
		contactChat(HomeActivity.getInstance(), "刘强");
		chat = next(HomeActivity.getInstance(), HZChatActivity.class);
		click(page(chat, 1), R.id.tv_call);
		call = next(chat, CallPatientActivity.class);
		// The toast appears when the screen opens, before any click.
		assertEquals("该患者尚未购买电话咨询服务", toast());
		click(call, R.id.rl_call);
		assertTrue(dialogShows("确定向该患者发送收费提醒吗？"));
		dialogButton("确定");
		assertEquals("发送成功", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		JsonObject sent = store.first("sent", "Method", "SendMsgToWeChat", "GoalId", "102");
		assertEquals("5", Store.get(sent, "Type"));
		// No call request is made for this patient.
		assertNull(store.first("sent", "Method", "DoctorCallPatient", "Patient", "102"));
	}

	@Test
	public void p13RemoveContact() {
		doctorFriends();
		// a patient, from the basic-info screen
		HomeActivity home = StartAndLoginTest.loginAs(DOCTOR1);
		// A message arrives first, so the patient has a conversation and a home row whose removal
		// can be checked.
		receive(message("103", "医生，我退烧了"));
		contactChat(home, "陈静");
		HZChatActivity chat = next(home, HZChatActivity.class);
		click(chat, R.id.tv_tab_info);
		click(HZMessageFragemnt.getInstance().view, R.id.rl_person);
		PatientMessageActivity basic = next(chat, PatientMessageActivity.class);
		click(basic, R.id.tv_delpatient);
		assertTrue(dialogShows("确定删除该好友吗？"));
		dialogButton("确定");
		assertEquals("删除成功", toast());
		assertNull(store.contact("1", "103"));
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey("103"));
		assertFalse(listShows(HomePageFragment.getInstance().lv_msg, "医生，我退烧了"));
		assertTrue(basic.isFinishing());
		// Deleting the patient also finishes the chat screen that led to the info screen.
		assertTrue(chat.isFinishing());

		// a doctor, from the doctor chat's info screen
		contactChat(home, "李华");
		DoctorChatActivity doctorChat = next(home, DoctorChatActivity.class);
		click(doctorChat, R.id.tv_right);
		DoctorMessageActivity doctor = next(doctorChat, DoctorMessageActivity.class);
		click(doctor, R.id.tv_deldoctor);
		dialogButton("确定");
		assertEquals("删除成功", toast());
		assertNull(store.contact("1", "2"));
		// Deleting a doctor removes the contact in both directions.
		assertNull(store.contact("2", "1"));
		assertTrue(doctor.isFinishing());
		assertTrue(doctorChat.isFinishing());
	}

	@Test
	public void p14MoveDoctorToGroup() {
		DoctorMessageActivity doctor = doctorInfo();
		assertEquals("李华", text(root(doctor), R.id.title_tv_title));
		assertEquals("同事", text(root(doctor), R.id.tv_name));
		click(doctor, R.id.rl_name);
		// Picking a group in the dialog saves at once; there is no save button.
		tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_group), "高血压随访");
		assertEquals("修改成功", toast());
		assertEquals("高血压随访", text(root(doctor), R.id.tv_name));
		assertEquals("3", Store.get(store.contact("1", "2"), "GID"));
	}

	@Test
	public void p15DoctorHomePage() {
		DoctorMessageActivity doctor = doctorInfo();
		click(doctor, R.id.rl_info);
		Intent home = shadowOf(doctor).getNextStartedActivity();
		assertEquals(PersonHomeActivity.class.getName(), home.getComponent().getClassName());
		// The doctor's home page receives a ComeFrom extra and doctor 2's UserGuid from the store.
		assertEquals("2", home.getStringExtra("ComeFrom"));
		assertEquals(Store.get(store.user("2"), "UserGuid"), home.getStringExtra("GUId"));
	}

	@Test
	public void p16RenameGroupChat() {
		HomeActivity home = StartAndLoginTest.loginAs(DOCTOR1);
		DoctorChatActivity chat = groupChat(home);
		click(chat, R.id.tv_right);
		GroupMessageActivity group = next(chat, GroupMessageActivity.class);
		assertEquals("心内科会诊", text(root(group), R.id.tv_groupname));
		click(group, R.id.rl_name);
		EditTextActivity edit = next(group, EditTextActivity.class);
		assertEquals("修改群组名", text(root(edit), R.id.title_tv_title));
		assertEquals("心内科会诊", text(root(edit), R.id.edit_content));
		// Twelve characters are typed, and the field keeps the first ten.
		type(edit, R.id.edit_content, "一二三四五六七八九十十一");
		assertEquals("不能大于10个字符!", toast());
		assertEquals("一二三四五六七八九十", text(root(edit), R.id.edit_content));
		// an empty name is refused and the screen stays
		type(edit, R.id.edit_content, " ");
		click(edit, R.id.title_tv_right_text);
		assertEquals("群组名称不能为空", toast());
		assertFalse(edit.isFinishing());
		// The refused name leaves the group's name on the server as it was.
		assertEquals("心内科会诊", Store.get(store.first("talkgroups", "TGID", "1"), "GroupName"));
		type(edit, R.id.edit_content, "心内科病例讨论");
		click(edit, R.id.title_tv_right_text);
		assertEquals("保存成功", toast());
		assertTrue(edit.isFinishing());
		assertEquals("心内科病例讨论", Store.get(store.first("talkgroups", "TGID", "1"), "GroupName"));
		assertEquals("心内科病例讨论", text(root(group), R.id.tv_groupname));
		// The new name reaches both the group info screen and the open chat's title.
		assertEquals("心内科病例讨论", chat.tv_name.getText().toString());
	}
}
