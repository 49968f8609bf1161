/*
 * Reads an update-check reply given as JSON text and returns {desc, url} from its "deac" and "url"
 * fields, but only when "update" is the string "true"; otherwise it returns null.
 */
package com.pritalor.client.android.net;

import org.json.JSONObject;

public class ParseManger {
	
	public static String[] getUpdate(String path) throws Exception {
		JSONObject jo;
		String update="";
		String desc="";
		String url="";
		String[] updates=null;
		if (path==null||"".equals(path)) {				
			return null;
		}
		jo = new JSONObject(path);
		update = jo.getString("update");
		if (update==null||!"true".equals(update)) {
			return null;
		}else {
			desc = jo.getString("deac");
			url = jo.getString("url");
			updates=new String[2];
			updates[0]=desc;
			updates[1]=url;
			return updates;
		}
	}

}
