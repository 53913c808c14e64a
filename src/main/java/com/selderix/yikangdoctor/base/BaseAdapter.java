/*
 * Base list adapter that keeps the context and list for subclasses. Counts and items are read
 * directly from that list.
 */
package com.selderix.yikangdoctor.base;

import android.content.Context;

import java.util.List;

/**
 * 列表适配器的基类：数量、条目都来自传入的list，子类只写getView
 */
public abstract class BaseAdapter extends android.widget.BaseAdapter {
	protected Context context;
	protected List<?> list;

	public BaseAdapter(Context context, List<?> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row IDs are just positions, so they change whenever the list changes.
		return position;
	}
}
