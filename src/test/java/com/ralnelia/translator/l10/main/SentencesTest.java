/*
 * Robolectric tests of finding and reading sentences: search, theme to category to list to detail,
 * word swaps, question answers and the recent list. setUp copies the database synchronously,
 * stores a Korean and English language pair, builds the tab main and keeps the TabHost_FirstTab
 * group, whose LocalActivityManager's current activity is the screen shown. Screens are pushed by
 * taps and popped by back(), which hands the finishing child to the group itself. Translations
 * that the app fetches go to a StandInServer started per test, and a system property sets the
 * status it answers with.
 */
package com.ralnelia.translator.l10.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;
import com.ralnelia.translator.l10.main.dialog.QuestionNAnswerDialog;
import com.ralnelia.translator.l10.main.file.DatabaseCheckListener;
import com.ralnelia.translator.l10.main.util.CopyFile;
import com.ralnelia.translator.l10.main.vo.Sentence;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.StandInServer;

/** The sentence jobs, from SentenceMain in its tab group and the tabs of RecentAndBookMark (Korean user, English other). */
@RunWith(RobolectricTestRunner.class)
public class SentencesTest {
	/**
	 * One per test; tearDown stops it and clears the status property set through it.
	 */
	private StandInServer server;
	private Context ctx;
	/**
	 * The tab main; tab 2 is the recent list and tab 3 is settings.
	 */
	private SentenceTabMain tabs;
	/**
	 * The first tab's activity group; screens are pushed into it and read back through top().
	 */
	private TabHost_FirstTab group;

	@Before
	public void setUp() {
		server = StandInServer.start(0);
		// The app is pointed at this server's url before any screen is built, so every fetch in
		// the test reaches it.
		StandInServer.pointAppAt(server.url());
		ctx = RuntimeEnvironment.getApplication();
		new CopyFile(ctx, new DatabaseCheckListener() {
			public void onDatabaseCheckeFinish(int eventFlag) {
			}
		}).run();
		// The pair is stored before initailizeLangs is called: user 1 and other 2, matching the
		// Korean and English texts asserted below.
		ctx.getSharedPreferences("LANGUAGE", 0).edit().putInt("user_lang", 1).putInt("other_lang", 2).commit();
		SettingConfigue.initailizeLangs(ctx);
		DTO.setIS_LITE_VERSION(true);
		tabs = Robolectric.buildActivity(SentenceTabMain.class).setup().get();
		// Looked up by the tab id "sentence", the group that hosts SentenceMain and the screens it
		// opens.
		group = (TabHost_FirstTab) tabs.getLocalActivityManager().getActivity("sentence");
		idle();
	}

	@After
	public void tearDown() {
		// The status property is global to the JVM; clearing it keeps a failure status from one
		// test out of the next.
		System.clearProperty("standin.translate.status");
		server.stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Back on the screen shown: it finishes itself, and finish() hands a child to its group's
	 * finishFromChild (on a device; Robolectric's finish() only marks it, so the test hands it on).
	 */
	private void back() {
		Activity shown = top();
		shown.onBackPressed();
		assertTrue(shown.isFinishing());
		group.finishFromChild(shown);
		idle();
	}

	private Activity top() {
		// The screen the group shows, which is the last one pushed and not yet handed back.
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/** A tap on a row as the list shows it (getView first: the adapters register their click there). */
	private static void tap(ListView list, int pos) {
		View row = list.getAdapter().getView(pos, null, list);
		// The row's item id is passed as the list gives it, the same as a real tap would.
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		idle();
	}

	/** The first view of that class in a dialog's window. */
	private static <T extends View> T find(View v, Class<T> cls) {
		// Depth-first, pre-order: the view itself is checked before its children, and the first
		// match wins; null if there is none.
		if (cls.isInstance(v))
			return cls.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), cls);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static ListView dialogList() {
		// The list of the latest dialog, such as the word choices or the language list.
		return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types the word, taps search and waits for the search thread's result to be shown. */
	private void search(SentenceMain main, String word) throws Exception {
		ListView results = (ListView) main.findViewById(R.id.searchResults);
		// The old adapter is kept so the wait can see a new one arrive.
		ListAdapter before = results.getAdapter();
		((TextView) main.findViewById(R.id.MainSearch)).setText(word);
		main.findViewById(R.id.searchButton).performClick();
		// Polls up to 300 times at 20 ms, about six seconds, until a new adapter is set or the
		// empty view shows; on timeout it returns silently and the caller's assertions fail.
		for (int i = 0; i < 300 && results.getAdapter() == before
				&& main.findViewById(R.id.emptyList).getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(20);
			idle();
		}
	}

	/** Theme button -> CateList -> SentenceList -> SentenceDetail. */
	private SentenceDetail browse(int themeButton, int category, int row) {
		// Each tap pushes a screen into the group, so top() is the newly shown list by the next
		// line.
		top().findViewById(themeButton).performClick();
		tap((ListView) top().findViewById(R.id.cate_list_view), category);
		tap((ListView) top().findViewById(R.id.sentence_list_view), row);
		return (SentenceDetail) top();
	}

	@Test
	public void searchShowsMatchesInLiteThemesAndOpensDetail() throws Exception {
		SentenceMain main = (SentenceMain) top();
		// An empty search shows a toast and does not start the search thread.
		main.findViewById(R.id.searchButton).performClick();
		assertEquals(AppStrings.SEARCH_ALERT, ShadowToast.getTextOfLatestToast());

		// other language: "Where ..." is in themes A, C, G and L; lite shows A's and the "more" footer
		search(main, "where");
		ListView results = (ListView) main.findViewById(R.id.searchResults);
		// Footer rows count in the adapter, so they are subtracted; a match only in the other
		// language gives one lite row.
		assertEquals(1, results.getAdapter().getCount() - results.getFooterViewsCount());
		// Sentence ids come from the copied database; row 0 here is sentence 7.
		assertEquals(7, ((Sentence) results.getAdapter().getItem(0)).getId());
		assertNotNull(results.findViewById(R.id.moresee_tv));

		// user language
		search(main, "감사");
		// Two rows match this Korean word; row 0 opens its detail in both languages.
		assertEquals(2, results.getAdapter().getCount() - results.getFooterViewsCount());
		tap(results, 0);
		SentenceDetail detail = (SentenceDetail) top();
		assertEquals("감사합니다.", text(detail, R.id.detail_user));
		assertEquals("Thank you.", text(detail, R.id.detail_other));

		// Back pops the detail so SentenceMain is on top again for the next search.
		back();
		search(main, "zzzz");
		// With no match the empty view shows the NO_RESULT text instead of a list.
		assertEquals(View.VISIBLE, main.findViewById(R.id.emptyList).getVisibility());
		assertEquals(AppStrings.NO_RESULT, text(main, R.id.emptyList));
	}

	@Test
	public void browseThemeCategoryListDetailAndBackLockedThemeAsksToPurchase() {
		SentenceDetail detail = browse(R.id.theme1, 0, 1);
		assertEquals("실례합니다.", text(detail, R.id.detail_user));
		// The category holds three sentences; Next moves from row 1 to row 2, the last, and then
		// disables itself.
		assertEquals(3, DTO.getIdList().length);
		detail.findViewById(R.id.detail_next).performClick();
		assertEquals("이해가 안 돼요.", text(detail, R.id.detail_user));
		assertFalse(detail.findViewById(R.id.detail_next).isEnabled());

		// Each back pops one screen in the reverse order of browse().
		back();
		assertTrue(top() instanceof SentenceList);
		back();
		assertTrue(top() instanceof CateList);
		back();
		assertTrue(top() instanceof SentenceMain);

		top().findViewById(R.id.theme3).performClick();
		// theme3 is locked in lite: tapping a category leaves CateList on top and shows the
		// purchase popup instead.
		tap((ListView) top().findViewById(R.id.cate_list_view), 0);
		assertTrue(top() instanceof CateList);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		assertNotNull(popup.getWindow().getDecorView().findViewWithTag("btn_purchase_now"));

		// the title bar's settings button is no theme: it opens the settings tab
		back();
		top().findViewById(R.id.Setting_btn).performClick();
		// Tab 3 is the settings tab.
		assertEquals(3, tabs.getTabHost().getCurrentTab());
	}

	@Test
	public void fullVersionSearchesAndOpensEveryTheme() throws Exception {
		// Passing false here makes the app full, which the five results and open theme12 below
		// show.
		SettingConfigue.setPurchasedVersion(ctx, false);
		SentenceMain main = (SentenceMain) top();
		search(main, "where");
		ListView results = (ListView) main.findViewById(R.id.searchResults);
		// In full, all five matches are shown with no "more" footer.
		assertEquals(5, results.getAdapter().getCount());
		assertEquals(0, results.getFooterViewsCount());
		// Back from the results goes back to the theme grid instead of quitting.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, main.findViewById(R.id.themes).getVisibility());

		// theme12 opens in full; category 1, row 0 is the asserted English question.
		SentenceDetail detail = browse(R.id.theme12, 1, 0);
		assertEquals("Where are you from?", text(detail, R.id.detail_other));
	}

	@Test
	public void detailShowsBothLanguagesAndComesFirstInRecentList() {
		SentenceDetail detail = browse(R.id.theme1, 1, 0);
		assertEquals("영어를 할 줄 아세요?", text(detail, R.id.detail_user));
		assertEquals("Do you speak English?", text(detail, R.id.detail_other));
		back();
		// Row 3 opens sentence 7 from the list that back returned to.
		tap((ListView) top().findViewById(R.id.sentence_list_view), 3);

		tabs.getTabHost().setCurrentTab(2);
		RecentAndBookMark recent = (RecentAndBookMark) tabs.getLocalActivityManager().getActivity("recent");
		ListView list = (ListView) recent.getCurrentActivity().findViewById(R.id.recent_list_view);
		// The recent list puts the latest sentence first: 7, then the 4 opened before it.
		assertEquals(7, ((Sentence) list.getAdapter().getItem(0)).getId());
		assertEquals(4, ((Sentence) list.getAdapter().getItem(1)).getId());
	}

	@Test
	public void changeWordChoiceAddAndDelete() {
		DTO.setOther_lang(3); // Japanese: the added words go through English
		SentenceDetail detail = browse(R.id.theme1, 1, 0);
		LinearLayout words = (LinearLayout) detail.findViewById(R.id.detail_words);
		// The first word view of the detail opens a dialog of choices; row 1 swaps the sentence to
		// Japanese on both sides.
		words.getChildAt(0).performClick();
		tap(dialogList(), 1);
		assertEquals("일본어를 할 줄 아세요?", text(detail, R.id.detail_user));
		assertEquals("日本語を話せますか？", text(detail, R.id.detail_other));

		// a word added in another pair: the list fetches both sides from its English word and stores
		// them; add (the last row): a Korean word, stored with its English word
		DatabaseHelper db = new DatabaseHelper(ctx, 2, 5, false);
		db.openDataBase();
		db.insertUserAddWord(4, 1, "French", "Français", null);
		db.close();
		words.getChildAt(0).performClick();
		// The added entries come before the last row, add, which opens an AlertDialog whose
		// EditText takes the new word.
		tap(dialogList(), 4);
		AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
		find(add.getWindow().getDecorView(), EditText.class).setText("중국어");
		// idle() lets the fetch of the other side finish and the list rebuild before it is read.
		add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		ListView choices = dialogList();
		assertEquals("(ko) French ((ja) French)", choices.getAdapter().getItem(3));
		assertEquals("중국어 ((ja) (en) 중국어)", choices.getAdapter().getItem(4));
		// Opened on the test's own pair; the fetched word and the added word are now stored here,
		// in the order they were added.
		db = new DatabaseHelper(ctx, 1, 3, false);
		db.openDataBase();
		assertEquals("(ko) French", db.getUserAddWords(4, 1, false).get(0).getUser_word());
		assertEquals("(ja) (en) 중국어", db.getUserAddWords(4, 1, false).get(1).getOther_word());
		db.close();
		// Picking the added word swaps it into both sides of the sentence.
		tap(choices, 4);
		assertEquals("중국어를 할 줄 아세요?", text(detail, R.id.detail_user));
		assertEquals("(ja) (en) 중국어を話せますか？", text(detail, R.id.detail_other));

		// delete both from the list, one after the other
		words.getChildAt(0).performClick();
		choices = dialogList();
		for (int i = 0; i < 2; i++) {
			// After the first delete, the second added word moves up to row 3, so the same
			// position deletes both.
			choices.getAdapter().getView(3, null, choices).findViewById(R.id.delete_area).performClick();
			idle();
		}
		// Only the four built-in choices are left, and no added word stays stored.
		assertEquals(4, choices.getAdapter().getCount());
		db.openDataBase();
		assertEquals(0, db.getUserAddWordCount(4, 1));
		db.close();
	}

	@Test
	public void changeWordFetchFailureIsReportedAndKeepsStoredWord() {
		DatabaseHelper db = new DatabaseHelper(ctx, 1, 2, false);
		db.openDataBase();
		// A word with no other side stored; the list fetches it again when it is opened.
		db.insertUserAddWord(4, 1, "차", null, "tea"); // one letter: the list fetches it again
		db.close();
		// The server answers the translation fetch with status 500.
		System.setProperty("standin.translate.status", "500");
		SentenceDetail detail = browse(R.id.theme1, 1, 0);
		((LinearLayout) detail.findViewById(R.id.detail_words)).getChildAt(0).performClick();
		// The failure shows NETWORK_FAIL and leaves the stored word as it was.
		assertEquals(AppStrings.NETWORK_FAIL, ShadowToast.getTextOfLatestToast());
		db.openDataBase();
		assertEquals("차", db.getUserAddWords(4, 1, false).get(0).getUser_word());
		db.close();
	}

	@Test
	public void questionListsAnswersThenNoAnswerAndOpensAnswer() {
		SentenceDetail detail = browse(R.id.theme1, 1, 0);
		detail.findViewById(R.id.detail_answer).performClick();
		// The answer button starts the dialog with the question's sentence id.
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals(4, open.getIntExtra("_id", 0));
		QuestionNAnswerDialog qna = Robolectric.buildActivity(QuestionNAnswerDialog.class, open).setup().get();
		assertEquals("Do you speak English?", text(qna, R.id.question_tv));
		ListView answers = (ListView) qna.findViewById(R.id.answer_list);
		// Two answers and a last "no answer" row.
		assertEquals(3, answers.getAdapter().getCount());
		View last = answers.getAdapter().getView(2, null, answers);
		assertEquals(qna.getString(R.string.none_answert_eng), ((TextView) last.findViewById(R.id.AtOnceListText01)).getText().toString());

		// Row 0 opens SentenceDetail for answer sentence 5.
		tap(answers, 0);
		Intent answer = shadowOf(qna).getNextStartedActivity();
		assertEquals(SentenceDetail.class.getName(), answer.getComponent().getClassName());
		assertEquals(5, answer.getIntExtra("com.ralnelia.translator.l10.main.sentenceId", 0));
		SentenceDetail shown = Robolectric.buildActivity(SentenceDetail.class, answer).setup().get();
		assertEquals("Yes, a little.", text(shown, R.id.detail_other));
		// back on the question, Next still shows the sentence after it
		detail.findViewById(R.id.detail_next).performClick();
		assertEquals("Yes, a little.", text(detail, R.id.detail_other));

		// isNoAnswer is static, so it is reset before the dialog is built again.
		QuestionNAnswerDialog.isNoAnswer = false;
		qna = Robolectric.buildActivity(QuestionNAnswerDialog.class, open).setup().get();
		answers = (ListView) qna.findViewById(R.id.answer_list);
		// The "no answer" row sets the static flag and finishes the dialog.
		tap(answers, 2);
		assertTrue(QuestionNAnswerDialog.isNoAnswer);
		assertTrue(qna.isFinishing());
	}

	@Test
	public void answerOfMoreThanSevenShortSegmentsShowsTheFirstSeven() {
		// The copied database file is opened directly so an extra answer can be inserted under
		// question 4.
		SQLiteDatabase sql = SQLiteDatabase.openDatabase(DatabaseHelper.getDatabasePath(ctx), null, SQLiteDatabase.OPEN_READWRITE);
		// The Korean text has eight '|'-separated segments; the seventh is " 감사".
		sql.execSQL("INSERT INTO sentence (_id, answer_of, kor, eng) VALUES (9001, 4, '네|,| 아주| 조금|요|.| 감사|합니다', 'Yes, a little. Thanks')");
		sql.close();
		Intent open = new Intent(ctx, QuestionNAnswerDialog.class).putExtra("_id", 4);
		ListView answers = (ListView) Robolectric.buildActivity(QuestionNAnswerDialog.class, open).setup().get().findViewById(R.id.answer_list);
		// Row 2 is the inserted answer; its seventh text field shows "감사", without the leading
		// space.
		View row = answers.getAdapter().getView(2, null, answers);
		assertEquals("감사", ((TextView) row.findViewById(R.id.AtOnceListText07)).getText().toString());
	}

	@Test
	public void recentListSelectDeleteDeleteAllAndLanguageButton() {
		// Opens sentences 1, 2 and 3 in turn, popping back to the list between them.
		SentenceDetail detail = browse(R.id.theme1, 0, 0);
		back();
		tap((ListView) top().findViewById(R.id.sentence_list_view), 1);
		back();
		tap((ListView) top().findViewById(R.id.sentence_list_view), 2);

		tabs.getTabHost().setCurrentTab(2);
		RecentAndBookMark recent = (RecentAndBookMark) tabs.getLocalActivityManager().getActivity("recent");
		RecentList recentList = (RecentList) recent.getCurrentActivity();
		ListView list = (ListView) recentList.findViewById(R.id.recent_list_view);
		// The latest sentence is first, so the list reads 3, 2, 1.
		assertEquals(3, ((Sentence) list.getAdapter().getItem(0)).getId());
		assertEquals(1, ((Sentence) list.getAdapter().getItem(2)).getId());

		// the delete menu: [0] delete all, [1] select and delete
		recent.findViewById(R.id.title_bar_img).performClick();
		// The title bar image opens a popup window whose children are the two menu rows.
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.getChildAt(1).performClick();
		// In select mode, tapping row 1 (sentence 2) marks it, and OK deletes it, leaving 3 and 1.
		tap(list, 1);
		recentList.findViewById(R.id.recent_delete_ok).performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(1, ((Sentence) list.getAdapter().getItem(1)).getId());

		// the language button: the list follows the new pair
		recent.findViewById(R.id.lang_btn).performClick();
		Dialog lang = ShadowDialog.getLatestDialog();
		assertTrue(lang.isShowing());
		((ListView) lang.findViewById(R.id.lang_other_list)).setItemChecked(2, true);
		((AlertDialog) lang).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("ありがとうございます。", ((Sentence) list.getAdapter().getItem(1)).getOtherText());

		recent.findViewById(R.id.title_bar_img).performClick();
		menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Delete all empties the list.
		menu.getChildAt(0).performClick();
		assertEquals(0, list.getAdapter().getCount());
	}
}
