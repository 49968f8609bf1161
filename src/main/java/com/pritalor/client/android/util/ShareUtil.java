/*
 * Starts ShareToWeiBoActivity for one of two microblog services and names the service in the
 * "type" extra. The text goes in "content", and an image path, when given, goes in "filePath".
 * Each method clears the activity's static type field before starting it, so any value left from
 * an earlier share is discarded.
 */
package com.pritalor.client.android.util;

import android.app.Activity;
import android.content.Intent;

import com.pritalor.client.android.view.ShareToWeiBoActivity;

public class ShareUtil {

	//新浪微博分享
	public static void shareBySina(Activity activity,String title ,String description, String url ,String shareTitle, String content,String shareImage){
		Intent intent = new Intent(activity, ShareToWeiBoActivity.class);
		intent.putExtra("type", "Sina");
		intent.putExtra("content", content);
		if (shareImage != null) {
			intent.putExtra("filePath", shareImage);
		}
		ShareToWeiBoActivity.type = null;
		activity.startActivity(intent);
	}
	//搜狐微博分享
	public static void shareBySohu(Activity activity,String title ,String description, String url ,String shareTitle, String content,String shareImage){
		Intent intent = new Intent(activity, ShareToWeiBoActivity.class);
		intent.putExtra("type", "sohu");
		intent.putExtra("content", content);
		if (shareImage != null) {
			intent.putExtra("filePath", shareImage);
		}
		ShareToWeiBoActivity.type = null;
		activity.startActivity(intent);		
	}
}
