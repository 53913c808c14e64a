/*
 * Sets a list or grid's layout height to the sum of its measured item heights plus dividers or
 * spacing, so it shows every row inside a scrolling parent.
 */
package com.selderix.yikangdoctor.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌在ScrollView中的列表按内容设置高度
 */
public class SetViewHeight {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/** columns为每行的列数 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		int rows = 0;
		// Only the first item of each row is measured, and columns must be at least 1; for
		// example, 7 items in 3 columns visit items 0, 3 and 6, giving 3 rows and 2 spacings.
		for (int i = 0; i < adapter.getCount(); i += columns) {
			View item = adapter.getView(i, null, gridView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
			rows++;
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight + (rows > 0 ? gridView.getVerticalSpacing() * (rows - 1) : 0);
		gridView.setLayoutParams(params);
	}
}
