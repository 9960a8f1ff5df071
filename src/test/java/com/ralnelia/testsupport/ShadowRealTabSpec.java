package com.ralnelia.testsupport;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Lets TabHost.TabSpec keep its real indicator and content. */
@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
