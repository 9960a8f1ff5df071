package com.ralnelia.translator.l10.main;

import android.app.Activity;

public class RecentList extends Activity {
	public void onEditItemSelected(int i) {
	}
}
