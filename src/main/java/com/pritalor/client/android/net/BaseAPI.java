/*
 * Sends one request through NetworkConnector, either posting the map or issuing a GET on the URL
 * with the map appended, and returns the reply text. An attempt slower than 59999 ms is sent once
 * more. A second slow attempt, or a "neterror" reply that persists through two retries 5 s apart,
 * sets DataUtil.localTimeout and returns null. Each call resets the retryCount and flag fields, so
 * calls on one instance must not overlap.
 */
package com.pritalor.client.android.net;

import com.pritalor.client.android.bean.DataUtil;

import java.util.Iterator;
import java.util.Map;

public class BaseAPI {
	private int retryCount = 0;
	private boolean flag = false;

	
	public String postAPI(String url, Map<String, String> paramMap,
			String requestMethod) {

	
		this.flag = false;
		this.retryCount = 0;
		// Non-blank keys with non-null values are appended without encoding: url "u" and {a=1}
		// give "u&a=1".
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(url);
		Iterator<String> iterator = paramMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = paramMap.get(key);
			if (key != null && key.trim().length() != 0 && value != null)
				stringBuffer.append("&" + key + "=" + value);
		}

		String returnStr = null;
		for (int i = 0; i < 2; i++) {
			long beginTime = System.currentTimeMillis();
			// A null method is sent as POST.
			if (requestMethod == null || requestMethod.equals("post")) {
				returnStr = NetworkConnector.doPost(url, paramMap);
			}
			else if (requestMethod.equals("get")) {
				returnStr = NetworkConnector.doGet(stringBuffer.toString());
			}
			long endTime = System.currentTimeMillis();
			if (endTime - beginTime <= 59999L) {
				break;
			}if (i == 0)
				continue;
			DataUtil.localTimeout.set(true);
			return null;
		}

		// retry on network error, giving up after two failed retries
		while (("neterror".equals(returnStr)) && (!this.flag)) {
			this.retryCount++;
			try {
				Thread.sleep(5000L);
			} catch (InterruptedException e) {
			}
			// The retry repeats the request as it was first sent.
			if ("get".equals(requestMethod)) {
				returnStr = NetworkConnector.doGet(stringBuffer.toString());
			} else {
				returnStr = NetworkConnector.doPost(url, paramMap);
			}
			if (!returnStr.equals("neterror")) {
				this.flag = true;
			}
			if (this.retryCount >= 2 && !this.flag) {
				this.flag = true;
				returnStr = null;
				DataUtil.localTimeout.set(true);
				break;
			}
		}
		return returnStr;
	}
}
