/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which cannot be had here.
 * No ad is ever loaded: every request reports a failure to its listener. Only the members the app calls.
 */
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

	private final int mWidth, mHeight;

	private AdSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	/** In dp. */
	public int getWidth() {
		return mWidth;
	}

	/** In dp. */
	public int getHeight() {
		return mHeight;
	}
}
