/*
 * Full-screen image viewer. The static getIntent packs a URL list and a starting index into
 * extras. onCreate reads them back and feeds a ViewPager whose adapter creates one image page per
 * URL, while a counter label tracks the current page. Tapping any image finishes the activity.
 */
package com.selderix.yikangdoctor.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;

import java.util.ArrayList;

/**
 * 查看大图：左右滑动浏览，从点击的那张开始，点击图片关闭
 */
public class LookLargeImageActivity extends BaseActivity {

	@ViewInject(R.id.vp_image)
	ViewPager vp_image;
	@ViewInject(R.id.tv_number)
	TextView tv_number;
	private ArrayList<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.utils_looklargeimage_ac);
		ViewUtils.inject(this);
		// These extras keys must match the ones written by the static getIntent below.
		urls = getIntent().getStringArrayListExtra("urls");
		int position = getIntent().getIntExtra("position", 0);
		vp_image.setAdapter(new ImagePagerAdapter());
		vp_image.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tv_number.setText((position + 1) + "/" + urls.size());
			}
		});
		// Runs after setAdapter because ViewPager needs an adapter before it can move to a page.
		vp_image.setCurrentItem(position);
		// Set directly because moving to the page that is already current, as with position 0,
		// does not trigger onPageSelected; for 5 URLs and position 2 this shows 3/5.
		tv_number.setText((position + 1) + "/" + urls.size());
	}

	/**
	 * Static builder for the launch intent; it shares the name of Activity.getIntent() but takes
	 * arguments, so it overloads rather than replaces that method.
	 */
	public static Intent getIntent(Context context, ArrayList<String> urls, int position) {
		Intent intent = new Intent(context, LookLargeImageActivity.class);
		intent.putStringArrayListExtra("urls", urls);
		intent.putExtra("position", position);
		return intent;
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a new ImageView; ViewPager keeps only nearby pages, so revisited images
			// come back through the loader's caches.
			ImageView imageView = new ImageView(LookLargeImageActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoaderUtil.getInstance(LookLargeImageActivity.this).loadImage(urls.get(position), imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The view itself serves as the page key: isViewFromObject matches it by identity, and
			// destroyItem removes it.
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
