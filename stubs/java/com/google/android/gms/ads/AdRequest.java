/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which cannot be had here.
 * A request carries nothing: no ad is ever loaded.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	/** No ad to fill the request (the code the stand-in always reports). */
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
