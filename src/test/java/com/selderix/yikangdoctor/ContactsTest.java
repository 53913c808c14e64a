/*
 * Robolectric tests that drive the contacts tab and the screens it opens through their real views,
 * logging a doctor in, tapping rows and buttons, then checking toasts, launched intents and the
 * rows kept in the stub store. The helpers share one pattern: find and texts walk the view tree,
 * row and hasRow search only the rows a list has laid out after draw idles the main looper, and
 * tap, tapItem and enter call settle after acting so the asserts that follow see the outcome.
 * Fixture rows go into store before the first screen opens, because screens read them while
 * loading. The home field always holds the activity of the latest login, and the launch checks
 * read from it.
 */
package com.selderix.yikangdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.DoctorChatActivity;
import com.selderix.yikangdoctor.mode.contacts.ContactsFragment;
import com.selderix.yikangdoctor.mode.contacts.SearchContactActivity;
import com.selderix.yikangdoctor.mode.contacts.StarListActivity;
import com.selderix.yikangdoctor.mode.home.HomeActivity;
import com.selderix.yikangdoctor.mode.homepage.HZChatActivity;
import com.selderix.yikangdoctor.mode.me.PersonHomeActivity;
import com.zachary.hodge.uicomp.widget.refreshable.PullToRefreshExpandableListView;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.JsonObject;
import com.selderix.yikangdoctor.bean.response.ContactListResponse;
import com.selderix.yikangdoctor.mode.contacts.AddContactActivity;
import com.selderix.yikangdoctor.mode.contacts.FriendsApplyActivity;
import com.selderix.yikangdoctor.mode.contacts.GroupChatActivity;
import com.selderix.yikangdoctor.mode.contacts.GroupListActivity;
import com.selderix.yikangdoctor.mode.contacts.GroupManagerActivity;
import com.selderix.yikangdoctor.mode.contacts.GroupMessageActivity;
import com.selderix.yikangdoctor.mode.contacts.GroupSendActivity;
import com.selderix.yikangdoctor.mode.contacts.GroupUpdateActivity;
import com.selderix.yikangdoctor.mode.contacts.ShaiXuanActivity;
import com.selderix.yikangdoctor.mode.contacts.ShaiXuanContactActivity;
import com.selderix.yikangdoctor.mode.homepage.HomePageFragment;
import com.ureading.code.activity.CaptureActivity;
import com.widget.WheelView;
import com.zachary.hodge.uicomp.widget.refreshable.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** Contacts tab jobs C1-C19. */
@Config(qualifiers = "w480dp-h2000dp")
public class ContactsTest extends AppTest {
	/**
	 * Home activity of the latest login. contactsTab sets it and a later login replaces it, so
	 * started(home, ...) and next(home, ...) refer to the screens of whoever logged in last.
	 */
	HomeActivity home;

	/** Logs a doctor in and opens the contacts tab; returns the tab's view. */
	View contactsTab(String phone) {
		home = StartAndLoginTest.loginAs(phone);
		click(home, R.id.tv_tab_contacts);
		// The view comes from the fragment's static instance, not through home, so it belongs to
		// whichever contacts fragment was created last.
		return ContactsFragment.getInstatnce().view;
	}

	static ExpandableListView friends(View tab) {
		// The pull-to-refresh wrapper holds the real list. Rows, expandGroup and adapters belong
		// to this inner ExpandableListView, while pull gestures must go to the wrapper, as c1
		// does.
		return ((PullToRefreshExpandableListView) tab.findViewById(R.id.eplv_friends)).getRefreshableView();
	}

	/** Idles the looper so lists lay out their rows. */
	static void draw() {
		// Posted layout and adapter work runs only when the looper idles; without this a list can
		// still report zero children right after its data changed.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view under root (root included) showing exactly this text, or null. */
	static View find(View root, String text) {
		// The whole text must match, so a partial string gives null. isShown is false for a view
		// that is hidden itself or sits in a hidden parent, so text in collapsed or gone rows
		// never matches.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			// Depth first in child order, so when two shown views carry the same text the one in
			// the earlier branch is returned.
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The list row showing the text. */
	static View row(ListView list, String text) {
		// Only children the list has laid out are searched, which is why the class asks for a tall
		// screen: a row scrolled out of view reads as absent.
		draw();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (find(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		// An AssertionError rather than null, so a missing row fails the test with its text;
		// hasRow catches exactly this error.
		throw new AssertionError("no row " + text);
	}

	/**
	 * Turns the AssertionError of row into false, so an absent row is a normal answer to assert
	 * on, e.g. after a delete.
	 */
	static boolean hasRow(ListView list, String text) {
		try {
			row(list, text);
			return true;
		} catch (AssertionError e) {
			return false;
		}
	}

	/** Taps a list item the way the list reports it. */
	static void tapItem(ListView list, String text) {
		View row = row(list, text);
		// The position comes from the row view, not the child index. In an ExpandableListView
		// positions count group and child rows in one flat sequence, and the id is read at that
		// same position, so the listener gets what a real tap would send.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		settle();
	}

	static void tap(View view) {
		// performClick runs the click listener at once. settle follows every tap so dialogs,
		// toasts and reloads started by the click have finished before the next assert.
		view.performClick();
		settle();
	}

	/** Clicks the button with this text in the newest dialog. */
	static void dialogButton(String text) {
		// Searches the decor view of the dialog created most recently. find skips hidden views, so
		// a button that matches but is not shown counts as missing and fails with its text.
		View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		assertNotNull("no button " + text, button);
		tap(button);
	}

	static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog already dismissed gives an empty string, so a contains() check cannot pass on
		// the text of a dialog that has closed.
		return dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
	}

	/** All texts under root, joined by "|". */
	static String texts(View root) {
		StringBuilder out = new StringBuilder();
		// Each shown text is followed by a bar, in tree order; a row with a name and a count gives
		// "name|(2)|". Text of hidden views is left out.
		if (root instanceof TextView && root.isShown()) {
			out.append(((TextView) root).getText()).append('|');
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.append(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return out.toString();
	}

	/** Whether the image view shows this drawable resource. */
	static boolean shows(ImageView image, int drawable) {
		// Compares constant states, because each getDrawable call returns a new Drawable object
		// while drawables loaded from one resource share their constant state. A new drawable set
		// on the view gives a different state and false.
		return image.getDrawable().getConstantState() == image.getResources().getDrawable(drawable, null).getConstantState();
	}

	/** The screen `from` started last: its class and the extra "ID". */
	static Intent started(Activity from, Class<?> type) {
		// getNextStartedActivity removes the intent it returns, so successive calls check launches
		// in order and one launch cannot be checked twice. The whole intent is returned and
		// callers read the extras they need.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Makes doctor 2 a contact of doctor 1 in group 同事 (GID 2). */
	void doctorsAreFriends() {
		// Two rows, one per direction, since each doctor's list reads the rows under his own
		// UserID; doctor 2 files doctor 1 under GID 5.
		store.insert("contacts", "UserID", "1", "ContactID", "2", "GID", "2", "Star", "0", "Doctor", "2");
		store.insert("contacts", "UserID", "2", "ContactID", "1", "GID", "5", "Star", "0", "Doctor", "2");
	}

	/**
	 * Group headers show their sizes in brackets; expanding a group lists only its members, and
	 * the star icon reflects the Star state.
	 */
	@Test
	public void c1BrowseContactsByGroup() {
		View tab = contactsTab(DOCTOR1);
		ExpandableListView list = friends(tab);
		assertEquals("联系人", text(tab, R.id.title_tv_title));
		assertEquals("(2)", text(row(list, "我的患者"), R.id.tv_number));
		assertEquals("(0)", text(row(list, "同事"), R.id.tv_number));
		assertEquals("(2)", text(row(list, "高血压随访"), R.id.tv_number));
		// Expanding group 0 pushes later groups down, so rows are found by their text rather than
		// by position.
		list.expandGroup(0);
		assertTrue(hasRow(list, "王小红"));
		assertTrue(hasRow(list, "陈静"));
		assertFalse(hasRow(list, "刘强"));
		View wang = row(list, "王小红");
		assertEquals(View.GONE, wang.findViewById(R.id.img_tag).getVisibility());
		// message_03 marks a starred contact and message_11 one not starred; c4 flips between the
		// two.
		assertTrue(shows((ImageView) wang.findViewById(R.id.img_guanzhu), R.drawable.message_03));
		assertTrue(shows((ImageView) row(list, "陈静").findViewById(R.id.img_guanzhu), R.drawable.message_11));

		// pulling down reloads: a doctor added on the server shows with the doctor tag
		doctorsAreFriends();
		View pull = tab.findViewById(R.id.eplv_friends);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// Three touches at x 100 on the wrapper: down at y 20, then move and up at y 220, a
			// 200-pixel downward drag that counts as a pull.
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, action == MotionEvent.ACTION_DOWN ? 20 : 220, 0));
		}
		settle();
		// The 同事 count goes from (0) to (1), so the list was reloaded from the store rather than
		// redrawn from the first load.
		assertEquals("(1)", text(row(list, "同事"), R.id.tv_number));
		list.expandGroup(1);
		assertEquals(View.VISIBLE, row(list, "李华").findViewById(R.id.img_tag).getVisibility());
	}

	@Test
	public void c2OpenChatFromContacts() {
		// Stored before login so the first load of the tab already includes doctor 2 in group 1.
		doctorsAreFriends();
		View tab = contactsTab(DOCTOR1);
		ExpandableListView list = friends(tab);
		list.expandGroup(0);
		list.expandGroup(1);
		// a patient row opens the patient chat
		tap(row(list, "王小红"));
		Intent chat = started(home, HZChatActivity.class);
		assertEquals("101", chat.getStringExtra("ID"));
		assertEquals("王小红", chat.getStringExtra("name"));
		// a doctor's chat icon opens the doctor chat
		tap(row(list, "李华").findViewById(R.id.img_chat));
		chat = started(home, DoctorChatActivity.class);
		assertEquals("2", chat.getStringExtra("ID"));
		// type is "0" for this chat with one doctor, against "3" for a group chat in c14.
		assertEquals("0", chat.getStringExtra("type"));
	}

	@Test
	public void c3DoctorContactHomePage() {
		doctorsAreFriends();
		View tab = contactsTab(DOCTOR1);
		ExpandableListView list = friends(tab);
		list.expandGroup(0);
		list.expandGroup(1);
		// A doctor's avatar opens his profile screen, whose extras carry ComeFrom "2" and the GUId
		// stored for doctor 2.
		tap(row(list, "李华").findViewById(R.id.img_head));
		Intent page = started(home, PersonHomeActivity.class);
		assertEquals("2", page.getStringExtra("ComeFrom"));
		assertEquals("6f1c2b0e-0002-4a5b-9c1d-000000000002", page.getStringExtra("GUId"));
		// a patient's avatar opens the patient chat instead
		tap(row(list, "陈静").findViewById(R.id.img_head));
		assertEquals("103", started(home, HZChatActivity.class).getStringExtra("ID"));
	}

	@Test
	public void c4StarAndUnstarContact() {
		View tab = contactsTab(DOCTOR1);
		ExpandableListView list = friends(tab);
		list.expandGroup(0);
		// Starring writes Star "1" to the store row for contact 103 and swaps the icon; a second
		// tap writes "0" and swaps it back.
		ImageView star = (ImageView) row(list, "陈静").findViewById(R.id.img_guanzhu);
		tap(star);
		assertEquals("已设为特别关注", toast());
		assertEquals("1", Store.get(store.contact("1", "103"), "Star"));
		// Looked up again after the tap, since the list may rebuild its rows and the view held
		// before can be detached.
		star = (ImageView) row(list, "陈静").findViewById(R.id.img_guanzhu);
		assertTrue(shows(star, R.drawable.message_03));
		tap(star);
		assertEquals("已取消特别关注", toast());
		assertEquals("0", Store.get(store.contact("1", "103"), "Star"));
		assertTrue(shows((ImageView) row(list, "陈静").findViewById(R.id.img_guanzhu), R.drawable.message_11));
	}

	@Test
	public void c5StarredList() {
		// Patient 104 is starred straight in the store before login; with the patient already
		// shown starred in c1 that gives two rows.
		store.contact("1", "104").addProperty("Star", "1");
		View tab = contactsTab(DOCTOR1);
		tap(tab.findViewById(R.id.ll_guanzhu));
		StarListActivity stars = next(home, StarListActivity.class);
		assertEquals("特别关注", text(stars.getWindow().getDecorView(), R.id.title_tv_title));
		ListView list = (ListView) stars.findViewById(R.id.lv_star);
		assertEquals(2, list.getAdapter().getCount());
		// sorted by pinyin: 王 (w) before 赵 (z)
		assertTrue(list.getPositionForView(row(list, "王小红")) < list.getPositionForView(row(list, "赵伟")));
		tapItem(list, "赵伟");
		assertEquals("104", started(stars, HZChatActivity.class).getStringExtra("ID"));
	}

	@Test
	public void c6DeleteContact() {
		View tab = contactsTab(DOCTOR1);
		ExpandableListView list = friends(tab);
		list.expandGroup(0);
		// A long press asks for confirmation first; nothing is removed until 确定 is tapped.
		row(list, "陈静").performLongClick();
		assertTrue(dialogText().contains("确定删除该好友吗？"));
		dialogButton("确定");
		assertEquals("删除成功", toast());
		// The store row is gone, not just the list row.
		assertNull(store.contact("1", "103"));
		assertFalse(hasRow(list, "陈静"));
		assertTrue(hasRow(list, "王小红"));
	}

	@Test
	public void c7SearchContacts() {
		View tab = contactsTab(DOCTOR1);
		tap(tab.findViewById(R.id.ll_search));
		SearchContactActivity search = next(home, SearchContactActivity.class);
		ListView list = (ListView) search.findViewById(R.id.lv_search);
		// the empty keyword is refused
		enter(search, "  ");
		assertEquals("请输入搜索关键字：人名或者电话", toast());
		enter(search, "陈");
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(hasRow(list, "陈静"));
		// by phone number
		enter(search, "13900000102");
		assertEquals(1, list.getAdapter().getCount());
		tapItem(list, "刘强");
		assertEquals("102", started(search, HZChatActivity.class).getStringExtra("ID"));
	}

	/** Types the keyword and presses Enter in the search box. */
	static void enter(Activity search, String keyword) {
		type(search, R.id.edit_search, keyword);
		// Only the key-down event of Enter is sent, and the search runs on it.
		search.findViewById(R.id.edit_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		settle();
	}

	/** Doctor 1 looks up doctor 2 by phone on 添加好友 and asks to add him into 同事. */
	AddContactActivity requestDoctor2(View tab) {
		// Leaves a pending request for doctor 2 in the store; c8 checks it and c9 accepts it.
		tap(tab.findViewById(R.id.ll_addcontacts));
		AddContactActivity add = next(home, AddContactActivity.class);
		type(add, R.id.edit_content, DOCTOR2);
		click(add, R.id.tv_search);
		ListView found = (ListView) add.findViewById(R.id.lv_addsearch);
		// The search hit offers adding before the request; after it the same cell reads 等待验证.
		assertEquals("+ 加好友", text(row(found, "李华"), R.id.tv_addfriends));
		tap(row(found, "李华").findViewById(R.id.tv_addfriends));
		ListView groups = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_group);
		// The first row of the group picker is a prompt; tapping it keeps the dialog open, which
		// the next line checks.
		tapItem(groups, "选择分组"); // the prompt row is not a group
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		tapItem(groups, "同事");
		return add;
	}

	@Test
	public void c8FindUserByPhoneOrQrAndSendFriendRequest() {
		View tab = contactsTab(DOCTOR1);
		AddContactActivity add = requestDoctor2(tab);
		assertEquals("已发送好友申请，请等待对方验证", toast());
		ListView found = (ListView) add.findViewById(R.id.lv_addsearch);
		assertEquals("等待验证", text(row(found, "李华"), R.id.tv_addfriends));
		// The request is stored pending, with State "0", addressed to UserID 2 from Applicant 1
		// with the chosen GID 2.
		assertNotNull(store.first("applies", "UserID", "2", "Applicant", "1", "GID", "2", "State", "0"));
		// a number nobody has leaves the list empty
		type(add, R.id.edit_content, "13800000999");
		click(add, R.id.tv_search);
		assertEquals("未找到该用户", toast());
		assertFalse(hasRow(found, "李华"));

		// 扫一扫: the scanner hands back the text of the code, here a patient who is already a friend
		click(add, R.id.ll_saoyisao);
		// The scan button starts the scanner for a result, so its intent is taken from the
		// for-result queue.
		Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
				new Intent(scan).putExtra("data", store.getBase() + "/web/app/docinfo.aspx?u=101")).setup().get();
		// Robolectric does not pass results between activities on its own, so the scanner's code
		// and data are handed to the add screen here.
		shadowOf(add).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		settle();
		// A scanned user who is already a contact is listed with the label 已是好友 instead of the add
		// button.
		assertEquals("已是好友", text(row(found, "王小红"), R.id.tv_addfriends));

		// the phone number is checked before searching
		type(add, R.id.edit_content, "");
		click(add, R.id.tv_search);
		assertEquals("请输入搜索手机号", toast());
		type(add, R.id.edit_content, "1380000");
		click(add, R.id.tv_search);
		assertEquals("请输入合格手机号", toast());
	}

	/** Opens 添加申请 from the friend-request message on the home tab. */
	FriendsApplyActivity applies(HomeActivity home, String applicant) {
		click(home, R.id.tv_tab_home);
		// The request arrives as a message row on the home tab named after the applicant; tapping
		// it opens the list of requests.
		tapItem(HomePageFragment.getInstance().lv_msg, applicant);
		return next(home, FriendsApplyActivity.class);
	}

	@Test
	public void c9AcceptOrRejectFriendRequest() {
		// doctor 1 refuses the seeded request of patient 孙丽, then asks doctor 2
		View tab = contactsTab(DOCTOR1);
		FriendsApplyActivity requests = applies(home, "孙丽");
		ListView list = (ListView) requests.findViewById(R.id.lv_shenqing);
		tap(row(list, "孙丽").findViewById(R.id.tv_canle));
		assertEquals("已拒绝", toast());
		assertTrue(find(row(list, "孙丽"), "已拒绝") != null);
		// Refusing sets the seeded request of applicant 105 to State "2", against "0" for one
		// still pending as in c8.
		assertEquals("2", Store.get(store.first("applies", "Applicant", "105"), "State"));
		requestDoctor2(tab);

		// doctor 2 accepts it into his group 同事
		home = StartAndLoginTest.loginAs(DOCTOR2);
		requests = applies(home, "张明");
		list = (ListView) requests.findViewById(R.id.lv_shenqing);
		assertTrue(row(list, "张明").findViewById(R.id.tv_ok).isShown());
		tap(row(list, "张明").findViewById(R.id.tv_ok));
		// Accepting first asks which own group the new contact goes into.
		tapItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_group), "同事");
		assertEquals("已添加为好友", toast());
		assertTrue(find(row(list, "张明"), "已同意") != null);
		// Once accepted, the accept button is hidden and the row shows 已同意.
		assertFalse(row(list, "张明").findViewById(R.id.tv_ok).isShown());

		// each is listed in the other's group 同事
		click(home, R.id.tv_tab_contacts);
		ExpandableListView friends = friends(ContactsFragment.getInstatnce().view);
		friends.expandGroup(1);
		// Group 1 of doctor 2's list is his 同事 group, read from the adapter as a
		// ContactListResponse.
		assertEquals("同事", ((ContactListResponse) friends.getExpandableListAdapter().getGroup(1)).Name);
		assertTrue(hasRow(friends, "张明"));
		// contactsTab logs doctor 1 in again and reassigns home, then his 同事 group must list
		// doctor 2.
		friends = friends(contactsTab(DOCTOR1));
		friends.expandGroup(1);
		assertTrue(hasRow(friends, "李华"));
	}

	@Test
	public void c10ClearFriendRequests() {
		contactsTab(DOCTOR1);
		FriendsApplyActivity requests = applies(home, "孙丽");
		ListView list = (ListView) requests.findViewById(R.id.lv_shenqing);
		assertEquals(1, list.getAdapter().getCount());
		// The title bar's right text is the clear button of this screen.
		assertEquals("清空", text(requests.getWindow().getDecorView(), R.id.title_tv_right_text));
		click(requests, R.id.title_tv_right_text);
		assertEquals("已清空", toast());
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(store.applies("1").isEmpty());
		// an empty list sends nothing
		ShadowToast.reset();
		click(requests, R.id.title_tv_right_text);
		assertNull(toast());
	}

	/** Picks wheel rows in the newest dialog and presses its OK button. */
	static void wheels(int... rowPerWheel) {
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// One value drives the single wheel; two drive wheel 0 and wheel 1, e.g. a start and an
		// end.
		int[] ids = rowPerWheel.length == 1 ? new int[] { R.id.wheel_view_wv } : new int[] { R.id.wheel_view_wv0, R.id.wheel_view_wv1 };
		for (int i = 0; i < rowPerWheel.length; i++) {
			// A zero is skipped, so that wheel keeps its current row; wheels(0, 0) submits both
			// wheels at the rows they opened on.
			if (rowPerWheel[i] > 0) {
				((WheelView) dialog.findViewById(ids[i])).setSelection(rowPerWheel[i]);
			}
		}
		tap(dialog.findViewById(R.id.button_meesagedialog_ok));
	}

	@Test
	public void c11FilterPatients() {
		// The date-time string has the form yyyy-MM-dd 09:00:00 for today, so both records fall
		// inside the seven-day window chosen below.
		store.record("1", "104").addProperty("Time", java.time.LocalDate.now() + " 09:00:00");
		store.record("1", "101").addProperty("Time", java.time.LocalDate.now() + " 09:00:00");
		View tab = contactsTab(DOCTOR1);
		tap(tab.findViewById(R.id.title_iv_right_image));
		ShaiXuanActivity filter = next(home, ShaiXuanActivity.class);
		click(filter, R.id.tv_shaixuan);
		// Filtering before an age range is picked is refused.
		assertEquals("请选择年龄范围", toast());
		// a wheel turned and then cancelled chooses nothing
		click(filter, R.id.tv_years);
		View ages = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((WheelView) ages.findViewById(R.id.wheel_view_wv0)).setSelection(11 + 20);
		tap(ages.findViewById(R.id.button_meesagedialog_cancel));
		click(filter, R.id.tv_shaixuan);
		assertEquals("请选择年龄范围", toast());
		// age range: an end not above the start is refused and the dialog stays
		click(filter, R.id.tv_years);
		// Both wheels at the same row make an end not above the start, so the range is refused and
		// the dialog stays open.
		wheels(0, 0);
		assertEquals("时间上限不能小于时间下限", toast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Row 11 plus the age: rows 31 and 71 give the label 20岁-60岁.
		wheels(11 + 20, 11 + 60);
		assertEquals("20岁-60岁", text(filter.getWindow().getDecorView(), R.id.tv_years));
		click(filter, R.id.tv_shaixuan);
		assertEquals("请选择初诊时间", toast());
		click(filter, R.id.tv_time);
		// Row 3 of the single time wheel is shown as 7天内.
		wheels(3);
		assertEquals("7天内", text(filter.getWindow().getDecorView(), R.id.tv_time));
		click(filter, R.id.rb13);
		click(filter, R.id.rb22);
		// With age, time and both radio choices set, the search opens the result screen.
		click(filter, R.id.tv_shaixuan);

		// women from source one aged 20-60 first seen within 7 days: 陈静 (赵伟 is a man, 王小红 came from source two)
		ShaiXuanContactActivity result = next(filter, ShaiXuanContactActivity.class);
		assertEquals("筛选结果", text(result.getWindow().getDecorView(), R.id.title_tv_title));
		ListView list = (ListView) result.findViewById(R.id.lv_star);
		// Of the patients, only one passes all four conditions.
		assertEquals(1, list.getAdapter().getCount());
		tapItem(list, "陈静");
		assertEquals("103", started(result, HZChatActivity.class).getStringExtra("ID"));
	}

	/** Hands the result of the finished screen back to the screen that started it. */
	static void returnResult(Activity to, Activity done) {
		// done must already be finishing, i.e. have set its result and called finish before this
		// is called.
		assertTrue(done.isFinishing());
		// Robolectric does not deliver a finished activity's result by itself, so it is passed
		// here with the intent done was started with.
		shadowOf(to).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		settle();
	}

	@Test
	public void c12CreateRenameDeleteContactGroup() {
		View tab = contactsTab(DOCTOR1);
		tap(tab.findViewById(R.id.ll_groupmanager));
		GroupManagerActivity manager = next(home, GroupManagerActivity.class);
		ListView list = (ListView) manager.findViewById(R.id.lv_group);
		// The three groups of doctor 1 seen in c1.
		assertEquals(3, list.getAdapter().getCount());

		// create: the name may not be empty and is cut to 8 characters
		click(manager, R.id.ll_addgroup);
		GroupUpdateActivity edit = next(manager, GroupUpdateActivity.class);
		type(edit, R.id.edit_cont, " ");
		click(edit, R.id.title_tv_right_text);
		assertEquals("组名不能为空", toast());
		// Ten characters are typed; the box keeps the first eight and shows a toast.
		type(edit, R.id.edit_cont, "糖尿病随访一二三四五");
		assertEquals("不能大于8个字符!", toast());
		assertEquals("糖尿病随访一二三", text(edit.getWindow().getDecorView(), R.id.edit_cont));
		click(edit, R.id.title_tv_right_text);
		assertEquals("添加成功", toast());
		// The manager reloads its list only once it has received the editor's result.
		returnResult(manager, edit);
		assertTrue(hasRow(list, "糖尿病随访一二三"));
		// Kept so the delete step can check this exact row leaves the table.
		JsonObject created = store.first("groups", "UserID", "1", "Name", "糖尿病随访一二三");
		assertNotNull(created);

		// rename 同事
		tapItem(list, "同事");
		edit = next(manager, GroupUpdateActivity.class);
		type(edit, R.id.edit_cont, "医生同事");
		click(edit, R.id.title_tv_right_text);
		returnResult(manager, edit);
		assertTrue(hasRow(list, "医生同事"));
		assertEquals("医生同事", Store.get(store.first("groups", "GID", "2"), "Name"));
		// The rename also shows on the contacts tab opened at the start of the test.
		assertTrue(hasRow(friends(tab), "医生同事"));

		// delete the new group
		tap(row(list, "糖尿病随访一二三").findViewById(R.id.img_del));
		assertTrue(dialogText().contains("您确定要删除该分组吗？"));
		dialogButton("确定");
		assertEquals("删除成功", toast());
		assertFalse(hasRow(list, "糖尿病随访一二三"));
		// The row object found after creating is no longer in the groups table.
		assertFalse(store.table("groups").contains(created));
		assertFalse(hasRow(friends(tab), "糖尿病随访一二三"));
	}

	/** Ticks the contact in an open group of the contact picker. */
	static void tick(GroupSendActivity picker, String group, String name) {
		ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.eplv_friends);
		View groupRow = row(list, group);
		// Tapping a group row toggles it, so it is tapped only when it is neither ticked as a
		// whole nor showing the contact already; tapping an open group would close it.
		if (!((CheckBox) groupRow.findViewById(R.id.rb_p)).isChecked() && !hasRow(list, name)) {
			tap(groupRow);
		}
		// The checkbox inside the contact row ticks that one contact.
		tap(row(list, name).findViewById(R.id.rb_c));
	}

	@Test
	public void c13SendOneMessageToSeveralContacts() {
		View tab = contactsTab(DOCTOR1);
		tap(tab.findViewById(R.id.ll_sendMessage));
		GroupSendActivity picker = next(home, GroupSendActivity.class);
		click(picker, R.id.tv_sure);
		// Confirming with nobody ticked is refused.
		assertEquals("请选择联系人", toast());
		tick(picker, "我的患者", "王小红");
		tick(picker, "高血压随访", "刘强");
		click(picker, R.id.tv_sure);
		// The picker closes itself and opens the message screen with the ticked contacts.
		assertTrue(picker.isFinishing());
		GroupChatActivity send = next(picker, GroupChatActivity.class);
		// The header counts the recipients and joins their names with 、.
		assertEquals("发送给2位联系人：王小红、刘强", text(send.getWindow().getDecorView(), R.id.tv_names));
		click(send, R.id.title_tv_right_text);
		assertEquals("消息内容不能为空", toast());
		type(send, R.id.et_content, "明天门诊停诊一天");
		click(send, R.id.title_tv_right_text);
		assertEquals("发送成功", toast());
		assertTrue(send.isFinishing());
		for (String id : new String[] { "101", "102" }) {
			// Each patient ID names its own conversation, whose last message must be the text just
			// sent.
			EMMessage last = EMChatManager.getInstance().getConversation(id).getLastMessage();
			assertEquals("明天门诊停诊一天", ((TextMessageBody) last.getBody()).getMessage());
		}
		// the chats are on the home list at once
		click(home, R.id.tv_tab_home);
		// The home message list shows the new text in that patient's row without a reload.
		assertTrue(texts(row(HomePageFragment.getInstance().lv_msg, "刘强")).contains("明天门诊停诊一天"));
	}

	/** A doctor group chat 心内科讨论 of doctors 1 (admin) and 2. */
	void talkGroup() {
		// Members holds the IDs of the members joined by a bar; removing or leaving in c17 and c19
		// shrinks it to "1".
		store.insert("talkgroups", "TGID", "1", "GroupName", "心内科讨论", "Image", "", "EMGroupID", "1400000000001",
				"Admin", "1", "Members", "1|2");
	}

	/** Contacts header 群聊 opens the doctor group chats. */
	GroupListActivity groupChats(String phone) {
		View tab = contactsTab(phone);
		// The 群聊 label itself is not what takes the click, so its parent view is tapped.
		tap((View) find(tab, "群聊").getParent());
		return next(home, GroupListActivity.class);
	}

	@Test
	public void c14ListMyDoctorGroupChats() {
		talkGroup();
		GroupListActivity groups = groupChats(DOCTOR2);
		assertEquals("医生群聊", text(groups.getWindow().getDecorView(), R.id.title_tv_title));
		PullToRefreshListView pull = (PullToRefreshListView) groups.findViewById(R.id.lv_grouplist);
		ListView list = pull.getRefreshableView();
		assertTrue(hasRow(list, "心内科讨论"));
		// pulling down shows a group made meanwhile
		store.insert("talkgroups", "TGID", "2", "GroupName", "病例讨论", "Image", "", "EMGroupID", "1400000000002",
				"Admin", "1", "Members", "1|2");
		// setRefreshing starts the refresh without touch events, unlike the drag in c1.
		pull.setRefreshing();
		settle();
		assertTrue(hasRow(list, "病例讨论"));
		tapItem(list, "心内科讨论");
		Intent chat = started(groups, DoctorChatActivity.class);
		assertEquals("1400000000001", chat.getStringExtra("ID"));
		assertEquals("3", chat.getStringExtra("type"));
		// isAdmin is "0" for doctor 2 here and "1" for the creator in c15.
		assertEquals("0", chat.getStringExtra("isAdmin"));
		assertEquals("1", chat.getStringExtra("TGID"));
		// Opening a group chat also closes the list of groups.
		assertTrue(groups.isFinishing());
	}

	@Test
	public void c15CreateDoctorGroupChat() {
		doctorsAreFriends();
		GroupListActivity groups = groupChats(DOCTOR1);
		click(groups, R.id.title_iv_right_image);
		GroupSendActivity picker = next(groups, GroupSendActivity.class);
		ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.eplv_friends);
		// A picker opened from the group list shows doctors only, so the patient group counts (0).
		assertEquals("(0)", text(row(list, "我的患者"), R.id.tv_number)); // doctors only
		click(picker, R.id.tv_sure);
		assertEquals("请选择联系人", toast());
		tick(picker, "同事", "李华");
		click(picker, R.id.tv_sure);
		JsonObject created = store.first("talkgroups", "Admin", "1");
		// The creator is always a member: Members is "1|2" though only doctor 2 was ticked.
		assertEquals("1|2", Store.get(created, "Members"));
		GroupMessageActivity info = next(picker, GroupMessageActivity.class);
		View screen = info.getWindow().getDecorView();
		// A new group is named after its members, joined with 、.
		assertEquals("张明、李华", text(screen, R.id.tv_groupname));
		click(info, R.id.title_tv_right_text);
		Intent chat = started(info, DoctorChatActivity.class);
		assertEquals(Store.get(created, "EMGroupID"), chat.getStringExtra("ID"));
		assertEquals("1", chat.getStringExtra("isAdmin"));
		((PullToRefreshListView) groups.findViewById(R.id.lv_grouplist)).setRefreshing();
		settle();
		assertTrue(hasRow(((PullToRefreshListView) groups.findViewById(R.id.lv_grouplist)).getRefreshableView(), "张明、李华"));
	}

	/** Opens the group chat 心内科讨论 and its info screen. */
	GroupMessageActivity groupInfo(String phone) {
		GroupListActivity groups = groupChats(phone);
		// The info screen is reached through the chat: list row, then the chat's right button.
		tapItem(((PullToRefreshListView) groups.findViewById(R.id.lv_grouplist)).getRefreshableView(), "心内科讨论");
		DoctorChatActivity chat = next(groups, DoctorChatActivity.class);
		click(chat, R.id.tv_right);
		return next(chat, GroupMessageActivity.class);
	}

	static GridView members(Activity info) {
		// Idled first so the grid has laid out its cells before the caller counts them.
		draw();
		return (GridView) info.findViewById(R.id.gv_members);
	}

	@Test
	public void c16GroupInfoAndAdminOnlyControls() {
		talkGroup();
		GroupMessageActivity info = groupInfo(DOCTOR1);
		View screen = info.getWindow().getDecorView();
		assertEquals("心内科讨论", text(screen, R.id.title_tv_title));
		assertEquals("心内科讨论", text(screen, R.id.tv_groupname));
		assertEquals("解散该群", text(screen, R.id.tv_update));
		// Four cells for the admin: the two members, an add cell and a remove cell.
		assertEquals(4, members(info).getChildCount()); // 张明, 李华, add, remove
		assertTrue(shows((ImageView) members(info).getChildAt(3).findViewById(R.id.img_head), R.drawable.lianxiren_delete2x));

		// a member sees only the add cell, and the picture and the name do not open
		info = groupInfo(DOCTOR2);
		screen = info.getWindow().getDecorView();
		assertEquals("退出该群", text(screen, R.id.tv_update));
		// Three cells for a member: the two members and the add cell only.
		assertEquals(3, members(info).getChildCount());
		assertTrue(shows((ImageView) members(info).getChildAt(2).findViewById(R.id.img_head), R.drawable.lianxiren_add2x));
		// Neither click opens a dialog or a screen: the latest dialog is the same object and no
		// launch is queued.
		Dialog before = ShadowDialog.getLatestDialog();
		click(info, R.id.rl_head);
		click(info, R.id.rl_name);
		assertTrue(ShadowDialog.getLatestDialog() == before);
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void c17AddOrRemoveGroupMembers() {
		talkGroup();
		doctorsAreFriends();
		GroupMessageActivity info = groupInfo(DOCTOR1);
		// the remove cell puts a badge on the members who are not admin
		tap(members(info).getChildAt(3).findViewById(R.id.img_head));
		assertFalse(members(info).getChildAt(0).findViewById(R.id.img_del).isShown());
		View badge = members(info).getChildAt(1).findViewById(R.id.img_del);
		assertTrue(badge.isShown());
		tap(badge);
		assertEquals("操作成功", toast());
		// Removing doctor 2 leaves only the admin in Members, and the grid drops to three cells.
		assertEquals("1", Store.get(store.first("talkgroups", "TGID", "1"), "Members"));
		assertEquals(3, members(info).getChildCount());

		// the add cell picks doctors to add
		tap(members(info).getChildAt(1).findViewById(R.id.img_head));
		GroupSendActivity picker = next(info, GroupSendActivity.class);
		click(picker, R.id.tv_sure);
		assertEquals("请选择联系人", toast());
		tick(picker, "同事", "李华");
		click(picker, R.id.tv_sure);
		assertEquals("添加成功", toast());
		assertTrue(picker.isFinishing());
		assertEquals("1|2", Store.get(store.first("talkgroups", "TGID", "1"), "Members"));
		// Doctor 2 is back, so the grid has four cells again.
		assertEquals(4, members(info).getChildCount());
	}

	@Test
	public void c18ChangeGroupPicture() throws Exception {
		talkGroup();
		GroupMessageActivity info = groupInfo(DOCTOR1);
		click(info, R.id.rl_head);
		// The option tapped here is the one that starts an ACTION_PICK intent for a result.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tuku));
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A content URI comes back as the picked image, which leads the screen to start a crop.
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		settle();
		// the crop screen writes its JPEG where it was told
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop intent names its output file in EXTRA_OUTPUT; the screen reads the image from
		// there.
		File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The parent folder may not exist yet, and FileOutputStream fails without it.
		out.getParentFile().mkdirs();
		try (FileOutputStream jpeg = new FileOutputStream(out)) {
			// An 8 by 8 bitmap written as JPEG gives the screen a real image file to upload.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
		}
		// The result carries no data, since the image is read from the output file.
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
		settle();
		assertEquals("保存成功", toast());
		String image = Store.get(store.first("talkgroups", "TGID", "1"), "Image");
		// The stored image name ends in .jpg, while the group name is left as it was.
		assertTrue(image, image.endsWith(".jpg"));
		assertEquals("心内科讨论", Store.get(store.first("talkgroups", "TGID", "1"), "GroupName"));
	}

	@Test
	public void c19LeaveOrDissolveGroup() {
		talkGroup();
		// a member leaves
		GroupMessageActivity info = groupInfo(DOCTOR2);
		// The open chat is kept here because leaving the group must finish it as well as the info
		// screen.
		DoctorChatActivity chat = DoctorChatActivity.activityInstance;
		click(info, R.id.tv_update);
		assertTrue(dialogText().contains("您确定要退出该群吗？"));
		dialogButton("确定");
		assertEquals("操作成功", toast());
		assertEquals("1", Store.get(store.first("talkgroups", "TGID", "1"), "Members"));
		assertTrue(info.isFinishing());
		assertTrue(chat.isFinishing());
		// After leaving, the app returns to the home tab.
		assertTrue(home.findViewById(R.id.tv_tab_home).isSelected());

		// the admin dissolves it
		store.first("talkgroups", "TGID", "1").addProperty("Members", "1|2");
		info = groupInfo(DOCTOR1);
		click(info, R.id.tv_update);
		assertTrue(dialogText().contains("您确定要解散该群吗？"));
		dialogButton("确定");
		assertEquals("群组已解散", toast());
		// Dissolving removes the group's row altogether, not just its members.
		assertTrue(store.table("talkgroups").isEmpty());
		assertTrue(info.isFinishing());
	}

}
