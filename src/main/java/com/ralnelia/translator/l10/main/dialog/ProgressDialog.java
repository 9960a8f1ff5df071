/*
 * Shows an indeterminate ProgressBar as the whole content of a title-less dialog that Back cannot
 * dismiss, so the caller must dismiss it itself.
 */
package com.ralnelia.translator.l10.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A bare spinning wheel shown while something loads; the title and message are not shown.
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		setCancelable(false);
	}

	/**
	 * Shows this dialog and returns it, so the caller keeps a handle for dismiss.
	 */
	public Dialog show(Context context, CharSequence title, CharSequence message) {
		show();
		return this;
	}
}
