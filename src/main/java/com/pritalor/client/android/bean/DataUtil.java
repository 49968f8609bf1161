/*
 * Static holders shared across the app: a global ApplicationData reference, a flag for whether the
 * progress dialog is showing, and a per-thread timeout marker.
 */
package com.pritalor.client.android.bean;

public class DataUtil {
	public static ApplicationData applicationData;
	public static boolean ProgressBarDialogShowFlag = false; // 当前ProgressBarDialog没有显示
	public static ThreadLocal<Boolean> localTimeout = new ThreadLocal<Boolean>();

	public static boolean isProgressBarDialogShowFlag() {
		return ProgressBarDialogShowFlag;
	}

	public static void setProgressBarDialogShowFlag(
			boolean progressBarDialogShowFlag) {
		ProgressBarDialogShowFlag = progressBarDialogShowFlag;
	}

}
