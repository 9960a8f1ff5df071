/*
 * Builds the main tab screen. onCreate adds four tabs, each with an inflated indicator whose label
 * TextView is kept in the static mTabLabels, and then labels them through setValues. A GO_DETAIL
 * action and its extras are passed on only to the first tab's intent. setValues is static so it
 * can be called after a language change, but it needs an earlier onCreate to have filled
 * mTabLabels.
 */
package com.ralnelia.translator.l10.main;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralnelia.interpreter.cjk.R;

/**
 * The main screen: four tabs, sentences (TabHost_FirstTab), translator (TabHost_SecondTab),
 * recent sentences and translations (RecentAndBookMark) and settings (SentenceOptions).
 */
public class SentenceTabMain extends TabActivity {
	/** The tab labels, kept so that setValues can relabel them after a language change. */
	private static TextView[] mTabLabels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TabHost tabHost = getTabHost();
		// Runs before setValues, which reads AppStrings' static fields.
		AppStrings.getInstance(this);

		// A sentence to open (notification, widget) goes on to the sentence tab.
		Intent first = new Intent(this, TabHost_FirstTab.class);
		if (notificationManager.GO_DETAIL.equals(getIntent().getAction())) {
			first.setAction(notificationManager.GO_DETAIL);
			if (getIntent().getExtras() != null)
				first.putExtras(getIntent().getExtras());
		}
		Intent[] contents = { first, new Intent(this, TabHost_SecondTab.class),
				new Intent(this, RecentAndBookMark.class), new Intent(this, SentenceOptions.class) };
		// This array runs parallel to contents and to the label array in setValues; its index
		// order is the tab order.
		String[] ids = { "sentence", "translator", "recent", "settings" };
		mTabLabels = new TextView[contents.length];
		for (int i = 0; i < contents.length; i++) {
			View indicator = getLayoutInflater().inflate(R.layout.tab_widget_recent, null);
			mTabLabels[i] = (TextView) indicator.findViewById(R.id.Tab_Text);
			tabHost.addTab(tabHost.newTabSpec(ids[i]).setIndicator(indicator).setContent(contents[i]));
		}
		setValues();
	}

	/**
	 * Relabels the tabs from AppStrings, in the font of the user language.
	 */
	public static void setValues() {
		// The four labels follow the tab order: sentence, translator, recent, settings.
		String[] labels = { AppStrings.LEFT_TITLE, AppStrings.DETAIL_MENU_STRINGS[8],
				AppStrings.MAIN_MENU_STRINGS[0], AppStrings.MAIN_MENU_STRINGS[2] };
		for (int i = 0; i < mTabLabels.length; i++) {
			mTabLabels[i].setTypeface(DTO.getUser_lang() == 8 ? SentenceDetail.thaiFont : SentenceDetail.nomalFont);
			mTabLabels[i].setText(labels[i]);
		}
	}
}
