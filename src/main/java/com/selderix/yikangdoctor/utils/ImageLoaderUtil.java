/*
 * Wraps the Universal Image Loader singleton. getInstance initializes the library once per process
 * with an unlimited disk cache, and loadImage displays a URL using options that cache both in
 * memory and on disk.
 */
package com.selderix.yikangdoctor.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * 网络图片加载（Universal Image Loader），图片缓存在内存和磁盘中
 */
public class ImageLoaderUtil {
	private static ImageLoaderUtil instance;
	private DisplayImageOptions options;

	private ImageLoaderUtil(Context context) {
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	/** 第一次调用时初始化ImageLoader */
	public static ImageLoaderUtil getInstance(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			// Uses the application context so the global configuration does not hold on to the
			// calling activity.
			Context app = context.getApplicationContext();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(app)
					.diskCache(new UnlimitedDiskCache(StorageUtils.getCacheDirectory(app)))
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.build();
			ImageLoader.getInstance().init(config);
		}
		// Later calls return the first instance, whose options are fixed at creation.
		if (instance == null) {
			instance = new ImageLoaderUtil(context);
		}
		return instance;
	}

	/**
	 * Returns the library singleton, which is not initialized unless getInstance has run.
	 */
	public static ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	public void loadImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
