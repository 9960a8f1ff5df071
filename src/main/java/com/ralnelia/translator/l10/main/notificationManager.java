/*
 * Schedules or cancels three daily alarms whose broadcasts go to AlarmReceiver, then finishes
 * without showing anything. onCreate first works out the next trigger time for each slot from that
 * slot's preferences. It then creates the three intents and picks an action. "AlarmOn" and
 * "Booted" schedule, "AlarmOff" cancels, and any other action follows the stored on/off setting.
 * setAlarm and resetAlarm go through pendingIntent1 to pendingIntent3, which fill the shared
 * intent fields, so those intents must exist before either runs.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.TimePicker;

import java.util.Calendar;

public class notificationManager extends Activity {
	public static final String GO_DETAIL = "com.ralnelia.interpreter.cjk.main.go_detail";

	NotificationManager mManager;
	AlarmManager appWidgetRefreshAlarm;

	PendingIntent sender1;
	PendingIntent sender2;
	PendingIntent sender3;


	Intent intent1;
	Intent intent2;
	Intent intent3;

	Calendar c1; 
	Calendar c2;
	Calendar c3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppStrings.getInstance(this);
		mManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

		appWidgetRefreshAlarm = (AlarmManager)getSystemService(ALARM_SERVICE);
		AlarmSetTime1();
		AlarmSetTime2();
		AlarmSetTime3();

		// The intents must be created before setAlarm or resetAlarm, because pendingIntent1 to
		// pendingIntent3 write extras into these fields.
		intent1 = new Intent(this,AlarmReceiver.class);
		intent2 = new Intent(this,AlarmReceiver.class);
		intent3 = new Intent(this,AlarmReceiver.class);

		if("AlarmOn".equals(getIntent().getAction()))
		{
			setAlarm();
		}
		else if("AlarmOff".equals(getIntent().getAction()))
		{
			resetAlarm();
		}
		else if("Booted".equals(getIntent().getAction()))	
		{
			setAlarm();
		}
		else
		{
			// Stored "1" schedules and "2" cancels. A missing or other value leaves all alarms as
			// they are.
			String alarmOn = getSharedPreferences("N_SettingsValue", MODE_PRIVATE)
			.getString("nt_onORoff_value", null);

			if (alarmOn != null) {
				if (alarmOn.equals("1")) {
					setAlarm();
				} else if (alarmOn.equals("2")) {
					resetAlarm();
				}			
			}
		}	

		// The activity finishes as soon as the alarms are updated.
		finish();
	}

	/**
	 * Builds today's date at the stored hour and minute, defaulting to the time the slot's settings
	 * row shows (8:30:01, 12:30:01, 18:30:01). Milliseconds keep the current value, and a time
	 * already past today moves to tomorrow, so the alarm does not fire at once.
	 */
	private void AlarmSetTime1() {

		c1 = Calendar.getInstance();

		SharedPreferences prefs = getSharedPreferences("Set_TimeValue1",
				MODE_PRIVATE);

		int sHour = prefs.getInt("SetHour", 8);
		int sMinute = prefs.getInt("SetMinute", 30);

		c1.set(Calendar.HOUR_OF_DAY, sHour);
		c1.set(Calendar.MINUTE, sMinute);		
		c1.set(Calendar.SECOND, 1);
		if (c1.before(Calendar.getInstance()))
			c1.add(Calendar.DATE, 1);
	}
	
	/**
	 * Same steps as AlarmSetTime1, for slot 2 with its own preferences file.
	 */
	private void AlarmSetTime2() {

		c2 = Calendar.getInstance();

		SharedPreferences prefs = getSharedPreferences("Set_TimeValue2",
				MODE_PRIVATE);

		int sHour = prefs.getInt("SetHour", 12);
		int sMinute = prefs.getInt("SetMinute", 30);

		c2.set(Calendar.HOUR_OF_DAY, sHour);
		c2.set(Calendar.MINUTE, sMinute);		
		c2.set(Calendar.SECOND, 1);
		if (c2.before(Calendar.getInstance()))
			c2.add(Calendar.DATE, 1);
	}
	
	/**
	 * Same steps as AlarmSetTime1, for slot 3 with its own preferences file.
	 */
	private void AlarmSetTime3() {

		c3 = Calendar.getInstance();

		SharedPreferences prefs = getSharedPreferences("Set_TimeValue3",
				MODE_PRIVATE);

		int sHour = prefs.getInt("SetHour", 18);
		int sMinute = prefs.getInt("SetMinute", 30);

		c3.set(Calendar.HOUR_OF_DAY, sHour);
		c3.set(Calendar.MINUTE, sMinute);		
		c3.set(Calendar.SECOND, 1);
		if (c3.before(Calendar.getInstance()))
			c3.add(Calendar.DATE, 1);
	}

	/**
	 * One call syncs all three slots. An enabled slot repeats every INTERVAL_DAY from its calendar
	 * and wakes the device, and a disabled slot is cancelled.
	 */
	public void setAlarm(){
		Log.d("mw", "SetAlarm!!!");
		Log.d("mw", "Alarm1On()-> " + getAlarm1On() + "Alarm2On()-> " + getAlarm2On() + "Alarm3On()-> " + getAlarm3On());
		
		if(getAlarm1On())
		{
			appWidgetRefreshAlarm.setRepeating(AlarmManager.RTC_WAKEUP, c1.getTimeInMillis(),  AlarmManager.INTERVAL_DAY, this.pendingIntent1());	
		}
		else
			appWidgetRefreshAlarm.cancel(pendingIntent1());
		if(getAlarm2On())
		{
			appWidgetRefreshAlarm.setRepeating(AlarmManager.RTC_WAKEUP, c2.getTimeInMillis(),  AlarmManager.INTERVAL_DAY, this.pendingIntent2());	
		}
		else
			appWidgetRefreshAlarm.cancel(pendingIntent2());
		if(getAlarm3On())
		{
			appWidgetRefreshAlarm.setRepeating(AlarmManager.RTC_WAKEUP, c3.getTimeInMillis(),  AlarmManager.INTERVAL_DAY, this.pendingIntent3());	
		}
		else
			appWidgetRefreshAlarm.cancel(pendingIntent3());
	}

	/**
	 * Defaults differ: slot 2 counts as enabled when nothing is stored, while slots 1 and 3 count
	 * as off.
	 */
	private boolean getAlarm1On() {
		return getSharedPreferences("Set_TimeValue1", MODE_PRIVATE).getBoolean("SetAlarm", false);
	}
	
	private boolean getAlarm2On() {
		return getSharedPreferences("Set_TimeValue2", MODE_PRIVATE).getBoolean("SetAlarm", true);
	}
	
	private boolean getAlarm3On() {
		return getSharedPreferences("Set_TimeValue3", MODE_PRIVATE).getBoolean("SetAlarm", false);
	}
	
	/**
	 * Cancelling matches on request code, action and target class but not extras, so freshly built
	 * PendingIntents match the scheduled ones.
	 */
	public void resetAlarm(){
		appWidgetRefreshAlarm.cancel(pendingIntent1());
		appWidgetRefreshAlarm.cancel(pendingIntent2());
		appWidgetRefreshAlarm.cancel(pendingIntent3());
	}

	/**
	 * Request code 1 keeps this slot apart from the other two. FLAG_UPDATE_CURRENT replaces the
	 * extras of an existing PendingIntent, so the receiver gets the current title, hour and
	 * minute.
	 */
	public PendingIntent pendingIntent1() {

		SharedPreferences prefs = getSharedPreferences("Set_TimeValue1", MODE_PRIVATE);

		int sHour = prefs.getInt("SetHour", 8);
		int sMinute = prefs.getInt("SetMinute", 30);

		intent1.putExtra("APP_TITLE", AppStrings.APP_TITLE + "("+AppStrings.WIDGET_TITLE+")");
		intent1.putExtra("sHour", sHour);
		intent1.putExtra("sMinute", sMinute);

		intent1.setAction("normal");
		sender1 = PendingIntent.getBroadcast(this, 1, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
		return sender1;
	}
	
	public PendingIntent pendingIntent2() {

		SharedPreferences prefs = getSharedPreferences("Set_TimeValue2", MODE_PRIVATE);

		int sHour = prefs.getInt("SetHour", 12);
		int sMinute = prefs.getInt("SetMinute", 30);

		intent2.putExtra("APP_TITLE", AppStrings.APP_TITLE + "("+AppStrings.WIDGET_TITLE+")");
		intent2.putExtra("sHour", sHour);
		intent2.putExtra("sMinute", sMinute);

		intent2.setAction("normal");
		sender2 = PendingIntent.getBroadcast(this, 2, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
		return sender2;
	}
	
	public PendingIntent pendingIntent3() {

		SharedPreferences prefs = getSharedPreferences("Set_TimeValue3", MODE_PRIVATE);

		int sHour = prefs.getInt("SetHour", 18);
		int sMinute = prefs.getInt("SetMinute", 30);

		intent3.putExtra("APP_TITLE", AppStrings.APP_TITLE + "("+AppStrings.WIDGET_TITLE+")");
		intent3.putExtra("sHour", sHour);
		intent3.putExtra("sMinute", sMinute);

		intent3.setAction("normal");
		sender3 = PendingIntent.getBroadcast(this, 3, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
		return sender3;
	}

	/**
	 * Changes only c1's hour and minute; nothing is rescheduled until setAlarm runs again.
	 */
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

		c1.set(Calendar.HOUR_OF_DAY, hourOfDay);
		c1.set(Calendar.MINUTE, minute);

	}

	//화면이 시작할때 onCreate()다음에 불린다.
	@Override
	public void onResume() {
		//현재 발생되어있는 notification을 모두 제거해준다.
		mManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		mManager.cancelAll();

		super.onResume();
		AppStrings.getInstance(this);
	}
	
	//화면이 아래로 내려갈때
	@Override
	protected void onPause() {
		mManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		super.onPause();
	}
}
