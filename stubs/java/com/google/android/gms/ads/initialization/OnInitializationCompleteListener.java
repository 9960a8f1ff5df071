/*
 * Stand-in for the Google Mobile Ads SDK (which cannot be had here): the listener of MobileAds.initialize.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
	void onInitializationComplete(InitializationStatus initializationStatus);
}
