/*
 * Hosts a single ElTransMain child that never leaves. Finishing the child and Back are both
 * ignored, finishApp is the only way to close the tab, and activity results are forwarded to the
 * child.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;

/**
 * The translator tab: hosts ElTransMain, which answers Back itself (quit paths).
 */
public class TabHost_SecondTab extends ActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, ElTransMain.class);
		// The fixed id "ElTransMain" means a second start reuses the same child record.
		setContentView(getLocalActivityManager().startActivity("ElTransMain", intent).getDecorView());
	}

	/** ElTransMain stays while the tab is shown; finishApp closes the tab. */
	@Override
	public void finishFromChild(Activity child) {
	}

	/**
	 * Back is swallowed here, so it never closes the tab.
	 */
	@Override
	public void onBackPressed() {
	}

	public void finishApp() {
		for (Activity act : DTO.currentActivitis) {
			act.finish();
		}
		finish();
	}

	/**
	 * Results of what ElTransMain started through this group (voice recognition) go to it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is dropped if the current child is not an ElTransMain.
		Activity child = getLocalActivityManager().getCurrentActivity();
		if (child instanceof ElTransMain)
			((ElTransMain) child).onActivityResult(requestCode, resultCode, data);
	}
}
