/*
 * Forwards the launch intent's action and extras unchanged to SettingConfigue, then finishes so
 * that Back never returns here.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher. Hands over to SettingConfigue (intro, database, languages, voice files) with the
 * action and extras it was started with, and leaves the stack.
 */
public class StartMain extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, SettingConfigue.class);
		// The action may be null for a plain launch; it is copied as it is.
		intent.setAction(getIntent().getAction());
		if (getIntent().getExtras() != null)
			intent.putExtras(getIntent().getExtras());
		startActivity(intent);
		finish();
	}
}
