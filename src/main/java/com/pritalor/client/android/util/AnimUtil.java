/*
 * Builds two 850 ms ease-in-out horizontal slides with zero vertical movement: the incoming one
 * moves a view from 320 px right of its place onto it, and the outgoing one moves it from its
 * place to 320 px left.
 */
package com.pritalor.client.android.util;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimUtil {
	public static Animation getInAnim() {
		// 向右移进来
		Animation toLeft = new TranslateAnimation(Animation.ABSOLUTE, 320,
				Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0);
		toLeft.setDuration(850);
		toLeft.setInterpolator(new AccelerateDecelerateInterpolator());
		return toLeft;
	}

	public static Animation getOutAnim() {
		Animation outtoLeft = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, -320, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0);
		outtoLeft.setDuration(850);
		outtoLeft.setInterpolator(new AccelerateDecelerateInterpolator());
		return outtoLeft;
	}
}
