package com.ralnelia.testsupport;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets TabHost's own code run, so a tab's content (an activity or a view) is really shown. */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
}
