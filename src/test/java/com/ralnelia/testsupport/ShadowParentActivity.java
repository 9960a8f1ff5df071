/*
 * A Robolectric shadow for every Activity that restores the framework's parent link and the
 * dismissing behaviour of removeDialog.
 */
package com.ralnelia.testsupport;

import android.app.Activity;
import android.app.Dialog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Two Android behaviours Robolectric's ShadowActivity fakes: getParent() answers the parent the
 * framework attached (an ActivityGroup or TabActivity), and removeDialog(id) also dismisses the
 * dialog, as on a device.
 */
@Implements(Activity.class)
public class ShadowParentActivity extends ShadowActivity {

	@Implementation
	protected Activity getParent() {
		// Reads Activity's private mParent field directly and falls back to the shadow's own
		// answer when the framework has set none.
		Activity parent = ReflectionHelpers.getField(realActivity, "mParent");
		return parent != null ? parent : super.getParent();
	}

	@Implementation
	protected void removeDialog(int id) {
		// The dialog is looked up before super.removeDialog, because after that call it can no
		// longer be found by id.
		Dialog dialog = getDialogById(id);
		if (dialog != null)
			dialog.dismiss();
		super.removeDialog(id);
	}
}
