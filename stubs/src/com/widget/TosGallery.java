// Stand-in for the TosGallery wheel library TosGallery (outside library, not served): a vertical strip of all item views (child i = item i), selected item centred, drag to scroll, snaps on release.
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

public class TosGallery extends TosAdapterView<SpinnerAdapter> {

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	private float unselectedAlpha = 1f;
	private float downY;
	private int offset;

	public TosGallery(Context context) {
		this(context, null);
	}

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 没有首尾相接，这里只保留调用 */
	public void setScrollCycle(boolean cycle) {
	}

	public void setUnselectedAlpha(float alpha) {
		unselectedAlpha = alpha;
		applyAlpha();
	}

	/** 一次性建出所有子项 */
	public void setAdapter(SpinnerAdapter adapter) {
		// This stub asks the adapter for every item's view here, once, and keeps all of them as
		// children. Android's Gallery instead lays out only the views that fit on screen and
		// recycles them, so there a child index is not the item position.
		this.adapter = adapter;
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			addView(child, lp != null ? lp : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		selectedPosition = adapter.getCount() > 0 ? 0 : -1;
		applyAlpha();
	}

	public void setSelection(int position) {
		setSelection(position, false);
	}

	/** 选中某项；位置有变化且已有监听时通知 */
	public void setSelection(int position, boolean animate) {
		if (position < 0 || position >= getChildCount()) {
			return;
		}
		boolean changed = position != selectedPosition;
		selectedPosition = position;
		offset = 0;
		applyAlpha();
		requestLayout();
		if (changed) {
			fireSelected();
		}
	}

	@Override
	public View getSelectedView() {
		return selectedPosition >= 0 ? getChildAt(selectedPosition) : null;
	}

	private void applyAlpha() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setAlpha(i == selectedPosition ? 1f : unselectedAlpha);
		}
	}

	private int itemHeight() {
		View v = getChildCount() > 0 ? getChildAt(Math.max(selectedPosition, 0)) : null;
		return v == null || v.getMeasuredHeight() == 0 ? 1 : v.getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidth = MeasureSpec.makeMeasureSpec(Math.max(width - getPaddingLeft() - getPaddingRight(), 0), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int h = child.getLayoutParams().height;
			child.measure(childWidth, h > 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		int wanted = getChildCount() > 0 ? itemHeight() * 5 : 0;
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int size = MeasureSpec.getSize(heightMeasureSpec);
		int height = mode == MeasureSpec.EXACTLY ? size : mode == MeasureSpec.AT_MOST ? Math.min(size, wanted) : wanted;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int h = itemHeight();
		int top = (b - t) / 2 - h / 2 - selectedPosition * h + offset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			top += child.getMeasuredHeight();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getChildCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			offset = (int) (event.getY() - downY);
			requestLayout();
			return true;
		// On release the stub only snaps to the item nearest the drag distance. Android's Gallery
		// also takes fling speed into account and keeps scrolling after a fling.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int target = selectedPosition - Math.round((float) offset / itemHeight());
			target = Math.max(0, Math.min(getChildCount() - 1, target));
			offset = 0;
			if (target == selectedPosition) {
				requestLayout();
			} else {
				setSelection(target, true);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
