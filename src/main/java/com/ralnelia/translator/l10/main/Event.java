/*
 * Shows a single banner image from AppDrawables; a tap opens the purchase screen that MarketClass
 * names and closes this screen.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ralnelia.interpreter.cjk.R;

/**
 * The event screen: the full-version banner in the user language; a tap opens the purchase screen.
 */
public class Event extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.event);

		AppDrawables.getInstance();
		ImageView banner = (ImageView) findViewById(R.id.event_banner);
		banner.setImageResource(AppDrawables.M_RECT_BANNER_DRAWABLE);
		banner.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// finish runs right after startActivity, so back from the purchase screen skips this
		// screen.
		startActivity(new Intent(this, MarketClass.GetClass()));
		finish();
	}
}
