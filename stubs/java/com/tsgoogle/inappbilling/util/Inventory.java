/*
 * Stand-in for the in-app billing helper library (Google Play billing), which cannot be had here.
 * What the store answered to an inventory query: the listed products and the owned ones.
 */
package com.tsgoogle.inappbilling.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	Inventory() {
	}

	/** null when the store did not list the product. */
	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	public boolean hasPurchase(String sku) {
		return mPurchaseMap.containsKey(sku);
	}
}
