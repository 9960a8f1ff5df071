/*
 * Splits an alarm row's taps into two paths: the checkbox itself saves the new on/off state, tells
 * the listener and restarts notificationManager with the stored action, while a tap on the rest of
 * the row opens a time picker through Activity.showDialog. The context must be the hosting
 * Activity and the key must end in a digit.
 */
package com.ralnelia.translator.l10.main.prepference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import com.ralnelia.translator.l10.main.notificationManager;
import com.ralnelia.translator.l10.main.util.CheckedBoxAlarmListener;

/**
 * An alarm slot row of the settings screen (keys NS_settings1 to NS_settings3). The checkbox turns
 * the slot on or off and reports it to the CheckedBoxAlarmListener; a tap elsewhere on the row
 * opens the slot's time picker, the activity's dialog 2, 3 or 4.
 */
public class TSCheckBoxPreference extends CheckBoxPreference {
	/**
	 * May stay null; the checkbox then only saves and re-arms.
	 */
	private CheckedBoxAlarmListener mListener;

	public TSCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnAlarmCheckBoxListener(CheckedBoxAlarmListener listener) {
		mListener = listener;
	}

	/** SentenceOptions passes the stored on/off state here, so the checkbox shows it. */
	@Override
	public void setDefaultValue(Object defaultValue) {
		super.setDefaultValue(defaultValue);
		// defaultValue must be a non-null Boolean, or the cast or the unboxing throws.
		setChecked((Boolean) defaultValue);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		CheckBox checkBox = (CheckBox) view.findViewById(android.R.id.checkbox);
		// Made clickable so the checkbox takes its own taps, which run this listener instead of
		// the row's onClick below.
		checkBox.setClickable(true);
		checkBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean checked = ((CheckBox) v).isChecked();
				// setChecked stores the state through the preference before the listener and the
				// alarm restart run.
				setChecked(checked);
				if (mListener != null)
					mListener.onCheckedAlarmChanged(checked);
				// The slots are armed again with the stored on/off action ("1" on, "2" off).
				String on = getContext().getSharedPreferences("N_SettingsValue", Context.MODE_PRIVATE).getString("nt_onORoff_value", null);
				// Without a stored action nothing is restarted.
				if (on != null)
					getContext().startActivity(new Intent(getContext(), notificationManager.class).setAction(on.equals("1") ? "AlarmOn" : "AlarmOff"));
			}
		});
	}

	@Override
	protected void onClick() {
		// super is not called, so a row tap leaves the checkbox as it is. The key's last character
		// picks the dialog: NS_settings2 gives '2' - '0' + 1 = 3.
		String key = getKey();
		((Activity) getContext()).showDialog(key.charAt(key.length() - 1) - '0' + 1);
	}
}
