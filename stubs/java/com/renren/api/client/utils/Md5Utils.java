/*
 * Stand-in for the Renren API SDK's MD5 helper: the real MD5 digest, as lower-case hex.
 */
package com.renren.api.client.utils;

import java.security.MessageDigest;

public class Md5Utils {
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
