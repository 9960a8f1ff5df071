/*
 * Supplies the ad unit ids that TSAdmobHelper asks for, through one shared instance created on
 * first use: a medium rectangle gets its own unit and every other size gets the banner unit.
 */
package com.ralnelia.admobsample;

import com.google.android.gms.ads.AdSize;
import com.ralnelia.google.admob.TSAdmobHelper;

/**
 * The app's one TSAdmobHelper, with its ad unit of each size.
 */
public class TSAdmobHelperImple extends TSAdmobHelper {

	private static final String ADUNIT_BANNER = "YOUR_AD_UNIT_320x50";
	private static final String ADUNIT_MEDIUM_RECTANGLE = "YOUR_AD_UNIT_300x250";

	private static TSAdmobHelperImple sInstance;

	private TSAdmobHelperImple() {
	}

	public static synchronized TSAdmobHelperImple getInstance() {
		if (sInstance == null) sInstance = new TSAdmobHelperImple();
		return sInstance;
	}

	@Override
	protected String getAdUnitId(AdSize adSize) {
		// Compared by reference, so only the AdSize.MEDIUM_RECTANGLE constant itself selects that
		// unit; any other AdSize object gets the banner unit.
		return adSize == AdSize.MEDIUM_RECTANGLE ? ADUNIT_MEDIUM_RECTANGLE : ADUNIT_BANNER;
	}
}
