/*
 * Follows the first start from the launcher: StartMain hands over to SettingConfigue, which puts
 * the database in place and shows the language dialog. The first test chooses a pair with both
 * voice packs present, checks that it is saved in preferences and in DTO, and that the main tabs
 * open; it then starts again and expects no dialog. The second test cancels the dialog and expects
 * the app to close with nothing stored. The helpers wait on the main looper in short rounds for
 * the dialog or the next activity.
 */
package com.ralnelia.translator.l10.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;
import com.ralnelia.translator.l10.main.voice.VoiceFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	@After
	public void resetLanguages() {
		// DTO's static codes would otherwise carry into the next test.
		DTO.setUser_lang(0);
		DTO.setOther_lang(0);
	}

	/** StartMain -> SettingConfigue -> database -> language dialog -> pair saved -> voice check. */
	@Test
	public void firstRunChoosesLanguagesAndNextStartSkipsTheDialog() throws Exception {
		SettingConfigue config = start();
		AlertDialog dialog = languageDialog();
		// The database file already exists when the dialog appears.
		assertTrue(new File(DatabaseHelper.getDatabasePath(config)).isFile());
		// Both voice packs of the pair (Korean, Japanese) are in place with their expected sizes.
		voicePack(config, 1);
		voicePack(config, 3);
		((ListView) dialog.findViewById(R.id.lang_user_list)).setItemChecked(0, true);
		((ListView) dialog.findViewById(R.id.lang_other_list)).setItemChecked(2, true);
		// List positions 0 and 2 map to codes 1 and 3, position plus one, as the asserts below
		// show.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		SharedPreferences prefs = config.getSharedPreferences("LANGUAGE", 0);
		assertEquals(1, prefs.getInt("user_lang", 0));
		assertEquals(3, prefs.getInt("other_lang", 0));
		assertEquals(1, DTO.getUser_lang());
		// The choice is saved to the preferences and also set in DTO.
		assertEquals(3, DTO.getOther_lang());
		// The voice-file check found both packs, so the main tabs open.
		assertEquals(SentenceTabMain.class.getName(), nextActivity(config).getComponent().getClassName());

		// Only DTO is cleared; the stored pair stays, so the second start must read it back from
		// preferences.
		resetLanguages();
		// Clears the dialogs of the first start, so the loop below sees only those of the second.
		ShadowDialog.reset();
		SettingConfigue again = start();
		assertEquals(SentenceTabMain.class.getName(), nextActivity(again).getComponent().getClassName());
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertNull(d.findViewById(R.id.lang_user_list));
		// DTO was restored from the stored pair without any dialog.
		assertEquals(1, DTO.getUser_lang());
	}

	/** Cancel on the first start closes the app and stores nothing. */
	@Test
	public void cancelOnFirstStartClosesTheApp() throws Exception {
		SettingConfigue config = start();
		languageDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(config.isFinishing());
		assertEquals(0, config.getSharedPreferences("LANGUAGE", 0).getInt("user_lang", 0));
		// FirstStart still defaults to true, so the next start shows the dialog again.
		assertTrue(config.getSharedPreferences("FIRST", 0).getBoolean("FirstStart", true));
	}

	private static SettingConfigue start() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		StartMain main = Robolectric.buildActivity(StartMain.class, launch).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		// StartMain finishes once it has started SettingConfigue.
		assertTrue(main.isFinishing());
		return Robolectric.buildActivity(SettingConfigue.class, next).setup().get();
	}

	/** Runs the main looper until the database step has shown the language dialog. */
	private static AlertDialog languageDialog() throws InterruptedException {
		// Gives up after 200 rounds of 50 ms, about 10 s.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog d = ShadowDialog.getLatestDialog();
			if (d instanceof AlertDialog && d.isShowing() && d.findViewById(R.id.lang_user_list) != null)
				return (AlertDialog) d;
			Thread.sleep(50);
		}
		throw new AssertionError("no language dialog");
	}

	private static Intent nextActivity(SettingConfigue config) throws InterruptedException {
		for (int i = 0; i < 200 && shadowOf(config).peekNextStartedActivity() == null; i++) {
			// idleFor also advances the looper clock by 100 ms each round, so messages posted with
			// a delay get to run.
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		// Returns null if nothing was started within 200 rounds.
		return shadowOf(config).getNextStartedActivity();
	}

	private static void voicePack(SettingConfigue config, int lang) throws Exception {
		// The file name and its expected size both come from SettingConfigue's tables for that
		// code.
		File file = new File(VoiceFile.getVoiceFilePath(config, SettingConfigue.mLangVoiceFiles[lang]));
		file.getParentFile().mkdirs();
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		raf.setLength(SettingConfigue.mLangVoiceFilesSize[lang]);
		raf.close();
	}
}
