// Stand-in for the TosGallery wheel library TosAdapterView (outside library, not served): adapter, selected position and selection listener.
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

	public interface OnItemSelectedListener {
		void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}

	protected T adapter;
	protected int selectedPosition = -1;
	private OnItemSelectedListener onItemSelectedListener;

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	public int getSelectedItemPosition() {
		return selectedPosition;
	}

	public abstract View getSelectedView();

	/** 选中项变化时通知监听 */
	protected void fireSelected() {
		// With no selection (position -1), this stub sends no callback at all. Android's
		// AdapterView, which the real class follows, calls onNothingSelected in that case.
		if (onItemSelectedListener != null && selectedPosition >= 0) {
			onItemSelectedListener.onItemSelected(this, getSelectedView(), selectedPosition,
					adapter.getItemId(selectedPosition));
		}
	}
}
