/*
 * Stand-in for android.net.http.AndroidHttpClient, which Android (and android-all 35) no
 * longer has: only the type and close(), which AsyncImageLoader uses.
 */
package android.net.http;

import org.apache.http.client.HttpClient;

public abstract class AndroidHttpClient implements HttpClient {
	public abstract void close();
}
