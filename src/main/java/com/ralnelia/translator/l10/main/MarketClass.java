/*
 * Central lookup for targets that depend on the market, so callers such as Event start whatever
 * GetClass returns. Both getters return the same purchase screen, and GoUpdate opens UpdateAPI's
 * share address in whichever app handles ACTION_VIEW.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ralnelia.updateapi.UpdateAPI;

/**
 * Where the market-specific screens are: the purchase screen and the store page.
 */
public class MarketClass {
	public static Class<?> GetClass() {
		return InAppBilingService.class;
	}

	/** The purchase screen for the Samsung market build; this build has the one screen. */
	public static Class<?> GetSamsung() {
		return InAppBilingService.class;
	}

	/** Opens the store page of this package. */
	public static void GoUpdate(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UpdateAPI.getURLForShare(activity))));
	}
}
