/*
 * Keeps a full-screen activity's content above the soft keyboard. assistActivity attaches a
 * global-layout listener to the first child of the window content. On each layout pass,
 * possiblyResizeChildOfContent compares the visible window bottom with the root view height and
 * rewrites that child's layout height.
 */
package com.selderix.yikangdoctor.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 透明状态栏（全屏）时adjustResize不起作用（Android issue 5497）：
 * 软键盘弹出后，按可见区域的高度重新设置内容的高度
 */
public class AndroidBug5497Workaround {
	private static AndroidBug5497Workaround instance;
	/**
	 * Visible bottom seen on the last resize; it starts at 0, so the first layout pass always
	 * resizes.
	 */
	private int usableHeightPrevious;

	public static AndroidBug5497Workaround getInstance() {
		if (instance == null) {
			instance = new AndroidBug5497Workaround();
		}
		return instance;
	}

	/** 跟踪界面内容的布局变化 */
	public static void assistActivity(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		final View childOfContent = content.getChildAt(0);
		final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
		// A fresh instance per activity, so each activity tracks its own previous height.
		final AndroidBug5497Workaround workaround = new AndroidBug5497Workaround();
		childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				workaround.possiblyResizeChildOfContent(childOfContent, params);
			}
		});
	}

	/** 可见高度变化时，键盘占去四分之一以上的高度则缩短内容，否则恢复 */
	public void possiblyResizeChildOfContent(View childOfContent, FrameLayout.LayoutParams params) {
		Rect r = new Rect();
		childOfContent.getWindowVisibleDisplayFrame(r);
		// 内容从状态栏下面开始画，可用高度取到可见区域的底部
		int usableHeightNow = r.bottom;
		// requestLayout triggers another global layout, and this check stops that pass from
		// resizing again.
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			// Example: a root height of 1920 and a visible bottom of 1100 differ by 820, which is
			// above 480, so the content gets height 1100; a difference of 100 keeps the full 1920.
			if (heightDifference > (usableHeightSansKeyboard / 4)) {
				params.height = usableHeightSansKeyboard - heightDifference;
			} else {
				params.height = usableHeightSansKeyboard;
			}
			childOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}
}
