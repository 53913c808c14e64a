/*
 * Contact rows. getView shows a letter header only where the initial changes from the previous
 * row, so the list must already be sorted by litter. getLetter supplies the initial for both the
 * headers and the SectionIndexer methods, which use the letter's char value as the section number
 * for SideBar.
 */
package com.silent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseAdapter;
import com.selderix.yikangdoctor.bean.response.SearchContactsResponse;
import com.selderix.yikangdoctor.utils.RoundImageLoaderUtil;

import java.util.List;

/**
 * 按拼音首字母（litter）排好序的联系人列表，每个字母的第一行上方显示该字母；
 * 实现SectionIndexer供SideBar跳转
 */
public class MyAdapter extends BaseAdapter implements SectionIndexer {

	public MyAdapter(Context context, List<SearchContactsResponse> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.silent_contact_item, null);
			holder = new ViewHolder();
			holder.tv_letter = (TextView) convertView.findViewById(R.id.tv_silent_letter);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_silent_contact_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_silent_contact_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchContactsResponse contact = (SearchContactsResponse) getItem(position);
		// Example: initials A, A, B show headers on rows 0 and 2 only.
		char letter = getLetter(position);
		if (position == 0 || getLetter(position - 1) != letter) {
			holder.tv_letter.setVisibility(View.VISIBLE);
			holder.tv_letter.setText(String.valueOf(letter));
		} else {
			holder.tv_letter.setVisibility(View.GONE);
		}
		holder.tv_name.setText(contact.Name);
		// A radius of half the image's layout width turns a square head image into a circle; a new
		// options object is built for each row.
		RoundImageLoaderUtil.getInstance(context, holder.iv_head.getLayoutParams().width / 2)
				.loadImage(contact.Photo, holder.iv_head);
		return convertView;
	}

	/** 该行的首字母（大写），没有字母的为'#' */
	private char getLetter(int position) {
		String litter = ((SearchContactsResponse) getItem(position)).litter;
		if (TextUtils.isEmpty(litter)) {
			return '#';
		}
		// Only the first character of litter counts, uppercased, so b and B fall in the same
		// section.
		return Character.toUpperCase(litter.charAt(0));
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/** section为字母，返回第一个以它开头的行，没有时为-1 */
	@Override
	public int getPositionForSection(int section) {
		// Linear scan, so the first matching row wins.
		for (int i = 0; i < getCount(); i++) {
			if (getLetter(i) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the char's value, matching the convention getPositionForSection uses.
		return getLetter(position);
	}

	class ViewHolder {
		TextView tv_letter, tv_name;
		ImageView iv_head;
	}
}
