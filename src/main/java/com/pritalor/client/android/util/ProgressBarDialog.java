/*
 * Shows one modal loading dialog at a time, using a flag kept in DataUtil to refuse a second show
 * until closePage resets it.
 */
package com.pritalor.client.android.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.pritalor.client.android.R;
import com.pritalor.client.android.bean.DataUtil;

/**
 * 加载数据时的进度框，同一时间只显示一个
 */
public class ProgressBarDialog {

	private static ProgressDialog progressDialog;

	public static void show(Activity activity) {
		if (!DataUtil.isProgressBarDialogShowFlag()) {
			progressDialog = ProgressDialog.show(activity, null,
					activity.getString(R.string.dataload));
			DataUtil.setProgressBarDialogShowFlag(true);
		}
	}

	/**
	 * Clears the flag even when no dialog exists, so a show after any close always works.
	 */
	public static void closePage() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		DataUtil.setProgressBarDialogShowFlag(false);
	}
}
