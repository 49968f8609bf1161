/*
 * Checks the slide animations from AnimUtil by reading the x translation of their transformation
 * matrix at time 0 and at 850 ms.
 */
package com.pritalor.client.android.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimUtilTest {

	private static float offsetAt(Animation animation, long time) {
		Transformation transformation = new Transformation();
		animation.getTransformation(time, transformation);
		float[] values = new float[9];
		transformation.getMatrix().getValues(values);
		return values[Matrix.MTRANS_X];
	}

	private static void assertSlide(Animation animation, float from, float to) {
		// Sizes are set before the first getTransformation: a 100-pixel view inside a 480 by 800
		// parent.
		animation.initialize(100, 100, 480, 800);
		animation.setStartTime(0);
		assertEquals(from, offsetAt(animation, 0), 0.01);
		// At 850 ms the animation is expected to have ended, so the offset there must be the final
		// one.
		assertEquals(to, offsetAt(animation, 850), 0.01);
	}

	@Test
	public void inSlidesFromThreeHundredTwentyPixelsRightAndOutAsFarLeftIn850Ms() {
		assertSlide(AnimUtil.getInAnim(), 320, 0);
		assertSlide(AnimUtil.getOutAnim(), 0, -320);
	}
}
