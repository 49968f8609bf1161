/*
 * Stand-in for the Renren API SDK (a sign-in and social service, not rebuilt here):
 * the application's key and secret, and the REST address, which HttpURLUtils never reaches.
 */
package com.renren.api.client;

public class RenrenApiConfig {
	public static String renrenApiKey = "stand-in-api-key";
	public static String renrenApiSecret = "stand-in-api-secret";
	public static String renrenApiUrl = "http://api.renren.com/restserver.do";
}
