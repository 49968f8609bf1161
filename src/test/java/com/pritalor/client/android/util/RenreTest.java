/*
 * Tests Renre, the Renren helper, on four points: the authorize URL it builds, the token it
 * returns for a pin, the feed it publishes with an MD5 signature when no picture is given, and the
 * photo upload when a picture path is given.
 */
package com.pritalor.client.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renren.api.client.PhotoService;
import com.renren.api.client.RenrenApiConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.Test;

public class RenreTest {

	@Test
	public void reqPinAsksForTheAppsKeyWithTheRedirect() {
		String url = Renre.reqPin();
		// The URL must start with the client_id and end with the URL-encoded redirect. Any other
		// parameters lie between the two.
		assertTrue(url.startsWith("https://graph.renren.com/oauth/authorize?client_id=" + RenrenApiConfig.renrenApiKey + "&"));
		assertTrue(url.endsWith("&redirect_uri=" + URLEncoder.encode("http://newsportal.example/SNS_/sns/pin.action")));
	}

	@Test
	public void getTokenReturnsTheTokenIssuedForThePin() throws Exception {
		assertEquals("token-pin42", Renre.getToken("pin42"));
	}

	@Test
	public void updateWithoutAPicturePublishesTheFeedWithItsMd5Signature() throws Exception {
		// Without a picture, update prints the feed as JSON to System.out. That output is captured
		// as UTF-8, and System.out is restored in finally even if update throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			Renre.update("新闻内容", "tok", null);
		} finally {
			System.setOut(out);
		}

		JSONObject feed = (JSONObject) new JSONParser().parse(printed.toString("UTF-8"));
		assertEquals("feed.publishFeed", feed.get("method"));
		assertEquals("新闻内容", feed.get("description"));
		// The expected signature is the MD5 of the parameters in key order, each written as
		// key=value with no separator, followed by the API secret.
		String signed = "access_token=tokdescription=新闻内容method=feed.publishFeedname=华尔街新闻分享url=www.baidu.comv=1.0"
				+ RenrenApiConfig.renrenApiSecret;
		byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"));
		// The digest is written as lowercase hex. %032x pads with leading zeros, so a digest that
		// starts with zero bytes still gives 32 digits.
		assertEquals(String.format("%032x", new BigInteger(1, md5)), feed.get("sig"));
	}

	@Test
	public void updateWithAPictureUploadsItsBytes() throws Exception {
		File picture = File.createTempFile("pic", ".jpg");
		// getBytesFromFile must return exactly these five bytes, the zero byte included.
		byte[] bytes = { 1, 2, 3, 0, 5 };
		Files.write(picture.toPath(), bytes);

		assertArrayEquals(bytes, Renre.getBytesFromFile(picture.getPath()));
		Renre.update("配图", "tok", picture.getPath());

		assertEquals("tok", PhotoService.received.get("access_token"));
		assertEquals(bytes.length, PhotoService.received.get("size"));
		// The uploaded name is the picture's path with its first three characters removed.
		assertEquals(picture.getPath().substring(3), PhotoService.received.get("name"));
		assertEquals("配图", PhotoService.received.get("caption"));
	}
}
