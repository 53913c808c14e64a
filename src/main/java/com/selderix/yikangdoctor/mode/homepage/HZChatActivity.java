/*
 * Hosts a patient's three pages in a ViewPager with a tab strip of three TextViews, and opens on
 * the chat page. onCreate reads the patient ID and name from the launch Intent before init builds
 * the adapter, because each page's fragment copies them into its arguments when it is created. Tab
 * taps and swipes both end in setTab, which colours the selected tab blue and the rest black. A
 * static instance points at the live activity and is cleared in onDestroy only if it still points
 * at this one.
 */
package com.selderix.yikangdoctor.mode.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.oruit.widget.title.TitleUtil;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseFragment;

/**
 * 患者页：资料与记录（第0页）、聊天（第1页）、服务（第2页），每页都以 "ID" 取得患者ID
 */
public class HZChatActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy; getInstance returns null when no such page is
	 * alive.
	 */
	private static HZChatActivity instance;
	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.tv_tab_info)
	TextView tv_tab_info;
	@ViewInject(R.id.tv_tab_chat)
	TextView tv_tab_chat;
	@ViewInject(R.id.tv_tab_service)
	TextView tv_tab_service;
	@ViewInject(R.id.vp_hzchat)
	ViewPager vp_hzchat;
	public TextView tv_title;
	public String name;
	private String ID;// 患者ID
	private TitleUtil titles;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_hzchat_ac);
		ViewUtils.inject(this);
		context = this;
		instance = this;
		ID = getIntent().getStringExtra("ID");
		name = getIntent().getStringExtra("name");
		initTransparentTitle();
		init();
	}

	public static HZChatActivity getInstance() {
		return instance;
	}

	/**
	 * The title view is collapsed to zero height; on API 19 and above the status bar becomes
	 * translucent and the title view is given the inherited titleHeight, so it takes that much
	 * space at the top of the layout.
	 */
	public void initTransparentTitle() {
		title.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			((Activity) context).getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			title.setLayoutParams(lParams);
		}
	}

	private void init() {
		titles = new TitleUtil(this);
		titles.rl_container.setBackgroundColor(getResources().getColor(R.color.title_bg));
		titles.iv_left.setImageResource(R.drawable.white_aaa_03);
		titles.iv_left.setVisibility(View.VISIBLE);
		tv_title = titles.tv_title;
		tv_title.setText(name);

		// getItem reads ID and name when a page is first built, so both must already have been
		// read from the Intent.
		vp_hzchat.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
		// 三页都保留，切换时不重建
		vp_hzchat.setOffscreenPageLimit(2);
		// Swipes reach setTab through this listener; taps reach it through setCurrent.
		vp_hzchat.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTab(position);
			}
		});
		// 打开时显示聊天页
		setCurrent(1);
	}

	/**
	 * 切换到第 i 页：0 资料，1 聊天，2 服务
	 */
	public void setCurrent(int i) {
		// setTab is also called directly, so the tab colours follow even when the pager raises no
		// page-selected callback, for example when page i is already current.
		vp_hzchat.setCurrentItem(i);
		setTab(i);
	}

	private void setTab(int i) {
		// Array order matches page numbers: the tab at index i turns blue and every other tab
		// black, so an i outside 0..2 leaves all three black.
		TextView[] tabs = { tv_tab_info, tv_tab_chat, tv_tab_service };
		for (int j = 0; j < tabs.length; j++) {
			tabs[j].setTextColor(getResources().getColor(j == i ? R.color.blue : R.color.black));
		}
	}

	/**
	 * 头像和是否群聊用不到：患者页只显示名字，患者不会是群
	 */
	public static Intent getIntent(Context context, String ID, String name, String photo, boolean isGroup) {
		Intent intent = new Intent(context, HZChatActivity.class);
		intent.putExtra("ID", ID);
		intent.putExtra("name", name);
		return intent;
	}

	@Override
	@OnClick({ R.id.title_iv_left_image, R.id.tv_tab_info, R.id.tv_tab_chat, R.id.tv_tab_service })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left_image:
			// The back arrow closes the page with no result.
			finish();
			break;
		case R.id.tv_tab_info:
			setCurrent(0);
			break;
		case R.id.tv_tab_chat:
			setCurrent(1);
			break;
		case R.id.tv_tab_service:
			setCurrent(2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This check stops an older instance that is being destroyed from clearing a newer one
		// already stored by its own onCreate.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * 三个页面的适配器
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment;
			// Every page receives the patient ID under ID; only the chat page also gets the name
			// it shows on messages.
			Bundle bundle = new Bundle();
			bundle.putString("ID", ID);
			switch (position) {
			case 0:
				fragment = new HZMessAndJILuFragment();
				break;
			case 1:
				fragment = new HZChatFragment();
				bundle.putString("name", name);
				break;
			// Position 2, and any other value, builds the service page; getCount keeps positions
			// within 0..2.
			default:
				fragment = new FuWuFragment();
				break;
			}
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}
	}
}
