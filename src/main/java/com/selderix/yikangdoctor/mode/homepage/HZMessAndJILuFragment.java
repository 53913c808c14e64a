/*
 * Hosts two pages for one patient inside a NoScrollViewPager: the information page at position 0
 * and the records page at position 1. Both pages receive the ID from this fragment's arguments.
 * init starts on page 0 and highlights its tab. Each tab click moves the pager with setCurrentItem
 * and then calls setBackGround, so the highlight matches the page shown.
 */
package com.selderix.yikangdoctor.mode.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseFragment;
import com.selderix.yikangdoctor.view.NoScrollViewPager;

public class HZMessAndJILuFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.ll_mess)
	LinearLayout ll_mess;
	@ViewInject(R.id.ll_jilu)
	LinearLayout ll_jilu;
	@ViewInject(R.id.v_viewpager)
	NoScrollViewPager viewpager;
	@ViewInject(R.id.ll)
	LinearLayout ll;
	private String ID;

	private SectionsPagerAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ID = getArguments().getString("ID");
	}

	@Override
	public View initView() {
		view = View.inflate(getActivity(), R.layout.homepage_hzmessall_frag, null);
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	private void init() {
		mAdapter = new SectionsPagerAdapter(getFragmentManager());
		viewpager.setAdapter(mAdapter);
		// Set to true here. In this file, page changes come from onClick.
		viewpager.setNoScroll(true);
		viewpager.setCurrentItem(0);
		setBackGround(R.id.ll_mess);
	}

	/**
	 * The selected tab gets ab_06 and the other gets gb_03. The container ll is huangsebg only
	 * when the information tab is chosen, so any id other than ll_mess turns it white.
	 */
	public void setBackGround(int id) {
		ll_mess.setBackgroundResource(id == R.id.ll_mess ? R.drawable.ab_06 : R.drawable.gb_03);
		ll_jilu.setBackgroundResource(id == R.id.ll_jilu ? R.drawable.ab_06 : R.drawable.gb_03);
		ll.setBackgroundColor(id == R.id.ll_mess ? getResources().getColor(R.color.huangsebg) : getResources()
				.getColor(R.color.white));
	}

	@Override
	@OnClick({ R.id.ll_mess, R.id.ll_jilu })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_mess:
			viewpager.setCurrentItem(0);
			setBackGround(R.id.ll_mess);
			break;
		case R.id.ll_jilu:
			viewpager.setCurrentItem(1);
			setBackGround(R.id.ll_jilu);
			break;
		default:
			break;
		}
	}

	/**
	 * fragment中ViewPager适配器
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment;
			Bundle bundle = null;
			// Position 0, and any value other than 1, gives the information page. Each call builds
			// a new fragment with its own Bundle holding the ID.
			switch (position) {
			case 0:
				fragment = new HZMessageFragemnt();
				bundle = new Bundle();
				bundle.putString("ID", ID);
				fragment.setArguments(bundle);
				break;
			case 1:
				fragment = new HZJiLuFragment();
				bundle = new Bundle();
				bundle.putString("ID", ID);
				fragment.setArguments(bundle);
				break;

			default:
				fragment = new HZMessageFragemnt();
				bundle = new Bundle();
				bundle.putString("ID", ID);
				fragment.setArguments(bundle);
				break;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			// With two pages, the pager asks getItem only for positions 0 and 1.
			return 2;
		}
	}
}
