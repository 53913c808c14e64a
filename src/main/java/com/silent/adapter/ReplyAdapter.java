/*
 * Binds ReplyInfoResponse items to rows of silent_reply_item, each showing one TextView. Message
 * text is decoded from Base64 for display, except for the entry whose ID is "-1", which is shown
 * exactly as stored. If decoding throws, the stored text is shown unchanged, so a malformed entry
 * still appears rather than breaking the list.
 */
package com.silent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseAdapter;
import com.selderix.yikangdoctor.bean.response.ReplyInfoResponse;
import com.selderix.yikangdoctor.mode.homepage.CallBackInterface;
import com.selderix.yikangdoctor.utils.Base64;

import java.util.List;

/**
 * 免打扰自动回复的列表（快速回复界面），回复内容是Base64，最后一行"+添加自定义"是明文
 */
public class ReplyAdapter extends BaseAdapter {
	private CallBackInterface callBack;

	public ReplyAdapter(Context context, List<ReplyInfoResponse> list, CallBackInterface callBack) {
		super(context, list);
		this.callBack = callBack;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and then reused through convertView. Only the text is set again
		// on each call, so a recycled row always shows the message of its new position.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.silent_reply_item, null);
		}
		TextView tv_reply = (TextView) convertView.findViewById(R.id.tv_silent_reply);
		ReplyInfoResponse reply = (ReplyInfoResponse) getItem(position);
		String msg = reply.Msg;
		// The "-1" entry skips decoding because its text is plain; every other ID is treated as
		// Base64.
		if (!"-1".equals(reply.ID)) {
			try {
				msg = new String(Base64.decode(reply.Msg));
			} catch (Exception e) {
				// 不是Base64时显示原文
				msg = reply.Msg;
			}
		}
		tv_reply.setText(msg);
		return convertView;
	}
}
