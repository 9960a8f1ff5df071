package com.ralnelia.testsupport;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Lets ActivityGroup's own LocalActivityManager host its children. */
@SuppressWarnings("deprecation")
@Implements(ActivityGroup.class)
public class ShadowRealActivityGroup extends ShadowParentActivity {
}
