/*
 * Keeps credentials for two sharing services in separate private SharedPreferences files, "sina"
 * and "sohu", both using the keys "token" and "srcect". Saves use commit(), which writes
 * synchronously, and each clear method empties its service's whole file. The readers differ: the
 * "sina" one returns the pair or null, the "sohu" one only the token.
 */
package com.pritalor.client.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
	/**
	 * 保存新浪token
	 * 
	 * @param context
	 * @param name
	 * @param password
	 */
	public static void saveSinaToken(Context context, String name,
			String password) {
		SharedPreferences sp = context.getSharedPreferences("sina",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();// 获取编辑器
		// The name argument is stored as the token and password as the "srcect" value.
		editor.putString("token", name);
		editor.putString("srcect", password);
		editor.commit();// 提交修改
	}

	/**
	 * 保存搜狐token
	 * 
	 * @param context
	 * @param name
	 * @param password
	 */
	public static void savesohuToken(Context context, String name,
			String password) {
		SharedPreferences sp = context.getSharedPreferences("sohu",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();// 获取编辑器
		editor.putString("token", name);
		editor.putString("srcect", password);
		editor.commit();// 提交修改
	}

	public static String[] readSinaToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences("sina",
				Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		String secret = sp.getString("srcect", null);
		String[] tokens;
		// Null unless both values are stored; a saved pair yields {token, secret}.
		if (token != null && secret != null) {
			tokens = new String[2];
			tokens[0] = token;
			tokens[1] = secret;
			return tokens;
		} else {
			return null;
		}

	}

	public static String readsohuToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences("sohu",
				Context.MODE_PRIVATE);
		// The "srcect" entry saved by savesohuToken is not read here; returns null when nothing is
		// saved.
		return sp.getString("token", null);
	}

	public static void clearSinaToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences("sina",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear().commit();

	}

	public static void clearsohuToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences("sohu",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear().commit();
	}

}
