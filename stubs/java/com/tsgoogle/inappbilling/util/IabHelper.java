/*
 * Stand-in for the in-app billing helper library (Google Play billing), which cannot be had here.
 * Setup succeeds; the store owns nothing and lists no price; a purchase flow never takes a payment
 * and ends with a cancel result (or "already owned"). Only a test's own call may mark a product
 * owned or give the store a price: markOwnedForTest, setPriceForTest, resetForTest (test-only).
 * Every listener is called on the main looper, as the library does.
 */
package com.tsgoogle.inappbilling.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	private static final Set<String> sOwned = new HashSet<String>();
	private static final Map<String, String> sPrices = new HashMap<String, String>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDisposed;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable, String tag) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
			}
		});
	}

	public void queryInventoryAsync(boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		final Inventory inv = new Inventory();
		synchronized (sOwned) {
			for (String sku : sOwned) inv.mPurchaseMap.put(sku, new Purchase());
			if (querySkuDetails && moreSkus != null) {
				for (String sku : moreSkus) {
					if (sPrices.containsKey(sku)) inv.mSkuMap.put(sku, new SkuDetails(sPrices.get(sku)));
				}
			}
		}
		post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), inv);
			}
		});
	}

	/** No payment can be taken here: the flow ends as if the buyer cancelled it. */
	public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		final boolean owned;
		synchronized (sOwned) {
			owned = sOwned.contains(sku);
		}
		post(new Runnable() {
			public void run() {
				if (owned) {
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED), null);
				} else {
					listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED), null);
				}
			}
		});
	}

	/** No store screen is started here, so no activity result is the helper's own. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		mDisposed = true;
	}

	private void post(final Runnable r) {
		mHandler.post(new Runnable() {
			public void run() {
				if (!mDisposed) r.run();
			}
		});
	}

	/** Test-only: the store reports this product as owned from now on. */
	public static void markOwnedForTest(String sku) {
		synchronized (sOwned) {
			sOwned.add(sku);
		}
	}

	/** Test-only: the store lists this product with this price string. */
	public static void setPriceForTest(String sku, String price) {
		synchronized (sOwned) {
			sPrices.put(sku, price);
		}
	}

	/** Test-only: back to a store that owns nothing and lists no price. */
	public static void resetForTest() {
		synchronized (sOwned) {
			sOwned.clear();
			sPrices.clear();
		}
	}
}
