/*
 * Displays images with corners rounded by the library's RoundedBitmapDisplayer, reusing the loader
 * configured by ImageLoaderUtil.
 */
package com.selderix.yikangdoctor.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 圆角图片加载（头像），radius为圆角半径（像素）
 */
public class RoundImageLoaderUtil {
	private DisplayImageOptions options;

	private RoundImageLoaderUtil(int radius) {
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(radius))
				.build();
	}

	public static RoundImageLoaderUtil getInstance(Context context, int radius) {
		// Called only to make sure the shared loader is initialized; every call still builds a new
		// object with its own radius.
		ImageLoaderUtil.getInstance(context);
		return new RoundImageLoaderUtil(radius);
	}

	public void loadImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
