/*
 * Application subclass that initialises the shared ImageLoader with its default configuration and
 * keeps a registry of open activities. Activities add and remove themselves through the static
 * instance, and exit() finishes every registered one.
 */
package com.sylazo.pub.Application;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：初始化图片加载器，记录打开的 Activity 以便退出时统一关闭
 */
public class CommonApp extends android.app.Application {

	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static CommonApp instance;
	private List<Activity> mActivityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static CommonApp getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		mActivityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		mActivityList.remove(activity);
	}

	/**
	 * 关闭所有打开的 Activity
	 */
	public void exit() {
		// Iterates a copy so that removals made while activities finish cannot disturb the loop;
		// the list is cleared afterwards.
		for (Activity activity : new LinkedList<Activity>(mActivityList)) {
			activity.finish();
		}
		mActivityList.clear();
	}
}
