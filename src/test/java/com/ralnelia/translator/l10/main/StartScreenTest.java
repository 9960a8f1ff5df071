/*
 * Drives the launch path in Robolectric: StartMain is built with a launcher intent, and the intent
 * it records is used to build SettingConfigue. The intro title and the database progress dialog
 * are then read back from that activity.
 */
package com.ralnelia.translator.l10.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralnelia.interpreter.cjk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	/** The start: StartMain hands over to SettingConfigue, whose intro shows the title in the user
	 * language (English while none is chosen) and whose database step shows its progress. */
	@Test
	public void startOpensIntroAndDatabaseStep() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		StartMain start = Robolectric.buildActivity(StartMain.class, launch).setup().get();
		// Reading the recorded start also consumes it. SettingConfigue is built from this same
		// intent, so its action carries over.
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(SettingConfigue.class.getName(), next.getComponent().getClassName());
		assertEquals(Intent.ACTION_MAIN, next.getAction());
		assertTrue(start.isFinishing());

		SettingConfigue intro = Robolectric.buildActivity(SettingConfigue.class, next).setup().get();
		// No user_lang is saved, which means no language has been chosen yet, and that is why the
		// English title is expected.
		assertFalse(intro.getSharedPreferences("LANGUAGE", 0).contains("user_lang"));
		TextView title = (TextView) intro.findViewById(R.id.intro_txt);
		assertEquals(intro.getString(R.string.info_title_eng2), title.getText().toString());

		// Every shown dialog is scanned because the progress dialog need not be the latest one. If
		// no dialog holds the view, state stays null and the assertion below fails with a
		// NullPointerException.
		TextView state = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.findViewById(R.id.progress_state) != null)
				state = (TextView) d.findViewById(R.id.progress_state);
		assertFalse(state.getText().toString().isEmpty());
		assertEquals(SettingConfigue.PROGRESS_STATE, state.getText().toString());
	}
}
