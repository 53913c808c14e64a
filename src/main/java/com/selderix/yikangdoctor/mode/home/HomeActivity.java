/*
 * Main screen with four tabs, and the hub for chat traffic. onCreate adds all four fragments,
 * hidden, in one transaction and then shows tab 0; setFragment only hides and shows, so each
 * fragment keeps its state. Outgoing messages go through the static sendChat and incoming ones
 * through newMessageReceiver. Both record the message with MessageDBUtil.saveChat and then call
 * updateMessageList, which redraws the home list and the unread badge. The running activity is
 * kept in the static instance for code that only has a context.
 */
package com.selderix.yikangdoctor.mode.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cc.ruit.utils.sdk.SPUtils;

import com.easemob.chat.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.bean.db.MessageListDBBean;
import com.selderix.yikangdoctor.dbUtils.MessageDBUtil;
import com.selderix.yikangdoctor.mode.contacts.ContactsFragment;
import com.selderix.yikangdoctor.mode.find.FindFragment;
import com.selderix.yikangdoctor.mode.homepage.HomePageFragment;
import com.selderix.yikangdoctor.mode.me.MeFragment;
import com.selderix.yikangdoctor.userManager.UserManager;


/**
 * 主界面：首页、通讯录、发现、我四个标签
 */
public class HomeActivity extends BaseActivity {
	/**
	 * Set in onCreate. onDestroy clears it only if it still points to this activity, so destroying
	 * an older HomeActivity does not wipe a newer one.
	 */
	private static HomeActivity instance;
	/**
	 * true between onResume and onPause.
	 */
	public boolean isFront;
	@ViewInject(R.id.tv_unread_count)
	TextView tv_unread_count;
	private final TextView[] tabs = new TextView[4];
	private final Fragment[] fragments = new Fragment[4];
	/**
	 * -1 until the first setFragment, so the first switch has nothing to hide.
	 */
	private int current = -1;

	public static Intent getIntent(Context context) {
		return new Intent(context, HomeActivity.class);
	}

	public static HomeActivity getInstance() {
		return instance;
	}

	public Context getContext() {
		return this;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		// requestWindowFeature has to run before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.home_ac);
		ViewUtils.inject(this);
		instance = this;
		int[] ids = { R.id.tv_tab_home, R.id.tv_tab_contacts, R.id.tv_tab_find, R.id.tv_tab_me };
		// The order of ids fixes the tab indexes 0 home, 1 contacts, 2 find, 3 me, matching the
		// fragments array.
		for (int i = 0; i < ids.length; i++) {
			tabs[i] = (TextView) findViewById(ids[i]);
		}
		fragments[0] = new HomePageFragment();
		fragments[1] = new ContactsFragment();
		fragments[2] = new FindFragment();
		fragments[3] = new MeFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			transaction.add(R.id.fl_content, fragment).hide(fragment);
		}
		transaction.commit();
		setFragment(0);
		// Receives the new-message broadcast from the EaseMob chat manager; unregistered in
		// onDestroy.
		registerReceiver(newMessageReceiver, new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction()));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When the activity is brought back with showMessageFragment true, it returns to the home
		// tab.
		if (intent.getBooleanExtra("showMessageFragment", false)) {
			setFragment(0);
		}
	}

	@OnClick({ R.id.tv_tab_home, R.id.tv_tab_contacts, R.id.tv_tab_find, R.id.tv_tab_me })
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			// Views are compared by identity to find which tab was tapped.
			if (tabs[i] == v) {
				setFragment(i);
			}
		}
	}

	/** 切换标签 */
	public void setFragment(int index) {
		// Tapping the current tab again does nothing.
		if (index == current) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			transaction.hide(fragments[current]);
			// The visible hint is set next to hide and show so fragments can check
			// getUserVisibleHint to know whether they are on screen.
			fragments[current].setUserVisibleHint(false);
		}
		transaction.show(fragments[index]).commit();
		fragments[index].setUserVisibleHint(true);
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
		current = index;
	}

	/** 更新首页标签上的未读数 */
	public void updateUnreadLabel() {
		int count = MessageDBUtil.selectorMessageNumber(this);
		tv_unread_count.setText(String.valueOf(count));
		// INVISIBLE keeps the badge's space in the layout; zero unread hides it.
		tv_unread_count.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/** 重画首页会话列表（未读数跟着更新），列表再显示时已是新的 */
	public void updateMessageList() {
		// Before HomePageFragment or its adapter exists there is no list to redraw, and only the
		// badge is refreshed.
		if (HomePageFragment.getInstance() != null && HomePageFragment.getInstance().adapter != null) {
			HomePageFragment.getInstance().adapter.notifyDataSetChanged();
			HomePageFragment.getInstance().setUnReadNum();
		}
		updateUnreadLabel();
	}

	/**
	 * 发出聊天消息：带上接收方要读的我的名字、头像和医生标记，群消息再带群名和群组ID（午夜八卦没有）；
	 * 记入首页会话列表（row 为该会话还没有行时新建的行）并重画
	 */
	public static void sendChat(Context context, MessageListDBBean row, EMMessage message, EMCallBack callBack) {
		// These attributes let the receiver build its row, because newMessageReceiver reads name,
		// photo, doctor, groupName and TGID. doctor "2" makes the receiving side file this sender
		// as a doctor friend.
		message.setAttribute("name", UserManager.getUserHomeInfo(context).getName());
		message.setAttribute("photo", UserManager.getPhoto());
		message.setAttribute("doctor", "2");
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			message.setAttribute("groupName", row.getName());
			// An empty TGID makes the receiving side mark the row with Groupfg "1".
			message.setAttribute("TGID", row.getTGID() == null ? "" : row.getTGID());
		}
		// The message is stored as read, IsRead "1", before sending, so it appears in the list
		// whether or not the send then succeeds.
		MessageDBUtil.saveChat(context, row, message, "1");
		EMChatManager.getInstance().sendMessage(message, callBack);
		// This static method can be called from other screens; the list is only redrawn while a
		// HomeActivity is alive.
		if (instance != null) {
			instance.updateMessageList();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isFront = true;
		// The badge is refreshed on return, because messages may have arrived or been read while
		// this screen was paused.
		updateUnreadLabel();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isFront = false;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(newMessageReceiver);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * 新消息：记入首页会话列表，更新未读数；免打扰开启时自动回复患者
	 */
	private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast carries only the message ID; a message that cannot be found is
			// ignored.
			EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
			if (message == null) {
				return;
			}
			// 群消息记在群会话下（群名、群组ID，没有群组ID的是午夜八卦），单聊记在发送者下
			boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
			String from = message.getFrom();
			MessageListDBBean row = new MessageListDBBean();
			// A group message is filed under the group ID, message.getTo(), and a one-to-one
			// message under its sender. The name falls back to that ID when the attribute is
			// missing.
			row.setChatter(group ? message.getTo() : from);
			row.setName(message.getStringAttribute(group ? "groupName" : "name", row.getChatter()));
			row.setPhoto(message.getStringAttribute("photo", ""));
			// Group rows get Doctor "0", so neither doctor nor patient lists ("2", "1") include
			// them. A sender without the doctor attribute counts as a patient, "1".
			row.setDoctor(group ? "0" : message.getStringAttribute("doctor", "1"));
			row.setTGID(message.getStringAttribute("TGID", ""));
			row.setGroupfg(group && "".equals(row.getTGID()) ? "1" : "0");
			row.setIsAdmin("0");
			// bean is the stored row. For a known conversation, it keeps its stored Doctor value
			// rather than the value in row.
			MessageListDBBean bean = MessageDBUtil.saveChat(context, row, message, "0");
			updateMessageList();
			String close = SPUtils.getString("close", "");
			// An automatic reply goes out only when isOpen is false, the stored row is a patient,
			// and the saved "close" text is not empty. The reply has no callback and is not added
			// to the message list.
			if (!SPUtils.getBoolean("isOpen", true) && "1".equals(bean.getDoctor()) && close.length() > 0) {
				EMMessage reply = EMMessage.createSendMessage(EMMessage.Type.TXT);
				reply.setReceipt(from);
				reply.addBody(new TextMessageBody(close));
				EMChatManager.getInstance().sendMessage(reply, null);
			}
		}
	};
}
