/*
 * Stand-in for the Renren API SDK's HTTP helper (Renren's servers are a sign-in and social
 * service, not reached here): no network. The token request answers an access token for the
 * code it was given; any other call answers, as JSON, the parameters it received.
 */
package com.renren.api.client.utils;

import java.util.Map;

import org.json.simple.JSONObject;

public class HttpURLUtils {
	public static String doPost(String url, Map<String, String> parameters) {
		JSONObject answer = new JSONObject();
		if (url.endsWith("/oauth/token")) {
			answer.put("access_token", "token-" + parameters.get("code"));
		} else {
			answer.putAll(parameters);
		}
		return answer.toJSONString();
	}
}
