/*
 * Stand-in for the in-app billing helper library (Google Play billing), which cannot be had here.
 * A product as the store lists it.
 */
package com.tsgoogle.inappbilling.util;

public class SkuDetails {

	private final String mPrice;

	SkuDetails(String price) {
		mPrice = price;
	}

	/** The localized price string the store shows, e.g. "$2.99". */
	public String getPrice() {
		return mPrice;
	}
}
