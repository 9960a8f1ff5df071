/*
 * Stand-in for the Google Mobile Ads SDK's full-screen ad, which cannot be had here.
 * It loads through the banner stand-in, so it never loads either: isLoaded stays false.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private final AdView mAd;

	public InterstitialAd(Context context) {
		mAd = new AdView(context);
	}

	public void setAdUnitId(String adUnitId) {
		mAd.setAdUnitId(adUnitId);
	}

	public void setAdListener(AdListener listener) {
		mAd.setAdListener(listener);
	}

	public void loadAd(AdRequest request) {
		mAd.loadAd(request);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
