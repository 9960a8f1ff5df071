/*
 * Stand-in for the Google Mobile Ads SDK (which cannot be had here): the status initialize reports.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
