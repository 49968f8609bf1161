/*
 * Stand-in for the Renren API SDK's client (a sign-in and social service, not rebuilt here):
 * it hands out the photo service for its access token.
 */
package com.renren.api.client;

public class RenrenApiClient {
	private PhotoService photoService;

	public RenrenApiClient(String accessToken, boolean sessionKey) {
		photoService = new PhotoService(accessToken);
	}

	public PhotoService getPhotoService() {
		return photoService;
	}
}
