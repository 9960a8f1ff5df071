/*
 * Stand-in for the in-app billing helper library (Google Play billing), which cannot be had here.
 * The outcome of a billing operation.
 */
package com.tsgoogle.inappbilling.util;

public class IabResult {

	private final int mResponse;

	IabResult(int response) {
		mResponse = response;
	}

	public int getResponse() {
		return mResponse;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
