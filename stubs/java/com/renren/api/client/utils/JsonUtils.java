/*
 * Stand-in for the Renren API SDK's JSON helper: the value under a key, as the given type.
 */
package com.renren.api.client.utils;

import org.json.simple.JSONObject;

public class JsonUtils {
	public static <T> T getValue(JSONObject json, String key, Class<T> type) {
		return type.cast(json.get(key));
	}
}
