/*
 * Builds a padded white row with a "群聊" label in code; the whole row is clickable and opens the
 * intent returned by GroupListActivity.getIntent.
 */
package com.selderix.yikangdoctor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selderix.yikangdoctor.mode.contacts.GroupListActivity;

/**
 * 联系人列表的头部："群聊"一行，点击进入群聊列表
 */
public class MyContactsView extends LinearLayout {

	public MyContactsView(final Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.WHITE);
		// Converts 15dp to pixels for the current screen density; at density 2 this is 30 pixels.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
				getResources().getDisplayMetrics());
		setPadding(padding, padding, padding, padding);
		// Uses AbsListView layout params so the row can be added to a list as a header.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		TextView tv_group = new TextView(context);
		tv_group.setText("群聊");
		tv_group.setTextColor(Color.BLACK);
		tv_group.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		addView(tv_group);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(GroupListActivity.getIntent(context));
			}
		});
	}
}
