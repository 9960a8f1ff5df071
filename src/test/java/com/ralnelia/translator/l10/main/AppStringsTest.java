/*
 * Checks the shared string tables that AppStrings and the dialog helpers fill from the
 * user-language code in DTO. One test launches the app with French stored as the user language and
 * reads the strings and the first-run language dialog; another sets each code in turn and reloads
 * AppStrings. The last drives LanguageSelectDialog directly and records, in order, what it tells
 * its LanguageChangedListener before and after the missing voice pack is created.
 */
package com.ralnelia.translator.l10.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.dialog.LanguageSelectDialog;
import com.ralnelia.translator.l10.main.util.LanguageChangedListener;
import com.ralnelia.translator.l10.main.voice.VoiceFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStringsTest {

	/**
	 * The language codes live in static DTO fields that outlive a test, so they are put back to 0
	 * after each one.
	 */
	@After
	public void reset() {
		DTO.setUser_lang(0);
		DTO.setOther_lang(0);
	}

	/** A start with French as the user language: every string holder speaks French. */
	@Test
	public void frenchUserGetsFrenchStrings() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Code 5 is French and code 2 English, per the names the second test expects at those
		// codes; they are stored before launch so startup reads them.
		app.getSharedPreferences("LANGUAGE", 0).edit().putInt("user_lang", 5).putInt("other_lang", 2).commit();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		StartMain main = Robolectric.buildActivity(StartMain.class, launch).setup().get();
		// SettingConfigue is built from the intent StartMain started, as on a real launch.
		SettingConfigue config = Robolectric.buildActivity(SettingConfigue.class,
				shadowOf(main).getNextStartedActivity()).setup().get();

		assertEquals("Annuler", AppStrings.CANCEL_STRING);
		assertEquals("Réglages", AppStrings.MAIN_MENU_STRINGS[2]);
		assertEquals("Anglais", AppStrings.LANGUAGES[2]);
		assertEquals("Voulez-vous quitter ?", TSDialogManager.DialogStringManager.QUIT_CONFIRM);
		assertEquals("Mise à jour", LanguageSelectDialog.getUpdateTitle(config));
		assertEquals("Version actuelle", LanguageSelectDialog.getCurVer(config));

		// the first start's language dialog, once the database is in place, is French too
		Dialog dialog = null;
		// Polls for up to 200 × 50 ms, about 10 s, until the latest dialog is the one holding the
		// language list.
		for (int i = 0; i < 200 && (dialog = ShadowDialog.getLatestDialog()).findViewById(R.id.lang_user_list) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("Choix des langues", shadowOf((AlertDialog) dialog).getTitle().toString());
	}

	/** Codes 1 to 10 each give their own language (its own name at its code); others English. */
	@Test
	public void eachCodeGivesItsLanguageAndUnknownCodesEnglish() {
		Context app = RuntimeEnvironment.getApplication();
		// Index 0 is null because language codes start at 1.
		String[] own = { null, "한국어", "English", "日本語", "中文", "Français", "Deutsch", "Español", "ภาษาไทย",
				"Tiếng Việt", "Bahasa Indonesia" };
		for (int code = 1; code <= 10; code++) {
			DTO.setUser_lang(code);
			// getInstance is called after each change, since that is when the static tables are
			// refilled for the current code.
			AppStrings.getInstance(app);
			// Eleven entries: an unused slot 0 plus the ten languages.
			assertEquals(11, AppStrings.LANGUAGES.length);
			assertEquals(own[code], AppStrings.LANGUAGES[code]);
			assertEquals(12, AppStrings.CATEGORY_NAMES.length);
		}
		// Code 0 and code 11, one past the last, both fall back to English.
		for (int code : new int[] { 0, 11 }) {
			DTO.setUser_lang(code);
			AppStrings.getInstance(app);
			assertEquals("Cancel", AppStrings.CANCEL_STRING);
			assertEquals("Send feedback", LanguageSelectDialog.getEmailPrefTitle(app));
		}
	}

	/** OK reports the pair and then the packs it lacks, each once; Back reports no change. */
	@Test
	public void languageDialogReportsMissingVoicePacksOnce() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		final List<String> calls = new ArrayList<String>();
		// Each call is recorded as text, so one list comparison checks both the calls and their
		// order.
		LanguageChangedListener listener = new LanguageChangedListener() {
			public void onLanguageChanged(boolean changed, int user, int other) {
				calls.add(changed + " " + user + " " + other);
			}
			public void checkNeededFileDownload(boolean nothingNeeded, ArrayList<String> files) {
				calls.add(nothingNeeded + " " + files);
			}
		};
		// Code 4 on both sides, a pair that needs only one voice pack.
		DTO.setUser_lang(4);
		DTO.setOther_lang(4);
		LanguageSelectDialog lsd = new LanguageSelectDialog(app);
		lsd.setOnLanguageChangedListener(listener);
		AlertDialog dialog = (AlertDialog) lsd.onCreateShowDialog();
		dialog.show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The missing pack is listed once even though both sides of the pair need it.
		assertEquals(Arrays.asList("true 4 4", "false [chinese_10L.trvoice]"), calls);
		// Pressing OK clears the FirstStart flag.
		assertTrue(!app.getSharedPreferences("FIRST", 0).getBoolean("FirstStart", true));

		File pack = new File(VoiceFile.getVoiceFilePath(app, "chinese_10L.trvoice"));
		pack.getParentFile().mkdirs();
		RandomAccessFile raf = new RandomAccessFile(pack, "rw");
		// The pack is only sized to the expected length for code 4, with no data written; the
		// second check counts it as present.
		raf.setLength(SettingConfigue.mLangVoiceFilesSize[4]);
		raf.close();
		calls.clear();
		dialog = (AlertDialog) lsd.onCreateShowDialog();
		dialog.show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("true 4 4", "true []"), calls);

		calls.clear();
		dialog = (AlertDialog) lsd.onCreateShowDialog();
		dialog.show();
		// Cancelling reports no change with the current pair and runs no voice-file check.
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("false 4 4"), calls);
	}
}
