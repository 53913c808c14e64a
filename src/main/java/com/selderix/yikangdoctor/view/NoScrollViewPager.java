/*
 * ViewPager whose finger swiping can be switched off with setNoScroll while code can still change
 * pages; it also delays attaching its adapter until the message queue runs.
 */
package com.selderix.yikangdoctor.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止手势滑动的ViewPager（只能通过setCurrentItem切换）
 */
public class NoScrollViewPager extends ViewPager {
	private boolean noScroll = false;

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	/**
	 * 患者资料页把它放在Fragment里，页面用Activity的FragmentManager（support-v4 r7 没有子FragmentManager）。
	 * 建页要等本视图挂到窗口上、且不在另一个Fragment事务或布局中，所以适配器在消息队列里再设置
	 */
	@Override
	public void setAdapter(final PagerAdapter adapter) {
		// Until the posted runnable runs, getAdapter still returns the earlier adapter or null.
		post(new Runnable() {
			@Override
			public void run() {
				NoScrollViewPager.super.setAdapter(adapter);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		// Returning false leaves the event unconsumed, so the pager does not drag.
		if (noScroll) {
			return false;
		}
		return super.onTouchEvent(arg0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		// Not intercepting lets child views receive the touches.
		if (noScroll) {
			return false;
		}
		return super.onInterceptTouchEvent(arg0);
	}
}
