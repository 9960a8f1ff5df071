/*
 * Extends ListPreference so that setting the row's title also sets the title of its choice dialog,
 * keeping the two the same whenever SentenceOptions changes the row's title.
 */
package com.ralnelia.translator.l10.main.prepference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list row of the settings screen; SentenceOptions fills its entries, title and summary.
 */
public class TSListPreference extends ListPreference {
	public TSListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The list's dialog shows the row's title, which SentenceOptions sets in the user language. */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		setDialogTitle(title);
	}
}
