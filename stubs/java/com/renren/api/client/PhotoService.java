/*
 * Stand-in for the Renren API SDK's photo service (a social service, not rebuilt here):
 * an upload touches no network; it answers what it received and keeps that answer in received.
 */
package com.renren.api.client;

import org.json.simple.JSONObject;

public class PhotoService {
	public static JSONObject received;
	private String accessToken;

	PhotoService(String accessToken) {
		this.accessToken = accessToken;
	}

	public JSONObject upload(long albumId, byte[] photo, String fileName, String description) {
		JSONObject answer = new JSONObject();
		answer.put("access_token", accessToken);
		answer.put("aid", albumId);
		answer.put("size", photo.length);
		answer.put("name", fileName);
		answer.put("caption", description);
		received = answer;
		return answer;
	}
}
