/*
 * Builds an AdView and a house-banner ImageView stacked in one container, then swaps their
 * visibility from the ad's load callbacks. Subclasses supply only the ad unit id for each size.
 * Callers call createAdView first and then pass the returned view to requestAd to start loading.
 */
package com.ralnelia.google.admob;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Puts an AdView in the container of a TSAdViewParam. Until an ad loads, and again whenever a
 * request fails, the param's house banner shows in its place; a tap on it calls
 * onClickDefaultAd(tag).
 */
public abstract class TSAdmobHelper {

	protected abstract String getAdUnitId(AdSize adSize);

	public AdView createAdView(final TSAdViewParam param) {
		final AdView adView = new AdView(param.mActivity);
		adView.setAdSize(param.mAdSize);
		adView.setAdUnitId(getAdUnitId(param.mAdSize));

		final ImageView defaultAd = new ImageView(param.mActivity);
		defaultAd.setImageResource(param.mDefaultAdDrawable);
		defaultAd.setScaleType(ImageView.ScaleType.FIT_XY);
		defaultAd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				param.mDefaultAdListener.onClickDefaultAd(param.mDefaultAdTag);
			}
		});

		// Hidden from the start, so the house banner shows until onAdLoaded; the banner is added
		// first and so lies underneath the ad.
		adView.setVisibility(View.GONE);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
				defaultAd.setVisibility(View.GONE);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				adView.setVisibility(View.GONE);
				defaultAd.setVisibility(View.VISIBLE);
			}
		});

		// AdSize is in dp, and multiplying by the density gives pixels: a 320x50 banner at density
		// 2.0 gets 640x100. Both views are given this size and centered.
		float density = param.mActivity.getResources().getDisplayMetrics().density;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				(int) (param.mAdSize.getWidth() * density), (int) (param.mAdSize.getHeight() * density), Gravity.CENTER);
		// Clearing first means a second createAdView on the same container replaces the old pair
		// rather than stacking more views on it.
		param.mContainer.removeAllViews();
		param.mContainer.addView(defaultAd, lp);
		param.mContainer.addView(adView, new FrameLayout.LayoutParams(lp));
		return adView;
	}

	/**
	 * Resumes the view before every request, so this also restarts a view that was paused.
	 */
	public void requestAd(AdView adView) {
		adView.resume();
		adView.loadAd(new AdRequest.Builder().build());
	}
}
