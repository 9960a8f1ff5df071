/*
 * Carries everything createAdView reads, filled in two steps: the constructor sets the activity,
 * container and size, and setDefaultAd adds the house banner's drawable, tag and tap listener.
 */
package com.ralnelia.google.admob;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

/**
 * What TSAdmobHelper.createAdView needs: the activity, the container the ad goes in, the ad size,
 * and the house banner (drawable, tag, click listener) shown there while no ad is loaded.
 */
public class TSAdViewParam {

	public interface onDefaultAdClickListner {
		void onClickDefaultAd(int nAdTag);
	}

	/**
	 * Package-private, so TSAdmobHelper in the same package reads these fields directly without
	 * getters.
	 */
	Activity mActivity;
	FrameLayout mContainer;
	AdSize mAdSize;
	int mDefaultAdDrawable;
	int mDefaultAdTag;
	onDefaultAdClickListner mDefaultAdListener;

	public TSAdViewParam(Activity activity, FrameLayout container, AdSize adSize) {
		mActivity = activity;
		mContainer = container;
		mAdSize = adSize;
	}

	public void setDefaultAd(int drawable, int tag, onDefaultAdClickListner listener) {
		mDefaultAdDrawable = drawable;
		mDefaultAdTag = tag;
		mDefaultAdListener = listener;
	}
}
