/*
 * Runs the main translation screen inside a tab host: the user enters or speaks text, picks a
 * source and target language, and the result is shown, optionally spoken, and offered for copy,
 * MMS or e-mail. The language codes 1 to 10 live in the "FLAG" shared preferences and are mirrored
 * into the DTO statics by setValues, which each screen refresh calls. Translating starts on a
 * button or a language pick, runs an HTTP request on a background thread, and hands back through
 * mHandler, which saves the pair to the recent list and updates the views on the main thread.
 * Lite-version checks on TSDataType and DTO can replace a click with a purchase popup.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.api.translate.Language;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.ralnelia.admobsample.TSAdmobHelperImple;
import com.ralnelia.google.admob.TSPurchaseConfirmPopup;
import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.netapi.api.util.API_SaveUserData;
import com.ralnelia.netapi.api.util.UserData;
import com.ralnelia.translator.l10.main.dialog.ProgressDialog;
import com.ralnelia.translator.l10.main.dialog.TransLanguageListDialog;
import com.ralnelia.translator.l10.main.file.FileSystem;
import com.ralnelia.translator.l10.main.util.AddRecentTransSentences;
import com.ralnelia.translator.l10.main.util.LanguageChangedListener;
import com.ralnelia.translator.l10.main.vo.TransSentence;
import com.ralnelia.tts.TTSEngine;
import com.ralnelia.updateapi.UpdateAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Runs embedded in a tab host, so dialogs, the voice recognizer, the soft keyboard and the TTS
 * engine are given getParent() rather than this activity.
 */
public class ElTransMain extends Activity implements View.OnClickListener, TextToSpeech.OnInitListener, LanguageChangedListener, CompoundButton.OnCheckedChangeListener {
	public static final String GO_TRANS = "GO_HISTORY_TO_TRANS";
	/**
	 * Static, so they are loaded once by getFont and shared by every instance and by makeImage.
	 */
	public static Typeface thaiFont, nomalFont;

	private ImageButton btn_keyboard_search, btn_change, btn_list_go, btn_tts_play, btn_share, btn_voice_search;
	private Button btn_trans_start;// translate
	public static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	private EditText mInputEdit;
	private EditText mOutputView;
	private Button mBtnInputFlag, mBtnOutputFlag, mLeftTitle;
	private View mOutputLangBtn, mInputLangBtn, mTitleView, mFlagArea, InputChoice;
	/**
	 * All four hold language codes in the 1 to 10 range; userLangCode and otherLangCode are the
	 * pair copied by setLangCodes for the background request.
	 */
	private int otherLangCode, userLangCode, mOutput_other_lang, mInput_user_lang;

	/**
	 * These ids go to showDialog and onCreateDialog; several of the constants below are also used
	 * as Handler message codes, which is a separate number space from dialog ids.
	 */
	public static final int OTHER_LANG_SEL = 1;
	public static final int USER_LANG_SEL = 2;
	public static final int LITE_ALARM_DIALOG = 106;
	public static final int AD_ALARM_DIALOG = 107;
	public static final int AD_ALARM_DIALOG2 = 107;
	/**
	 * Message codes handled by mHandler: the translation thread and the TTS callback post them so
	 * view updates run on the main thread.
	 */
	public static final int FINISH_TRANSLATE = 1003;
	public static final int FAIL_TRANSLATE = 1004;
	public static final int PLAY_TRANSLATE = 1005;
	public static final int PLAY_FINISH_TRANSLATE = 1006;
	public static final int PLAY_FINISH_ERROR = 1007;
	public static final int SAVE_TRANSLATE = 1008;
	private static final boolean bREAL_AD = true;
		
	/**
	 * Bounds of the recent-translation list kept by AddRecent: at most 50 entries, newest at index
	 * 0, oldest at index 49.
	 */
	private final int FIRST_POSITION_IN_DATA = 0;
	private final int LAST_POSITION_IN_DATA = 49;
	private final int DATA_MAX_SIZE = 50;
	private AddRecentTransSentences ars;
	private TransSentence recent;

	private String[] mLanguage;
	private String[] mOtherLanguage;
	private String mInputText;
	String lastText = null;

	/**
	 * Auto-play setting: when true, FINISH_TRANSLATE speaks the result; it is kept under
	 * "check_auto" in the "FLAG" preferences.
	 */
	private boolean becheck = true;
	private CheckBox ch_autoplay;
	/**
	 * Tracks only which way the keyboard button last toggled, not whether the keyboard is actually
	 * on screen.
	 */
	private boolean keyboard_popup = false;
	private AudioManager mAudioManager;

	private TSPurchaseConfirmPopup mConfirPopup = null;
	private TSPurchaseConfirmPopup mQuitPopup = null;

	private CharSequence[] user_languages;
	private CharSequence[] other_languages;

	private InputMethodManager mIme;

	/**
	 * Region flags that choose which four languages the target list offers and how target codes 1
	 * to 4 map to language codes; as initialised here, only the CJK set is active.
	 */
	private boolean mIsCJK = true;
	private boolean mIsEUR = false;
	private boolean mIsSEA = false;
	private boolean mIs10L = false;

	AlertDialog userDialog = null;
	AlertDialog otherDialog = null;

	/**
	 * Cleared by onResume when it restores a history entry, and read by onUserInteraction2 to
	 * decide whether to show the purchase popup.
	 */
	private boolean mAdPopupShow = true;

	/* Recent data variable */
	private ArrayList<TransSentence> recen_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.el_trans_main);

		// Reads the stored language pair into DTO before any widget exists, so code that runs
		// during setup sees the saved choice.
		initailizeLangs(this);

		// The null check on the static font means only the first instance loads the typefaces.
		if (thaiFont == null)
			ElTransMain.getFont(this);

		// Widgets must be found before listeners are attached and before setValues writes fonts,
		// texts and flags into them.
		initValues();

		initWidgets();

		addActionListeners();

		setValues();
	}// onCreate()

	/**
	 * Loads the Thai typeface from the app's assets and the default one from a system font file by
	 * absolute path.
	 */
	public static void getFont(Context con) {
		thaiFont = Typeface.createFromAsset(con.getAssets(), "TSThai.ttf");
		nomalFont = Typeface.createFromFile("/system/fonts/DroidSans.ttf");
	}

	/**
	 * Registers this activity in DTO.currentActivitis, the list that the HOME key handler later
	 * finishes as a whole.
	 */
	private void initValues() {
		AppStrings.getInstance(this);
		DTO.currentActivitis.add(this);
		DTO.setLastActivity(this);
		mIme = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	private void initWidgets() {

		mTitleView = findViewById(R.id.titleArea);
		mLeftTitle = (Button) mTitleView.findViewById(R.id.left_text);
		mFlagArea = mTitleView.findViewById(R.id.lang_btn);
		mFlagArea.setVisibility(View.GONE);

		btn_keyboard_search = (ImageButton) findViewById(R.id.b_keyboard);
		btn_voice_search = (ImageButton) findViewById(R.id.b_voice);
		btn_change = (ImageButton) findViewById(R.id.b_transee);
		btn_list_go = (ImageButton) findViewById(R.id.b_list);
		btn_trans_start = (Button) findViewById(R.id.b_trans);
		btn_tts_play = (ImageButton) findViewById(R.id.b_tts);
		btn_share = (ImageButton) findViewById(R.id.b_share);
		ch_autoplay = (CheckBox) findViewById(R.id.c_auto_tts);

		mInputEdit = (EditText) findViewById(R.id.input_edit);
		mOutputView = (EditText) findViewById(R.id.output_view);
		InputChoice = findViewById(R.id.input_choice);
		mInputLangBtn = InputChoice.findViewById(R.id.lang_btn_input);
		mBtnInputFlag = (Button) InputChoice.findViewById(R.id.flag_img_input);
		mOutputLangBtn = InputChoice.findViewById(R.id.lang_btn_out);
		mBtnOutputFlag = (Button) InputChoice.findViewById(R.id.flag_img_out);

	}

	/**
	 * Falls back to DTO's default codes when no choice has been saved yet, and copies the pair
	 * into both DTO and this instance's fields.
	 */
	public void initailizeLangs(Context context) {
		SharedPreferences settings = context.getSharedPreferences("FLAG", Context.MODE_PRIVATE);
		int userLang = settings.getInt("user_lang", DTO.getUser_lang());
		int otherLang = settings.getInt("other_lang", DTO.getOther_lang());
		becheck = settings.getBoolean("check_auto", true);

		DTO.setInput_user_lang(userLang);
		DTO.setOutput_other_lang(otherLang);
		mInput_user_lang = userLang;
		mOutput_other_lang = otherLang;
	}

	private void addActionListeners() {
		btn_change.setOnClickListener(this);
		btn_keyboard_search.setOnClickListener(this);
		btn_voice_search.setOnClickListener(this);
		btn_list_go.setOnClickListener(this);
		btn_trans_start.setOnClickListener(this);
		btn_tts_play.setOnClickListener(this);
		btn_share.setOnClickListener(this);

		mInputLangBtn.setOnClickListener(this);
		mBtnInputFlag.setOnClickListener(this);

		mOutputLangBtn.setOnClickListener(this);
		mBtnOutputFlag.setOnClickListener(this);

		// Returning false leaves the long click unconsumed, so the edit text's own long-press
		// handling still runs.
		mOutputView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				return false;
			}
		});
		ch_autoplay.setOnCheckedChangeListener(this);
	}

	/**
	 * Builds a TransSentence from the current language pair, the input text and DTO's translated
	 * text, merges it into the list loaded from storage, then hands the list to SaveRecent.
	 */
	private class AddRecent extends Thread {
		@Override
		public void run() {
			int user_lang = DTO.getInput_user_lang();
			int other_lang = DTO.getOutput_other_lang();
			String user_text = mInputEdit.getText().toString();
			String other_text = DTO.getTranstext();
			recent = new TransSentence(user_lang, other_lang, user_text, other_text);
			ars = new AddRecentTransSentences(ElTransMain.this);
			DTO.setRecen_Trans_date(ars.loadRecent());
			recen_data = DTO.getRecen_Trans_date();
			// If a sentence with the same user text is already stored, it is moved to position 0
			// instead of being added. Either way SaveRecent stores the list.
			boolean overlab = false;
			// The loop keeps running after a match: for [A, B, C] and new text B, index 1 matches,
			// B is removed and the new entry inserted at 0, giving [B, A, C], and index 2 then
			// holds C, which does not match.
			if (DTO.getRecen_Trans_date() != null) {
				for (int i = 0; i < recen_data.size(); i++) {
					if (TextUtils.equals(recen_data.get(i).getUserText(), recent.getUserText())) {
						recen_data.remove(i);
						recen_data.add(FIRST_POSITION_IN_DATA, recent);
						overlab = true;
					}
				}
			} else {
				recen_data = new ArrayList<TransSentence>();
			}
			// Below 50 entries the new sentence is simply prepended. At 50 or more, the oldest
			// entry (index 49) is dropped first, so a full list of 50 stays at 50.
			if (!overlab) {
				// For example, a list of 50 loses index 49 (leaving 49) and then gains the new
				// sentence at 0, back to 50.
				if (recen_data.size() < DATA_MAX_SIZE) {
					recen_data.add(FIRST_POSITION_IN_DATA, recent);
				} else {
					recen_data.remove(LAST_POSITION_IN_DATA);
					recen_data.add(FIRST_POSITION_IN_DATA, recent);
				}
			}
			new SaveRecent().start();
		}

	}

	/**
	 * Writes recen_data through ars, which AddRecent creates; onResume also starts this thread
	 * after restoring a history entry.
	 */
	private class SaveRecent extends Thread {
		@Override
		public void run() {
			if (recen_data != null) {
				ars.saveRecent(recen_data);
			}
		}
	}

	/**
	 * Entry point for a translation from the button, a target-language pick, voice results or a
	 * search request.
	 */
	private void GoTrans() {
		String inputValue = mInputEdit.getText().toString();
		// getText().toString() never yields null here, so the test reduces to rejecting input that
		// is empty or only whitespace.
		if (inputValue != null && inputValue.trim().length() == 0) {
			Toast.makeText(this, AppStrings.DO_INPUT_TRAN_TEXT, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The progress dialog is shown before the background thread starts; FINISH_TRANSLATE or
		// FAIL_TRANSLATE removes it.
		showDialog(PLAY_TRANSLATE);
		ActionTranslate(mInputEdit.getText().toString(), true);
	}

	/**
	 * Refreshes the screen from the "FLAG" preferences, which are the source of truth: each place
	 * that writes a new language pair or auto-play state calls this afterwards to push it into
	 * DTO, the checkbox and the flags.
	 */
	public void setValues() {
		// Code 8 is Thai in getLanguage2, so the Thai typeface is used for the title and button
		// when the app language is Thai.
		if (DTO.getUser_lang() == 8) {
			mLeftTitle.setTypeface(SentenceDetail.thaiFont);
			btn_trans_start.setTypeface(SentenceDetail.thaiFont);
		} else {
			mLeftTitle.setTypeface(SentenceDetail.nomalFont);
			btn_trans_start.setTypeface(SentenceDetail.nomalFont);
		}
		// AppStrings.LANGUAGES holds one leading entry before the languages, so mLanguage[i] names
		// code i + 1; the pickers rely on this when they store which + 1.
		mLanguage = getLanguageArray(AppStrings.LANGUAGES);
		mLeftTitle.setText(AppStrings.DETAIL_MENU_STRINGS[8]);
		btn_trans_start.setText(AppStrings.DETAIL_MENU_STRINGS[9]);

		// Read again here rather than from the fields, so a write just made by a picker, the swap
		// button or onResume takes effect.
		SharedPreferences settings = getSharedPreferences("FLAG", Context.MODE_PRIVATE);
		int userLang = settings.getInt("user_lang", DTO.getUser_lang());
		int otherLang = settings.getInt("other_lang", DTO.getOther_lang());
		becheck = settings.getBoolean("check_auto", true);

		ch_autoplay.setChecked(becheck);

		DTO.setInput_user_lang(userLang);
		DTO.setOutput_other_lang(otherLang);

		// The target list depends on the region flags, so it is rebuilt on each refresh.
		mOtherLanguage = inputOther_lang(null);
		mInput_user_lang = userLang;
		mOutput_other_lang = otherLang;
		
		// Source flags use the fixed mapping, target flags the region-dependent one, because
		// target codes 1 to 4 mean different languages per region.
		mBtnInputFlag.setBackgroundResource(getFlagResId(userLang));
		mBtnOutputFlag.setBackgroundResource(getFlagOtherResId(mOutput_other_lang));
	}
	
	/**
	 * Returns the names shown in the target-language picker as a new String array; the argument is
	 * not read.
	 */
	private String[] inputOther_lang(String langMode) {

		List<String> oLanguages = new ArrayList<String>();
		CharSequence[] languages = null;
		
		// Each region offers four entries, and the picked position + 1 becomes the stored target
		// code, so in the EUR set position 1 stores code 2, which getLanguageOther2 turns into
		// "fr", the same language as mLanguage[4].
		if (mIs10L) {
			languages = mLanguage;
		} else {
			if (mIsCJK) {
				languages = new CharSequence[4];
				languages[0] = mLanguage[0];
				languages[1] = mLanguage[1];
				languages[2] = mLanguage[2];
				languages[3] = mLanguage[3];
			} else if (mIsEUR) {
				languages = new CharSequence[4];
				languages[0] = mLanguage[1];
				languages[1] = mLanguage[4];
				languages[2] = mLanguage[5];
				languages[3] = mLanguage[6];
			} else if (mIsSEA) {
				languages = new CharSequence[4];
				languages[0] = mLanguage[1];
				languages[1] = mLanguage[7];
				languages[2] = mLanguage[8];
				languages[3] = mLanguage[9];
			} else {
				languages = mLanguage;
			}
		}
		
		
		for (int index = 0; index < languages.length; index++)
			oLanguages.add(languages[index].toString());

		String[] oLang = new String[oLanguages.size()];
		for (int i = 0; i < oLanguages.size(); i++)
			oLang[i] = oLanguages.get(i);
		return oLang;
	}


	/**
	 * Drops the first element: an array of 11 strings gives 10, with result[0] equal to
	 * strings[1].
	 */
	private String[] getLanguageArray(String[] strings) {
		String[] langs = new String[strings.length - 1];
		for (int i = 0; i < strings.length - 1; i++) {
			langs[i] = strings[i + 1];
		}
		return langs;
	}

	/**
	 * Turns a target code into a flag drawable id; codes 1 to 4 depend on the region flags, 5 to
	 * 10 are fixed, and any other value returns 0.
	 */
	public int getFlagOtherResId(int flag) {
		if (flag == 1) {
			flag = mIsEUR ? R.drawable.flag_america : R.drawable.flag_korea;
			if (mIsSEA)
				flag = R.drawable.flag_america;
		} else if (flag == 2) {
			flag = mIsEUR ? R.drawable.flag_france : R.drawable.flag_america;
			if (mIsSEA)
				flag = R.drawable.flag_thailand;
		} else if (flag == 3) {
			flag = mIsEUR ? R.drawable.flag_germany : R.drawable.flag_japan;
			if (mIsSEA)
				flag = R.drawable.flag_vietnam;
		} else if (flag == 4) {
			flag = mIsEUR ? R.drawable.flag_spain : R.drawable.flag_china; // FLAG_CHINA
			if (mIsSEA)
				flag = R.drawable.flag_indonesia;
		} else if (flag == 5) {
			flag = R.drawable.flag_france;
		} else if (flag == 6) {
			flag = R.drawable.flag_germany;
		} else if (flag == 7) {
			flag = R.drawable.flag_spain;
		} else if (flag == 8) {
			flag = R.drawable.flag_thailand;
		} else if (flag == 9) {
			flag = R.drawable.flag_vietnam;
		} else if (flag == 10) {
			flag = R.drawable.flag_indonesia;
		} else {
			return 0;
		}
		return flag;
	}

		/**
		 * Every click passes through here: TSDataType's fourth flag is set for the duration of the
		 * call and cleared at the end, and the lite-version check can show the purchase popup and
		 * return before the clicked view is handled.
		 */
		public void onClick(View view) {
		TSDataType.setIsValid4(true);
		// Any purchase popup already on screen is dismissed first so only one is showing.
		if (DTO.isIS_LITE_VERSION() && TSDataType.isIsValid2() && TSDataType.isIsValid3() == false) {
			if (mConfirPopup != null) {
				if (mConfirPopup.isShowing()) {
					mConfirPopup.dimiss();
				}
			}

			if (! IsLocaleJP()) {
				showDialog(AD_ALARM_DIALOG);
			  
			} else {
				showDialog(AD_ALARM_DIALOG);
			}

			return;
		} else	if (DTO.isIS_LITE_VERSION() && TSDataType.isIsValid2() && TSDataType.isIsValid3()) {
			try {
				if (DTO.isIsADPlay() == false) {
					DTO.setIsADPlay(true);
				}

				if (DTO.isIsADPlay() == true) {
					DTO.setIsADPlay(false);
					TSDataType.setIsValid3(false);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Views are matched by comparing with findViewById results rather than by id.
		if (view == findViewById(R.id.b_keyboard)) {
			if (keyboard_popup) {
				hideSoftKeyboard(mInputEdit);
				keyboard_popup = false;
			} else {
				mInputEdit.setFocusable(true);
				showSoftKeyboard();
				mInputEdit.setFocusableInTouchMode(true);
				keyboard_popup = true;
			}
		} else if (view == findViewById(R.id.b_voice)) {
			// For Thai (8) or Vietnamese (9) input only a notice is shown, in Korean when the app
			// language is 1 and in English otherwise; the recognizer is still launched afterwards.
			if (DTO.getInput_user_lang() == 8) {
				if (DTO.getUser_lang() == 1) 
					Toast.makeText(this, "현재 태국어는 음성인식이 준비중입니다.", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this, "Voice Search service is not available in Thai at the moment.", Toast.LENGTH_SHORT).show();
				
			} else if (DTO.getInput_user_lang() == 9) {
				if ((DTO.getUser_lang() == 1)) 
					Toast.makeText(this, "현재 베트남어는 음성인식이 준비중입니다.", Toast.LENGTH_SHORT).show();
				else				
					Toast.makeText(this, "Voice Search service is not available in Vietnamese at the moment.", Toast.LENGTH_SHORT).show();
			}
			startVoiceRecognitionActivity();
		} else if (view == findViewById(R.id.b_transee)) {
			// The swap button exchanges the two stored codes in preferences and clears both
			// fields; setValues then re-reads the pair and updates DTO and the flags.
			mInputEdit.setText("");
			mOutputView.setText("");
			SharedPreferences settings = getApplicationContext().getSharedPreferences("FLAG", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			int input = settings.getInt("other_lang", DTO.getOther_lang());
			int output = settings.getInt("user_lang", DTO.getUser_lang());

			editor.putInt("user_lang", input);
			editor.putInt("other_lang", output);
			editor.commit();

			setValues();
		
		} else if (view == findViewById(R.id.b_share)) {
			if (DTO.getTranstext() != null) {
				showDialog(SAVE_TRANSLATE);
			} else {
				Toast.makeText(this, AppStrings.NO_TRAN_TEXT, Toast.LENGTH_SHORT).show();
			}

		} else if (view == findViewById(R.id.b_list)) {
			// Assumes this activity sits two levels below a TabActivity and switches that host to
			// tab index 2 after setting DTO's history flag.
			DTO.setGO_TRANS_HISTORY_TAB(true);
			((android.app.TabActivity) getParent().getParent()).getTabHost().setCurrentTab(2);
		} else if (view == findViewById(R.id.b_trans)) {
			GoTrans();
		} else if (view == findViewById(R.id.b_tts)) {
			playTTS(mOutputView.getText().toString());
		} else  if (view == findViewById(R.id.lang_btn_input) || view == findViewById(R.id.flag_img_input)){
			showDialog(USER_LANG_SEL); 
		} else if (view == findViewById(R.id.lang_btn_out) || view == findViewById(R.id.flag_img_out)) {
			showDialog(OTHER_LANG_SEL);
		}
		TSDataType.setIsValid4(false);
	}


	@Override
	protected Dialog onCreateDialog(int flag) {
		// The list dialog is built on every call, though only the two language pickers use it; its
		// key listener swallows a long press of MENU.
		TransLanguageListDialog languageListDialog = new TransLanguageListDialog(getParent());
		languageListDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
					return true;
				}
				return false;
			}
		});
		// Progress dialog shown while a translation runs; removeDialog from the handler discards
		// it afterwards.
		if (flag == PLAY_TRANSLATE) {
			return new ProgressDialog(getParent()).show(getParent(), null, null);
		} else if (flag == LITE_ALARM_DIALOG) {
			// The OK button opens InAppBilingService and then drops the dialog so it is rebuilt on
			// next use.
			return new AlertDialog.Builder(ElTransMain.this.getParent()).setMessage(AppStrings.MARKET_WARINING2)
					.setPositiveButton(AppStrings.OK_STRING, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {// LITE Alert표시.
							Intent intent = new Intent(ElTransMain.this, InAppBilingService.class);
							startActivity(intent);
							removeDialog(LITE_ALARM_DIALOG);
							}
						}).create();
		} else if (flag == AD_ALARM_DIALOG) {

			// The price shown is the discounted one when the popup asks for the event price or DTO
			// reports the seven-day event delay; the discount window runs from now to now plus
			// 3600000 * 24 * 7 ms, which is 604,800,000 ms or seven days and still fits in an int.
			mCofirmPopupCallback = new TSPurchaseConfirmPopup.Callback() {
				@Override
				public void onPurchaseConfirmViewDone(boolean bPurchaseNow) {
					mConfirPopup.dimiss();
					if (bPurchaseNow) {
						DefaultAd_ClickAction();
					}
				}

				@Override
				public String getProductPriceString(boolean isEventPrice) {
					return isEventPrice || DTO.Is7dayEventDelay() ? DTO.getInappPrice30Discount() : DTO.getInappPrice100();
				}

				@Override
				public Date getProductDiscountStartDay() {
					return new Date();
				}

				@Override
				public Date getProductDiscountEndDay() {
					return new Date((new Date()).getTime() + (3600000 * 24 * 7));
				}
			};
			TSAdmobHelperImple admobHelperImple = TSAdmobHelperImple.getInstance();
			// An older popup is dismissed before a new one replaces it in mConfirPopup.
			if (mConfirPopup != null) {
				if (mConfirPopup.isShowing()) {
					mConfirPopup.dimiss();
				}
			}
			mConfirPopup = new TSPurchaseConfirmPopup(getParent(), admobHelperImple, mCofirmPopupCallback, 0);
			mConfirPopup.show();

		} else if (flag == OTHER_LANG_SEL) {
			// Picking a target language stores it, refreshes, and translates the current input
			// right away.
			otherDialog = languageListDialog.setItems(mOtherLanguage, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences pn = getApplicationContext().getSharedPreferences("FLAG", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = pn.edit();
					// List positions start at 0 and language codes at 1, hence the + 1.
					int selLan = which+1;
					ed.putInt("other_lang", selLan);
					ed.commit();
					setValues();
					GoTrans();
					if (otherDialog != null && otherDialog.isShowing()) {
						otherDialog.dismiss();
						otherDialog.cancel();
					}
				}
			},true, getPkgType()).create();
			otherDialog.show();
		} else if (flag == USER_LANG_SEL) {
			// Picking a source language stores it and clears both fields instead of translating,
			// since the old input is in the old language.
			userDialog = languageListDialog.setItems(mLanguage, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences pn = getApplicationContext().getSharedPreferences("FLAG", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = pn.edit();
					int selLan = which + 1;
					ed.putInt("user_lang", selLan);
					ed.commit();
					setValues();
					mInputEdit.setText("");
					mOutputView.setText("");
					if (userDialog != null && userDialog.isShowing()) {
						userDialog.dismiss();
						userDialog.cancel();
					}
				}
			}, false, 0).create();
			userDialog.show();
		} else if (flag == SAVE_TRANSLATE) {
			// Share menu: item 0 copies to the clipboard, 1 sends MMS and 2 sends e-mail, each
			// using the text from getSendMessage; this dialog is returned and therefore kept by
			// the activity.
			AlertDialog.Builder menuBuilder = new AlertDialog.Builder(getParent());
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			menuBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
						return true;
					}
					return false;
				}
			});
			menuBuilder.setItems(new String[] { getString(android.R.string.copy), "MMS", "E-mail" },
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								sendClipboard();

							} else if (which == 1) {
								sendMMS();

							} else if (which == 2) {
								sendEmail();
							}
						}
					});
			return menuBuilder.create();
		} else if (flag == TSDialogManager.QUIT_DIALOG) { // quit dialog
			return new TSDialogManager.NormalDialog(getParent())
				.setFlag(TSDialogManager.QUIT_DIALOG)
				.setMessage()
				.setPositiveButton(new View.OnClickListener() { public void onClick(View v) { finishApp(); } })
				.setNegativeButton(new View.OnClickListener() { public void onClick(View v) { removeDialog(TSDialogManager.QUIT_DIALOG); } })
				.create();
		}
			
		return null;
	}

	/**
	 * Returns 2 for the EUR set, 3 for SEA and 0 otherwise; it is passed to the target-language
	 * list dialog only.
	 */
	private int getPkgType() {
		return mIsEUR ? 2 : (mIsSEA ? 3 : 0);
	}
	
	/**
	 * Requires the parent to be a TabHost_SecondTab, which does the actual shutdown.
	 */
	public void finishApp() {
		TabHost_SecondTab mainTabActivity = (TabHost_SecondTab) getParent();
		mainTabActivity.finishApp();
	}

	/**
	 * Concatenates year, month, day, 12-hour hour, minute and second with no padding, behind "A"
	 * and before a random suffix and ".png"; Calendar.MONTH is 0-based.
	 */
	private String getFileName() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int date = cal.get(Calendar.DATE);
		int hours = cal.get(Calendar.HOUR);
		int minutes = cal.get(Calendar.MINUTE);
		int seconds = cal.get(Calendar.SECOND);
		// Despite the name this is a random number from 0 to 99, which lowers the chance of two
		// names in the same second matching.
		int milliSeconds = (int) (Math.random() * 100);
		String fileName = (new StringBuffer("A").append(year).append(month).append(date).append(hours).append(minutes).append(seconds)).append(milliSeconds).append(".png").toString();
		return fileName;
	}

	/**
	 * Renders the translated text into a PNG under external storage and returns the file, or null
	 * when the folder cannot be made ready.
	 */
	private File makeImage() {// 이미지 만드는 작업
		String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".tsApp/.rightnow/.sendImage/";
		File fileTemp = null;
		boolean bSuccess = FileSystem.isDirExists(this, fullPath, true);
		if (false == bSuccess) {
			return fileTemp;
		}
		File f = new File(fullPath);
		File[] list = f.listFiles();
		// Every file already in the folder is deleted first, so at most the newest image stays
		// there.
		for (int i = 0; i < list.length; i++) {
			list[i].delete();
		}
		String fileName = getFileName();
		fileTemp = new File(fullPath, fileName);
		if (!fileTemp.exists()) {
			try {
				fileTemp.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.sended_imge_view, null);
		TextView tv = (TextView) view.findViewById(R.id.send_textTv);
		// The view is never attached to a window, so it is laid out by hand at 383 by 220 pixels;
		// without this the drawing cache would have no size.
		tv.layout(0, 0, 383, 220);
		if (DTO.getOther_lang() == 8) {
			tv.setTypeface(ElTransMain.thaiFont);
		} else {
			tv.setTypeface(ElTransMain.nomalFont);
		}
		tv.setText(getSendMessage());
		tv.setDrawingCacheEnabled(true);
		tv.buildDrawingCache();
		// The drawing cache holds what the TextView would draw at that size; font choice follows
		// DTO's other language, with code 8 meaning Thai.
		Bitmap bitmap = tv.getDrawingCache();

		FileOutputStream out;
		try {
			out = new FileOutputStream(fileTemp);
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
		}
		final File finalFileTemp = fileTemp;
		// delete the image after three minutes
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (finalFileTemp.exists()) {
					finalFileTemp.delete();
				}
			}
		}, 3 * 60 * 1000);

		return fileTemp;
	}

	/**
	 * Attaches the rendered image through FileProvider and uses the translation as the subject; a
	 * null image posts FAIL_MAKE_IMAGE to the handler instead.
	 */
	private void sendEmail() {
		File attach_file = makeImage();
		if (attach_file == null) {
			mHandler.sendEmptyMessage(TSDialogManager.FAIL_MAKE_IMAGE);
			return;
		}
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("message/rfc822");
		email.putExtra(Intent.EXTRA_SUBJECT, getSendMessage());
		
		// The authority string must match the provider declared for this app, or getUriForFile
		// throws.
		Uri attach_file_uri = FileProvider.getUriForFile(
				ElTransMain.this, "com.ralnelia.interpreter.cjk.l10.fileprovider", attach_file);
		email.addCategory(Intent.CATEGORY_DEFAULT);
		ArrayList<Uri> urilist = new ArrayList<Uri>();
		urilist.add(attach_file_uri);
		email.putExtra(Intent.EXTRA_STREAM, attach_file_uri);

		// If starting the intent fails, a second one without the default category is tried.
		try {
			startActivity(email);
		} catch (Exception e) {
			Intent fallbackEmail = new Intent(Intent.ACTION_SEND);
			fallbackEmail.setType("message/rfc822");
			fallbackEmail.putExtra(Intent.EXTRA_SUBJECT, getSendMessage());
			fallbackEmail.putExtra(Intent.EXTRA_STREAM, attach_file_uri);
			startActivity(fallbackEmail);
		}
	}

	/**
	 * Sends the rendered image as image/png with the translation in the "sms_body" extra.
	 */
	private void sendMMS() {// mms 보내기
		File f = makeImage();
		if (f == null) {
			mHandler.sendEmptyMessage(TSDialogManager.FAIL_MAKE_IMAGE);
			return;
		}
		Intent sendIntent = new Intent(Intent.ACTION_SEND);

		sendIntent.setType("image/png");
		sendIntent.putExtra("sms_body", getSendMessage());
		Uri u = FileProvider.getUriForFile(
				ElTransMain.this, "com.ralnelia.interpreter.cjk.l10.fileprovider", f);
		sendIntent.putExtra(Intent.EXTRA_STREAM, u);
		// First targets the stock messaging compose screen by class name; if that cannot be
		// started, the same content goes out as an implicit share intent.
		sendIntent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
		try {
			startActivity(sendIntent);
		} catch (Exception e) {
			Intent fallbackIntent = new Intent(Intent.ACTION_SEND);
			fallbackIntent.setType("image/png");
			fallbackIntent.putExtra("sms_body", getSendMessage());
			fallbackIntent.putExtra(Intent.EXTRA_STREAM, u);
			startActivity(fallbackIntent);
		}
	}

	/**
	 * Uses the older text ClipboardManager API, so only plain text is copied.
	 */
	private void sendClipboard() {// 클립보드에 보내기
		ClipboardManager myClip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		myClip.setText(getSendMessage());
		Toast.makeText(this, AppStrings.SAVED_CLIP_BOARD, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns DTO's translated text, or an empty string when no translation exists yet.
	 */
	private String getSendMessage() {
		StringBuffer sendMessage = new StringBuffer();
		if (DTO.getTranstext() != null) {
			sendMessage.append(DTO.getTranstext());
		} else {
			sendMessage.append("");
		}
		return sendMessage.toString();
	}

	/**
	 * Asks for free-form speech in the current source language, as returned by getLanguage2.
	 */
	private void startVoiceRecognitionActivity() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.app_title_2));
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, getLanguage2(DTO.getInput_user_lang()));
		
		// Started through the parent activity, so the result is delivered to the parent, tagged
		// with VOICE_RECOGNITION_REQUEST_CODE.
		getParent().startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}

	/**
	 * Handle the results from the voice recognition activity.
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed recognition leaves the input untouched.
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
			ArrayList<String> suggestedWords = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

			String[] results = new String[suggestedWords.size()];
			for (int i = 0; i < suggestedWords.size(); i++) {
				results[i] = suggestedWords.get(i);
			}

			// Recognizer results are ordered by confidence, so the first one is used and
			// translated immediately.
			mInputEdit.setText(suggestedWords.get(0));

			GoTrans();

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Uses DTO's stored voice text only when no history entry is waiting; onResume handles a
	 * pending history entry instead.
	 */
	@Override
	public boolean onSearchRequested() {
		if (DTO.getVoiceText() != null && DTO.getHistory_token() == null) {
			mInputEdit.setText(DTO.getVoiceText());
			GoTrans();
		}
		return super.onSearchRequested();
	}

	/**
	 * BACK first clears a shown result; only when the output is already empty does it go on to the
	 * quit flow.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mOutputView.getText().length() > 0) {
				mOutputView.setText("");
				mInputEdit.setText("");
				return true;
			}
			// In the lite version a Japanese locale opens AppcDialog, while other locales get a
			// purchase popup whose confirm button ends the app.
			if (DTO.isIS_LITE_VERSION()) {
				if (IsLocaleJP()) {
					Intent intent = new Intent(this, AppcDialog.class);
					startActivity(intent);
					return true;
				} else {
					mQuitPopupCallback = new TSPurchaseConfirmPopup.Callback() {
						@Override
						public void onPurchaseConfirmViewDone(boolean bPurchaseNow) {
							mQuitPopup.dimiss();
							if (bPurchaseNow) {
								finishApp();
							}
						}

						@Override
						public String getProductPriceString(boolean isEventPrice) {
							return null;
						}

						@Override
						public Date getProductDiscountStartDay() {
							return new Date();
						}

						@Override
						public Date getProductDiscountEndDay() {
							return new Date((new Date()).getTime() + (3600000 * 24 * 7));
						}
					};

					TSAdmobHelperImple admobHelperImple = TSAdmobHelperImple.getInstance();
					// The quit popup is created once and reused, and shown again only when it is
					// not already visible.
					if (mQuitPopup == null) {
						mQuitPopup = new TSPurchaseConfirmPopup(getParent(), admobHelperImple, mQuitPopupCallback, 2);
						mQuitPopup.show();
					} else if (! mQuitPopup.isShowing()) {
						mQuitPopup.show();
					}
				}
			} else {
				showDialog(TSDialogManager.QUIT_DIALOG);
			}
			// Returns false after showing the quit dialog or popup, so BACK is not marked as
			// handled.
			return false;
		case KeyEvent.KEYCODE_HOME:
			// When the activity was started with either of these two actions, HOME finishes every
			// activity recorded in DTO.currentActivitis.
			String goDetail = "com.ralnelia.interpreter.cjk.main.go_detail";
			String action = getIntent().getAction();
			if (action.equals(goDetail)) {
				for (Activity act : DTO.currentActivitis) {
					act.finish();
				}
			}
			String goDetailNoti = "com.ralnelia.interpreter.cjk.main.go_detail_noti";
			if (action.equals(goDetailNoti)) {
				for (Activity act : DTO.currentActivitis) {
					act.finish();
				}
			}
			break;
		// Volume keys adjust the music stream with the system volume UI and are consumed; a long
		// MENU press is consumed too.
		case KeyEvent.KEYCODE_VOLUME_UP:
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			return true;
		case KeyEvent.KEYCODE_MENU:
			if (event.isLongPress()) {
				return true;
			} else {
				return false;
			}
		case KeyEvent.KEYCODE_SEARCH:

			break;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * A pending history entry from DTO overrides the stored language pair and both fields, is then
	 * cleared so it applies once, and suppresses the purchase popup for this visit.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AppStrings.getInstance(this);
		getIntent().getAction();
		if (DTO.getHistory_token() != null) {
			TransSentence history = DTO.getHistory_token();
			SharedPreferences settings = getApplicationContext().getSharedPreferences("FLAG", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("user_lang", history.getLang());
			editor.putInt("other_lang", history.getTagetLang());
			editor.commit();

			mInputEdit.setText(history.getUserText());
			mOutputView.setText(history.getOtherText());
			DTO.setHistory_token(null);
			new SaveRecent().start();
			
			mAdPopupShow = false;
		} else {
			mAdPopupShow = true;
		}
		// Runs in both cases so the pair just written for a history entry, or any change made
		// elsewhere, is shown.
		setValues();

	}// onResume()

	private void DefaultAd_ClickAction() {
		Intent intent = new Intent(this, InAppBilingService.class);
		startActivity(intent);
	}
	
	/**
	 * Compares the first two characters of the locale string, so "ja" and "ja_JP" both count as
	 * Japanese.
	 */
	private boolean IsLocaleJP() {
		String langStr = getResources().getConfiguration().locale.toString().substring(0, 2);
		if (langStr.compareTo("ja") == 0) {// 일본
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	String translatedWord = new String();
	String userInputWord = new String();

	/**
	 * Only records the text and the current DTO pair; the network work starts in setLangCodes. The
	 * popup flag is not read.
	 */
	public void ActionTranslate(String src, boolean bShowPopup) {
		mInputText = src;
		setLangCodes(DTO.getInput_user_lang(), DTO.getOutput_other_lang());
	}

	/**
	 * The codes are copied to fields before the thread starts, so the request uses the pair at the
	 * time of the call.
	 */
	public void setLangCodes(int userLang, int otherLang) {
		userLangCode = userLang;
		otherLangCode = otherLang;
		new Thread(new Runnable() { public void run() { ElTransMain.this.run(); } }).start();
	}

	/**
	 * Runs on the background thread: builds the query, fetches and parses the response, and
	 * reports back only through mHandler.
	 */
	public void run() {
		// Spaces are replaced with %20, and this edited value is what the response parsing compares
		// against; the query carries the text URL-encoded, so '&', '#' or '%' stay in it.
		mInputText = mInputText.replace(" ", "%20"); // 스페이스 대치
		RequestParams params = new RequestParams();
		AsyncHttpClient client;
		try {
			client = new AsyncHttpClient();
			
		
			// Query parameters for the translate endpoint: source and target codes, UTF-8 in and
			// out, and the text in "q".
			params.put("client", "gtx");
			params.put("sl", getLanguage2(userLangCode)); // sl 원문 언어
			params.put("tl", getLanguageOther2(otherLangCode));// tl 요청 언어
			params.put("dt", "ex");
			params.put("dt", "ld");
			params.put("dt", "md");
			params.put("dt", "qca");
			params.put("dt", "rw");
			params.put("dt", "ss");
			params.put("dt", "t");
			params.put("ie", "UTF-8");
			params.put("oe", "UTF-8");
			params.put("dt", "t");
			params.put("q", URLEncoder.encode(mInputText.replace("%20", " "), "UTF-8")); //sl 언어의 원문 글 기재
			client.addHeader("Cache-Control", "no-cache");
			client.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
			
			client.setURLEncodingEnabled(true);
			
			// The server base comes from the "translate.server.https" system property when set,
			// otherwise the default shown; params is appended through its string form.
			String tran = getTrans(System.getProperty("translate.server.https", "https://translate.googleapis.com") + "/translate_a/single?" + params);
			
			// The stripped response is split on commas and the pieces are joined again, with their
			// commas, until one starts with the same first character as the request text (after its
			// spaces became %20). For example, with input Hello and pieces Bonjour and Hello, only
			// Bonjour is kept.
			String[] trs = tran.split(",");
			translatedWord = trs[0];
			for (int k = 1; k < trs.length; k++) {
				if (trs[k].charAt(0) == mInputText.charAt(0)) {
					break;
				} else {
					translatedWord = translatedWord + "," + trs[k];
			
				}
			}
			// If getTrans returned null the split above throws, the catch prints it, and
			// FAIL_TRANSLATE has already been posted by getTrans.
			userInputWord = mInputText;
		
			if (this.translatedWord != null) {
				addUserWord(userInputWord, translatedWord);
			} else {
				mHandler.sendEmptyMessage(FAIL_TRANSLATE);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the result in DTO and posts SAVE_TRANSLATE; the handler then starts AddRecent and
	 * posts FINISH_TRANSLATE, which fills the output view. The input word is not used.
	 */
	public void addUserWord(String inputWord, String tranWord) {
		DTO.setTranstext(tranWord);
		mHandler.sendEmptyMessage(SAVE_TRANSLATE);
	}

	/**
	 * Reads the stream as UTF-8 line by line, ending each line with a newline; a read error keeps
	 * whatever was read so far, and a null stream gives an empty string.
	 */
	private String toString(InputStream inputStream) {
		String string = "";
		StringBuilder stringBuilder = new StringBuilder();
		if (inputStream != null) {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
				while ((string = reader.readLine()) != null) {
					stringBuilder.append(string).append('\n');
				}
			} catch (Exception e) {
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * Returns the response body with brackets and quotes stripped, or null after posting
	 * FAIL_TRANSLATE on a non-200 status or any exception; the stream is closed in every case.
	 */
	private String getTrans(String url) {
		String trans = null;
		InputStream is = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url.toString()); //<---Get type.
		
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();

			int status = httpResponse.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				trans = toString(is);

				Log.d("getTrans1 +++", "trans=" + trans);
				final int transCnt = trans.length();
				Log.d("transCnt +++", "transCnt=" +transCnt);
					 
				// For example [[["Bonjour","Hello" loses its brackets, the "," separators become
				// plain commas, and the remaining quotes are removed, leaving Bonjour,Hello for
				// run to split.
				trans = trans.replace("[", "");
				trans = trans.replace("\",\"", ",");
				trans = trans.replace("\"", "");
				
			} else {
				mHandler.sendEmptyMessage(FAIL_TRANSLATE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(FAIL_TRANSLATE);
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return trans;
	}
	
	/**
	 * Fixed code-to-ISO mapping for the source language and the recognizer; codes outside 1 to 10
	 * give null.
	 */
	public static  String getLanguage2(int i) {
		switch (i) {
		case 1:
			return "ko";

		case 2:
			return "en";

		case 3:
			return "ja";

		case 4:
			return "zh";

		case 5:
			return "fr";

		case 6:
			return "de";

		case 7:
			return "es";

		case 8:
			return "th";

		case 9:
			return "vi";

		case 10:
			return "id";

		default:
			return null;

		}
	}

	/**
	 * Same fixed mapping as getLanguage2 but to the translate library's Language constants;
	 * unknown codes give null.
	 */
	public static Language getLanguage(int i) {
		switch (i) {
		case 1:
			return Language.KOREAN;

		case 2:
			return Language.ENGLISH;

		case 3:
			return Language.JAPANESE;

		case 4:
			return Language.CHINESE_SIMPLIFIED;

		case 5:
			return Language.FRENCH;

		case 6:
			return Language.GERMAN;

		case 7:
			return Language.SPANISH;

		case 8:
			return Language.THAI;

		case 9:
			return Language.VIETNAMESE;

		case 10:
			return Language.INDONESIAN;
		}
		return null;
	}

	/**
	 * Target-side mapping: codes 1 to 4 follow the region flags (English and French for EUR,
	 * English and Thai for SEA, and so on), codes 5 to 10 are fixed, and others give null.
	 */
	public Language getLanguageOther(int i) {
		switch (i) {
		case 1:
			if (mIsEUR)
				return Language.ENGLISH;
			if (mIsSEA)
				return Language.ENGLISH;
			return Language.KOREAN;

		case 2:
			if (mIsEUR)
				return Language.FRENCH;
			if (mIsSEA)
				return Language.THAI;
			return Language.ENGLISH;

		case 3:
			if (mIsEUR)
				return Language.GERMAN;
			if (mIsSEA)
				return Language.VIETNAMESE;
			return Language.JAPANESE;

		case 4:
			if (mIsEUR)
				return Language.SPANISH;
			if (mIsSEA)
				return Language.INDONESIAN;
			return Language.CHINESE_SIMPLIFIED;

		case 5:
			return Language.FRENCH;

		case 6:
			return Language.GERMAN;
			
		case 7:
			return Language.SPANISH;
			
		case 8:
			return Language.THAI;

		case 9:
			return Language.VIETNAMESE;

		case 10:
			return Language.INDONESIAN;
			
		}
		return null;
	}
	/**
	 * String form of getLanguageOther used for the "tl" parameter; for the CJK set code 4 gives
	 * "zh-CN" where getLanguage2 gives "zh".
	 */
	public String getLanguageOther2(int i) {
		switch (i) {
		case 1:
			if (mIsEUR)
				return "en";
			if (mIsSEA)
				return "en";
			return "ko";

		case 2:
			if (mIsEUR)
				return "fr";
			if (mIsSEA)
				return "th";
			return "en";

		case 3:
			if (mIsEUR)
				return "de";
			if (mIsSEA)
				return "vi";
			return "ja";

		case 4:
			if (mIsEUR)
				return "es";
			if (mIsSEA)
				return "id";
			return "zh-CN";

		case 5:
			return "fr";

		case 6:
			return "de";
			
		case 7:
			return "es";
			
		case 8:
			return "th";

		case 9:
			return "vi";

		case 10:
			return "id";
			
		}
		return null;
	}
	
	/**
	 * Created on the main thread, so background threads and the TTS callback post here to touch
	 * views.
	 */
	private Handler mHandler = new Handler() { // 메세지 핸들러
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows the result, drops the progress dialog, speaks the text when auto-play is on,
			// and hides the keyboard.
			case FINISH_TRANSLATE:
				
				mOutputView.setText(DTO.getTranstext());
				mOutputView.invalidate();
				removeDialog(PLAY_TRANSLATE);
				if (becheck) {
					playTTS(mOutputView.getText().toString());
				}
				hideSoftKeyboard(mInputEdit);
				break;
			case FAIL_TRANSLATE:
				Toast.makeText(getApplicationContext(), getString(R.string.translate_fail_kor), Toast.LENGTH_LONG).show();
				removeDialog(PLAY_TRANSLATE);
				break;
			// Here PLAY_TRANSLATE means speech started: the speaker button switches to an
			// animation drawable, which is kept in aniD so it can be stopped later.
			case PLAY_TRANSLATE:
				btn_tts_play.setImageResource(R.drawable.icon_speaker_gif);
				aniD = (AnimationDrawable) btn_tts_play.getDrawable();
				aniD.start();
				break;
			// Stops the animation only if it runs, then puts back the still speaker image; aniD
			// starts as an empty drawable so this is safe before any playback.
			case PLAY_FINISH_TRANSLATE:
				if (aniD.isRunning()) {
					aniD.stop();
					btn_tts_play.setImageResource(R.drawable.icon_speak_ani_2);
				}
				break;
			case PLAY_FINISH_ERROR:
				
				break;
			// Saving the recent entry runs on its own thread while the view update is queued as a
			// separate message.
			case SAVE_TRANSLATE:
				new AddRecent().start();
				mHandler.sendEmptyMessage(FINISH_TRANSLATE);
				break;
			}
		}
	};

	public AnimationDrawable aniD = new AnimationDrawable();

	/**
	 * Ignores the call while the shared engine is already speaking; otherwise installs callbacks
	 * that post start and stop messages, and plays at normal speed in the target language.
	 */
	private void playTTS(String string) {
		TTSEngine engine = TTSEngine.getInstance(ElTransMain.this.getParent());
		if (engine.isPlaying()) {
			return;
		}
		TTSEngine.Callback callback = new TTSEngine.Callback() {
			@Override
			public void onStartPlayTTS() {
				mHandler.sendEmptyMessage(PLAY_TRANSLATE);
				
			}

			@Override
			public void onStopPlayTTS(boolean success, int errCode, int extra) {
				
				if (success) {
					mHandler.sendEmptyMessage(PLAY_FINISH_TRANSLATE);
					
				} else {
					mHandler.sendEmptyMessage(PLAY_FINISH_ERROR);
					
				}
			}
		};
		engine.setCallback(callback);
		String playText = string;
		// Text over 99 characters is cut to its first 98: a 150-character result is spoken as
		// characters 0 to 97.
		if (playText.length() > 99)
			playText = playText.substring(0, 98);

		int nErrCode = engine.playTTS(playText, getLocale(), 1.0f);
		if (nErrCode != 0) {
			if (nErrCode == -1) {
				Toast.makeText(getApplicationContext(), "ERROR NETWORK NOT CONNECTED", Toast.LENGTH_SHORT).show();
			} else if (nErrCode == -2) {
				// Indexing LANGUAGES by the code itself gives the language name, since that array
				// has one leading entry before code 1.
				Toast.makeText(getApplicationContext(), AppStrings.LANGUAGES[DTO.getOutput_other_lang()] + " ERROR INVALID PARAMETER", Toast.LENGTH_SHORT).show();
			} else if (nErrCode == -3) {
				Toast.makeText(getApplicationContext(), AppStrings.LANGUAGES[DTO.getOutput_other_lang()] + " NOT SUPPOERTED LANGUAGE", Toast.LENGTH_SHORT).show();
			} else if (nErrCode == -4) {
				Toast.makeText(getApplicationContext(), AppStrings.LANGUAGES[DTO.getOutput_other_lang()] + " play error [SYSTEM]", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Same target mapping as getLanguageOther2, but an unknown code falls back to "en" instead of
	 * null.
	 */
	private String getLocale() {
		switch (DTO.getOutput_other_lang()) {
		case 1:
			if (mIsEUR)
				return "en";
			if (mIsSEA)
				return "en";
			return "ko";

		case 2:
			if (mIsEUR)
				return "fr";
			if (mIsSEA)
				return "th";
			return "en";

		case 3:
			if (mIsEUR)
				return "de";
			if (mIsSEA)
				return "vi";
			return "ja";

		case 4:
			if (mIsEUR)
				return "es";
			if (mIsSEA)
				return "id";
			return "zh-CN";

		case 5:
			return "fr";
		case 6:
			return "de";
		case 7:
			return "es";
		case 8:
			return "th";
		case 9:
			return "vi";
		case 10:
			return "id";
		}
		return "en";
	}

	/**
	 * Forces the keyboard for whatever view has focus in the parent window.
	 */
	protected void showSoftKeyboard() {
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mgr.showSoftInput(getParent().getCurrentFocus(), InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Hides the keyboard using the given view's window token.
	 */
	protected void hideSoftKeyboard(View view) {
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	// API function
	/** Save user info to the server */
	UserData mTempUserInfoDetailInput;
	API_SaveUserData.OnSaveUserInfoRes mSaveUserInfoRes = null;
	

	/**
	 * Sends the package name, market, language pair, input and translation to the server; the
	 * response callback, created once and reused, posts FINISH_TRANSLATE.
	 */
	private void saveUserInfoToServer() {
		String packName = getPackageName();
		try {
			mTempUserInfoDetailInput = new UserData(packName, UpdateAPI.getS_Market(), getLanguage2(DTO.getInput_user_lang()),
					getLanguageOther2(DTO.getOutput_other_lang()), mInputEdit.getText().toString(), DTO.getTranstext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mSaveUserInfoRes == null)
			mSaveUserInfoRes = new API_SaveUserData.OnSaveUserInfoRes() {
				@Override
				public void onSaveUserInfoResultReceived(boolean result, int resCode, String resDesc, UserData userData) {
					mHandler.sendEmptyMessage(FINISH_TRANSLATE);
					
				}
			};
		try {
			new API_SaveUserData(this, mSaveUserInfoRes).callAPI(null, mTempUserInfoDetailInput);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onInit(int status) {

	}

	@Override
	public void checkNeededFileDownload(boolean nomoreNeeded, ArrayList<String> neededFileList) {
		
	}
	@Override
	public void onLanguageChanged(boolean langChanged, int user, int other) {
		if (langChanged) {
			AppStrings.getInstance(getParent());
			SentenceTabMain.setValues();
		}
	}
	/**
	 * Persists the checkbox at once so setValues restores the same state on the next refresh.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		becheck = isChecked;
		SharedPreferences settings = getApplicationContext().getSharedPreferences("FLAG", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("check_auto", becheck);
		editor.commit();
	}

	public void onMatchAppCreateLayout(String titleString, String descString, String previewString, Bitmap iconBitmap, Bitmap bannerBitmap) {
		
	}
	
	/**
	 * Lite version only: before the second check passes it shows a notice, afterwards it shows the
	 * purchase popup unless onResume just restored a history entry.
	 */
	public void onUserInteraction2() {

		if (DTO.isIS_LITE_VERSION() && TSDataType.isIsValid2() == false) {
			Toast.makeText(this, AppStrings.TRANS_VALID_7, Toast.LENGTH_SHORT).show();
			return;
		}

		if (DTO.isIS_LITE_VERSION() && TSDataType.isIsValid2() == true && mAdPopupShow == true) {
			if (mConfirPopup != null) {
				if (mConfirPopup.isShowing()) {
					mConfirPopup.dimiss();
				}
			}

			if (! IsLocaleJP()) {
				showDialog(AD_ALARM_DIALOG);
			} else {
				showDialog(AD_ALARM_DIALOG);
			}

			return;
		}
	}

	/**
	 * Builds and shows a new purchase popup with the same pricing rules as AD_ALARM_DIALOG,
	 * without dismissing one already shown.
	 */
	private void showAdmobPopup() {
		mCofirmPopupCallback = new TSPurchaseConfirmPopup.Callback() {
			@Override
			public void onPurchaseConfirmViewDone(boolean bPurchaseNow) {
				mConfirPopup.dimiss();
				if (bPurchaseNow) {
					DefaultAd_ClickAction();
				}
			}

			@Override
			public String getProductPriceString(boolean isEventPrice) {
				if (isEventPrice) {
					return DTO.getInappPrice30Discount();
				}
				
				return DTO.Is7dayEventDelay() ? DTO.getInappPrice30Discount() : DTO.getInappPrice100();
			}

			@Override
			public Date getProductDiscountStartDay() {
				return new Date();
			}

			@Override
			public Date getProductDiscountEndDay() {
				return new Date((new Date()).getTime() + (3600000 * 24 * 7));
			}
		};
		TSAdmobHelperImple admobHelperImple = TSAdmobHelperImple.getInstance();
		mConfirPopup = new TSPurchaseConfirmPopup(getParent(), admobHelperImple, mCofirmPopupCallback, 0);
		mConfirPopup.show();
	}
	TSPurchaseConfirmPopup.Callback mCofirmPopupCallback;
	TSPurchaseConfirmPopup.Callback mQuitPopupCallback;
	
	/**
	 * Source-side flag lookup with the fixed mapping; codes outside 1 to 10 return 0.
	 */
	static int getFlagResId(int flag) {
		if (flag == 1) {
			flag = R.drawable.flag_korea;
		} else if (flag == 2) {
			flag = R.drawable.flag_america;
		} else if (flag == 3) {
			flag = R.drawable.flag_japan;
		} else if (flag == 4) {
			flag = R.drawable.flag_china;
		} else if (flag == 5) {
			flag = R.drawable.flag_france;
		} else if (flag == 6) {
			flag = R.drawable.flag_germany;
		} else if (flag == 7) {
			flag = R.drawable.flag_spain;
		} else if (flag == 8) {
			flag = R.drawable.flag_thailand;
		} else if (flag == 9) {
			flag = R.drawable.flag_vietnam;
		} else if (flag == 10) {
			flag = R.drawable.flag_indonesia;
		} else {
			return 0;
		}
		return flag;
	}

}
