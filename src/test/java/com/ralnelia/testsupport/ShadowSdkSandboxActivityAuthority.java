/*
 * Replaces the static sandbox check with one that needs no package manager.
 */
package com.ralnelia.testsupport;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * On SDK 35 LocalActivityManager asks SdkSandboxActivityAuthority whether an intent is for the SDK
 * sandbox, which needs a package manager call Robolectric lacks. No intent of this app is.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Always false, so LocalActivityManager always takes its usual path and starts the intent
		// as an ordinary child activity.
		return false;
	}
}
