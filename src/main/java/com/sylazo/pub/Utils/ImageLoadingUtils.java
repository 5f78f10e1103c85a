/*
 * Wraps the Universal Image Loader singleton. getImageLoading stores the context, configures
 * ImageLoader with default settings on every call, and returns the one shared ImageLoadingUtils
 * instance. clear and LoadingImg use the static imageLoader set there, so getImageLoading must run
 * first. LoadingImg loads a URL and passes only the finished bitmap to the caller's Myimagloading
 * callback.
 */
package com.sylazo.pub.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 集成imagaloading工具类
 * 
 * 
 */
public class ImageLoadingUtils {
	private static ImageLoader imageLoader;
	private static Context mcontext;
	private DisplayImageOptions options;
	private static ImageLoadingUtils utils = new ImageLoadingUtils();

	private ImageLoadingUtils() {

	}

	public static interface Myimagloading {

		void onLoadingComplete(Bitmap bitmap);

	}

	public static ImageLoadingUtils getImageLoading(Context context) {
		mcontext = context;
		init();
		if (utils == null) {
			utils = new ImageLoadingUtils();
		}
		return utils;
	}

	private static void init() {
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(mcontext);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
	}

	/**
	 * Empties both the memory cache and the disk cache of the shared loader.
	 */
	public void clear() {
		imageLoader.clearMemoryCache();
		imageLoader.clearDiskCache();
	}

	class MyImageListener extends SimpleImageLoadingListener {
		private Myimagloading mloading;

		public MyImageListener(Myimagloading loading) {
			this.mloading = loading;
		}

		/**
		 * Calls super first, then hands over the decoded bitmap. Failures and cancellations are
		 * not overridden, so they reach no callback.
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {

			super.onLoadingComplete(imageUri, view, loadedImage);
			mloading.onLoadingComplete(loadedImage);
		}
	};

	public void LoadingImg(String url, Myimagloading loading) {
		imageLoader.loadImage(url, options, new MyImageListener(loading));
	}

}
