/*
 * Builds the language pair picker as an AlertDialog with two single-choice lists of the ten
 * language names, then saves the chosen pair and reports it through LanguageChangedListener.
 * onCreateShowDialog must run before a button can be pressed, since it fills mUserList and
 * mOtherList, which the OK handler reads. Language codes run from 1 to 10 and map to list rows 0
 * to 9. The static getters read the text array picked by AppStrings.langIndex(), so AppStrings has
 * to be set up for the current language first.
 */
package com.ralnelia.translator.l10.main.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.AppStrings;
import com.ralnelia.translator.l10.main.DTO;
import com.ralnelia.translator.l10.main.SentenceList;
import com.ralnelia.translator.l10.main.SettingConfigue;
import com.ralnelia.translator.l10.main.file.FileSystem;
import com.ralnelia.translator.l10.main.util.LanguageChangedListener;
import com.ralnelia.translator.l10.main.voice.VoiceFile;
import com.ralnelia.updateapi.UpdateAPI;

import java.util.ArrayList;

/**
 * Picks the user language and the other language out of the ten. OK stores the pair (prefs
 * "LANGUAGE", DTO), marks the first start as done, reloads the strings and tells the listener the
 * pair and which voice files it still lacks; Cancel or Back tells it nothing changed.
 * Also holds the information dialog and the localized texts of the settings and update dialogs.
 */
public class LanguageSelectDialog {
	/** lang_sel arrays per language code: [0] title, [1] user language, [2] other language. */
	private static final int[] LANG_SEL = { R.array.lang_sel_eng, R.array.lang_sel_kor,
			R.array.lang_sel_eng, R.array.lang_sel_jap, R.array.lang_sel_chi,
			R.array.lang_sel_fra, R.array.lang_sel_deu, R.array.lang_sel_esp,
			R.array.lang_sel_eng, R.array.lang_sel_vnm, R.array.lang_sel_idn };
	/** Texts of the static getters below, per language code, in the getters' order. */
	private static final int[] TEXTS = { R.array.lsd_strings_eng, R.array.lsd_strings_kor,
			R.array.lsd_strings_eng, R.array.lsd_strings_jap, R.array.lsd_strings_chi,
			R.array.lsd_strings_fra, R.array.lsd_strings_deu, R.array.lsd_strings_esp,
			R.array.lsd_strings_tha, R.array.lsd_strings_vnm, R.array.lsd_strings_idn };

	/**
	 * Used for the resources, the LANGUAGE preferences and the voice file checks.
	 */
	private Context mContext;
	/**
	 * May stay null; OK then still saves the pair and only the reports are skipped.
	 */
	private LanguageChangedListener mListener;
	/**
	 * Kept so the OK handler can read the checked rows after the dialog is built.
	 */
	private ListView mUserList;
	private ListView mOtherList;

	/**
	 * Delegates with request 0, which the other constructor ignores.
	 */
	public LanguageSelectDialog(Context context) {
		this(context, 0);
	}

	/** The request code is the opener's own; the dialog does not read it. */
	public LanguageSelectDialog(Context context, int request) {
		mContext = context;
	}

	public void setOnLanguageChangedListener(LanguageChangedListener listener) {
		mListener = listener;
	}

	public Dialog onCreateShowDialog() {
		// Called first so that AppStrings is set up before langIndex(), LANGUAGES and OK_STRING
		// are read below.
		AppStrings.getInstance(mContext);
		String[] labels = mContext.getResources().getStringArray(LANG_SEL[AppStrings.langIndex()]);
		// LANGUAGES[1..10] become rows 0..9, so row p stands for language code p + 1 and
		// LANGUAGES[0] is skipped.
		String[] names = new String[10];
		for (int i = 0; i < 10; i++)
			names[i] = AppStrings.LANGUAGES[i + 1];

		View view = LayoutInflater.from(mContext).inflate(R.layout.language_select, null);
		((TextView) view.findViewById(R.id.lang_user_label)).setText(labels[1]);
		((TextView) view.findViewById(R.id.lang_other_label)).setText(labels[2]);
		// A stored code outside 1..10 falls back to 2 for the user; the other side then falls back
		// to 1 when the user is 2 and to 2 otherwise, so the two defaults never pick the same row.
		// Example: user 0 and other 0 give user 2 and other 1; user 5 and other 0 give other 2.
		int user = DTO.getUser_lang() >= 1 && DTO.getUser_lang() <= 10 ? DTO.getUser_lang() : 2;
		int other = DTO.getOther_lang() >= 1 && DTO.getOther_lang() <= 10 ? DTO.getOther_lang() : (user == 2 ? 1 : 2);
		mUserList = makeList(view, R.id.lang_user_list, names, user);
		mOtherList = makeList(view, R.id.lang_other_list, names, other);

		return new AlertDialog.Builder(mContext)
			.setTitle(labels[0])
			.setView(view)
			.setPositiveButton(AppStrings.OK_STRING, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// makeList checked one row in each list and single choice keeps one checked,
					// so the positions are 0..9 and adding 1 turns them back into codes.
					onOk(mUserList.getCheckedItemPosition() + 1, mOtherList.getCheckedItemPosition() + 1);
				}
			})
			.setNegativeButton(AppStrings.CANCEL_STRING, new DialogInterface.OnClickListener() {
				// The Cancel button dismisses the dialog without cancelling it, so this listener
				// and the Back key's listener below do not both fire for one press.
				public void onClick(DialogInterface dialog, int which) {
					onCancel();
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					LanguageSelectDialog.this.onCancel();
				}
			})
			.create();
	}

	/**
	 * Shows the names as single-choice rows and checks the row of checkedLang, which must be a
	 * code from 1 to 10; code 3 checks row 2.
	 */
	private ListView makeList(View parent, int id, String[] names, int checkedLang) {
		ListView list = (ListView) parent.findViewById(id);
		list.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_single_choice, names));
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setItemChecked(checkedLang - 1, true);
		return list;
	}

	private void onOk(int user, int other) {
		// The pair is committed synchronously to the preferences before DTO is updated, so both
		// hold the same pair by the time the listener hears of it.
		SharedPreferences.Editor editor = mContext.getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE).edit();
		editor.putInt("user_lang", user);
		editor.putInt("other_lang", other);
		editor.commit();
		DTO.setUser_lang(user);
		DTO.setOther_lang(other);
		SettingConfigue.setFirstStart(mContext);
		SentenceList.prepareVoiceFile(mContext, null);
		AppStrings.getInstance(mContext);
		// Without a listener the pair is still saved and in DTO; only the two reports are skipped.
		if (mListener == null)
			return;
		mListener.onLanguageChanged(true, user, other);
		// Collects the voice packs the new pair lacks: mLangVoiceFiles is indexed by language
		// code, and a pack counts as lacking when its file is not at getVoiceFilePath or checkSize
		// rejects it. The contains test keeps one entry when both codes name the same pack, so
		// user 3 and other 3 give at most one name.
		ArrayList<String> needed = new ArrayList<String>();
		String[] files = { SettingConfigue.mLangVoiceFiles[user], SettingConfigue.mLangVoiceFiles[other] };
		for (String name : files) {
			String path = VoiceFile.getVoiceFilePath(mContext, name);
			if (!needed.contains(name)
					&& (!FileSystem.isFileExists(mContext, path) || !SettingConfigue.checkSize(mContext, name, path)))
				needed.add(name);
		}
		mListener.checkNeededFileDownload(needed.isEmpty(), needed);
	}

	/**
	 * Reports the pair still in DTO, which this dialog has not touched.
	 */
	private void onCancel() {
		if (mListener != null)
			mListener.onLanguageChanged(false, DTO.getUser_lang(), DTO.getOther_lang());
	}

	/**
	 * The app's name, version and market.
	 */
	public Dialog showInformationDialog() {
		// AppStrings is set up before OK_STRING and the title are read.
		AppStrings.getInstance(mContext);
		// The message is the title, a line break, then "version", the version name and the market;
		// with version name 2.1 and market M it ends in "version 2.1 M".
		return new AlertDialog.Builder(mContext)
			.setIcon(R.drawable.icon_02)
			.setTitle(getAppTitle(mContext))
			.setMessage(getAppTitle(mContext) + "\nversion " + getVersionName(mContext) + " " + getMartket())
			.setPositiveButton(AppStrings.OK_STRING, null)
			.create();
	}

	/**
	 * Picks the TEXTS array for AppStrings.langIndex() and returns its entry at index; the getters
	 * below use 0 to 13, so every lsd_strings array needs at least 14 entries or this throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static String text(Context context, int index) {
		return context.getResources().getStringArray(TEXTS[AppStrings.langIndex()])[index];
	}

	public static String getCurVer(Context context) { return text(context, 0); }
	public static String getLastVer(Context context) { return text(context, 1); }
	public static String getUpdateTitle(Context context) { return text(context, 2); }
	public static String getUpdateBoby(Context context) { return text(context, 3); }
	public static String getUpdateBoby2(Context context) { return text(context, 4); }
	public static String getDontUpdateTitle(Context context) { return text(context, 5); }
	public static String getDontUpdateBoby(Context context) { return text(context, 6); }
	public static String getEmailPrefTitle(Context context) { return text(context, 7); }
	public static String getEmailSummaryTitle(Context context) { return text(context, 8); }
	public static String getEmailDialogText(Context context) { return text(context, 9); }
	public static String getEmailMainStartText(Context context) { return text(context, 10); }
	public static String getRecommendTitle(Context context) { return text(context, 11); }
	public static String getRecommendSubject(Context context) { return text(context, 12); }
	public static String getRecommendBody(Context context) { return text(context, 13); }
	/**
	 * Calls AppStrings.getInstance first so APP_TITLE is set even when no dialog was built before.
	 */
	public static String getAppTitle(Context context) { AppStrings.getInstance(context); return AppStrings.APP_TITLE; }

	/**
	 * Gives an empty string when the package manager does not know this package.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Passes on UpdateAPI's market value unchanged.
	 */
	public static String getMartket() {
		return UpdateAPI.getS_Market();
	}
}
