/*
 * Shows one chat conversation and sends text messages into it. onCreate reads the chat ID, display
 * name, photo, group flag and type from the intent built by getIntent or getIntent2. init then
 * binds the conversation's messages to a MessageAdapter and registers for new-message broadcasts.
 * refresh rereads the whole conversation into the shared messages list, and resetUnread clears the
 * unread state in both the chat SDK and the home message list. Both run on resume and after a
 * broadcast that grows this conversation, while sendText also writes a home-list row describing
 * this chat.
 */
package com.easemob.chatuidemo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.adapter.MessageAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.bean.db.MessageListDBBean;
import com.selderix.yikangdoctor.dbUtils.MessageDBUtil;
import com.selderix.yikangdoctor.mode.contacts.GroupMessageActivity;
import com.selderix.yikangdoctor.mode.home.HomeActivity;
import com.selderix.yikangdoctor.mode.homepage.DoctorMessageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生聊天：type "0" 医生单聊，"1" 客服（109）单聊，"2" 午夜八卦群聊，"3" 医生群聊
 */
public class DoctorChatActivity extends BaseActivity {

	/**
	 * Static handle to the latest open chat screen. onDestroy nulls it only while it still points
	 * at the closing instance, so an older screen's destruction never clears a newer screen's
	 * handle.
	 */
	public static DoctorChatActivity activityInstance;
	@ViewInject(R.id.tv_ba)
	TextView tv_ba;
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.tv_name)
	public TextView tv_name;
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	@ViewInject(R.id.lv_chat)
	ListView lv_chat;
	@ViewInject(R.id.et_sendmessage)
	EditText et_sendmessage;
	public String username;// 对方名字或群名
	public String photo;// 对方头像或群头像
	private String toChatUsername;// 会话ID：医生ID、"109" 或环信群ID
	private boolean isGroup;
	/**
	 * Decides which profile page the right button opens and which Doctor and Groupfg flags
	 * sendText writes.
	 */
	private String type;
	/**
	 * Only getIntent2 supplies isAdmin and tgid; from getIntent both stay null and are passed into
	 * the home-list row as they are.
	 */
	private String isAdmin;
	private String tgid;
	private Context context;
	private EMConversation conversation;
	/**
	 * Backing list shared with the adapter; refresh replaces its contents in place because the
	 * adapter keeps this same reference.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;
	/**
	 * Created along with the activity on the main thread; the broadcast receiver posts its work
	 * through it.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.easemob_doctorchat_ac);
		ViewUtils.inject(this);
		context = this;
		activityInstance = this;
		Intent intent = getIntent();
		toChatUsername = intent.getStringExtra("ID");
		username = intent.getStringExtra("name");
		photo = intent.getStringExtra("photo");
		isGroup = intent.getBooleanExtra("isGroup", false);
		type = intent.getStringExtra("type");
		isAdmin = intent.getStringExtra("isAdmin");
		tgid = intent.getStringExtra("TGID");
		initTransparentTitle();
		init();
	}

	public void initTransparentTitle() {
		// The placeholder is collapsed first. On API 19 and later the status bar becomes
		// translucent, so the placeholder takes titleHeight (the status bar height from
		// BaseActivity) to keep the title below it.
		tv_ba.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}

	private void init() {
		tv_name.setText(username);
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		// 只有医生单聊和医生群聊有资料页
		if ("0".equals(type) || "3".equals(type)) {
			tv_right.setVisibility(View.VISIBLE);
		} else {
			tv_right.setVisibility(View.GONE);
		}
		// Must be set before refresh and before the receiver is registered, since both read
		// conversation.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		adapter = new MessageAdapter(context, messages) {
			@Override
			protected String nameOf(EMMessage message) {
				// In group chats the label comes from the message's "name" attribute, falling back
				// to the sender ID. In single chats every incoming message shows the other party's
				// name.
				return isGroup ? message.getStringAttribute("name", message.getFrom()) : username;
			}
		};
		lv_chat.setAdapter(adapter);
		refresh();
		// Registered last so that a broadcast finds conversation and adapter already set;
		// onDestroy unregisters it.
		registerReceiver(newMessageReceiver,
				new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction()));
	}

	/**
	 * @param type "0" 医生，"1" 客服，"2" 午夜八卦群
	 */
	public static Intent getIntent(Context context, String ID, String name, String photo, boolean isGroup,
			String type) {
		Intent intent = new Intent(context, DoctorChatActivity.class);
		intent.putExtra("ID", ID);
		intent.putExtra("name", name);
		intent.putExtra("photo", photo);
		intent.putExtra("isGroup", isGroup);
		intent.putExtra("type", type);
		return intent;
	}

	/**
	 * 医生群聊（type "3"），带是否管理员（"1" 是）和群组ID
	 */
	public static Intent getIntent2(Context context, String ID, String name, String photo, boolean isGroup,
			String type, String isAdmin, String TGID) {
		// Builds on getIntent and only adds the two group extras.
		Intent intent = getIntent(context, ID, name, photo, isGroup, type);
		intent.putExtra("isAdmin", isAdmin);
		intent.putExtra("TGID", TGID);
		return intent;
	}

	@OnClick({ R.id.rl_left, R.id.tv_right, R.id.btn_send })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.tv_right:
			if ("3".equals(type)) {
				// isAdmin "1" becomes true; any other value, including null, becomes false.
				startActivity(GroupMessageActivity.getIntent(context, tgid, "1".equals(isAdmin), false));
			} else {
				// Of the types that show the right button, only "0" reaches this branch; init
				// hides the button for "1" and "2".
				startActivity(DoctorMessageActivity.getIntent(context, username, toChatUsername));
			}
			break;
		case R.id.btn_send:
			sendText(et_sendmessage.getText().toString());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so messages that arrived while it was hidden are
		// marked read.
		resetUnread();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(newMessageReceiver);
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}

	/** 重新读取会话中的消息并滚到最后一条 */
	private void refresh() {
		// Clearing and refilling keeps the adapter's list reference valid, and the selection then
		// moves to the newest message.
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		lv_chat.setSelection(messages.size() - 1);
	}

	/** 会话未读清零，首页列表中该会话标为已读 */
	private void resetUnread() {
		conversation.resetUnreadMsgCount();
		// The home-list row keyed by this chat ID. It is null when the chat has no row yet, and
		// then only the SDK count is cleared.
		MessageListDBBean bean = MessageDBUtil.selectorPerson(context, toChatUsername);
		if (bean != null) {
			MessageDBUtil.updateIsRead(context, bean);
		}
		// Skipped when no home screen instance exists.
		if (HomeActivity.getInstance() != null) {
			HomeActivity.getInstance().updateMessageList();
		}
	}

	/** 发送文字消息，群聊用 GroupChat */
	private void sendText(String content) {
		// Empty or whitespace-only input is ignored; otherwise the text is sent untrimmed.
		if (TextUtils.isEmpty(content.trim())) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (isGroup) {
			// Single chats keep the message's default chat type.
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.setReceipt(toChatUsername);
		message.addBody(new TextMessageBody(content));
		// 记入首页会话列表：医生好友 Doctor "2"，客服和群 "0"（午夜八卦 Groupfg "1"，群聊带管理员和群组ID）
		MessageListDBBean row = new MessageListDBBean();
		row.setChatter(toChatUsername);
		row.setName(username);
		row.setPhoto(photo);
		// Type "0" gives Doctor "2" and Groupfg "0", and type "2" gives Doctor "0" and Groupfg
		// "1". Types "1" and "3" give "0" and "0".
		row.setDoctor("0".equals(type) ? "2" : "0");
		row.setGroupfg("2".equals(type) ? "1" : "0");
		row.setIsAdmin(isAdmin);
		row.setTGID(tgid);
		HomeActivity.sendChat(context, row, message, null);
		// The input is cleared only after the message has been handed to sendChat.
		et_sendmessage.setText("");
		// Rereads the conversation so the list reflects the send.
		refresh();
	}

	/**
	 * 新消息：本会话有新消息时刷新并清零未读（排在首页的接收器之后执行）
	 */
	private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Defers the size check to a later turn of the main thread instead of running it
			// inside onReceive.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// 群消息的发送者不是会话ID，所以按消息数判断
					if (conversation.getAllMessages().size() != messages.size()) {
						// A broadcast for another chat leaves this conversation's size unchanged
						// and does nothing here. A size change rereads every message and marks
						// them read.
						refresh();
						resetUnread();
					}
				}
			});
		}
	};
}
