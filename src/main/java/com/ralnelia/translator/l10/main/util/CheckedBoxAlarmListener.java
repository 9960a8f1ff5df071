/*
 * Declares the callback that receives an alarm row's new checkbox state.
 */
package com.ralnelia.translator.l10.main.util;

/**
 * Told by prepference.TSCheckBoxPreference when the checkbox of its row is tapped.
 */
public interface CheckedBoxAlarmListener {
	public void onCheckedAlarmChanged(boolean bIsChecked);
}
