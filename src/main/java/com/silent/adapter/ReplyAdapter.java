package com.silent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.bean.response.ReplyInfoResponse;
import com.selderix.yikangdoctor.mode.homepage.CallBackInterface;
import com.selderix.yikangdoctor.utils.Base64;

import java.util.List;

/**
 * 免打扰自动回复的列表（快速回复界面），回复内容是Base64，最后一行"+添加自定义"是明文
 */
public class ReplyAdapter extends BaseAdapter {
	private Context context;
	private List<ReplyInfoResponse> list;
	private CallBackInterface callBack;

	public ReplyAdapter(Context context, List<ReplyInfoResponse> list, CallBackInterface callBack) {
		this.context = context;
		this.list = list;
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.silent_reply_item, null);
		}
		TextView tv_reply = (TextView) convertView.findViewById(R.id.tv_silent_reply);
		ReplyInfoResponse reply = list.get(position);
		String msg = reply.Msg;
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
