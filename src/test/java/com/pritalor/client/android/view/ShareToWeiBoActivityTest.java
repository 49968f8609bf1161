/*
 * Tests ShareToWeiBoActivity for Sina and Sohu. For Sina, a share started from a story signs in on
 * the first send and stores tokens that SpUtil.readSinaToken reads back. It posts the text and the
 * cached large image, reuses the same token on a second send, and logout clears the tokens. For
 * Sohu, a share started by ShareUtil.shareBySohu posts only the text with the stored sohu token.
 * Posts are read from WeiboService.posts.
 */
package com.pritalor.client.android.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.pritalor.client.android.AppHost;
import com.pritalor.client.android.MainActivity;
import com.pritalor.client.android.R;
import com.pritalor.client.android.bean.AppConstants;
import com.pritalor.client.android.util.ShareUtil;
import com.pritalor.client.android.util.SpUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import weibo.WeiboService;

@RunWith(RobolectricTestRunner.class)
public class ShareToWeiBoActivityTest {

	/**
	 * Builds the share screen, presses send and checks that the screen finishes afterwards.
	 */
	private static ShareToWeiBoActivity send(Intent intent) {
		ShareToWeiBoActivity share = Robolectric.buildActivity(ShareToWeiBoActivity.class, intent).setup().get();
		share.findViewById(R.id.send).performClick();
		assertTrue(share.isFinishing());
		return share;
	}

	private static String[] lastPost() {
		// Each post is an array of type, token, text and image path, with the latest last.
		return WeiboService.posts.get(WeiboService.posts.size() - 1);
	}

	@Test
	public void sinaShareFromAStorySignsInOnceAndPostsItsTextAndImage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = AppHost.start();
		BrowseNewsActivity story = Robolectric.buildActivity(BrowseNewsActivity.class, AppHost.openStory(main, 1))
				.setup().get();
		File image = new File(AppConstants.imageCachePath + "l2.png");
		// The posted image is the cached large image, so the test waits until that file exists.
		AppHost.waitFor(image::exists);
		story.findViewById(R.id.share_layout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent intent = AppHost.nextStarted();
		String content = intent.getStringExtra("content");

		ShareToWeiBoActivity share = Robolectric.buildActivity(ShareToWeiBoActivity.class, intent).setup().get();
		assertEquals("分享到新浪微博", ((TextView) share.findViewById(R.id.title)).getText().toString());
		assertEquals(content, ((TextView) share.findViewById(R.id.contentText)).getText().toString());
		// This first send has no stored token, so sign-in and storing the tokens happen as part of
		// it.
		share.findViewById(R.id.send).performClick();

		String[] tokens = SpUtil.readSinaToken(share);
		assertNotNull(tokens);
		assertArrayEquals(new String[] { "Sina", tokens[0], content, image.getPath() }, lastPost());
		assertEquals(share.getString(R.string.share_noti), ShadowToast.getTextOfLatestToast());

		// A second send must keep the same stored tokens and post with tokens[0].
		send(intent);
		assertArrayEquals(tokens, SpUtil.readSinaToken(share));
		assertEquals(tokens[0], lastPost()[1]);

		share.findViewById(R.id.logout).performClick();
		assertNull(SpUtil.readSinaToken(share));
	}

	@Test
	public void sohuShareSignsInAndPostsTheText() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Only the text argument is given, so the post carries a null image path.
		ShareUtil.shareBySohu(activity, null, null, null, null, "一条新闻", null);
		Intent intent = shadowOf(activity).getNextStartedActivity();

		ShareToWeiBoActivity share = send(intent);

		// type is a static field of the activity, and it holds the value of the last share screen
		// created.
		assertEquals("sohu", ShareToWeiBoActivity.type);
		String token = SpUtil.readsohuToken(share);
		assertNotNull(token);
		assertArrayEquals(new String[] { "sohu", token, "一条新闻", null }, lastPost());
		assertEquals(share.getString(R.string.share_noti), ShadowToast.getTextOfLatestToast());
	}
}
