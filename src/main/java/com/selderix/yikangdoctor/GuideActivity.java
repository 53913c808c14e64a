/*
 * Decides between showing the three-page guide and moving on. onCreate finishes at once through
 * enter unless this is the first launch or type is "2". Otherwise it pages through the images and
 * reveals the start button on the last page, whose click also calls enter. enter routes to home or
 * login by login state; for type "2" it only closes, so the calling screen shows again.
 */
package com.selderix.yikangdoctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.bean.StotreLoginHelper;
import com.selderix.yikangdoctor.mode.home.HomeActivity;
import com.selderix.yikangdoctor.mode.login.LoginActivity;
import com.selderix.yikangdoctor.userManager.UserManager;

/**
 * 引导页：首次启动显示引导图，之后进入登录或首页；从关于页面打开（type "2"）时看完返回
 */
public class GuideActivity extends BaseActivity {
	/**
	 * Page count and order come from this array, and the start button belongs to its last index.
	 */
	private static final int[] PAGES = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };
	@ViewInject(R.id.vp_guide)
	ViewPager vp_guide;
	@ViewInject(R.id.tv_start)
	TextView tv_start;
	private String type;

	public static Intent getIntent(Context context, String type) {
		Intent intent = new Intent(context, GuideActivity.class);
		intent.putExtra("type", type);
		return intent;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		// A window feature must be requested before setContentView, so it comes before any layout
		// work here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		type = getIntent().getStringExtra("type");
		// Returning before setContentView means nothing is inflated or injected for a screen that
		// closes at once.
		if (!"2".equals(type) && !StotreLoginHelper.isFristEnter()) {
			enter();
			return;
		}
		setContentView(R.layout.guide_ac);
		ViewUtils.inject(this);
		vp_guide.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the ImageView itself, so identity is the match.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(GuideActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setImageResource(PAGES[position]);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vp_guide.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages only position 2 shows the button, and swiping back hides it
				// again.
				tv_start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@OnClick(R.id.tv_start)
	public void onClick(View v) {
		enter();
	}

	/** 进入应用：登录过去首页，否则去登录；从关于页打开的直接返回 */
	private void enter() {
		// Type "2" skips navigation and just finishes.
		if (!"2".equals(type)) {
			startActivity(UserManager.isLogin() ? HomeActivity.getIntent(this) : LoginActivity.getIntent(this));
		}
		finish();
	}
}
