/*
 * Holds every UI text in public static fields that all screens read directly; getInstance fills
 * them from string-array resources chosen by the user language. Five parallel tables map a
 * language code to its resources, and slot 0 and code 2 both point at English, so langIndex can
 * fall back to 0. getInstance must run before any screen reads the fields, and again after the
 * user language changes, because the fields keep whatever was last loaded. The returned instance
 * holds no state.
 */
package com.ralnelia.translator.l10.main;

import android.content.Context;
import android.content.res.Resources;

import com.ralnelia.interpreter.cjk.R;

/**
 * The texts every screen shows, in the user language (DTO.getUser_lang(): 1 Korean, 2 English,
 * 3 Japanese, 4 Chinese, 5 French, 6 German, 7 Spanish, 8 Thai, 9 Vietnamese, 10 Indonesian).
 * getInstance reloads them all; 0 and unknown codes get English.
 */
public class AppStrings {
	/**
	 * Null until the first getInstance call; each later call overwrites all of these together.
	 */
	public static String OK_STRING;
	public static String CANCEL_STRING;
	/** Index is the language code; slot 0 is unused. */
	public static String[] LANGUAGES;
	/** [0] recent, [1] language, [2] settings, [3] information. */
	public static String[] MAIN_MENU_STRINGS;
	/** Sentence detail menu; [8] is the translator title and [9] the translate button. */
	public static String[] DETAIL_MENU_STRINGS;
	/** The twelve themes A to L. */
	public static String[] CATEGORY_NAMES;
	public static String APP_TITLE;
	public static String WIDGET_TITLE;
	public static String t_text;
	public static String LEFT_TITLE;
	public static String NO_RESULT;
	public static String SEARCH_ALERT;
	public static String MORE_SEE;
	public static String RECENT_STRING;
	public static String TAB_TITLE_HISTORY;
	public static String NETWORK_FAIL;
	public static String MARKET_WARINING;
	public static String MARKET_WARINING2;
	public static String DO_INPUT_TRAN_TEXT;
	public static String NO_TRAN_TEXT;
	public static String SAVED_CLIP_BOARD;
	public static String TRANS_VALID_7;
	public static String PLAY_ALL;
	public static String PLAY_ALL_INFO;
	public static String NOTIFI_ON;
	public static String NOTIFI_OFF;
	public static String DLG_TITLE_FREECALL;
	public static String DLG_BODY_FREECALL;

	/**
	 * Empty shared instance returned by getInstance; the texts live only in the static fields.
	 */
	private static final AppStrings mInstance = new AppStrings();

	/** Per language code: the texts in the order of the fields above, then the menus and themes. */
	private static final int[] STRINGS = { R.array.app_strings_eng, R.array.app_strings_kor,
			R.array.app_strings_eng, R.array.app_strings_jap, R.array.app_strings_chi,
			R.array.app_strings_fra, R.array.app_strings_deu, R.array.app_strings_esp,
			R.array.app_strings_tha, R.array.app_strings_vnm, R.array.app_strings_idn };
	/**
	 * Same index layout as STRINGS: the index is the language code, and 0 and 2 are both English.
	 */
	private static final int[] MAIN_MENUS = { R.array.main_menu_eng, R.array.main_menu_kor,
			R.array.main_menu_eng, R.array.main_menu_jap, R.array.main_menu_chi,
			R.array.main_menu_fra, R.array.main_menu_deu, R.array.main_menu_esp,
			R.array.main_menu_tha, R.array.main_menu_vnm, R.array.main_menu_idn };
	private static final int[] DETAIL_MENUS = { R.array.detail_menu_eng, R.array.detail_menu_kor,
			R.array.detail_menu_eng, R.array.detail_menu_jap, R.array.detail_menu_chi,
			R.array.detail_menu_fra, R.array.detail_menu_deu, R.array.detail_menu_esp,
			R.array.detail_menu_tha, R.array.detail_menu_vnm, R.array.detail_menu_idn };
	private static final int[] CATEGORIES = { R.array.category_names_eng, R.array.category_names_kor,
			R.array.category_names_eng, R.array.category_names_jap, R.array.category_names_chi,
			R.array.category_names_fra, R.array.category_names_deu, R.array.category_names_esp,
			R.array.category_names_tha, R.array.category_names_vnm, R.array.category_names_idn };
	private static final int[] LANGUAGE_NAMES = { R.array.language_eng, R.array.language_kor,
			R.array.language_eng, R.array.language_jap, R.array.language_chi,
			R.array.language_fra, R.array.language_deu, R.array.language_esp,
			R.array.language_tha, R.array.language_vnm, R.array.language_idn };

	private AppStrings() {}

	/**
	 * The index into the tables above for the current user language: the code itself for 1 to 10,
	 * 0 (English) otherwise.
	 */
	public static int langIndex() {
		int lang = DTO.getUser_lang();
		// For example, code 8 gives index 8 and the Thai tables, while code 0, 11 or -1 gives 0
		// and the English ones.
		return (lang >= 1 && lang <= 10) ? lang : 0;
	}

	public static AppStrings getInstance(Context context) {
		Resources res = context.getResources();
		int lang = langIndex();
		// These positions follow the order of items in each app_strings resource. Every language's
		// array must keep at least 24 items in this order, or a field gets the wrong text or the
		// read fails with an index error.
		String[] s = res.getStringArray(STRINGS[lang]);
		OK_STRING = s[0];
		CANCEL_STRING = s[1];
		APP_TITLE = s[2];
		WIDGET_TITLE = s[3];
		t_text = s[4];
		LEFT_TITLE = s[5];
		NO_RESULT = s[6];
		SEARCH_ALERT = s[7];
		MORE_SEE = s[8];
		RECENT_STRING = s[9];
		TAB_TITLE_HISTORY = s[10];
		NETWORK_FAIL = s[11];
		MARKET_WARINING = s[12];
		MARKET_WARINING2 = s[13];
		DO_INPUT_TRAN_TEXT = s[14];
		NO_TRAN_TEXT = s[15];
		SAVED_CLIP_BOARD = s[16];
		TRANS_VALID_7 = s[17];
		PLAY_ALL = s[18];
		PLAY_ALL_INFO = s[19];
		NOTIFI_ON = s[20];
		NOTIFI_OFF = s[21];
		DLG_TITLE_FREECALL = s[22];
		DLG_BODY_FREECALL = s[23];
		// Whole arrays are taken as they are, so their lengths and order come from the resources.
		// CateList indexes CATEGORY_NAMES by theme letter minus 'A', and SentenceDetail indexes
		// DETAIL_MENU_STRINGS at fixed positions.
		LANGUAGES = res.getStringArray(LANGUAGE_NAMES[lang]);
		MAIN_MENU_STRINGS = res.getStringArray(MAIN_MENUS[lang]);
		DETAIL_MENU_STRINGS = res.getStringArray(DETAIL_MENUS[lang]);
		CATEGORY_NAMES = res.getStringArray(CATEGORIES[lang]);
		return mInstance;
	}
}
