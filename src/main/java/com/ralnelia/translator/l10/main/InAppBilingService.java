/*
 * Runs one purchase as a screen without a layout. It sets up the billing helper, launches the
 * purchase flow for the product chosen by DTO's bargain flag, records a bought or already owned
 * product through SettingConfigue, and then finishes. Every outcome ends in finish. The store's
 * answer reaches the helper only because onActivityResult forwards it to handleActivityResult,
 * which lets the purchase callback run.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tsgoogle.inappbilling.util.IabHelper;
import com.tsgoogle.inappbilling.util.IabResult;
import com.tsgoogle.inappbilling.util.Purchase;

/**
 * The purchase screen: buys the full version through the store (the 30% discount product while
 * the seven-day bargain runs) and closes. A bought or already owned product makes the app full.
 */
public class InAppBilingService extends Activity {

	/** Full version, second full-version product, full version at 30% off. */
	public static final String[] mSKUID = { "cjk_full_version", "cjk_full_version_2", "cjk_full_version_dc30" };

	/**
	 * The store's result comes back with this request code, and the helper matches it in
	 * handleActivityResult.
	 */
	static final int RC_REQUEST = 10001;

	private IabHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The helper serves this one purchase and is disposed when it ends.
		mHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					finish();
					return;
				}
				// Index 2 while the bargain runs, index 0 otherwise; this screen never buys the
				// second product.
				String sku = DTO.Is7dayEventDelay() ? mSKUID[2] : mSKUID[0];
				mHelper.launchPurchaseFlow(InAppBilingService.this, sku, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
					public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
						mHelper.dispose();
						if (result.isSuccess() || result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
							SettingConfigue.setPurchasedVersion(InAppBilingService.this, false);
						}
						finish();
					}
				}, "");
			}
		});
	}

	/** The store's purchase screen answers here; the helper finishes the purchase from its result. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!mHelper.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}
}
