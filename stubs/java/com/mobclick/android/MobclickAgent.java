/*
 * Stand-in for the Umeng analytics agent (an analytics service, not rebuilt here):
 * events are only written to the log.
 */
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	public static void onEvent(Context context, String event) {
		Log.i("MobclickAgent", event);
	}
}
