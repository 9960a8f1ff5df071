/*
 * Robolectric tests of the settings screen SentenceOptions, the daily sentence alarms and
 * notification driven through the notificationManager activity, and the update notice. setUp
 * starts a StandInServer and points the app at it, mounts external storage, stores an English user
 * with Korean as the other language, marks the first start done and clears DTO's version fields.
 * Rows are tapped through the preference screen's adapter, and started activities are drained with
 * lastStarted(). Alarm tests run the notificationManager activity with the intent a tap starts,
 * because that run is what arms or cancels the alarms.
 */
package com.ralnelia.translator.l10.main;

import static com.ralnelia.translator.l10.main.VoicePackTest.chooseLanguages;
import static com.ralnelia.translator.l10.main.VoicePackTest.latestWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;
import com.ralnelia.translator.l10.main.file.DatabaseCheckListener;
import com.ralnelia.translator.l10.main.prepference.TSCheckBoxPreference;
import com.ralnelia.translator.l10.main.util.CopyFile;
import com.ralnelia.updateapi.UpdateAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeMap;

import standin.StandInServer;

/** Settings, the daily sentence notification and the update notice. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Answers the app's fetches; the latest version it reports is set through the
	 * standin.latest.version property.
	 */
	private StandInServer server;
	private Application app;
	private Resources res;

	@Before
	public void setUp() {
		server = StandInServer.start(0);
		StandInServer.pointAppAt(server.url());
		app = RuntimeEnvironment.getApplication();
		res = app.getResources();
		// The voice pack files and settings read external storage, which Robolectric reports as
		// unmounted unless it is set.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// User 2 and other 1: the screens show _eng strings, and the report body reads ENG→KOR.
		app.getSharedPreferences("LANGUAGE", 0).edit().putInt("user_lang", 2).putInt("other_lang", 1).commit();
		SettingConfigue.setFirstStart(app);
		SettingConfigue.initailizeLangs(app);
		// Versions cached by an earlier test would stop a start from fetching them again.
		DTO.setCurVer(null);
		DTO.setLatestVer(null);
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("standin.latest.version");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SentenceTabMain tabs() {
		return Robolectric.buildActivity(SentenceTabMain.class).setup().get();
	}

	private SentenceOptions openSettings() {
		SentenceTabMain tabs = tabs();
		tabs.getTabHost().setCurrentTab(3);
		idle();
		// Looked up by the tab id "settings" after switching to tab 3 and idling.
		return (SentenceOptions) tabs.getLocalActivityManager().getActivity("settings");
	}

	private SentenceMain openMain() {
		Activity group = tabs().getLocalActivityManager().getActivity("sentence");
		idle();
		// The group's current child is the SentenceMain the first tab shows.
		return (SentenceMain) ((TabHost_FirstTab) group).getLocalActivityManager().getCurrentActivity();
	}

	/** A tap on the settings row of that key. */
	private static void clickRow(SentenceOptions o, String key) {
		// Rows are matched by identity against the preference, not by key, because the adapter
		// holds Preference objects.
		ListAdapter rows = o.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			if (rows.getItem(i) == o.findPreference(key)) {
				// ListView positions count header rows, so the header count is added to the
				// adapter index; the null view and id 0 are not needed for the tap.
				o.getPreferenceScreen().onItemClick(o.getListView(), null, i + o.getListView().getHeaderViewsCount(), 0);
				idle();
				return;
			}
		// Reaching here means the key has no row on the screen.
		fail("no row " + key);
	}

	/** The activities started so far, the last returned. */
	private Intent lastStarted() {
		Intent last = null;
		// Drains the started-activity queue, so a call also clears starts that came before an
		// action under test; null if nothing was started.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
			last = i;
		return last;
	}

	@Test
	public void listChoicesAreKeptAndTheLanguageRowAndButtonWork() throws Exception {
		SentenceOptions o = openSettings();
		clickRow(o, "widget_refresh_time");
		// Item 2 of the refresh-time list is stored as the value at index 2 of
		// widget_times_values.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		clickRow(o, "sensor_settings");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(res.getStringArray(R.array.widget_times_values)[2],
				app.getSharedPreferences("refreshSettingsValue", 0).getString("time_value", null));

		// A second settings screen reads the stored choices back into its row summaries.
		SentenceOptions again = openSettings();
		assertEquals(res.getStringArray(R.array.widget_times_eng)[2], again.findPreference("widget_refresh_time").getSummary());
		assertEquals(res.getStringArray(R.array.sensor_on_off_eng)[1], again.findPreference("sensor_settings").getSummary());
		String pair = again.findPreference("lang_settings").getSummary().toString();
		String[] names = res.getStringArray(R.array.language_eng);
		// The language summary names both languages of the pair.
		assertTrue(pair, pair.contains(names[2]) && pair.contains(names[1]));

		again.findViewById(R.id.lang_btn).performClick();
		// Choosing user 1 and other 2 relabels the rows and their dialogs in Korean at once.
		chooseLanguages(latestWith(R.id.lang_user_list), 1, 2);
		assertEquals(res.getString(R.string.widget_settings_title_kor), again.findPreference("widget_refresh_time").getTitle());
		assertTrue(again.findPreference("lang_settings").getSummary().toString().contains(res.getStringArray(R.array.language_kor)[1]));
		clickRow(again, "widget_refresh_time");
		assertEquals(res.getString(R.string.widget_settings_title_kor), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	/** Taps the checkbox of a slot row, then runs the notificationManager start it makes. */
	private void tapSlotBox(SentenceOptions o, String key) {
		// Clears earlier starts so the start found next is only this tap's.
		lastStarted();
		// The row's view is built by the preference and its checkbox is tapped directly, which
		// toggles the slot and starts notificationManager.
		o.findPreference(key).getView(null, o.getListView()).findViewById(android.R.id.checkbox).performClick();
		Intent alarm = lastStarted();
		assertEquals(notificationManager.class.getName(), alarm.getComponent().getClassName());
		assertEquals("AlarmOn", alarm.getAction());
		// Running the started activity is what arms or cancels the alarms.
		Robolectric.buildActivity(notificationManager.class, alarm).setup();
	}

	/** The hour and minute each armed slot (request code) fires at, e.g. {1=7:15, 2=12:30}. */
	private String armedSlots() {
		// Keyed by request code and sorted, so the string is stable; minutes are not padded, so
		// 8:05 would read 8:5.
		Map<Integer, String> armed = new TreeMap<Integer, String>();
		Calendar at = Calendar.getInstance();
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// Hours and minutes are read in the default time zone.
			at.setTimeInMillis(a.getTriggerAtMs());
			armed.put(shadowOf(a.operation).getRequestCode(), at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
		}
		return armed.toString();
	}

	@Test
	public void alarmSlotCheckboxAndTimePicker() throws Exception {
		// Notifications on ("1"); the slot taps below then arm alarms.
		app.getSharedPreferences("N_SettingsValue", 0).edit().putString("nt_onORoff_value", "1").commit();
		SentenceOptions o = openSettings();
		TSCheckBoxPreference slot = (TSCheckBoxPreference) o.findPreference("NS_settings1");
		tapSlotBox(o, "NS_settings1");
		SharedPreferences time = app.getSharedPreferences("Set_TimeValue1", 0);
		assertTrue(time.getBoolean("SetAlarm", false));
		assertTrue(slot.isChecked());
		// Slots with no time picked fire at the time their rows show.
		tapSlotBox(o, "NS_settings3");
		assertEquals("8:30 AM", slot.getTitle().toString());
		assertEquals("6:30 PM", o.findPreference("NS_settings3").getTitle().toString());
		// Slot 2 is armed at its shown time even though no test tapped it.
		assertEquals("{1=8:30, 2=12:30, 3=18:30}", armedSlots());

		clickRow(o, "NS_settings1");
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The picked time is stored in the slot's Set_TimeValue1 preferences, retitles the row and
		// starts notificationManager again.
		picker.updateTime(7, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(7, time.getInt("SetHour", 0));
		assertEquals(15, time.getInt("SetMinute", 0));
		assertEquals("7:15 AM", slot.getTitle().toString());
		Intent alarm = lastStarted();
		assertEquals("AlarmOn", alarm.getAction());
		Robolectric.buildActivity(notificationManager.class, alarm).setup();
		assertEquals("{1=7:15, 2=12:30, 3=18:30}", armedSlots());

		// A slot unchecked loses its alarm, the others keep theirs; with all off none is left.
		tapSlotBox(o, "NS_settings1");
		tapSlotBox(o, "NS_settings3");
		assertEquals("{2=12:30}", armedSlots());
		tapSlotBox(o, "NS_settings2");
		assertEquals("{}", armedSlots());
	}

	@Test
	public void dailySentenceAlarmsNotificationAndItsTap() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		app.getSharedPreferences("Set_TimeValue1", 0).edit().putBoolean("SetAlarm", true).commit();
		SharedPreferences nt = app.getSharedPreferences("N_SettingsValue", 0);
		String[] actions = { "AlarmOn", "AlarmOff", "Booted", null }; // no action: the stored setting decides
		// The expected number of scheduled alarms after each action, with the stored setting "2".
		int[] armed = { 2, 0, 2, 0 };
		nt.edit().putString("nt_onORoff_value", "2").commit();
		for (int i = 0; i < actions.length; i++) {
			Robolectric.buildActivity(notificationManager.class, new Intent(actions[i])).setup();
			assertEquals(actions[i], armed[i], alarms.getScheduledAlarms().size());
		}

		nt.edit().putString("nt_onORoff_value", "1").commit();
		// Clears earlier starts so the boot broadcast's start is the one read.
		lastStarted();
		// AlarmReceiver posts only in the first eight seconds of a minute of the local clock: a time
		// zone that puts now at second 30 (boot and the first alarm post nothing), then at second 2.
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		TimeZone zone = TimeZone.getDefault();
		try {
			// The offset shifts the local clock so its second reads 30: with now at 45 s into a
			// minute, the offset is 30000 − 45000 = −15000 ms.
			TimeZone.setDefault(new SimpleTimeZone((int) (30000 - System.currentTimeMillis() % 60000), "at30"));
			app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
			idle();
			assertEquals("Booted", lastStarted().getAction());

			// The database is copied before an alarm fires; the listener expects flag 1.
			new CopyFile(app, new DatabaseCheckListener() {
				public void onDatabaseCheckeFinish(int flag) {
					assertEquals(1, flag);
				}
			}).run();
			Robolectric.buildActivity(notificationManager.class, new Intent("AlarmOn")).setup();
			alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
			idle();
			// At second 30 the alarm posts nothing.
			assertEquals(0, shadowOf(nm).getAllNotifications().size());
			TimeZone.setDefault(new SimpleTimeZone((int) (2000 - System.currentTimeMillis() % 60000), "at2"));
			alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
			idle();
		} finally {
			// The default zone is global; restoring it in finally keeps the shift out of later
			// code and tests.
			TimeZone.setDefault(zone);
		}
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The notification's tap intent carries the id of the sentence it shows.
		int id = shadowOf(n.contentIntent).getSavedIntent().getIntExtra("com.ralnelia.translator.l10.main.sentenceId", 0);
		assertTrue(id > 0 && (!DTO.isIS_LITE_VERSION() || id < 610));
		// Opened on the pair stored in setUp, user 2 and other 1, to read the text the
		// notification should show.
		DatabaseHelper db = new DatabaseHelper(app, 2, 1, false);
		db.openDataBase();
		assertEquals(db.getSentenceTodayNoti(id), n.extras.getString(Notification.EXTRA_TEXT));
		db.close();
		assertEquals(AppStrings.APP_TITLE + "(" + AppStrings.WIDGET_TITLE + ")", n.extras.getString(Notification.EXTRA_TITLE));

		// Sending the tap intent starts SentenceTabMain with GO_DETAIL; built with it, the first
		// tab opens SentenceDetail on the same id.
		n.contentIntent.send();
		idle();
		Intent open = lastStarted();
		assertEquals(SentenceTabMain.class.getName(), open.getComponent().getClassName());
		assertEquals(notificationManager.GO_DETAIL, open.getAction());
		SentenceTabMain tabs = Robolectric.buildActivity(SentenceTabMain.class, open).setup().get();
		idle();
		Activity detail = ((TabHost_FirstTab) tabs.getLocalActivityManager().getActivity("sentence"))
				.getLocalActivityManager().getCurrentActivity();
		assertTrue(detail instanceof SentenceDetail);
		assertEquals(id, detail.getIntent().getIntExtra("com.ralnelia.translator.l10.main.sentenceId", 0));
	}

	@Test
	public void aboutPolicyFeedbackAndRecommendRows() throws Exception {
		SentenceOptions o = openSettings();
		// Clears the starts made while the settings screen was built.
		lastStarted();
		clickRow(o, "app_info");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1.5.3"));

		clickRow(o, "app_policy");
		Intent policy = lastStarted();
		assertEquals(Intent.ACTION_VIEW, policy.getAction());
		assertEquals("https://m.app-vendor.example/online_policy/eng", policy.getDataString());

		clickRow(o, "send_report");
		((AlertDialog) shadowOf(o).getDialogById(1003)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent mail = lastStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body, body.contains("Setting Language: ENG\u2192KOR") && body.contains("Version: 1.5.3"));

		clickRow(o, "app_recommend");
		// The recommend row also starts a chooser, whose text ends with the store link.
		Intent share = lastStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(UpdateAPI.getURLForShare(app)));
	}

	@Test
	public void newerVersionOffersTheStorePageUntilDeclined() throws Exception {
		System.setProperty("standin.latest.version", "9.9.9");
		for (int lang = 1; lang <= 2; lang++) {
			// Each pack file is created or resized to its expected size; setLength extends a new
			// file to that length.
			RandomAccessFile pack = new RandomAccessFile(VoicePackTest.pack(app, lang), "rw");
			pack.setLength(SettingConfigue.mLangVoiceFilesSize[lang]);
			pack.close();
		}
		// A full start reaches SentenceTabMain, and with a newer version available, SentenceMain
		// shows the new badge and dialog 1009.
		VoicePackTest.waitForStart(VoicePackTest.start(), SentenceTabMain.class);
		SentenceMain main = openMain();
		assertEquals(View.VISIBLE, main.findViewById(R.id.title_bar_img_new).getVisibility());
		lastStarted();
		((AlertDialog) shadowOf(main).getDialogById(1009)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The positive button opens the store page.
		assertEquals(UpdateAPI.getURLForShare(app), lastStarted().getDataString());

		main = openMain();
		((AlertDialog) shadowOf(main).getDialogById(1009)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		main = openMain();
		assertEquals(View.VISIBLE, main.findViewById(R.id.title_bar_img_new).getVisibility());
		assertNull(shadowOf(main).getDialogById(1009));

		// A higher version than the one declined shows the dialog again.
		System.setProperty("standin.latest.version", "9.9.10");
		VoicePackTest.waitForStart(VoicePackTest.start(), SentenceTabMain.class);
		assertNotNull(shadowOf(openMain()).getDialogById(1009));

		// Nothing newer: the settings row says so (1011).
		System.setProperty("standin.latest.version", "1.5.3");
		// The version DTO holds from the earlier starts is cleared before the row checks again.
		DTO.setLatestVer(null);
		SentenceOptions o = openSettings();
		clickRow(o, "app_ver_update");
		// When the app is current, the row shows dialog 1011 and never 1009.
		assertTrue(shadowOf(o).getDialogById(1011).isShowing());
		assertNull(shadowOf(o).getDialogById(1009));
	}
}
