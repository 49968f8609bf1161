/*
 * Sends HTTP GET or form-encoded POST requests and returns the response body decoded as UTF-8
 * text. Both public methods open the connection through the same helper, which sets 20-second
 * connect and read timeouts, and then read the whole body through a second helper. Any exception
 * along the way, such as a timeout, a malformed URL or an error status that makes getInputStream
 * throw, becomes the marker string instead of being thrown, so callers must compare the result
 * against it.
 */
package com.pritalor.client.android.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 返回服务器的应答；网络出错时返回 "neterror"
 */
public class NetworkConnector {

	public static String doGet(String url) {
		try {
			return read(open(url));
		} catch (Exception e) {
			return "neterror";
		}
	}

	// 以表单提交参数
	public static String doPost(String url, Map<String, String> params) {
		try {
			StringBuffer body = new StringBuffer();
			// Pairs are joined with & after each key and value is URL-encoded, so a=1 and b=x y
			// become a=1&b=x+y. An empty map sends an empty body, and a null key or value throws
			// inside the try and yields the marker.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append("&");
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8") + "="
						+ URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			return read(conn);
		} catch (Exception e) {
			return "neterror";
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// Copies the body in 1 KB chunks until read returns -1 at end of stream and decodes it
		// only once fully buffered, so a multibyte character split across two chunks still decodes
		// correctly.
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		is.close();
		conn.disconnect();
		return bos.toString("UTF-8");
	}
}
