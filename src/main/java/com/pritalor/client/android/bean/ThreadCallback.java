/*
 * Callback that reports a width from a worker thread; it is Serializable, so it can be placed in a
 * Bundle.
 */
package com.pritalor.client.android.bean;

import java.io.Serializable;

public interface ThreadCallback extends Serializable{
	public void onCallbackFromThread(int width);
}
