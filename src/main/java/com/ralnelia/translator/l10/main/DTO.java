/*
 * Static, app-wide state shared between screens, receivers and dialogs. It holds the selected
 * languages, translation and voice text, version info, lite/ad/event flags, in-app prices,
 * activity references and sentence lists. Other classes read and write it through static accessors
 * or public fields. Nothing here persists values; AlarmReceiver, for example, reloads the
 * languages from prefs on each broadcast. Values last only as long as the process.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.appwidget.AppWidgetProvider;
import android.util.Log;

import com.ralnelia.translator.l10.main.vo.Sentence;
import com.ralnelia.translator.l10.main.vo.TransSentence;
import com.ralnelia.updateapi.VersionInfo;

import java.util.ArrayList;

public class DTO {
	/**
	 * Language ids: AppDrawables maps 1 to 10 and AlarmReceiver treats 0 as unset; language 8
	 * switches dialogs to the Thai font.
	 */
	private static int user_lang;
	private static int other_lang;
	/**
	 * Kept separately from user_lang and other_lang; nothing in this class keeps the two pairs in
	 * step.
	 */
	private static int input_user_lang;
	private static int output_other_lang;
	private static String transtext;
	private static String VoiceText;
	private static VersionInfo curVer;
	private static VersionInfo latestVer;
	/**
	 * Fixed at 1; there is no setter, only get_db_version.
	 */
	private static int db_version = 1;
	public static final String TAG = "TAG";
	
	/**
	 * Public and also exposed through accessors; it starts true, which limits AlarmReceiver's
	 * random sentence seeds to below 610.
	 */
	public static boolean IS_LITE_VERSION = true;
	
	//inapp
	public static String InappPrice100;
	public static String InappPrice30Discount;
	//event
	public static boolean Is7dayEventDelay;
	/**
	 * IsEventPlay starts true and Is7dayEventDelay starts false until a setter changes them.
	 */
	public static boolean IsEventPlay = true;

	private static TransSentence history_token;
	private static ArrayList<TransSentence> recen_Trans_date;

	// 번역상태 항상true
	private static boolean mode_List = true;
	private static boolean enable_mode_list = true;
	private static String[] TransTexts;
	private static boolean showMetheOtherLang = true;
	
	private static boolean recentChanged;
	
	private static boolean bookMarkChanged;

	private static Activity detailActivity;
	private static Activity activity;
	private static Activity lastActivity;
	/**
	 * A public, mutable list shared by activities; AppcDialog finishes every entry when the user
	 * confirms quitting. Entries are added and removed by callers.
	 */
	public static ArrayList<Activity> currentActivitis = new ArrayList<Activity>();
	/**
	 * Used as a pair: an id array and an index into it. The setter stores the array reference
	 * itself, so later changes by the caller are visible here.
	 */
	private static int[] idList;
	private static int idListPosition;

	// AD
	public static boolean IsADPlay = true;

	/**
	 * Starts at 0 until setDetailRequest stores a value.
	 */
	private static int DetailRequest;
	private static int list_position = 0;
	private static AppWidgetProvider provider;
	/**
	 * Three distinct constants, 123 to 125, defined side by side.
	 */
	public static final int LANGUAGE_SELECT = 123;
	public static final int INFO_DIALOG = 124;
	public static final int TRANS_DIALOG = 125;
	public static final boolean DEBUG = false;
	public static boolean MoreSeeEnable = false;
	public static boolean GO_TRANS_HISTORY_TAB = false;

	//inapp
	public static String getInappPrice100() {
		return InappPrice100;
	}

	public static void setInappPrice100(String inappPrice100) {
		InappPrice100 = inappPrice100;
	}

	public static String getInappPrice30Discount() {
		return InappPrice30Discount;
	}

	public static void setInappPrice30Discount(String inappPrice30Discount) {
		InappPrice30Discount = inappPrice30Discount;
	}


	
	//event
	public static boolean Is7dayEventDelay() {
		return Is7dayEventDelay;
	}

	public static void setIs7dayEventDelay(boolean is7dayEventDelay) {
		Is7dayEventDelay = is7dayEventDelay;
	}
	
	public static boolean isIsEventPlay() {
		return IsEventPlay;
	}

	public static void setIsEventPlay(boolean isEventPlay) {
		IsEventPlay = isEventPlay;
	}
	
	public static boolean isIS_LITE_VERSION() {
		// Logs the current value on every call before returning it.
		Log.d("DTO","+++48 IS_LITE_VERSION="+IS_LITE_VERSION);
		return IS_LITE_VERSION;
	}

	public static void setIS_LITE_VERSION(boolean iS_LITE_VERSION) {
		IS_LITE_VERSION = iS_LITE_VERSION;
	}
	
	public static boolean isGO_TRANS_HISTORY_TAB() {
		return GO_TRANS_HISTORY_TAB;
	}

	public static void setGO_TRANS_HISTORY_TAB(boolean gO_TRANS_HISTORY_TAB) {
		GO_TRANS_HISTORY_TAB = gO_TRANS_HISTORY_TAB;
	}

	public static int get_db_version() {
		return db_version;
	}

	public static boolean isIsADPlay() {
		return IsADPlay;
	}

	public static void setIsADPlay(boolean isADPlay) {
		IsADPlay = isADPlay;
	}

	public static boolean isEnable_mode_list() {
		return enable_mode_list;
	}

	public static void setEnable_mode_list(boolean enable_mode_list) {
		DTO.enable_mode_list = enable_mode_list;
	}

	public static String[] getTransTexts() {
		return TransTexts;
	}

	/**
	 * Stores the caller's array reference without copying it.
	 */
	public static void setTransTexts(String[] transTexts) {
		TransTexts = transTexts;
	}

	public static VersionInfo getCurVer() {
		return curVer;
	}

	public static VersionInfo getLatestVer() {
		return latestVer;
	}

	public static void setCurVer(VersionInfo curVer) {
		DTO.curVer = curVer;
	}

	public static void setLatestVer(VersionInfo latestVer) {
		DTO.latestVer = latestVer;
	}

	public static String getVoiceText() {
		return VoiceText;
	}

	public static void setVoiceText(String voiceText) {
		VoiceText = voiceText;
	}

	public static int getInput_user_lang() {
		return input_user_lang;
	}

	public static void setInput_user_lang(int input_user_lang) {
		DTO.input_user_lang = input_user_lang;
	}

	public static int getOutput_other_lang() {
		return output_other_lang;
	}

	public static void setOutput_other_lang(int output_other_lang) {
		DTO.output_other_lang = output_other_lang;
	}

	public static String getTranstext() {
		return transtext;
	}

	public static void setTranstext(String transtext) {
		DTO.transtext = transtext;
	}

	public static TransSentence getHistory_token() {
		return history_token;
	}

	public static void setHistory_token(TransSentence history_token) {
		DTO.history_token = history_token;
	}

	/**
	 * Null until setRecen_Trans_date is called; it holds TransSentence items, unlike recen_data,
	 * which holds Sentence items.
	 */
	public static ArrayList<TransSentence> getRecen_Trans_date() {
		return recen_Trans_date;
	}

	public static void setRecen_Trans_date(
			ArrayList<TransSentence> recen_Trans_date) {
		DTO.recen_Trans_date = recen_Trans_date;
	}

	public static boolean isMode_List() {
		return mode_List;
	}

	public static void setMode_List(boolean mode_List) {
		DTO.mode_List = mode_List;
	}

	/**
	 * 사용자가 선택한 모국어ID를 조회 수행 번역관련한 결과예상ID
	 * 
	 * @return user_lang
	 */
	public static int getUser_lang() {

		return user_lang;
	}

	/**
	 * 사용자가 선택한 모국어ID를 제공
	 * 
	 * @param selectedUser_lang
	 *            사용자가 선택한 사용자의 모국어아이디
	 */
	public static void setUser_lang(int selectedUser_lang) {
		DTO.user_lang = selectedUser_lang;
	}

	/**
	 * 사용자가 선택한 외국어ID를 조회 수행 번역관련한 결과예상ID
	 * 
	 * @return other_lang
	 */
	public static int getOther_lang() {
		return other_lang;
	}

	/**
	 * 사용자가 선택한 외국어ID를 제공
	 * 
	 * @param selectedOther_lang
	 *            사용자가 선택한 번역결과언어ID
	 */
	public static void setOther_lang(int selectedOther_lang) {
		DTO.other_lang = selectedOther_lang;
	}

	public static int getDetailRequest() {
		return DetailRequest;
	}

	public static void setDetailRequest(int detailRequest) {
		DetailRequest = detailRequest;
	}

	/**
	 * activity, detailActivity and lastActivity are separate references, and each setter replaces
	 * only its own.
	 */
	public static Activity getActivity() {
		return activity;
	}

	public static void setActivity(Activity activity) {
		DTO.activity = activity;
	}

	public static Activity getDetailActivity() {
		return detailActivity;
	}

	public static void setDetailActivity(Activity detailActivity) {
		DTO.detailActivity = detailActivity;
	}

	public static Activity getLastActivity() {
		return lastActivity;
	}

	public static void setLastActivity(Activity lastActivity) {
		DTO.lastActivity = lastActivity;
	}

	public static boolean isBookMarkChanged() {
		return bookMarkChanged;
	}

	public static void setBookMarkChanged(boolean bookMarkChanged) {
		DTO.bookMarkChanged = bookMarkChanged;
	}

	/**
	 * Null until setProvider stores a widget provider.
	 */
	public static AppWidgetProvider getProvider() {
		return provider;
	}

	public static void setProvider(AppWidgetProvider provider){
		DTO.provider = provider;
	}

	public static int[] getIdList() {
		return idList;
	}

	public static void setIdList(int[] idList) {
		DTO.idList = idList;
	}

	public static int getIdListPosition() {
		return idListPosition;
	}

	public static void setIdListPosition(int idListPosition) {
		DTO.idListPosition = idListPosition;
	}

	/**
	 * recentChanged and bookMarkChanged start false and change only through their setters.
	 */
	public static boolean isRecentChanged() {
		return recentChanged;
	}

	public static void setRecentChanged(boolean recentChanged) {
		DTO.recentChanged = recentChanged;
	}

	// 사용자가필터처리해주일바변수
	public static boolean isShowMetheOtherLang() {
		// Starts true until setShowMetheOtherLang changes it.
		return showMetheOtherLang;
	}

	public static void setShowMetheOtherLang(boolean showMetheOtherLang) {
		DTO.showMetheOtherLang = showMetheOtherLang;
	}

	// recent Detail용
	private static ArrayList<Sentence> recen_data;

	/**
	 * Null until setRecen_data is called.
	 */
	public static ArrayList<Sentence> getRecen_data() {
		return recen_data;
	}

	public static void setRecen_data(ArrayList<Sentence> recen_data) {
		DTO.recen_data = recen_data;
	}


	// 음성인식된 TEXT 공백제거여해판단용
	public static String getEliminateBlank(String voiceText) {
		char[] temp = voiceText != null ? voiceText.toCharArray() : new char[0];
		// count leading spaces
		int blank = 0;
		for (int i = 0; i < temp.length && (' ' == temp[i]); i++) {
			blank++;
		}
		// count trailing spaces after the leading ones
		int trailingBlank = 0;
		for (int i = temp.length; i > blank && (' ' == temp[i - 1]); i--) {
			trailingBlank++;
		}
		char[] trimmed = new char[temp.length - blank - trailingBlank];
		int pos = 0;
		while (blank < temp.length - trailingBlank) {
			trimmed[pos] = temp[blank];
			blank++;
			pos++;
		}
		// A null input is returned as null. Otherwise at most one trailing and then one leading
		// space is removed, either an ASCII or a full-width space; for example, "  hi " becomes "
		// hi" and then " hi".
		if (voiceText != null) {
			if (voiceText.length() > 0) {
				if (voiceText.substring(voiceText.length() - 1,
						voiceText.length()).equals(" ")
						|| voiceText
								.substring(voiceText.length() - 1,
										voiceText.length()).equals("　")) {
					voiceText = voiceText.substring(0, voiceText.length() - 1);
				}
			}
			// Runs after the trailing trim, so a single " " has already become "" and the length
			// check skips this step.
			if (voiceText.length() > 0) {
				if (voiceText.substring(0, 1).equals(" ")
						|| voiceText.substring(0, 1).equals("　")) {
					voiceText = voiceText.substring(1, voiceText.length());
				}
			}
		}
		return voiceText;
	}

	/**
	 * Starts at 0 and is not range-checked by the setter.
	 */
	public static int getList_position() {
		return list_position;
	}

	public static void setList_position(int list_position) {
		DTO.list_position = list_position;
	}
	/**
	 * MoreSeeEnable starts false; it is public, so it can also be written without this setter.
	 */
	public static boolean isMoreSeeEnable() {
		return MoreSeeEnable;
	}

	public static void setMoreSeeEnable(boolean moreSeeEnable) {
		MoreSeeEnable = moreSeeEnable;
	}


}
