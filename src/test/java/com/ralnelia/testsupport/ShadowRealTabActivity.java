package com.ralnelia.testsupport;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Lets TabActivity's own code run (Robolectric's fake gives its tabs no content). */
@SuppressWarnings("deprecation")
@Implements(TabActivity.class)
public class ShadowRealTabActivity extends ShadowParentActivity {
}
