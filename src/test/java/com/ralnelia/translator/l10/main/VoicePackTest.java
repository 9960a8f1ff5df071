/*
 * Runs the voice-pack flow against a StandInServer with external storage mounted. start() builds
 * StartMain and the SettingConfigue it launches, and chooseLanguages answers the language dialog.
 * Tests then wait on dialogs by id, on the next started activity and on files under VoiceFile's
 * path. Static fields in DTO, SentenceOptions and SentenceList outlive each activity, so they are
 * reset where a test reads them. Downloads and unpacking finish in the background, so waitFor
 * polls while idling the main looper.
 */
package com.ralnelia.translator.l10.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.vo.Sentence;
import com.ralnelia.translator.l10.main.voice.VoiceFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Voice packs: the first-run download, its failures, the download after a language change, playing. */
@RunWith(RobolectricTestRunner.class)
public class VoicePackTest {
	private StandInServer server;
	private Context ctx;

	@Before
	public void setUp() {
		// Port 0 picks a free port, and pointAppAt directs the app's requests to this server.
		server = StandInServer.start(0);
		StandInServer.pointAppAt(server.url());
		ctx = RuntimeEnvironment.getApplication();
		// Storage is mounted by default; the storage test unmounts it for one start only.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DTO.setUser_lang(0);
		DTO.setOther_lang(0);
		// Cleared because the field is static and would otherwise keep a value from an earlier
		// test.
		SentenceOptions.mTargetVoiceFileName = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Polls up to 600 times every 50 ms, about 30 seconds, idling the main looper each round.
	 */
	static void waitFor(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 600 && !cond.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", cond.call());
	}

	/**
	 * Returns the file a language's pack is stored in, e.g. pack(ctx, 2) uses the voice file name
	 * at index 2 of mLangVoiceFiles.
	 */
	static File pack(Context ctx, int lang) {
		return new File(VoiceFile.getVoiceFilePath(ctx, SettingConfigue.mLangVoiceFiles[lang]));
	}

	/** StartMain as the launcher starts it, up to SettingConfigue. */
	static SettingConfigue start() {
		StartMain main = Robolectric.buildActivity(StartMain.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// Builds SettingConfigue from the intent StartMain recorded, as the launcher path would.
		return Robolectric.buildActivity(SettingConfigue.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/**
	 * List positions are codes minus one, so user 2 checks row 1. The positive button then
	 * confirms both lists.
	 */
	static void chooseLanguages(final Dialog d, int user, int other) {
		((ListView) d.findViewById(R.id.lang_user_list)).setItemChecked(user - 1, true);
		((ListView) d.findViewById(R.id.lang_other_list)).setItemChecked(other - 1, true);
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits until the latest dialog is showing and contains the view, which tells apart dialogs
	 * that are found by no id.
	 */
	static Dialog latestWith(final int viewId) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(viewId) != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Advances the clock 100 ms per check so delayed posts run. It peeks rather than takes the
	 * started intent, so the intent stays recorded.
	 */
	static void waitForStart(final Activity a, final Class<?> next) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Intent i = shadowOf(a).peekNextStartedActivity();
				return i != null && i.getComponent().getClassName().equals(next.getName());
			}
		});
	}

	@Test
	public void firstRunDownloadsBothPacksAndNextStartFetchesNothing() throws Exception {
		SettingConfigue intro = start();
		// User 2 and other 1 on first run, so packs 2 and 1 are fetched.
		chooseLanguages(latestWith(R.id.lang_user_list), 2, 1);
		ProgressBar progress = null;
		// The download dialog may no longer be the latest, so all shown dialogs are searched.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.findViewById(R.id.download_progress) != null)
				progress = (ProgressBar) d.findViewById(R.id.download_progress);
		waitForStart(intro, SentenceTabMain.class);
		// A finished download leaves the bar full: progress equals a non-zero max.
		assertTrue(progress.getMax() > 0);
		assertEquals(progress.getMax(), progress.getProgress());
		// Each pack's length must equal the size listed in mLangVoiceFilesSize for its code.
		assertEquals(SettingConfigue.mLangVoiceFilesSize[2], pack(ctx, 2).length());
		assertEquals(SettingConfigue.mLangVoiceFilesSize[1], pack(ctx, 1).length());

		// Next start: no language dialog and no download (the server is gone, so any fetch would fail).
		server.stop();
		// With the server stopped, any fetch would fail; neither dialog 1007 nor 1014 is ever
		// created.
		SettingConfigue again = start();
		waitForStart(again, SentenceTabMain.class);
		assertNull(shadowOf(again).getDialogById(1007));
		assertNull(shadowOf(again).getDialogById(1014));
	}

	@Test
	public void noStorageShows1012AndFailedDownloadShows1014() throws Exception {
		// Languages are saved beforehand, so pack 4 is the one the start needs.
		ctx.getSharedPreferences("LANGUAGE", 0).edit().putInt("user_lang", 2).putInt("other_lang", 4).commit();
		SettingConfigue.setFirstStart(ctx);
		// Unmounted storage leads to dialog 1012. Its OK continues to SentenceTabMain and leaves
		// no pack file behind.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		final SettingConfigue first = start();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = shadowOf(first).getDialogById(1012);
				return d != null && d.isShowing();
			}
		});
		shadowOf(first).getDialogById(1012).findViewById(R.id.okBtn).performClick();
		waitForStart(first, SentenceTabMain.class);
		assertFalse(pack(ctx, 4).exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A path with no pack makes the download fail with dialog 1014. No partial file is left,
		// and OK finishes the activity.
		StandInServer.pointAppAt(server.url() + "/missing");
		final SettingConfigue second = start();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = shadowOf(second).getDialogById(1014);
				return d != null && d.isShowing();
			}
		});
		assertFalse(pack(ctx, 4).exists());
		shadowOf(second).getDialogById(1014).findViewById(R.id.okBtn).performClick();
		assertTrue(second.isFinishing());
	}

	/** With the mobile network in that state, the language button picks 2 -> 5 and "yes" answers 1006. */
	private static void acceptDownload(SentenceOptions options, ConnectivityManager cm, NetworkInfo.DetailedState detailed,
			NetworkInfo.State state) throws Exception {
		// Registers a mobile network in the given state. The WiFi entry was set to null earlier,
		// so this state decides alone.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				detailed, ConnectivityManager.TYPE_MOBILE, 0, true, state));
		options.findViewById(R.id.lang_btn).performClick();
		chooseLanguages(latestWith(R.id.lang_user_list), 2, 5);
		// Dialog 1006 asks about the missing pack, and its OK starts the download path.
		shadowOf(options).getDialogById(1006).findViewById(R.id.okBtn).performClick();
	}

	@Test
	public void settingsLanguageChangeAsksToDownloadMissingPack() throws Exception {
		ctx.getSharedPreferences("LANGUAGE", 0).edit().putInt("user_lang", 2).putInt("other_lang", 1).commit();
		SettingConfigue.initailizeLangs(ctx);
		SentenceTabMain tabs = Robolectric.buildActivity(SentenceTabMain.class).setup().get();
		// Tab 3 holds SentenceOptions under the id "settings".
		tabs.getTabHost().setCurrentTab(3);
		final SentenceOptions options = (SentenceOptions) tabs.getLocalActivityManager().getActivity("settings");
		shadowOf(Looper.getMainLooper()).idle();

		// "No" leaves it.
		options.findViewById(R.id.lang_btn).performClick();
		// Other 5 has no pack on disk, so dialog 1006 asks; cancelling must not create dialog
		// 1007.
		chooseLanguages(latestWith(R.id.lang_user_list), 2, 5);
		Dialog ask = shadowOf(options).getDialogById(1006);
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.cancelBtn).performClick();
		assertNull(shadowOf(options).getDialogById(1007));

		// Yes without a network: notice 1022.
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		acceptDownload(options, cm, NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		// Without a connection only the NETWORK_FAIL notice shows; its negative button closes it.
		assertEquals(AppStrings.NETWORK_FAIL, shadowOf(notice).getMessage().toString());
		notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Yes with a network: the pack comes (1007), is unpacked (1010) and the sentence screens play from it.
		acceptDownload(options, cm, NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
		assertNotNull(shadowOf(options).getDialogById(1007));
		final File played = new File(ctx.getCacheDir(), "clip.amr");
		// Each round rewrites the file from clip fra_0001_1 once SentenceList.mVoiceFile is set.
		// More than the 6-byte "#!AMR\n" header means the pack is unpacked and readable.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				FileOutputStream fos = new FileOutputStream(played);
				if (SentenceList.mVoiceFile != null)
					SentenceList.mVoiceFile.appendToStream(fos, "fra_0001_1", true);
				fos.close();
				return played.length() > 6;
			}
		});
		// Both the new pack 5 and the user pack 2 end at their listed sizes.
		assertEquals(SettingConfigue.mLangVoiceFilesSize[5], pack(ctx, 5).length());
		assertEquals(SettingConfigue.mLangVoiceFilesSize[2], pack(ctx, 2).length());
	}

	@Test
	public void detailPlaysItsClipsAndPlayAllWalksTheListAsSet() throws Exception {
		ctx.getSharedPreferences("LANGUAGE", 0).edit().putInt("user_lang", 2).putInt("other_lang", 1).commit();
		SettingConfigue.setFirstStart(ctx);
		waitForStart(start(), SentenceTabMain.class);
		// Reset so that the wait below sees the value set in this run, not one left from an
		// earlier run.
		SentenceList.mVoiceFile2 = null;
		// Every clip reports 500 ms, so each 600 ms idle step below lets one clip finish.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(500, 0);
			}
		});
		final int[] players = new int[1];
		final MediaPlayer[] last = new MediaPlayer[1];
		// Counts created players and keeps the last one. EMULATE makes calls in a wrong state
		// behave as the real player would instead of failing the test.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players[0]++;
				last[0] = player;
				shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			}
		});
		SentenceTabMain tabs = Robolectric.buildActivity(SentenceTabMain.class).setup().get();
		TabHost_FirstTab group = (TabHost_FirstTab) tabs.getLocalActivityManager().getActivity("sentence");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SentenceList.mVoiceFile2 != null;
			}
		});

		// Detail: the sentence's clip from the other language's pack, then silence, as one AMR file.
		group.startChildActivity("SentenceDetail", new Intent(ctx, SentenceDetail.class)
				.putExtra("com.ralnelia.translator.l10.main.sentenceId", 1).putExtra("com.ralnelia.translator.l10.main.themeIntentKey", "A"));
		group.getLocalActivityManager().getCurrentActivity().findViewById(R.id.detail_play).performClick();
		byte[] played = Files.readAllBytes(new File(SentenceList.mVoiceFilePath).toPath());
		assertEquals("#!AMR\n", new String(played, 0, 6, "US-ASCII"));
		assertTrue(played.length > 6 + 45);
		// Only one MediaPlayer is created for the whole combined file.
		assertEquals(1, players[0]);

		// Play all, user + other, twice each: every sentence in order, then the dialog is ready again.
		group.startChildActivity("SentenceList", new Intent(ctx, SentenceList.class)
				.putExtra("theme", "A").putExtra("category", "A1").putExtra("subcategory", 1));
		SentenceList list = (SentenceList) group.getLocalActivityManager().getCurrentActivity();
		ListView rows = (ListView) list.findViewById(R.id.sentence_list_view);
		// The row count n sets every count expected below.
		int n = rows.getAdapter().getCount();
		list.findViewById(R.id.list_play_all).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Chooses user plus other and sets the repeat to two. The counter is then zeroed so only
		// play-all players are counted.
		dialog.findViewById(R.id.otherandUser).performClick();
		dialog.findViewById(R.id.recycleBtn).performClick();
		players[0] = 0;
		dialog.findViewById(R.id.listenOK).performClick();
		TextView other = (TextView) dialog.findViewById(R.id.convertText);
		ArrayList<String> shown = new ArrayList<String>();
		// Every 600 ms the shown other-language text is recorded when it changes. The loop ends
		// when firstLay is visible again, capped at 100 steps.
		for (int i = 0; i < 100 && dialog.findViewById(R.id.firstLay).getVisibility() != View.VISIBLE; i++) {
			if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(other.getText().toString()))
				shown.add(other.getText().toString());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		}
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.firstLay).getVisibility());
		// One player per clip: 2 languages times 2 repeats times n sentences, e.g. 3 rows give 12.
		assertEquals(2 * 2 * n, players[0]);
		// Repeats show the same text, so each sentence appears once, in list order.
		assertEquals(n, shown.size());
		for (int i = 0; i < n; i++)
			assertEquals(((Sentence) rows.getAdapter().getItem(i)).getOtherText(), shown.get(i));
		// OK again plays the mode still checked.
		dialog.findViewById(R.id.listenOK).performClick();
		// The chosen mode was saved in the Playall preferences under Playmode.
		assertEquals(TSDialogManager.ListenAllDialog.PLAY_USER_N_TARGET, ctx.getSharedPreferences("Playall", 0).getInt("Playmode", 0));
		dialog.findViewById(R.id.listenCancel).performClick();

		// The next play-all starts as set; cancel stops and removes the file being played.
		list.findViewById(R.id.list_play_all).performClick();
		// The dialog reopens with the saved mode checked and the repeat label at x2.
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((CheckedTextView) dialog.findViewById(R.id.otherandUser)).isChecked());
		assertEquals("x2", ((TextView) dialog.findViewById(R.id.recycleBtn)).getText().toString());
		dialog.findViewById(R.id.listenOK).performClick();
		// Playing writes the file at mVoiceFilePath, and cancelling removes it.
		assertTrue(new File(SentenceList.mVoiceFilePath).exists());
		// Play/stop pauses and plays on, also after the host's onPause() (the player is the class's one).
		View playStop = dialog.findViewById(R.id.btn_listen_play_stop);
		// The first click pauses and the second resumes.
		playStop.performClick();
		playStop.performClick();
		assertTrue(last[0].isPlaying());
		// onPause of a separate ListenAllDialog still reaches the same player, and play/stop then
		// resumes it.
		new TSDialogManager.ListenAllDialog(list, null, list, false, 1).onPause();
		playStop.performClick();
		assertTrue(last[0].isPlaying());
		dialog.findViewById(R.id.listenCancel).performClick();
		assertFalse(new File(SentenceList.mVoiceFilePath).exists());
		assertFalse(dialog.isShowing());
	}
}
