/*
 * Process-wide static state shared across screens: the image compression switch and read marks
 * keyed by news link.
 */
package com.pritalor.client.android.bean;

import java.util.HashMap;

public class ApplicationData {
	public static boolean isCompress = false; // 下载图片时是否压缩
	public static HashMap<String, Boolean> newsReadFlag = new HashMap<String, Boolean>(); // 新闻链接 -> 已读
}
