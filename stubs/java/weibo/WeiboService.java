/*
 * Stand-in for the Sina and Sohu weibo services (sign-in and social services, not reached
 * here): signIn issues credentials for a service; post takes a text, and an image file when
 * one is given, only with a token this stand-in issued for that service, and keeps each post
 * it took in posts.
 */
package weibo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WeiboService {
	public static final List<String[]> posts = new ArrayList<String[]>(); // service, token, text, file
	private static final Map<String, String> issued = new HashMap<String, String>(); // token -> service

	// {token, secret}
	public static synchronized String[] signIn(String service) {
		String token = service + "-" + UUID.randomUUID();
		issued.put(token, service);
		return new String[] { token, UUID.randomUUID().toString() };
	}

	public static synchronized boolean post(String service, String token, String text, String filePath) {
		if (!service.equals(issued.get(token)) || text.length() == 0
				|| (filePath != null && !new File(filePath).isFile())) {
			return false;
		}
		posts.add(new String[] { service, token, text, filePath });
		return true;
	}
}
