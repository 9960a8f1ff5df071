/*
 * Checks SentenceTabMain, the four-tab host, and the activity groups inside its tabs. Each test
 * starts with Japanese (3) as user language and English (2) as other, and with the shipped
 * database copied in. The first test walks the tabs, checks the parent of every screen, then
 * changes languages from two tabs and checks that screens already open are relabelled in place.
 * The second test drives TabHost_FirstTab's stack of child screens, result forwarding and
 * finishApp.
 */
package com.ralnelia.translator.l10.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.util.CopyFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	@Before
	public void japaneseToEnglish() {
		// Stored in preferences and set in DTO, so both the startup code and code reading DTO see
		// the same pair.
		RuntimeEnvironment.getApplication().getSharedPreferences("LANGUAGE", 0).edit()
				.putInt("user_lang", 3).putInt("other_lang", 2).commit();
		DTO.setUser_lang(3);
		DTO.setOther_lang(2);
		// currentActivitis is static, so it is emptied before and after each test.
		DTO.currentActivitis.clear();
		// the shipped database in place, as the first run leaves it
		new CopyFile(RuntimeEnvironment.getApplication(), flag -> {}).run();
	}

	@After
	public void reset() {
		DTO.setUser_lang(0);
		DTO.setOther_lang(0);
		DTO.currentActivitis.clear();
	}

	/** Four tabs in the user language, each screen in its tab with getParent() set; a language
	 * change relabels the tabs and the titles. */
	@Test
	public void fourTabsHostTheScreensAndFollowALanguageChange() {
		SentenceTabMain main = Robolectric.buildActivity(SentenceTabMain.class).setup().get();
		TabHost tabs = main.getTabHost();
		assertEquals(4, tabs.getTabWidget().getTabCount());
		// Labels are in Japanese because the user language is 3.
		assertEquals("文章", label(tabs, 0));
		assertEquals("翻訳機", label(tabs, 1));
		assertEquals("最近", label(tabs, 2));
		assertEquals("設定", label(tabs, 3));

		TabHost_FirstTab first = (TabHost_FirstTab) main.getCurrentActivity();
		// The first tab is itself a group, so the sentence screen is its manager's current child,
		// one level below main.
		SentenceMain sentences = (SentenceMain) first.getLocalActivityManager().getCurrentActivity();
		assertSame(first, sentences.getParent());
		assertSame(main, first.getParent());
		// screens[i - 1] is the screen expected in tab i, since tab 0 was checked above.
		Class<?>[] screens = { TabHost_SecondTab.class, RecentAndBookMark.class, SentenceOptions.class };
		for (int i = 1; i < 4; i++) {
			tabs.setCurrentTab(i);
			// Idling after a switch lets the tab's activity start before it is read.
			shadowOf(Looper.getMainLooper()).idle();
			Activity tab = main.getCurrentActivity();
			assertSame(screens[i - 1], tab.getClass());
			assertSame(main, tab.getParent());
		}
		// The second tab's activity is looked up by its tab id in main's own manager.
		TabHost_SecondTab second = (TabHost_SecondTab) main.getLocalActivityManager().getActivity("translator");
		ElTransMain translator = (ElTransMain) second.getLocalActivityManager().getCurrentActivity();
		assertSame(second, translator.getParent());

		tabs.setCurrentTab(0);
		shadowOf(Looper.getMainLooper()).idle();
		sentences.findViewById(R.id.lang_btn).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((ListView) dialog.findViewById(R.id.lang_user_list)).setItemChecked(0, true);
		// Position 0 in the user list is code 1, Korean.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The same screen instances now show Korean labels without being recreated.
		assertEquals(1, DTO.getUser_lang());
		assertEquals("문장", label(tabs, 0));
		assertEquals("설정", label(tabs, 3));
		assertEquals("문장", ((Button) sentences.findViewById(R.id.left_text)).getText().toString());
		tabs.setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("설정", ((Button) main.getCurrentActivity().findViewById(R.id.left_text)).getText().toString());
		tabs.setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("번역기", ((Button) translator.findViewById(R.id.left_text)).getText().toString());

		// a change in the settings tab: the sentence tab goes back from the screen it was left on
		tabs.setCurrentTab(0);
		// theme1 opens a child screen in the sentence tab, the one the change below must leave.
		sentences.findViewById(R.id.theme1).performClick();
		tabs.setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		main.getCurrentActivity().findViewById(R.id.lang_btn).performClick();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((ListView) dialog.findViewById(R.id.lang_other_list)).setItemChecked(3, true);
		// A change made from the settings tab must reach the sentence tab too.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tabs.setCurrentTab(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Returning to the sentence tab shows the first screen again, not the child opened from
		// theme1.
		assertSame(sentences, first.getLocalActivityManager().getCurrentActivity());
	}

	/** The sentence tab shows a child in place and Back brings back the screen under it; at the
	 * first screen the group leaves Back to it. Results go to the child; finishApp closes all. */
	@Test
	public void sentenceTabStacksChildrenPassesResultsAndFinishes() {
		SentenceTabMain main = Robolectric.buildActivity(SentenceTabMain.class).setup().get();
		TabHost_FirstTab first = (TabHost_FirstTab) main.getCurrentActivity();
		SentenceMain sentences = (SentenceMain) first.getLocalActivityManager().getCurrentActivity();
		// theme1 puts CateList in place inside the same group.
		sentences.findViewById(R.id.theme1).performClick();
		Activity cate = first.getLocalActivityManager().getCurrentActivity();
		assertSame(CateList.class, cate.getClass());
		assertSame(first, cate.getParent());

		// what a child's finish() asks of its parent (Robolectric's finish() stops short of it)
		first.finishFromChild(cate);
		// Finishing the child brings back the screen under it, still running.
		assertSame(sentences, first.getLocalActivityManager().getCurrentActivity());
		assertFalse(sentences.isFinishing());
		// With only the first screen left, Back does not finish the group.
		first.onBackPressed();
		assertFalse(first.isFinishing());

		Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList("hello")));
		// The result arrives at the group with SentenceMain's request code, and the recognised
		// text appears as the first item of the dialog it opens.
		first.onActivityResult(SentenceMain.VOICE_RECOGNITION_REQUEST_CODE, Activity.RESULT_OK, heard);
		assertEquals("hello", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getItems()[0].toString());

		// finishApp finishes the child screens as well as the group.
		first.finishApp();
		assertTrue(sentences.isFinishing());
		assertTrue(first.isFinishing());
	}

	private static String label(TabHost tabs, int i) {
		// The label is the Tab_Text view inside the tab's indicator view.
		return ((TextView) tabs.getTabWidget().getChildTabViewAt(i).findViewById(R.id.Tab_Text)).getText().toString();
	}
}
