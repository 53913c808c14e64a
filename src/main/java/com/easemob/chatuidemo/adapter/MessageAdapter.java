/*
 * Renders each chat message as one row. Items come from the list given to the BaseAdapter
 * constructor, and getView reuses recycled rows, fills text only from text bodies and aligns the
 * row by message direction. For received messages it asks the subclass's nameOf for the label, so
 * the chat screen decides how each chat type is named.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseAdapter;

import java.util.List;

/**
 * 聊天消息列表：自己发的靠右，对方发的靠左并显示名字（名字由聊天界面给出）
 */
public abstract class MessageAdapter extends BaseAdapter {

	public MessageAdapter(Context context, List<EMMessage> list) {
		super(context, list);
	}

	/** 对方消息上显示的名字 */
	protected abstract String nameOf(EMMessage message);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused without a holder. Every view state below is therefore set on
		// both branches so that nothing from the row's previous message remains.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.easemob_chat_item, null);
		}
		EMMessage message = (EMMessage) getItem(position);
		LinearLayout ll_chatitem = (LinearLayout) convertView.findViewById(R.id.ll_chatitem);
		TextView tv_chatname = (TextView) convertView.findViewById(R.id.tv_chatname);
		TextView tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
		// Non-text bodies get an empty bubble rather than keeping the recycled row's old text.
		if (message.getBody() instanceof TextMessageBody) {
			tv_chatcontent.setText(((TextMessageBody) message.getBody()).getMessage());
		} else {
			tv_chatcontent.setText("");
		}
		if (message.direct == EMMessage.Direct.SEND) {
			ll_chatitem.setGravity(Gravity.RIGHT);
			tv_chatname.setVisibility(View.GONE);
			tv_chatcontent.setBackgroundResource(R.drawable.easemob_chat_send);
		} else {
			ll_chatitem.setGravity(Gravity.LEFT);
			tv_chatname.setVisibility(View.VISIBLE);
			tv_chatname.setText(nameOf(message));
			tv_chatcontent.setBackgroundResource(R.drawable.easemob_chat_receive);
		}
		return convertView;
	}
}
