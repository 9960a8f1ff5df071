/*
 * Receives alarm, boot and notification-tap broadcasts, and posts a random sentence as a
 * notification. Every broadcast first loads the language ids from the "LANGUAGE" prefs into DTO. A
 * GO_DETAIL_NOTI tap is sent on to SentenceTabMain and handling stops there. Any other broadcast
 * may restart the notificationManager activity after boot. If it arrives in the first 8 seconds of
 * a minute, it also opens the database, picks a sentence with getSentenceData and posts it.
 * getSentenceData hands the id and text back through the fields get_id and other_Sentence, and
 * onReceive then reads them.
 */
package com.ralnelia.translator.l10.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {
	Calendar calendar;
	public static final String REFRESH = "com.ralnelia.interpreter.cjk.main.widgetRefresh";
	public static final String GO_DETAIL_NOTI = "com.ralnelia.interpreter.cjk.main.go_detail_noti";
	public static final String WIDGET_PREFERENCE_KEY = "widget_prefs";
	public static final String WIDGET_SENTENCE_ID_KEY = "widget_sentence_id";
	public static final String WIDGET_TARGET_TEXT_KEY = "widget_target_text";
	/**
	 * Opened and closed within one onReceive call; getSentenceData relies on it being open.
	 */
	private DatabaseHelper db;
	PendingIntent pendingIntent;
	Intent notiIntent;
	public int get_id;
	/**
	 * Filled by getSentenceData and used as the notification body text.
	 */
	public String other_Sentence;
	public SharedPreferences prefs;

	public int mHour, mMinute;
	static final boolean DEBUG = false;

	/**
	 * Missing prefs read as 0, so DTO holds 0 for both languages until a language has been saved.
	 */
	public static void initailizeLangs(Context context) {
		SharedPreferences langPrefs = context.getSharedPreferences("LANGUAGE",
				Context.MODE_PRIVATE);
		int userLang = langPrefs.getInt("user_lang", 0);
		int otherLang = langPrefs.getInt("other_lang", 0);
		// 언어 설정
		DTO.setUser_lang(userLang);
		DTO.setOther_lang(otherLang);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		prefs = context.getSharedPreferences(WIDGET_PREFERENCE_KEY, Context.MODE_PRIVATE);
		AppStrings.getInstance(context.getApplicationContext());
		AlarmReceiver.initailizeLangs(context.getApplicationContext());
		// A user language of 0 counts as unset, so SettingConfigue.initailizeLangs is called to
		// fill it in.
		if (DTO.getUser_lang() == 0) {
			SettingConfigue.initailizeLangs(context);
		}
		// A tap on the notification (GO_DETAIL_NOTI) opens its sentence in the main tabs.
		if (GO_DETAIL_NOTI.equals(intent.getAction())) {
			// putExtras copies the tapped notification's extras, including the sentenceId extra,
			// onto the activity intent; FLAG_ACTIVITY_NEW_TASK is needed because a receiver
			// context has no activity task.
			context.startActivity(new Intent(context, SentenceTabMain.class).setAction(notificationManager.GO_DETAIL)
					.putExtras(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return;
		}

		Log.d("mw", "OnReceive!!!!");
		int hour = 0;
		int minute = 0;
		int second = 0;

		// Each field is formatted and parsed separately, so 09:05:07 gives hour 9, minute 5 and
		// second 7.
		SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
		SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
		SimpleDateFormat secondFormat = new SimpleDateFormat("ss");
		Date date = new Date(System.currentTimeMillis());
		hour = Integer.parseInt(hourFormat.format(date));
		minute = Integer.parseInt(minuteFormat.format(date));
		second = Integer.parseInt(secondFormat.format(date));

		calendar = Calendar.getInstance();
		SharedPreferences setTimePref = context.getSharedPreferences(
				"Set_TimeValue", Context.MODE_PRIVATE);

		// The stored time defaults to 12:30 when nothing is saved; the sHour/sMinute extras
		// override it when present.
		int set_hourtime = setTimePref.getInt("SetHour", 12);
		int set_minuteTime = setTimePref.getInt("SetMinute", 30);
		mHour = intent.getIntExtra("sHour", set_hourtime);
		mMinute = intent.getIntExtra("sMinute", set_minuteTime);
		// On boot, setting "1" relaunches the scheduling activity, while "2" or an unset value
		// does nothing more here.
		if (intent != null
				&& intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			Context mContext = context.getApplicationContext();
			SharedPreferences prefs = mContext.getSharedPreferences(
					"N_SettingsValue", Context.MODE_PRIVATE);
			String nt_onORoff_value = prefs.getString("nt_onORoff_value", null);
			if (nt_onORoff_value != null) {
				if (nt_onORoff_value.equals("1")) {

					setAgainNoti(context, intent);
				} else if (nt_onORoff_value.equals("2")) {
				}
			}
		}

		// Only the first 8 seconds of a minute post a notification: at 09:05:07 (second 7) one is
		// posted, at 09:05:08 none is.
		if (second < 8) {
			db = new DatabaseHelper(context, DTO.getUser_lang(),
					DTO.getOther_lang(), false);
			db.openDataBase();
			get_id = getSentenceData();
			db.close();
			String n_app_title = intent.getStringExtra("APP_TITLE");
			NotificationManager noti_manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Clears earlier notifications first, so only the newest sentence remains visible.
			noti_manager.cancelAll();
			Notification noti = new Notification();
			noti.icon = R.drawable.icon_02;
			noti.tickerText = AppStrings.t_text;
			noti.when = System.currentTimeMillis();
			noti.number = 0;
			noti.defaults = Notification.DEFAULT_VIBRATE;
			noti.flags = Notification.FLAG_AUTO_CANCEL;
			String sub_title = "";
			// When the APP_TITLE extra equals "null(null)", the title is built as title_eng
			// followed by widget_title_eng in parentheses; any other value is shown as given.
			if (("" + n_app_title).equals("null(null)")) {
				sub_title = context.getApplicationContext()
						.getResources().getString(R.string.title_eng);
				sub_title += "("
						+ context.getApplicationContext()
								.getResources().getString(
										R.string.widget_title_eng) + ")";
			} else {
				sub_title = n_app_title;
			}
			// An id of 0 opens StartMain. Any other id becomes a GO_DETAIL_NOTI broadcast carrying
			// the id, which the top of onReceive handles. FLAG_UPDATE_CURRENT makes the existing
			// pending intent carry the newest id.
			if (get_id == 0) {
				this.notiIntent = new Intent(context.getApplicationContext(),
						StartMain.class);
				this.pendingIntent = PendingIntent.getActivity(context, 0,
						this.notiIntent, 0);
			} else {
				this.notiIntent = new Intent(GO_DETAIL_NOTI);
				this.notiIntent.putExtra("com.ralnelia.translator.l10.main.sentenceId",
						get_id);
				this.pendingIntent = PendingIntent.getBroadcast(context, 0,
						this.notiIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
			}

			noti.extras.putString(Notification.EXTRA_TITLE, sub_title);
			noti.extras.putString(Notification.EXTRA_TEXT, other_Sentence);
			noti.contentIntent = this.pendingIntent;
			// The current millis are cast to int and used as the notification id, so successive
			// posts use different ids.
			noti_manager.notify((int) System.currentTimeMillis(), noti);
		}
	}

	/**
	 * max is 10000, and draws of Math.random()*max are repeated until one is below min (610 lite,
	 * 4002 otherwise). For lite, 0.30 gives 3000 and is rejected, while 0.05 gives 500 and is
	 * kept. A seed of 0 becomes 2. getRandomID maps the seed to an id; if it throws, the seed
	 * itself is returned as the id. If getSentenceTodayNoti throws, other_Sentence keeps its
	 * previous value.
	 */
	public int getSentenceData() {
		int max = 10000;
		int min;
		if (DTO.isIS_LITE_VERSION()) {
			min = 610;
		} else {
			min = 4002;
		}
		// pick a random value below min
		int seq_value = max;
		while (seq_value >= min) {
			seq_value = (int) (Math.random() * max);
		}

		if (seq_value == 0) {
			seq_value = 2;
		}
		try {
			seq_value = db.getRandomID(seq_value);
		} catch (Exception e) {
		}
		try {
			this.other_Sentence = db.getSentenceTodayNoti(seq_value);
		} catch (Exception e) {
		}
		return seq_value;

	}

	/**
	 * Reuses the boot intent itself, pointing it at the notificationManager activity with action
	 * "Booted"; NEW_TASK is needed to start an activity from a receiver.
	 */
	private void setAgainNoti(Context context, Intent intent) {
		String packageName = context.getPackageName();
		String className = "com.ralnelia.translator.l10.main.notificationManager";
		intent.setComponent(new ComponentName(packageName, className));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("Booted");
		context.startActivity(intent);
	}

}
