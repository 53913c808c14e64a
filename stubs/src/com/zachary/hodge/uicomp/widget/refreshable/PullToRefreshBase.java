// Stand-in for the PullToRefresh PullToRefreshBase (outside library, not served): a LinearLayout around the refreshable view with a text indicator above/below; a drag down at the top or up at the end (as the mode allows) starts a refresh, as setRefreshing() does.
package com.zachary.hodge.uicomp.widget.refreshable;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final TextView header;
	private final TextView footer;
	/**
	 * This stub starts in BOTH, while the library's default mode is PULL_FROM_START.
	 */
	private Mode mode = Mode.BOTH;
	private boolean refreshing;
	private CharSequence lastUpdated;
	private float downY;
	private boolean atTop, atEnd;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = indicator(context);
		footer = indicator(context);
		refreshableView = createRefreshableView(context, attrs);
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView indicator(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(0, pad, 0, pad);
		tv.setVisibility(GONE);
		return tv;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** XML 里写在本控件内的子视图放进可刷新的 ScrollView 等容器 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Children go into the outer layout when the refreshable view is an AdapterView or not a
		// ViewGroup; the library throws UnsupportedOperationException for a refreshable view that
		// is not a ViewGroup.
		if (refreshableView instanceof ViewGroup && !(refreshableView instanceof AdapterView)) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				lastUpdated = label;
				header.setText(text("正在刷新..."));
				footer.setText(text("正在加载..."));
			}
		};
	}

	private CharSequence text(String state) {
		return TextUtils.isEmpty(lastUpdated) ? state : state + "\n" + lastUpdated;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/** 下拉刷新（顶部）：模式允许且未在刷新时调用监听 */
	public final void setRefreshing() {
		if (!refreshing && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH)) {
			start(header, true);
		}
	}

	/** 在顶部按下后向下拉开始刷新，在底部按下后向上拉开始加载（模式允许且未在刷新时），松手时判断 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			atTop = !refreshableView.canScrollVertically(-1);
			atEnd = !refreshableView.canScrollVertically(1);
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && !refreshing) {
			float dy = event.getY() - downY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (atTop && dy > slop) {
				setRefreshing();
			} else if (atEnd && dy < -slop && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH)) {
				start(footer, false);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	private void start(TextView indicator, boolean fromStart) {
		refreshing = true;
		header.setText(text("正在刷新..."));
		footer.setText(text("正在加载..."));
		indicator.setVisibility(VISIBLE);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (fromStart) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	/** 结束刷新；没有在刷新时什么也不做 */
	public final void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}
}
