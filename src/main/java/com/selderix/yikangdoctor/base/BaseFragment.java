/*
 * Base fragment that stores its activity as context and reads the status bar height. It then asks
 * the subclass for its root view through initView, keeping the result in view and returning it to
 * the framework.
 */
package com.selderix.yikangdoctor.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 所有标签页的基类：子类在initView中创建自己的布局
 */
public abstract class BaseFragment extends Fragment {
	public View view;
	public Context context;
	/** 状态栏高度，透明状态栏时标题上方的占位高度 */
	public int titleHeight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		// If the resource is missing, titleHeight keeps its default of 0.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			titleHeight = getResources().getDimensionPixelSize(resourceId);
		}
		// initView runs after context and titleHeight are set, so it can use both.
		view = initView();
		return view;
	}

	public abstract View initView();
}
