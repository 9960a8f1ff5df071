/*
 * Static-only holder of the trial state, shared by the whole process and lost when the process
 * ends. Nothing here computes or checks values; they are whatever the last setter stored.
 */
package com.ralnelia.translator.l10.main;

/**
 * Trial-window state that SentenceMain.makeValidate computes on each start and the translator and
 * purchase views read: the stored dates, the days left and the window flags.
 */
public class TSDataType {
	/**
	 * The four window flags are false until set.
	 */
	private static boolean IsValid;
	private static boolean IsValid2;
	private static boolean IsValid3;
	private static boolean IsValid4;
	/**
	 * The dates are null and the day counts are 0 until the setters run.
	 */
	private static String SETUP_DATE;
	private static String VALIDATE_DATE;
	private static int VALIDAYS;
	private static int LASTDAYS;

	public static boolean isIsValid() {
		return IsValid;
	}
	public static void setIsValid(boolean isValid) {
		IsValid = isValid;
	}
	public static boolean isIsValid2() {
		return IsValid2;
	}
	public static void setIsValid2(boolean isValid2) {
		IsValid2 = isValid2;
	}
	public static boolean isIsValid3() {
		return IsValid3;
	}
	public static void setIsValid3(boolean isValid3) {
		IsValid3 = isValid3;
	}
	public static boolean isIsValid4() {
		return IsValid4;
	}
	public static void setIsValid4(boolean isValid4) {
		IsValid4 = isValid4;
	}
	public static void setSETUP_DATE(String setupDate) {
		SETUP_DATE = setupDate;
	}
	public static void setVALIDATE_DATE(String validateDate) {
		VALIDATE_DATE = validateDate;
	}
	public static void setVALIDAYS(int validays) {
		VALIDAYS = validays;
	}
	public static void setLASTDAYS(int lastdays) {
		LASTDAYS = lastdays;
	}
}
