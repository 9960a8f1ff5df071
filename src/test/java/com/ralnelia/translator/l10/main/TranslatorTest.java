/*
 * Exercises the translator tab of TabHost_SecondTab end to end against a local StandInServer. Each
 * test builds the tab host, reaches ElTransMain through its LocalActivityManager, clicks buttons
 * and reads views, toasts, dialogs and the saved history. Setup fixes English to Japanese in both
 * the LANGUAGE preferences and the static DTO, and clears DTO's per-run fields, since static state
 * would otherwise carry between tests. Network work finishes off the main thread, so waitFor polls
 * a condition while idling the main looper until the result is posted.
 */
package com.ralnelia.translator.l10.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.util.AddRecentTransSentences;
import com.ralnelia.translator.l10.main.util.CopyFile;
import com.ralnelia.translator.l10.main.vo.TransSentence;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** The translator tab (ElTransMain in TabHost_SecondTab) and its history tab. */
@RunWith(RobolectricTestRunner.class)
public class TranslatorTest {
	/**
	 * A new server is started on a free port (0) for every test and stopped in stop().
	 */
	private StandInServer server;
	private Application app;

	@Before
	public void englishToJapanese() {
		server = StandInServer.start(0);
		StandInServer.pointAppAt(server.url());
		app = RuntimeEnvironment.getApplication();
		// 2 and 3 are English and Japanese, as the flag drawables asserted in the language test
		// show. commit() writes synchronously, so the activity sees the values as soon as it is
		// built.
		app.getSharedPreferences("LANGUAGE", 0).edit().putInt("user_lang", 2).putInt("other_lang", 3).commit();
		DTO.setUser_lang(2);
		DTO.setOther_lang(3);
		DTO.setTranstext(null);
		DTO.setRecen_Trans_date(null);
		DTO.setHistory_token(null);
		// The static activity list is emptied so activities from an earlier test are not kept.
		DTO.currentActivitis.clear();
		// Only Japanese is made available to the shadow TTS engine, so any other target language
		// counts as unsupported when speaking.
		ShadowTextToSpeech.addLanguageAvailability(Locale.JAPANESE);
	}

	@After
	public void stop() {
		// Clears the status override set by the error test so it cannot reach later tests.
		System.clearProperty("standin.translate.status");
		server.stop();
		DTO.currentActivitis.clear();
	}

	/**
	 * Builds a fresh TabHost_SecondTab through its full lifecycle; its current child activity is
	 * the ElTransMain under test.
	 */
	private ElTransMain translator() {
		TabHost_SecondTab second = Robolectric.buildActivity(TabHost_SecondTab.class).setup().get();
		return (ElTransMain) second.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Polls up to 1000 times with a 10 ms sleep, about ten seconds in all. Each round runs posted
	 * main-thread work so results from background threads reach the views. The closing assertTrue
	 * fails the test on a timeout.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Waits on endsWith rather than equality because the answer is the input with a language
	 * prefix, e.g. "Hello" comes back as "(ja) Hello".
	 */
	private void translate(final ElTransMain t, final String input) throws Exception {
		((TextView) t.findViewById(R.id.input_edit)).setText(input);
		t.findViewById(R.id.b_trans).performClick();
		waitFor(() -> text(t, R.id.output_view).endsWith(input));
	}

	private void translateAndSave(ElTransMain t, String input) throws Exception {
		translate(t, input);
		savedAfter(input);
	}

	/** The history as the next start reads it, once the save thread wrote it. */
	private ArrayList<TransSentence> savedAfter(final String newest) throws Exception {
		// loadRecent can return null before the first save, and index 0 holds the newest entry, so
		// the wait ends only once this input has been written.
		waitFor(() -> {
			ArrayList<TransSentence> l = new AddRecentTransSentences(app).loadRecent();
			return l != null && newest.equals(l.get(0).getUserText());
		});
		// Reloads once more so the caller gets the list exactly as stored after the wait.
		return new AddRecentTransSentences(app).loadRecent();
	}

	/**
	 * The shadow engine never calls onInit by itself. Firing SUCCESS and idling lets the queued
	 * utterance be spoken and recorded.
	 */
	private static TextToSpeech readyTts() {
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		shadowOf(Looper.getMainLooper()).idle();
		return tts;
	}

	/** Translate: the stand-in's answer (also to spaced, punctuated, non-Latin text with & # %) shows, is kept
	 * newest first across a restart and is spoken (auto-play); the progress dialog closes. */
	@Test
	public void translateShowsKeepsAndSpeaksTheAnswer() throws Exception {
		ElTransMain t = translator();
		translateAndSave(t, "Hello");
		assertEquals("(ja) Hello", text(t, R.id.output_view));
		// The latest dialog is the progress dialog that the click opened.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Auto-play is on by default here, so the answer is spoken once the engine reports ready.
		assertEquals("(ja) Hello", shadowOf(readyTts()).getLastSpokenText());
		assertEquals("ja", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage().getLanguage());
		// Spaces, punctuation, Hangul and the URL-special characters &, # and % must survive the
		// request and come back unchanged.
		translate(t, "Ça va? 안녕 & 하세요 #1 100%!");
		assertEquals("(ja) Ça va? 안녕 & 하세요 #1 100%!", text(t, R.id.output_view));

		ArrayList<TransSentence> kept = savedAfter("Ça va? 안녕 & 하세요 #1 100%!");
		// Newest first: index 0 is the second text and index 1 the first, stored with its language
		// pair 2 to 3.
		assertEquals(2, kept.size());
		assertEquals("Hello", kept.get(1).getUserText());
		assertEquals("(ja) Hello", kept.get(1).getOtherText());
		assertEquals(2, kept.get(1).getLang());
		assertEquals(3, kept.get(1).getTagetLang());
	}

	/** A repeated text is kept moved to the top instead of added; at 50 the oldest makes room. */
	@Test
	public void historyMovesARepeatedTextUpAndKeepsFifty() throws Exception {
		// Fills the history to its limit: t0 is newest at index 0 and t49 oldest at index 49.
		ArrayList<TransSentence> full = new ArrayList<TransSentence>();
		for (int i = 0; i < 50; i++)
			full.add(new TransSentence(2, 3, "t" + i, "(ja) t" + i));
		new AddRecentTransSentences(app).saveRecent(full);
		ElTransMain t = translator();
		// t7 is already saved, so it moves to the top without growing the list: t7, t0..t6,
		// t8..t49. That puts t0 at index 1 and keeps the size at 50.
		translate(t, "t7");
		ArrayList<TransSentence> kept = savedAfter("t7");
		assertEquals(50, kept.size());
		assertEquals("t0", kept.get(1).getUserText());

		// A new text makes 51 entries, so the oldest, t49, is dropped and t48 becomes the last; t7
		// slides to index 1.
		translate(t, "new");
		kept = savedAfter("new");
		assertEquals(50, kept.size());
		assertEquals("t7", kept.get(1).getUserText());
		assertEquals("t48", kept.get(49).getUserText());
	}

	/** An empty box asks for text; an error status or no server shows the failure toast and closes
	 * the progress. */
	@Test
	public void emptyBoxAndServerErrorAreReported() throws Exception {
		final ElTransMain t = translator();
		((TextView) t.findViewById(R.id.input_edit)).setText("  ");
		// Whitespace alone counts as empty: the toast asks for input and no progress dialog is
		// ever created.
		t.findViewById(R.id.b_trans).performClick();
		assertEquals(AppStrings.DO_INPUT_TRAN_TEXT, ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		// Sets the status of StandInServer's translate answer to 500; stop() clears it again.
		System.setProperty("standin.translate.status", "500");
		((TextView) t.findViewById(R.id.input_edit)).setText("Hello");
		t.findViewById(R.id.b_trans).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> t.getString(R.string.translate_fail_kor).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A failed request leaves the output box empty.
		assertEquals("", text(t, R.id.output_view));

		ShadowToast.reset();
		// The request now goes to port 1 on the loopback address, where the connection is expected
		// to fail. Exactly one toast follows the reset, and the progress dialog still closes.
		StandInServer.pointAppAt("http://127.0.0.1:1");
		t.findViewById(R.id.b_trans).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Languages: the swap exchanges them, the two lists set them with their flags, and a new
	 * target translates again. */
	@Test
	public void languagesSwapAndPickFromTheLists() throws Exception {
		final ElTransMain t = translator();
		// The swap exchanges the pair held in DTO: input becomes 3 (Japanese) and output 2
		// (English), and both flag images follow.
		t.findViewById(R.id.b_transee).performClick();
		assertEquals(3, DTO.getInput_user_lang());
		assertEquals(2, DTO.getOutput_other_lang());
		assertEquals(R.drawable.flag_japan, flag(t, R.id.flag_img_input));
		assertEquals(R.drawable.flag_america, flag(t, R.id.flag_img_out));

		// List positions are language codes minus one, so position 1 stores 2 in the FLAG
		// preferences.
		pick(t, R.id.flag_img_input, 1); // English
		assertEquals(2, app.getSharedPreferences("FLAG", 0).getInt("user_lang", 0));
		assertEquals(R.drawable.flag_america, flag(t, R.id.flag_img_input));

		((TextView) t.findViewById(R.id.input_edit)).setText("Hello");
		// With text already in the box, choosing a new target translates it again without a click,
		// so the wait sees "(ja) Hello".
		pick(t, R.id.flag_img_out, 2); // Japanese
		assertEquals(3, DTO.getOutput_other_lang());
		assertEquals(R.drawable.flag_japan, flag(t, R.id.flag_img_out));
		waitFor(() -> "(ja) Hello".equals(text(t, R.id.output_view)));
	}

	/**
	 * getCreatedFromResId returns the drawable resource the background was made from, which
	 * identifies the flag shown.
	 */
	private static int flag(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/**
	 * The dialog's list has no laid-out rows, so a row is made through the adapter and clicked
	 * directly. Idling then runs what the click posted.
	 */
	private static void pick(Activity a, int button, int position) {
		a.findViewById(button).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = (ListView) shadowOf(d).getView();
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Speak: the speaker speaks the output in the target language; the engine's errors show. */
	@Test
	public void speakerSpeaksTheOutputAndShowsEngineErrors() throws Exception {
		// Auto-play is turned off and the output is set by hand, so only the speaker button
		// speaks.
		ElTransMain t = translator();
		((CheckBox) t.findViewById(R.id.c_auto_tts)).setChecked(false);
		((TextView) t.findViewById(R.id.output_view)).setText("konnichiwa");
		t.findViewById(R.id.b_tts).performClick();
		TextToSpeech tts = readyTts();
		assertEquals("konnichiwa", shadowOf(tts).getLastSpokenText());
		assertEquals(Locale.JAPANESE.getLanguage(), shadowOf(tts).getCurrentLanguage().getLanguage());

		// Language 5 has no availability registered in setup, so the engine rejects it.
		DTO.setOutput_other_lang(5); // French: no voice installed
		t.findViewById(R.id.b_tts).performClick();
		assertEquals(AppStrings.LANGUAGES[5] + " NOT SUPPOERTED LANGUAGE", ShadowToast.getTextOfLatestToast());
		((TextView) t.findViewById(R.id.output_view)).setText("");
		// Empty output yields the invalid-parameter message, still prefixed with the language
		// name, even though language 5 stays unsupported.
		t.findViewById(R.id.b_tts).performClick();
		assertEquals(AppStrings.LANGUAGES[5] + " ERROR INVALID PARAMETER", ShadowToast.getTextOfLatestToast());
		// With no active network, the network error is shown despite the unsupported language, and
		// it carries no language prefix.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((TextView) t.findViewById(R.id.output_view)).setText("x");
		t.findViewById(R.id.b_tts).performClick();
		assertEquals("ERROR NETWORK NOT CONNECTED", ShadowToast.getTextOfLatestToast());
	}

	/** Share: copy to the clipboard, e-mail and MMS with an image through the FileProvider;
	 * nothing translated yet only tells so. */
	@Test
	public void shareCopiesAndSendsTheTranslation() throws Exception {
		ElTransMain t = translator();
		// Before any translation the share button only shows a toast.
		t.findViewById(R.id.b_share).performClick();
		assertEquals(AppStrings.NO_TRAN_TEXT, ShadowToast.getTextOfLatestToast());

		translate(t, "Hello");
		share(t, 0);
		// Item 0 copies the text to the clipboard, which is read through the older
		// android.text.ClipboardManager interface.
		assertEquals("(ja) Hello", ((android.text.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals(AppStrings.SAVED_CLIP_BOARD, ShadowToast.getTextOfLatestToast());

		// Item 2 sends e-mail and item 1 MMS. Each started intent is taken from the application's
		// shadow and carries the translation and an image URI.
		share(t, 2);
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals("message/rfc822", mail.getType());
		assertEquals("(ja) Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertImage((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM));
		share(t, 1);
		Intent mms = shadowOf(app).getNextStartedActivity();
		assertEquals("image/png", mms.getType());
		assertEquals("(ja) Hello", mms.getStringExtra("sms_body"));
		assertImage((Uri) mms.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/**
	 * Opens the share menu, clicks the item at that position and idles so the started activity or
	 * toast is recorded.
	 */
	private static void share(Activity a, int item) {
		a.findViewById(R.id.b_share).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Checks that the URI uses the app's FileProvider authority and that at least one byte can be
	 * read through it, so the image is not empty.
	 */
	private void assertImage(Uri uri) throws Exception {
		assertEquals("com.ralnelia.interpreter.cjk.l10.fileprovider", uri.getAuthority());
		assertTrue(app.getContentResolver().openInputStream(uri).read() >= 0);
	}

	/** Voice input: the recognizer's result, handed back through TabHost_SecondTab, is translated. */
	@Test
	public void voiceResultIsTranslated() throws Exception {
		// Built here directly because the recognizer is started for result through the host
		// TabHost_SecondTab, whose shadow is needed below.
		TabHost_SecondTab second = Robolectric.buildActivity(TabHost_SecondTab.class).setup().get();
		final ElTransMain t = (ElTransMain) second.getLocalActivityManager().getCurrentActivity();
		t.findViewById(R.id.b_voice).performClick();
		ShadowActivity host = Shadow.extract(second);
		Intent asked = host.getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		// The requested language follows user_lang 2, English.
		assertEquals("en", asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

		// Two alternatives are returned; only the first is expected in the input box and
		// translated.
		ArrayList<String> heard = new ArrayList<String>();
		heard.add("Thanks");
		heard.add("Tanks");
		// Delivers the result to the host, which hands it on to ElTransMain.
		host.receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
		waitFor(() -> "(ja) Thanks".equals(text(t, R.id.output_view)));
		assertEquals("Thanks", text(t, R.id.input_edit));
	}

	/** History tab: the list button opens it, a tapped row shows in the translator, and the
	 * delete menu deletes the checked rows or all of them. */
	@Test
	@Config(qualifiers = "hdpi")
	public void historyTabOpensShowsAndDeletes() throws Exception {
		// The hdpi qualifier fixes the density at which the row text size is compared. CopyFile
		// runs synchronously with a callback that ignores its flag, before SentenceTabMain is
		// built.
		new CopyFile(app, flag -> {}).run();
		SentenceTabMain main = Robolectric.buildActivity(SentenceTabMain.class).setup().get();
		TabHost tabs = main.getTabHost();
		// Tab 1 hosts the translator group; idling lets its child activity be created.
		tabs.setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		ElTransMain t = (ElTransMain) ((TabHost_SecondTab) main.getCurrentActivity()).getLocalActivityManager().getCurrentActivity();
		translateAndSave(t, "Hello");
		translateAndSave(t, "Bye");
		translateAndSave(t, "Thanks");

		// The list button switches SentenceTabMain to tab 2 and RecentAndBookMark to its tab 1,
		// the history list.
		t.findViewById(R.id.b_list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, tabs.getCurrentTab());
		RecentAndBookMark rab = (RecentAndBookMark) main.getCurrentActivity();
		assertEquals(1, rab.getTabHost().getCurrentTab());
		rab.findViewById(R.id.right_text).performClick(); // the flag opens no language dialog here
		RecentTransList history = (RecentTransList) rab.getCurrentActivity();
		ListView list = (ListView) history.findViewById(R.id.recent_list_view);
		// Three saves newest first give Thanks, Bye, Hello, so row 1 is Bye.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Bye", ((TextView) row.findViewById(R.id.RecentWordText01)).getText().toString());
		assertEquals(app.getResources().getDimension(R.dimen.normal_user_textsize), ((TextView) row.findViewById(R.id.RecentWordText01)).getTextSize(), 0.1f);
		assertEquals("(ja) Bye", ((TextView) row.findViewById(R.id.RecentWordText2)).getText().toString());

		list.performItemClick(row, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping a row returns to tab 1 with both translator boxes filled from that entry.
		assertEquals(1, tabs.getCurrentTab());
		assertEquals("Bye", text(t, R.id.input_edit));
		assertEquals("(ja) Bye", text(t, R.id.output_view));

		t.findViewById(R.id.b_list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The first menu entry shows check boxes. Checking row 0 (Thanks) makes the delete bar
		// visible, and OK removes that row from both the list and the saved history.
		menu(rab, "선택삭제");
		list = (ListView) history.findViewById(R.id.recent_list_view);
		View check = list.getAdapter().getView(0, null, list);
		((CheckBox) check.findViewById(R.id.delete_list_check)).setChecked(true);
		assertEquals(View.VISIBLE, history.findViewById(R.id.recent_delete_bar).getVisibility());
		history.findViewById(R.id.recent_delete_ok).performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, new AddRecentTransSentences(app).loadRecent().size());

		// The second entry empties the adapter and the saved history alike.
		menu(rab, "전체삭제");
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, new AddRecentTransSentences(app).loadRecent().size());
	}

	/**
	 * Opens the title-bar popup, clicks each child whose text equals the title exactly, and idles.
	 * Every child is cast to TextView.
	 */
	private static void menu(RecentAndBookMark rab, String title) {
		rab.findViewById(R.id.title_bar_img).performClick();
		ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < items.getChildCount(); i++) {
			if (title.equals(((TextView) items.getChildAt(i)).getText().toString()))
				items.getChildAt(i).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
