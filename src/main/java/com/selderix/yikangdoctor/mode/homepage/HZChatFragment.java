/*
 * Shows one patient conversation from the chat SDK in a ListView and sends text messages into it.
 * The conversation ID is the patient ID from the fragment arguments; init loads the conversation,
 * and refresh copies all of its messages into the adapter's list. A broadcast receiver, registered
 * in onCreate and removed in onDestroy, reloads the list when a message arrives from this patient.
 * resetUnread runs on resume and after each such message, and zeroes the unread count in the SDK,
 * in the local message table and in the home list. The other buttons open the quick reply, call
 * and referral pages for the same ID.
 */
package com.selderix.yikangdoctor.mode.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.selderix.yikangdoctor.base.BaseFragment;
import com.selderix.yikangdoctor.bean.db.MessageListDBBean;
import com.selderix.yikangdoctor.dbUtils.MessageDBUtil;
import com.selderix.yikangdoctor.mode.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者页的聊天：显示会话消息，发送文字；快捷回复、给患者打电话、转诊
 */
public class HZChatFragment extends BaseFragment implements View.OnClickListener {

	private static HZChatFragment instance;
	@ViewInject(R.id.lv_chat)
	ListView lv_chat;
	@ViewInject(R.id.et_sendmessage)
	public EditText mEditTextContent;
	public String username;// 患者名字
	private String ID;// 患者ID，即会话ID
	private EMConversation conversation;
	/**
	 * This list is shared with the adapter: refresh clears and refills this same list, so the
	 * adapter never needs a new reference.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// HZChatActivity's pager adapter sets these arguments. ID must be non-null because the
		// receiver calls ID.equals.
		ID = getArguments().getString("ID");
		username = getArguments().getString("name");
		getActivity().registerReceiver(newMessageReceiver,
				new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction()));
	}

	@Override
	public View initView() {
		view = View.inflate(getActivity(), R.layout.homepage_hzchat_frag, null);
		ViewUtils.inject(this, view);
		// instance is set here rather than in onCreate, so getInstance returns null until the view
		// is built.
		instance = this;
		init();
		return view;
	}

	public static HZChatFragment getInstance() {
		return instance;
	}

	private void init() {
		conversation = EMChatManager.getInstance().getConversation(ID);
		adapter = new MessageAdapter(getActivity(), messages) {
			@Override
			protected String nameOf(EMMessage message) {
				return username;
			}
		};
		lv_chat.setAdapter(adapter);
		refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs each time the page comes back into view, so opening the chat marks it read.
		resetUnread();
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(newMessageReceiver);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/** 重新读取会话中的消息并滚到最后一条 */
	private void refresh() {
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message, which is the last one in the list.
		lv_chat.setSelection(messages.size() - 1);
	}

	/** 会话未读清零，首页列表中该会话标为已读 */
	private void resetUnread() {
		conversation.resetUnreadMsgCount();
		// The local row may be absent; in that case only the SDK count and the home list are
		// updated.
		MessageListDBBean bean = MessageDBUtil.selectorPerson(getActivity(), ID);
		if (bean != null) {
			MessageDBUtil.updateIsRead(getActivity(), bean);
		}
		if (HomeActivity.getInstance() != null) {
			HomeActivity.getInstance().updateMessageList();
		}
	}

	@Override
	@OnClick({ R.id.btn_send, R.id.tv_kuaijie, R.id.tv_call, R.id.tv_zhuanjie })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			sendText(mEditTextContent.getText().toString());
			break;
		case R.id.tv_kuaijie: // 快捷回复
			startActivity(KuaiJieHuiFUActivity.getIntent(getActivity()));
			break;
		case R.id.tv_call: // 给患者打电话
			startActivity(CallPatientActivity.getIntent(getActivity(), ID, "1", ""));
			break;
		case R.id.tv_zhuanjie: // 转诊
			startActivity(ZhuanjieHZActivity.getIntent(getActivity(), ID, "2", ""));
			break;
		default:
			break;
		}
	}

	/** 发送文字消息 */
	private void sendText(String content) {
		// Blank input, such as only spaces, sends nothing and leaves the text box as it is.
		if (TextUtils.isEmpty(content.trim())) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setReceipt(ID);
		message.addBody(new TextMessageBody(content));
		// 记入首页会话列表（患者）
		MessageListDBBean row = new MessageListDBBean();
		row.setChatter(ID);
		row.setName(username);
		row.setDoctor("1");
		row.setGroupfg("0");
		// The message and the list row are handed to HomeActivity.sendChat. The box is then
		// cleared, and refresh rereads the conversation so the new message shows.
		HomeActivity.sendChat(getActivity(), row, message, null);
		mEditTextContent.setText("");
		refresh();
	}

	/**
	 * 新消息：本会话有新消息时刷新并清零未读（排在首页的接收器之后执行）
	 */
	private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts for other conversations are ignored: the sender in the from extra must
			// equal this patient's ID.
			if (!ID.equals(intent.getStringExtra("from"))) {
				return;
			}
			// The reload is posted through handler, which was created with the fragment, so the
			// list and adapter are changed on that handler's thread rather than inside onReceive.
			handler.post(new Runnable() {
				@Override
				public void run() {
					refresh();
					resetUnread();
				}
			});
		}
	};
}
