/*
 * Shared storage paths under external storage plus default sizes and limits; the directory paths
 * end in a slash because callers append a file name.
 */
package com.pritalor.client.android.bean;

import android.os.Environment;

public class AppConstants {

	public static final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pritalor/pic/";
	
	public final static String path_webview = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pritalor/webview.jpg";
	public final static String imageCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pritalor/imageCache/";
	/**
	 * Not assigned here; AsyncImageLoader uses it as the cache directory when external storage is
	 * not mounted.
	 */
	public static String imageCachePath_data;
	
	public static int screenWidth = 320;		//默认
	

	public static int maxImageCount = 500;//最大的图片缓存数量
}
