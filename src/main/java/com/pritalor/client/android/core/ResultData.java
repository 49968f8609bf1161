package com.pritalor.client.android.core;

import java.util.HashMap;

/**
 * 线程调用的结果，按 call id 存放；值为 null 表示该次调用网络超时
 */
public class ResultData {
	public static boolean hasCache = false; // 已有加载成功的新闻列表
	public static boolean passInMore = false; // 为 true 时不切换 MainActivity 的刷新按钮
	public static HashMap<Integer, Object> results = new HashMap<Integer, Object>();

	public static boolean isNetworkTimeout(int callid) {
		return results.containsKey(callid) && results.get(callid) == null;
	}

	public static Object getResult(int callid) {
		return results.remove(callid);
	}
}
