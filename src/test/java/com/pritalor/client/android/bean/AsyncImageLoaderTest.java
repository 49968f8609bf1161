/*
 * Checks, under Robolectric, that AsyncImageLoader.loadImageFromUrl decodes an image at a quarter
 * of each side when ApplicationData.isCompress is set and at full size when it is not. It also
 * checks that the decoded image is written as a file under AppConstants.imageCachePath_data.
 */
package com.pritalor.client.android.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.pritalor.client.android.AppHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageLoaderTest {

	private static final String IMAGES = "http://www.dailypaper.example/images/";

	@Test
	public void compressionDecodesAQuarterOfEachSideAndTheDecodedImageIsKeptOnDisk() {
		AppHost.launch();
		// The flag is static and shared, so it is set back to false before the second load, and
		// later tests see it false.
		ApplicationData.isCompress = true;
		Bitmap compressed = AsyncImageLoader.loadImageFromUrl(IMAGES + "l3.png");
		ApplicationData.isCompress = false;
		Bitmap full = AsyncImageLoader.loadImageFromUrl(IMAGES + "l4.png");

		// A quarter of each side of a 300 by 200 image is 75 by 50. The uncompressed l4 keeps its
		// full width of 300.
		assertEquals(75, compressed.getWidth());
		assertEquals(50, compressed.getHeight());
		assertEquals(300, full.getWidth());
		assertTrue(new File(AppConstants.imageCachePath_data + "l3.png").exists());
	}
}
