/*
 * Feeds the home message list from MessageListDBBean rows, one row per conversation, and inflates
 * each row with a ViewHolder. When flag is "1", every notifyDataSetChanged replaces the list with
 * all rows from the local message table and then refreshes the unread counts on HomePageFragment
 * and HomeActivity, so the context must be a HomeActivity. Otherwise the adapter shows the list
 * passed to setList.
 */
package com.selderix.yikangdoctor.mode.homepage;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.bean.db.MessageListDBBean;
import com.selderix.yikangdoctor.dbUtils.MessageDBUtil;
import com.selderix.yikangdoctor.mode.home.HomeActivity;
import com.selderix.yikangdoctor.utils.RoundImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页消息列表的适配器。flag为"1"时每次刷新都从本地消息表重新读取全部消息；
 * 其他值时显示setList传入的列表
 */
public class MyAdapter extends BaseAdapter {
	private Activity context;
	private List<MessageListDBBean> list = new ArrayList<MessageListDBBean>();
	public String flag;

	public MyAdapter(Activity context) {
		this.context = context;
	}

	public void setList(List<MessageListDBBean> list) {
		// The caller's list itself is kept, so remove later deletes rows from that same list.
		this.list = list;
	}

	/** 删除一行后重画：flag为"1"时从本地表重读，筛选时从显示的列表中去掉该行 */
	public void remove(String chatter) {
		// The loop walks from the end so that removals do not shift rows still to be checked; with
		// chatters [A, B, A], removing A deletes index 2 and then index 0.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (chatter.equals(list.get(i).getChatter())) {
				list.remove(i);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		if ("1".equals(flag)) {
			list = MessageDBUtil.selectorAll(context);
			// 本地表变了（如刚存入服务器的消息），首页头部和标签上的未读数跟着更新
			HomePageFragment.getInstance().setUnReadNum();
			((HomeActivity) context).updateUnreadLabel();
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list from setList counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public MessageListDBBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.silent_message_item, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_silent_msg_head);
			holder.tv_dot = (TextView) convertView.findViewById(R.id.tv_silent_msg_dot);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_silent_msg_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_silent_msg_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_silent_msg_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageListDBBean bean = list.get(position);
		// 系统消息没有名字时显示"系统消息"
		holder.tv_name.setText(TextUtils.isEmpty(bean.getName()) ? "系统消息" : bean.getName());
		holder.tv_content.setText(bean.getContent());
		// yyyy-MM-dd HH:mm:ss 显示为 MM-dd HH:mm
		String time = bean.getTime();
		if (time != null && time.length() >= 16) {
			// Keeps characters 5 to 15, which drops the year with its dash and the seconds; a
			// value shorter than 16 characters is shown unchanged.
			time = time.substring(5, 16);
		}
		holder.tv_time.setText(time);
		// The unread dot shows only when isRead is "0".
		holder.tv_dot.setVisibility("0".equals(bean.getIsRead()) ? View.VISIBLE : View.GONE);
		RoundImageLoaderUtil.getInstance(context, holder.iv_head.getLayoutParams().width / 2)
				.loadImage(bean.getPhoto(), holder.iv_head);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_head;
		TextView tv_dot, tv_name, tv_time, tv_content;
	}
}
