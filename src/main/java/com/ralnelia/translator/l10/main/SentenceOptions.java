/*
 * Runs the app's settings screen on top of PreferenceActivity. It inflates the preference XML,
 * fills each entry with titles and choices in the user's language (picked by DTO.getUser_lang),
 * and copies the choices of four list preferences into their own private SharedPreferences files.
 * Notification times and on/off states go to the Set_TimeValue files. The screen also hosts
 * dialogs for language choice, voice file download, app update, feedback e-mail and quitting, and
 * shows a banner ad in the lite build. onCreate and onResume both run the same chain: getResource,
 * then setValues, getSharedPreferences and setSettingValues. Download callbacks post messages to
 * mHandler so that dialogs are switched from the thread that built the activity.
 */
package com.ralnelia.translator.l10.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralnelia.admobsample.TSAdmobHelperImple;
import com.ralnelia.google.admob.TSAdViewParam;
import com.ralnelia.google.admob.TSPurchaseConfirmPopup;
import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.dialog.FileDownload;
import com.ralnelia.translator.l10.main.dialog.LanguageSelectDialog;
import com.ralnelia.translator.l10.main.file.FileSystem;
import com.ralnelia.translator.l10.main.net.FileDownloadStatusListener;
import com.ralnelia.translator.l10.main.prepference.TSCheckBoxPreference;
import com.ralnelia.translator.l10.main.prepference.TSListPreference;
import com.ralnelia.translator.l10.main.util.CheckedBoxAlarmListener;
import com.ralnelia.translator.l10.main.util.LanguageChangedListener;
import com.ralnelia.translator.l10.main.voice.VoiceFile;
import com.ralnelia.updateapi.UpdateAPI;
import com.ralnelia.updateapi.VersionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

//---------------------------------------------------------------------------------------
//---------------------------------------------------------------------------------------
public class SentenceOptions extends PreferenceActivity implements Preference.OnPreferenceChangeListener, LanguageChangedListener,FileDownloadStatusListener ,View.OnClickListener {
	// ////////////////////////////////////////////////////////////////////////////////////////////
	static public String mVoiceFilePath = null;
	/**
	 * Static voice-file state, filled by the PrepareVoiceFile worker thread, so other screens can
	 * read it without holding this activity.
	 */
	static public String mTargetVoiceFileName = null; // target language file name
	static public String mUserVoiceFileName = null; // user language file name
	static public VoiceFile mVoiceFile = null;
	static public VoiceFile mVoiceFile2 = null;
	/**
	 * Each list preference stores two keys in its own file: a *_KEY entry with the raw entry value
	 * and a *_NAME entry with the displayed entry text.
	 */
	private static final String SENSOR_SET_NAME = "onORoff";
	private static final String SENSOR_SET_KEY = "onORoff_value";
	private static final String REFRESH_NAME = "time";
	private static final String REFRESH_KEY = "time_value";
	private static final String NT_SET_NAME ="nt_onORoff";
	private static final String NT_SET_KEY = "nt_onORoff_value";
	private static final String SKIN_SET_NAME ="skin";
	private static final String SKIN_SET_KEY = "skin_value";
	/**
	 * Holds the picked skin image URI as a string; it is cleared whenever a skin other than value
	 * "2" is saved.
	 */
	private static final String SKIN_FILE_PATH ="uriPath";
	/**
	 * Built with the no-argument constructor, so it is bound to the thread that creates the
	 * activity. Download callbacks post here instead of touching dialogs directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is matched against DOWNLOAD_FINISH and TSDialogManager ids. Java forbids
			// duplicate case labels, so DOWNLOAD_FINISH must stay distinct from those ids or this
			// switch will not compile.
			switch (msg.what) {
			case DOWNLOAD_FINISH:
				SentenceOptions.this.removeDialog(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG);
				SentenceOptions.this.removeDialog(TSDialogManager.DOWNLOAD_FAIL);
				SentenceOptions.this.removeDialog(TSDialogManager.DOWNLOAD_PROGRESS_DIALOG);
				// Id 1010 is the dialog onCreateDialog builds from the file_copy_progress layout.
				// onDecompressComplete removes it again.
				SentenceOptions.this.showDialog(1010);
				break;
			case TSDialogManager.NO_SDCARD_DIALOG:
				SentenceOptions.this.removeDialog(TSDialogManager.DOWNLOAD_FAIL);
				SentenceOptions.this.showDialog(TSDialogManager.NO_SDCARD_DIALOG);
				break;
			case TSDialogManager.DOWNLOAD_FAIL:
				SentenceOptions.this.showDialog(TSDialogManager.DOWNLOAD_FAIL);
				break;
			}
		}
	};
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	Calendar c;
	/**
	 * Check boxes for the three notification times, paired in order with the files Set_TimeValue1,
	 * Set_TimeValue2 and Set_TimeValue3.
	 */
	private TSCheckBoxPreference   NSSettings1;
	private TSCheckBoxPreference   NSSettings2;
	private TSCheckBoxPreference   NSSettings3;
	private TSListPreference widgetRefresh;
	private TSListPreference sensorSettings;
	private TSListPreference N_Settings;
	private TSListPreference skinSettings;
	private PreferenceScreen languageSettings;
	private PreferenceScreen tsInfo;
	private PreferenceScreen tsPolicy;
	private PreferenceScreen SendEmail;
	private PreferenceScreen AppUpdate;
	private PreferenceScreen AppRecommend;
	private PreferenceScreen NSSettings;
	/**
	 * Starts at "google" but is overwritten in onCreate with UpdateAPI.getS_Market(). It decides
	 * whether the recommend entry is removed and which update dialog text is used.
	 */
	private String WhereMarket = "google";

	/**
	 * Localized display texts, parallel to the value arrays below: index i of an entries array
	 * labels index i of the matching values array, so both must have the same length and order.
	 */
	private CharSequence[] mWidgetRefreshEntries;
	private CharSequence[] mSenserSetEntries;	
	private CharSequence[] mN_SetEntries;
	private CharSequence[] mSkinSetEntries;

	/**
	 * Raw values loaded from language-independent array resources; they are what gets stored and
	 * compared.
	 */
	private String[] mWidgetRefreshValues;
	private String[] mSensorSetValues;
	private String[] mN_SetValues;
	private String[] mSkinSetValues;

	private View mTitleView;
	private View mRightTitle;
	private View mLangBtn;
	private Button mLeftTitle;
	private View mLeftTitleUpdateImg;

	private PreferenceCategory appInfomation;
	private PreferenceCategory appSettings;

	private LanguageSelectDialog mLsd;

	private VersionInfo curVer;
	private VersionInfo latestVer;
    
	private String mWidgetSetTitle;
	private String mWidgetRefreshTitle;
	private String mNtSetTitle;
	private String mAppSetTitle;
	private String mSensorSetTitle;
	private String mN_SetTitle;
	private String mSkinSetTitle;
	private String mNS_SetTitle;
	private String mLangSetTitle;
	/**
	 * Indexed directly by a language code from DTO, so each array needs an item at every code in
	 * use.
	 */
	private String[] mLanguages;
	/**
	 * Only items 1 and 2 are read; they label the user and the other language in the language
	 * summary.
	 */
	private String[] textStrings;

	private String appInfoTitle;
	private String appInfoSummary;
	
	private String sendEmailTitle;
	private String sendEmailSummary;
	private String sendEmailDialogText;
	private String sendEmailMainText;
	private String appInfoScreenTitle;

	/**
	 * Message code for a successful download, handled in mHandler.
	 */
	private static final int DOWNLOAD_FINISH = 3;
	
	private String mCurVer;// for dlg string
	private String mLastVer;// for dlg string
	private String mUpdateTitle;// for dlg string
	private String mUpdateBody;// for dlg string
	private String mUpdateBody2;// for dlg string

	private String mDontUpdateTitle;// for dlg string
	private String mDontUpdateBody;// for dlg string
	private String mRecommendTitle;// for dlg string
	private String mRecommendSubject;// for dlg string
	private String mRecommendBody;// for dlg string
	
	private static final String APP_RECOMMEND = "";
	private static final String APP_UPDATE =  "";
	/**
	 * Share link for the recommend entry. While it is null, tapping recommend does nothing.
	 */
	private String szShareURL = null;
	AdView mAdView;
	FrameLayout mAdViewContainer;
    
    TSPurchaseConfirmPopup.Callback mQuitPopupCallback;
	
	/**
	 * Voice files to download, set in checkNeededFileDownload and read by the confirm and progress
	 * dialogs.
	 */
	private String[] mFileList;
	private PreferenceCategory widgetSettings;
	private PreferenceCategory ntSettings;
	private SharedPreferences mRefreshPreference;
	private SharedPreferences mSensorSetPreference;
	private SharedPreferences mN_SetPreference;
	private SharedPreferences mSkinSetPreference;
	
	private CheckedBoxAlarmListener mAlarmCheckBoxLisener;
		
	/**
	 * Base address of the policy page; getWebPolicyLangCode supplies the suffix.
	 */
	private static final String mWebPolicyURL = "https://m.app-vendor.example/online_policy/";
	
	//////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// setTheme comes before setContentView, so the layout is inflated with the full-screen
    	// light theme.
    	super.onCreate(savedInstanceState);

    	setTheme( android.R.style.Theme_Light_NoTitleBar_Fullscreen );
    	
		// Every lifecycle callback here clears all of this app's notifications, so none stay
		// visible while the settings screen is in use.
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
        setContentView(R.layout.setting_main);
    	
        // Loads the preference tree that initValues then looks up by key; this must happen before
        // initValues or findPreference returns null.
        addPreferencesFromResource(R.xml.prefs);
    	
		// Version info is cached in DTO. The network/API lookup below runs only when the cache is
		// empty, and its result is written back for other screens.
		curVer = DTO.getCurVer();
		latestVer = DTO.getLatestVer();
		szShareURL = UpdateAPI.getURLForShare(this);   	
		WhereMarket = UpdateAPI.getS_Market();
		
		if ((latestVer == null)) {
			latestVer = UpdateAPI.getLatestVersion(getApplicationContext());
			DTO.setLatestVer(latestVer);
		}

		if (null == curVer) {
			curVer = UpdateAPI.getCurrentVersion(getApplicationContext());
			DTO.setCurVer(curVer);
		}
		
        // Order matters. getResource loads the arrays and titles that setValues applies, and
        // getSharedPreferences opens the files that setSettingValues reads.
        initValues();
        getResource();
        setValues();
        addActionListener();
        getSharedPreferences();
        setSettingValues();
        // In the "tstore" market the recommend entry is removed from the info category.
        if(WhereMarket.equals("tstore")){
			appInfomation.removePreference(AppRecommend);
		}
        
        // These three entries are set up and given listeners above but then taken off the screen,
        // so their handlers run only if they are shown again.
        appSettings.removePreference(skinSettings);
        ntSettings.removePreference(N_Settings);
        ntSettings.removePreference(NSSettings);
        
    }
    
    /**
     * Restores each list preference's summary and selected index from its SharedPreferences file.
     * A missing stored name means nothing was saved yet, so a fixed default index is used: 1 for
     * refresh, 0 for sensor, 1 for notification, 0 for skin.
     */
    private void setSettingValues() {
        
    	String widgerTimeValue = mRefreshPreference.getString(REFRESH_KEY, null);
        String sensorSetValue = mSensorSetPreference.getString(SENSOR_SET_KEY,null);
        String N_SetValue = mN_SetPreference.getString(NT_SET_KEY,null);
        String skinSetValue = mSkinSetPreference.getString(SKIN_SET_KEY, null);
        
        String mWidgetRefresh = mRefreshPreference.getString(REFRESH_NAME, null);
        String mSensorSet = mSensorSetPreference.getString(SENSOR_SET_NAME,null);
        mN_SetPreference.getString(NT_SET_NAME,null);
        String mSkinSet = mSkinSetPreference.getString(SKIN_SET_NAME, null);
        
        StringBuffer sb = new StringBuffer();
        
        // Builds a two-line summary, for example "label1 : langA\nlabel2 : langB", from
        // textStrings[1] and [2] and the language names at the user and other language codes.
        sb.append(textStrings[1]).append(" : ");
        sb.append(mLanguages[DTO.getUser_lang()]).append("\n");
        sb.append(textStrings[2]).append(" : ");
        sb.append(mLanguages[DTO.getOther_lang()]);
        
        languageSettings.setSummary(sb);
        
        // Stored name is null, so no choice was ever saved; index 1 of the entries is shown and
        // selected.
        if (mWidgetRefresh == null)
        {
            widgetRefresh.setSummary(mWidgetRefreshEntries[1]);
            widgetRefresh.setValueIndex(1);
        }
        else
        {
        	// A saved value is mapped back through getSummary and getIndex; an unknown value gives
        	// an empty summary and index 0.
        	widgetRefresh.setSummary(getSummary(widgetRefresh, widgerTimeValue));
        	widgetRefresh.setValueIndex(getIndex(widgetRefresh,widgerTimeValue));
        }
        
        if (mSensorSet == null)
        {
            sensorSettings.setSummary(mSenserSetEntries[0]);
            sensorSettings.setValueIndex(0);
        }
        else
        {
        	sensorSettings.setSummary(getSummary(sensorSettings, sensorSetValue));
        	sensorSettings.setValueIndex(getIndex(sensorSettings, sensorSetValue));
        }
        
        // Unlike the other three, this branch decides on the stored value itself rather than on
        // the stored display name.
        if (N_SetValue == null)
        {
            N_Settings.setSummary(mN_SetEntries[1]);
            N_Settings.setValueIndex(1);
        }
        else
        {
        	N_Settings.setSummary(getSummary(N_Settings, N_SetValue));
        	N_Settings.setValueIndex(getIndex(N_Settings, N_SetValue));
        }
        
        if (mSkinSet == null)
        {
            skinSettings.setSummary(mSkinSetEntries[0]);
            skinSettings.setValueIndex(0);
        }
        else
        {
        	skinSettings.setSummary(getSummary(skinSettings, skinSetValue));
        	skinSettings.setValueIndex(getIndex(skinSettings, skinSetValue));
        }
        
    }

	/**
	 * Finds the entry text whose value equals the given one in the arrays matching pref. For
	 * values {"a","b"} and entries {"X","Y"}, value "b" gives "Y". It returns an empty string when
	 * pref is none of the four list preferences or when no value matches, including a null value.
	 */
	private String getSummary(Preference pref, String value) {

		String result = new String();
		String[] rValues = null;
		CharSequence[] rEntries = null;
		// Preferences are matched by equals against the fields set in initValues, so pref must be
		// one of those instances.
		if(pref.equals(widgetRefresh)){
			rValues = mWidgetRefreshValues;
			rEntries = mWidgetRefreshEntries;
		}else if(pref.equals(sensorSettings)){
			rValues = mSensorSetValues;
			rEntries = mSenserSetEntries;
		}else if(pref.equals(N_Settings)){
			rValues = mN_SetValues;
			rEntries = mN_SetEntries;
		}else if(pref.equals(skinSettings)){
			rValues = mSkinSetValues;
			rEntries = mSkinSetEntries;
		}
		
		if(rValues==null || rEntries==null) return result;
		
		for(int i=0; i<rValues.length; i++){
			if(rValues[i].equals(value)){
				result = rEntries[i].toString();
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Picks the value array for pref and returns the position of value in it. If pref is not one
	 * of the four list preferences, the result stays 0.
	 */
	private int getIndex(Preference pref, String value) {
		int result = 0;
		if(pref.equals(widgetRefresh))
			result = getIndex(mWidgetRefreshValues, value);
		else if(pref.equals(sensorSettings))
			result = getIndex(mSensorSetValues, value);
		else if(pref.equals(N_Settings))
			result = getIndex(mN_SetValues, value);
		else if(pref.equals(skinSettings))
			result = getIndex(mSkinSetValues, value);
		
		return result;
	}
	
	/**
	 * Accepts the String[] value arrays through Java array covariance. It returns the first
	 * matching position, or 0 when nothing matches (null included), so an unknown stored value
	 * selects the first item.
	 */
	private int getIndex(CharSequence[] entries, String value) {
		int result = 0;
		for (int i = 0; i < entries.length; i++) {
			if (entries[i].toString().equals(value)) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Opens the four private files that hold the list choices. It must run before setSettingValues
	 * or saveValues, which read and write through these fields.
	 */
	private void getSharedPreferences() {
		mRefreshPreference = getSharedPreferences("refreshSettingsValue", MODE_PRIVATE);
		mSensorSetPreference = getSharedPreferences("sensorSettingsValue", MODE_PRIVATE);
		mN_SetPreference = getSharedPreferences("N_SettingsValue", MODE_PRIVATE);
		mSkinSetPreference = getSharedPreferences("skinSettingsValue", MODE_PRIVATE);
	}

	/**
	 * Looks up preferences by their XML keys and casts them to the types prefs.xml must declare; a
	 * key or type mismatch shows up here as null or ClassCastException.
	 */
	private void initValues() {
		widgetSettings = (PreferenceCategory) findPreference("widget_settings");
		ntSettings = (PreferenceCategory) findPreference("nt_settings");
		appSettings = (PreferenceCategory) findPreference("application_settings");
		appInfomation = (PreferenceCategory) findPreference("application_info");
		languageSettings = (PreferenceScreen) findPreference("lang_settings");
		NSSettings  = (PreferenceScreen)findPreference("NS_settings");		
		NSSettings1 = (TSCheckBoxPreference)findPreference("NS_settings1");
		NSSettings2 = (TSCheckBoxPreference)findPreference("NS_settings2");
		NSSettings3 = (TSCheckBoxPreference)findPreference("NS_settings3");
		tsInfo = (PreferenceScreen) findPreference("app_info");
		tsPolicy = (PreferenceScreen) findPreference("app_policy");
		SendEmail = (PreferenceScreen) findPreference("send_report");
		AppUpdate = (PreferenceScreen) findPreference("app_ver_update");
		AppRecommend = (PreferenceScreen) findPreference("app_recommend");
		widgetRefresh = (TSListPreference) findPreference("widget_refresh_time");
		sensorSettings = (TSListPreference)findPreference("sensor_settings");
		N_Settings = (TSListPreference)findPreference("Nt_settings");
		skinSettings = (TSListPreference)findPreference("skin_settings");
		
		// Title-bar views come from setting_main.xml; the child views are searched inside
		// titleArea only.
		mTitleView = findViewById(R.id.titleArea); 
		mRightTitle = mTitleView.findViewById(R.id.right_text);
		mLangBtn  = mTitleView.findViewById(R.id.lang_btn);		
		mLeftTitle = (Button) mTitleView.findViewById(R.id.left_text);
		mLeftTitleUpdateImg  = mTitleView.findViewById(R.id.title_bar_img_new);		
        // All three clicks go to onClick, which reacts only to the right_text and lang_btn ids.
        mLangBtn.setOnClickListener(this);
        mRightTitle.setOnClickListener(this);
        mLeftTitleUpdateImg.setOnClickListener(this);
        
        // May be null if the layout lacks ad_container; onResume checks for that before creating
        // an ad.
        mAdViewContainer = (FrameLayout)findViewById(R.id.ad_container);
	}

	/**
	 * Pushes the strings loaded by getResource into the title bar and preferences. It must follow
	 * getResource, since every entries array and title it applies is set there.
	 */
	private void setValues() {
		// The language dialog is built on the parent activity, the hosting tab activity, and
		// reports back through onLanguageChanged.
		mLsd = new LanguageSelectDialog(getParent());
		mLsd.setOnLanguageChangedListener(this);
		AppStrings.getInstance(this);
		// Language code 8 (mapped to "THA" in getLangName) gets the Thai typeface; every other
		// code gets the normal one.
		if(DTO.getUser_lang() == 8)
			mLeftTitle.setTypeface(SentenceDetail.thaiFont);
        else
        	mLeftTitle.setTypeface(SentenceDetail.nomalFont);
		
		if(AppStrings.MAIN_MENU_STRINGS != null)mLeftTitle.setText(AppStrings.MAIN_MENU_STRINGS[2]);

        // The right title shows the flag of the other language, and tapping it opens the language
        // dialog.
        this.mRightTitle.setBackgroundResource(SentenceMain.getFlagResId(DTO.getOther_lang()));
		
		// Entries and values are set as a pair so the list dialog shows the localized text while
		// storing the raw value.
		widgetRefresh.setEntries(mWidgetRefreshEntries);
		widgetRefresh.setEntryValues(mWidgetRefreshValues);
		widgetRefresh.setTitle(mWidgetRefreshTitle);
		
		sensorSettings.setEntries(mSenserSetEntries);
		sensorSettings.setEntryValues(mSensorSetValues);
		sensorSettings.setTitle(mSensorSetTitle);
		
		N_Settings.setEntries(mN_SetEntries);
		N_Settings.setEntryValues(mN_SetValues);
		N_Settings.setTitle(mN_SetTitle);		
				
	    // Refreshes the label and check state of the main time and the three notification times
	    // from their Set_TimeValue files.
	    SetValueComment(0);
	    SetValueComment(1);
	    SetValueComment(2);
	    SetValueComment(3);
		
		skinSettings.setEntries(mSkinSetEntries);
		skinSettings.setEntryValues(mSkinSetValues);
		skinSettings.setTitle(mSkinSetTitle);
		
		languageSettings.setTitle(mLangSetTitle);
		NSSettings.setTitle(mNS_SetTitle);
		widgetSettings.setTitle(mWidgetSetTitle);
		ntSettings.setTitle(mNtSetTitle);
		appSettings.setTitle(mAppSetTitle);
		
		appInfomation.setTitle(appInfoScreenTitle);
		SendEmail.setTitle(sendEmailTitle);
		SendEmail.setSummary(sendEmailSummary);
		tsInfo.setTitle(appInfoTitle);
		tsInfo.setSummary(appInfoSummary);
		
		AppRecommend.setTitle(mRecommendTitle);
		// When the latest version is unknown, the summary shows "---" for it, for example "cur:
		// 1.0 / last: ---".
		if(null==latestVer || null==curVer){
			AppUpdate.setSummary(mCurVer +": "+ curVer.mVersionString + " / " +mLastVer+": ---");
		}else{
			AppUpdate.setSummary(mCurVer +": "+ curVer.mVersionString + " / " +mLastVer+": " +latestVer.mVersionString );
		}
		
		AppUpdate.setTitle(mDontUpdateTitle);

	}

	/**
	 * Loads the language-independent value arrays and the dialog strings, then picks the localized
	 * entries and titles by user language code. Codes 1 to 10 have cases; any other code leaves
	 * those fields with their earlier values, which are null on the first run.
	 */
	private void getResource() {
		Resources res = getResources();
		
		mWidgetRefreshValues = res.getStringArray(R.array.widget_times_values);
		mSensorSetValues = res.getStringArray(R.array.sensor_on_off_values);
		mN_SetValues = res.getStringArray(R.array.nt_on_off_values);
		mSkinSetValues = res.getStringArray(R.array.skin_setting_values);
		
		sendEmailTitle = 	LanguageSelectDialog.getEmailPrefTitle(this)	;
		sendEmailSummary = 	LanguageSelectDialog.getEmailSummaryTitle(this)	;
		sendEmailDialogText = 	LanguageSelectDialog.getEmailDialogText(this)	;
		sendEmailMainText = 	LanguageSelectDialog.getEmailMainStartText(this)	;
		
		mCurVer = 	LanguageSelectDialog.getCurVer(this)	;
		mLastVer = 	LanguageSelectDialog.getLastVer(this)	;
		mUpdateTitle = 	LanguageSelectDialog.getUpdateTitle(this)	;
		mUpdateBody  = 	LanguageSelectDialog.getUpdateBoby(this)	;
		mUpdateBody2 =  LanguageSelectDialog.getUpdateBoby2(this)	;

		mDontUpdateTitle = 	LanguageSelectDialog.getDontUpdateTitle(this)	;
		mDontUpdateBody  = 	LanguageSelectDialog.getDontUpdateBoby(this)	;
		
		mRecommendTitle   = LanguageSelectDialog.getRecommendTitle(this) 	;
		mRecommendSubject = LanguageSelectDialog.getRecommendSubject(this) 	;
		mRecommendBody    = LanguageSelectDialog.getRecommendBody(this) 	;
		
		appInfoTitle   = LanguageSelectDialog.getAppTitle(this) 	;
		// Summary text such as "version 1.2 market", built from the version name and market name
		// supplied by LanguageSelectDialog.
		appInfoSummary = "version "+LanguageSelectDialog.getVersionName(this) 	+" "+ LanguageSelectDialog.getMartket();
		
		// Each case loads the same set of fields from resources with a matching language suffix; a
		// change to one case usually needs the same change in all.
		switch (DTO.getUser_lang()) {
		case 1:
			mWidgetRefreshEntries = res.getStringArray(R.array.widget_times_kor);
			mWidgetRefreshTitle = res.getString(R.string.widget_settings_title_kor);
			
			mSenserSetEntries = res.getStringArray(R.array.sensor_on_off_kor);
			mSensorSetTitle = res.getString(R.string.sensor_settings_title_kor);

			mN_SetEntries = res.getStringArray(R.array.nt_on_off_kor);
			mN_SetTitle = res.getString(R.string.nt_title_kor);
			
			mSkinSetEntries = res.getStringArray(R.array.skin_setting_kor);
			mSkinSetTitle = res.getString(R.string.skin_settings_title_kor);
			
			mLangSetTitle = res.getString(R.string.language_settings_title_kor);
			mNS_SetTitle = res.getString(R.string.nt_settings_title_kor);
			
			mWidgetSetTitle = res.getString(R.string.widget_cate_title_kor);
			mNtSetTitle = res.getString(R.string.nt_cate_title_kor);
			mAppSetTitle = res.getString(R.string.app_cate_title_kor);
			
			textStrings = res.getStringArray(R.array.lang_sel_kor);
			mLanguages = res.getStringArray(R.array.language_kor);
			
			appInfoScreenTitle = res.getString(R.string.info_str_kor);
			
			break;
		case 2:
			mWidgetRefreshEntries = res.getStringArray(R.array.widget_times_eng);
			mWidgetRefreshTitle = res.getString(R.string.widget_settings_title_eng);
			
			mSenserSetEntries = res.getStringArray(R.array.sensor_on_off_eng);
			mSensorSetTitle = res.getString(R.string.sensor_settings_title_eng);

			mN_SetEntries = res.getStringArray(R.array.nt_on_off_eng);
			mN_SetTitle = res.getString(R.string.nt_title_eng);
			
			mSkinSetEntries = res.getStringArray(R.array.skin_setting_eng);
			mSkinSetTitle = res.getString(R.string.skin_settings_title_eng);
			
			mLangSetTitle = res.getString(R.string.language_settings_title_eng);
			mNS_SetTitle = res.getString(R.string.nt_settings_title_eng);
			
			mWidgetSetTitle = res.getString(R.string.widget_cate_title_eng);
			mNtSetTitle = res.getString(R.string.nt_cate_title_eng);
			mAppSetTitle = res.getString(R.string.app_cate_title_eng);
			
			textStrings = res.getStringArray(R.array.lang_sel_eng);
			mLanguages = res.getStringArray(R.array.language_eng);
			
			appInfoScreenTitle = res.getString(R.string.info_str_eng);
			
			break;
		case 3:
			mWidgetRefreshEntries = res.getStringArray(R.array.widget_times_jap);
			mWidgetRefreshTitle = res.getString(R.string.widget_settings_title_jap);
			
			mSenserSetEntries = res.getStringArray(R.array.sensor_on_off_jap);
			mSensorSetTitle = res.getString(R.string.sensor_settings_title_jap);

			mN_SetEntries = res.getStringArray(R.array.nt_on_off_jap);
			mN_SetTitle = res.getString(R.string.nt_title_jap);

			mSkinSetEntries = res.getStringArray(R.array.skin_setting_jap);
			mSkinSetTitle = res.getString(R.string.skin_settings_title_jap);
			
			mLangSetTitle = res.getString(R.string.language_settings_title_jap);
			mNS_SetTitle = res.getString(R.string.nt_settings_title_jap);
			
			mWidgetSetTitle = res.getString(R.string.widget_cate_title_jap);
			mNtSetTitle = res.getString(R.string.nt_cate_title_jap);
			mAppSetTitle = res.getString(R.string.app_cate_title_jap);
			
			textStrings = res.getStringArray(R.array.lang_sel_jap);
			mLanguages = res.getStringArray(R.array.language_jap);
			
			appInfoScreenTitle = res.getString(R.string.info_str_jap);
			
			break;
		case 4:
			mWidgetRefreshEntries = res.getStringArray(R.array.widget_times_chi);
			mWidgetRefreshTitle = res.getString(R.string.widget_settings_title_chi);
			
			mSenserSetEntries = res.getStringArray(R.array.sensor_on_off_chi);
			mSensorSetTitle = res.getString(R.string.sensor_settings_title_chi);

			mN_SetEntries = res.getStringArray(R.array.nt_on_off_chi);
			mN_SetTitle = res.getString(R.string.nt_title_chi);
			
			mSkinSetEntries = res.getStringArray(R.array.skin_setting_chi);
			mSkinSetTitle = res.getString(R.string.skin_settings_title_chi);

			mLangSetTitle = res.getString(R.string.language_settings_title_chi);
			mNS_SetTitle = res.getString(R.string.nt_settings_title_chi);

			mWidgetSetTitle = res.getString(R.string.widget_cate_title_chi);
			mNtSetTitle = res.getString(R.string.nt_cate_title_chi);
			mAppSetTitle = res.getString(R.string.app_cate_title_chi);
			
			textStrings = res.getStringArray(R.array.lang_sel_chi);
			mLanguages = res.getStringArray(R.array.language_chi);
			
			appInfoScreenTitle = res.getString(R.string.info_str_chi);
			
			break;
		case 5:
			mWidgetRefreshEntries = res.getStringArray(R.array.widget_times_fra);
			mWidgetRefreshTitle = res.getString(R.string.widget_settings_title_fra);
			
			mSenserSetEntries = res.getStringArray(R.array.sensor_on_off_fra);
			mSensorSetTitle = res.getString(R.string.sensor_settings_title_fra);

			mN_SetEntries = res.getStringArray(R.array.nt_on_off_fra);
			mN_SetTitle = res.getString(R.string.nt_title_fra);

			mSkinSetEntries = res.getStringArray(R.array.skin_setting_fra);
			mSkinSetTitle = res.getString(R.string.skin_settings_title_fra);
			
			mLangSetTitle = res.getString(R.string.language_settings_title_fra);
			mNS_SetTitle = res.getString(R.string.nt_settings_title_fra);
			
			mWidgetSetTitle = res.getString(R.string.widget_cate_title_fra);
			mNtSetTitle = res.getString(R.string.nt_cate_title_fra);
			mAppSetTitle = res.getString(R.string.app_cate_title_fra);
			
			textStrings = res.getStringArray(R.array.lang_sel_fra);
			mLanguages = res.getStringArray(R.array.language_fra);
			
			appInfoScreenTitle = res.getString(R.string.info_str_fra);
			
			break;
		case 6:
			mWidgetRefreshEntries = res.getStringArray(R.array.widget_times_deu);
			mWidgetRefreshTitle = res.getString(R.string.widget_settings_title_deu);
			
			mSenserSetEntries = res.getStringArray(R.array.sensor_on_off_deu);
			mSensorSetTitle = res.getString(R.string.sensor_settings_title_deu);

			mN_SetEntries = res.getStringArray(R.array.nt_on_off_deu);
			mN_SetTitle = res.getString(R.string.nt_title_deu);

			mSkinSetEntries = res.getStringArray(R.array.skin_setting_deu);
			mSkinSetTitle = res.getString(R.string.skin_settings_title_deu);

			mLangSetTitle = res.getString(R.string.language_settings_title_deu);
			mNS_SetTitle = res.getString(R.string.nt_settings_title_deu);
			
			mWidgetSetTitle = res.getString(R.string.widget_cate_title_deu);
			mNtSetTitle = res.getString(R.string.nt_cate_title_deu);
			mAppSetTitle = res.getString(R.string.app_cate_title_deu);
			
			textStrings = res.getStringArray(R.array.lang_sel_deu);
			mLanguages = res.getStringArray(R.array.language_deu);
			
			appInfoScreenTitle = res.getString(R.string.info_str_deu);
			
			break;
		case 7:
			mWidgetRefreshEntries = res.getStringArray(R.array.widget_times_esp);
			mWidgetRefreshTitle = res.getString(R.string.widget_settings_title_esp);
			
			mSenserSetEntries = res.getStringArray(R.array.sensor_on_off_esp);
			mSensorSetTitle = res.getString(R.string.sensor_settings_title_esp);

			mN_SetEntries = res.getStringArray(R.array.nt_on_off_esp);
			mN_SetTitle = res.getString(R.string.nt_title_esp);
			
			mSkinSetEntries = res.getStringArray(R.array.skin_setting_esp);
			mSkinSetTitle = res.getString(R.string.skin_settings_title_esp);

			mLangSetTitle = res.getString(R.string.language_settings_title_esp);
			mNS_SetTitle = res.getString(R.string.nt_settings_title_esp);

			mWidgetSetTitle = res.getString(R.string.widget_cate_title_esp);
			mNtSetTitle = res.getString(R.string.nt_cate_title_esp);
			mAppSetTitle = res.getString(R.string.app_cate_title_esp);
			
			textStrings = res.getStringArray(R.array.lang_sel_esp);
			mLanguages = res.getStringArray(R.array.language_esp);
			
			appInfoScreenTitle = res.getString(R.string.info_str_esp);
			
			break;
		// Code 8 has no resources of its own here and reuses the "_eng" arrays and strings; only
		// the title-bar font differs, which setValues handles.
		case 8:
			mWidgetRefreshEntries = res.getStringArray(R.array.widget_times_eng);
			mWidgetRefreshTitle = res.getString(R.string.widget_settings_title_eng);
			
			mSenserSetEntries = res.getStringArray(R.array.sensor_on_off_eng);
			mSensorSetTitle = res.getString(R.string.sensor_settings_title_eng);

			mN_SetEntries = res.getStringArray(R.array.nt_on_off_eng);
			mN_SetTitle = res.getString(R.string.nt_title_eng);
			
			mSkinSetEntries = res.getStringArray(R.array.skin_setting_eng);
			mSkinSetTitle = res.getString(R.string.skin_settings_title_eng);

			mLangSetTitle = res.getString(R.string.language_settings_title_eng);
			mNS_SetTitle = res.getString(R.string.nt_settings_title_eng);

			mWidgetSetTitle = res.getString(R.string.widget_cate_title_eng);
			mNtSetTitle = res.getString(R.string.nt_cate_title_eng);
			mAppSetTitle = res.getString(R.string.app_cate_title_eng);
			
			textStrings = res.getStringArray(R.array.lang_sel_eng);
			mLanguages = res.getStringArray(R.array.language_eng);
			
			appInfoScreenTitle = res.getString(R.string.info_str_eng);
		
			break;
		case 9:
			mWidgetRefreshEntries = res.getStringArray(R.array.widget_times_vnm);
			mWidgetRefreshTitle = res.getString(R.string.widget_settings_title_vnm);
			
			mSenserSetEntries = res.getStringArray(R.array.sensor_on_off_vnm);
			mSensorSetTitle = res.getString(R.string.sensor_settings_title_vnm);

			mN_SetEntries = res.getStringArray(R.array.nt_on_off_vnm);
			mN_SetTitle = res.getString(R.string.nt_title_vnm);
			
			mSkinSetEntries = res.getStringArray(R.array.skin_setting_vnm);
			mSkinSetTitle = res.getString(R.string.skin_settings_title_vnm);

			mLangSetTitle = res.getString(R.string.language_settings_title_vnm);
			mNS_SetTitle = res.getString(R.string.nt_settings_title_vnm);

			mWidgetSetTitle = res.getString(R.string.widget_cate_title_vnm);
			mNtSetTitle = res.getString(R.string.nt_cate_title_vnm);
			mAppSetTitle = res.getString(R.string.app_cate_title_vnm);
			
			textStrings = res.getStringArray(R.array.lang_sel_vnm);
			mLanguages = res.getStringArray(R.array.language_vnm);
			
			appInfoScreenTitle = res.getString(R.string.info_str_vnm);
		
			break;
		case 10:
			mWidgetRefreshEntries = res.getStringArray(R.array.widget_times_idn);
			mWidgetRefreshTitle = res.getString(R.string.widget_settings_title_idn);
			
			mSenserSetEntries = res.getStringArray(R.array.sensor_on_off_idn);
			mSensorSetTitle = res.getString(R.string.sensor_settings_title_idn);

			mN_SetEntries = res.getStringArray(R.array.nt_on_off_idn);
			mN_SetTitle = res.getString(R.string.nt_title_idn);
			
			mSkinSetEntries = res.getStringArray(R.array.skin_setting_idn);
			mSkinSetTitle = res.getString(R.string.skin_settings_title_idn);

			mLangSetTitle = res.getString(R.string.language_settings_title_idn);
			mNS_SetTitle = res.getString(R.string.nt_settings_title_idn);

			mWidgetSetTitle = res.getString(R.string.widget_cate_title_idn);
			mNtSetTitle = res.getString(R.string.nt_cate_title_idn);
			mAppSetTitle = res.getString(R.string.app_cate_title_idn);
			
			textStrings = res.getStringArray(R.array.lang_sel_idn);
			mLanguages = res.getStringArray(R.array.language_idn);
			
			appInfoScreenTitle = res.getString(R.string.info_str_idn);
		
			break;
		}
	}
	/**
	 * Routes all preference changes to onPreferenceChange. The two PreferenceScreen entries have
	 * no branch there, but a change still triggers setSettingValues.
	 */
	private void addActionListener() {
		widgetRefresh.setOnPreferenceChangeListener(this);
		sensorSettings.setOnPreferenceChangeListener(this);
		N_Settings.setOnPreferenceChangeListener(this);
		skinSettings.setOnPreferenceChangeListener(this);
		languageSettings.setOnPreferenceChangeListener(this);  
		NSSettings.setOnPreferenceChangeListener(this);
		NSSettings1.setOnPreferenceChangeListener(this);
		NSSettings2.setOnPreferenceChangeListener(this);
		NSSettings3.setOnPreferenceChangeListener(this);

		// Each check box writes its state to "SetAlarm" in its own Set_TimeValue file. commit is
		// synchronous, so the SetValueComment call that follows reads the new state.
		NSSettings1.setOnAlarmCheckBoxListener(new CheckedBoxAlarmListener(){
			@Override
			public void onCheckedAlarmChanged(boolean bIsChecked) {
	            Log.d("mw","NSSettings1 Checked : "+ bIsChecked );	            
		        SharedPreferences prefs = SentenceOptions.this.getSharedPreferences("Set_TimeValue1", MODE_PRIVATE);
		        SharedPreferences.Editor editor = prefs.edit();
		        
		        if( bIsChecked ){
		        	editor.putBoolean("SetAlarm", true);
		        }else{
		        	editor.putBoolean("SetAlarm", false);
		        }
		        
		        editor.commit();
		        // Redraws the time title of check box 1 from Set_TimeValue1, the same file just
		        // written.
		        SentenceOptions.this.SetValueComment(1);
			}
        });

		NSSettings2.setOnAlarmCheckBoxListener(new CheckedBoxAlarmListener(){
			@Override
			public void onCheckedAlarmChanged(boolean bIsChecked) {
	            Log.d("mw","NSSettings2 Checked : "+ bIsChecked );	            
		        SharedPreferences prefs = SentenceOptions.this.getSharedPreferences("Set_TimeValue2", MODE_PRIVATE);
		        SharedPreferences.Editor editor = prefs.edit();
		        
		        if( bIsChecked ){
		        	editor.putBoolean("SetAlarm", true);
		        }else{
		        	editor.putBoolean("SetAlarm", false);
		        }
		        
		        editor.commit();
		        SentenceOptions.this.SetValueComment(2);
			}
        });
		NSSettings3.setOnAlarmCheckBoxListener(new CheckedBoxAlarmListener(){
			@Override
			public void onCheckedAlarmChanged(boolean bIsChecked) {
	            Log.d("mw","NSSettings3 Checked : "+ bIsChecked );	            
		        SharedPreferences prefs = SentenceOptions.this.getSharedPreferences("Set_TimeValue3", MODE_PRIVATE);
		        SharedPreferences.Editor editor = prefs.edit();
		        
		        if( bIsChecked ){
		        	editor.putBoolean("SetAlarm", true);
		        }else{
		        	editor.putBoolean("SetAlarm", false);
		        }
		        
		        editor.commit();
		        SentenceOptions.this.SetValueComment(3);
			}
        });

		// Opens the policy page in a browser with a language suffix; for example, user language 3
		// gives the suffix "jp" and language 6 falls back to "eng".
		tsPolicy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				String lang = getWebPolicyLangCode(DTO.getUser_lang());
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(mWebPolicyURL+lang));
				startActivity(intent);
				// Returning false leaves the click unconsumed, so the preference's default
				// handling also runs.
				return false;
			}
		});
        
		tsInfo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// Shows the information dialog from a fresh LanguageSelectDialog each time;
				// nothing is cached between clicks.
				LanguageSelectDialog lDialog = new LanguageSelectDialog(SentenceOptions.this);
				lDialog.showInformationDialog().show();
				return false;
			}
		});
		
		SendEmail.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// Opens the confirmation dialog; the e-mail itself is built only after the user
				// presses OK there.
				showDialog(TSDialogManager.SEND_EMAIL);
				return false;
			}
		});

		
		AppUpdate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
	    			// a newer version is available
	    			if( latestVer!=null && latestVer.compare(curVer) > 0 ) {
	    				// compare must return a positive number when latestVer is newer than
	    				// curVer. When latestVer is null, the "no update" dialog is shown instead.
	    				showDialog(TSDialogManager.GO_UPDATE);
	    			}else{
	    				showDialog(TSDialogManager.GO_DONTUPDATE); 
	    			}	        	

				return false;
			}
		});
		
		AppRecommend.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {

				// Sends a plain-text share through the system chooser, with the recommend body
				// followed by the share link on a new line.
				if (null != szShareURL) {
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, (mRecommendSubject));
					sendIntent.putExtra(Intent.EXTRA_TEXT, (mRecommendBody + "\n" + szShareURL));
					startActivity(Intent.createChooser(sendIntent, (mRecommendTitle)));
				}

				return false;
			}
		});
		
	}
	
	/**
	 * Always returns false, so the framework does not persist newValue itself. The value is saved
	 * by saveValues into this class's own files, and setSettingValues then sets summary and
	 * selected index from those files.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		
				if(preference.equals(widgetRefresh))
					saveValues(preference,newValue.toString(),mWidgetRefreshValues,mWidgetRefreshEntries);
				else if(preference.equals(sensorSettings))
					saveValues(preference,newValue.toString(),mSensorSetValues,mSenserSetEntries);
				else if(preference.equals(N_Settings))
				{
					// Value "1" starts notificationManager with action "AlarmOn", and "2" with
					// "AlarmOff"; any other value only saves.
					if(newValue.toString().equals("1"))
					{
						Intent intent = new Intent(SentenceOptions.this, notificationManager.class);
						intent.setAction("AlarmOn");
						startActivity(intent);
					}
					else if(newValue.toString().equals("2"))
					{
						Intent intent = new Intent(SentenceOptions.this, notificationManager.class);
						intent.setAction("AlarmOff");
						startActivity(intent);
					}
					saveValues(preference,newValue.toString(),mN_SetValues,mN_SetEntries);
				}

				else if(preference.equals(skinSettings))
					saveValues(preference,newValue.toString(),mSkinSetValues,mSkinSetEntries);
		// Runs for every changed preference, including the ones with no branch above, re-reading
		// all four files and the language summary.
		setSettingValues();
			return false;
	}
	
	/**
	 * Finds the entry text for value, shows it as the summary and stores both the value and the
	 * text in the file of pref. If value matches no entry, the summary stays as it was and an
	 * empty text is stored. Callers pass only the four list preferences, each of which sets
	 * editor.
	 */
	private void saveValues(Preference pref, String value, String[] rValues, CharSequence[] rEntries) {
		
		SharedPreferences prefs = null;
		SharedPreferences.Editor editor = null;
		String resultValue = new String();
		
		for(int i=0;i<rValues.length;i++)
		{
			if(value.equals(rValues[i]))
			{
				pref.setSummary(rEntries[i]);
				resultValue = rEntries[i].toString();
				break;
			}
		}
		
		if(pref.equals(widgetRefresh))
		{
			prefs = mRefreshPreference;
			editor = prefs.edit();
			editor.putString(REFRESH_KEY, value);
			editor.putString(REFRESH_NAME, resultValue);
		}
		else if(pref.equals(sensorSettings))
		{
			prefs = mSensorSetPreference;
			editor = prefs.edit();
			editor.putString(SENSOR_SET_KEY, value);
			editor.putString(SENSOR_SET_NAME, resultValue);
		}
		else if(pref.equals(N_Settings))
		{
			prefs = mN_SetPreference;
			editor = prefs.edit();
			editor.putString(NT_SET_KEY, value);
			editor.putString(NT_SET_NAME, resultValue);
		}
		else if(pref.equals(skinSettings))
		{
			prefs = mSkinSetPreference;
			editor = prefs.edit();
			
			// Skin value "2" opens an image picker with request code 1; onActivityResult stores
			// the chosen URI in SKIN_FILE_PATH.
			if(value.equals("2"))
			{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, 1);
			}
			else
			{
				// Any other skin choice clears the image path, so a previously picked image is no
				// longer used.
				editor.putString(SKIN_FILE_PATH, null);
			}
			editor.putString(SKIN_SET_KEY, value);
			editor.putString(SKIN_SET_NAME, resultValue);
		}
		
		// Commits synchronously so that setSettingValues, called right after by
		// onPreferenceChange, sees the new values.
		editor.commit();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes only from the skin image picker in saveValues. The URI is stored
		// whenever data is present, without checking resultCode.
		if(requestCode == 1)
		{
			if(data != null)
			{
				Uri uri = data.getData();
				SharedPreferences.Editor editor = mSkinSetPreference.edit();
				editor.putString(SKIN_FILE_PATH, uri.toString());
				editor.commit();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
    }

	/**
	 * Returns true when Wi-Fi or mobile data is both available and connected. A network type the
	 * device lacks gives null NetworkInfo and counts as not connected.
	 */
	protected boolean checkNetwork() {

		ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		Boolean isMobileConn = false;
		Boolean isMobileAvail = false;
		if (mobile != null) {
			isMobileConn = mobile.isAvailable();
			isMobileAvail = mobile.isConnected();
		}

		NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		Boolean isWifiConn = false;
		Boolean isWifiAvail = false;
		if (wifi != null) {
			isWifiConn = wifi.isAvailable();
			isWifiAvail = wifi.isConnected();
		}

		// Example: Wi-Fi available but not connected and mobile absent gives false on both sides,
		// so the method returns false.
		if (!(isWifiConn && isWifiAvail) && !(isMobileConn && isMobileAvail)) {

			return false;
		}

		return true;
	}

    @Override
    protected Dialog onCreateDialog(int id)
    {
		// Only the id 1010 branch uses this inflater.
		LayoutInflater factory = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// Id 0 is the language selection dialog, opened from the title bar in onClick.
    	if(id == 0)
    	{
    		LanguageSelectDialog lDialog = new LanguageSelectDialog(SentenceOptions.this);
    		lDialog.setOnLanguageChangedListener(this);
    		return lDialog.onCreateShowDialog();
    	}
		else if (id == TSDialogManager.DOWNLOAD_CONFIRM_DIALOG) 
		{
			// Confirm dialog for the file list in mFileList. Its positive button checks the
			// network first, then shows either the progress dialog or the network help dialog.
			return new TSDialogManager.NormalDialog(SentenceOptions.this,mFileList)
			.setFlag(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG).setMessage().setPositiveButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The confirm dialog is removed, not just dismissed, so the next showDialog
					// rebuilds it with the current mFileList.
					SentenceOptions.this.removeDialog(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG);
					if (checkNetwork())
						showDialog(TSDialogManager.DOWNLOAD_PROGRESS_DIALOG);
					else 
					{
						showDialog(TSDialogManager.MSG_SHOW_NETWORK_HELP_DLG);
					}
				}
			}).setNegativeButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SentenceOptions.this.removeDialog(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG);
				}
			}).create();
		} 
		else if (id == TSDialogManager.DOWNLOAD_PROGRESS_DIALOG)
        {
        	// Any key press on the progress dialog stops the download. Returning false lets the
        	// key still be handled, so back still closes the dialog.
        	final FileDownload fd = new FileDownload(SentenceOptions.this);
        	fd.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					fd.stopDownload();
					return false;
				}
			});
			fd.setTitle(SettingConfigue.getDownloadTitle(this, 1));
        	// Passing this registers the activity as FileDownloadStatusListener, so
        	// checkNeededFileDownload, onFileDownFinish, onStatusChange and onDecompressComplete
        	// are called back here.
        	fd.makeView(mFileList,this);
        	return fd.create();
        }
		else if(id == TSDialogManager.MSG_SHOW_NETWORK_HELP_DLG)
		{
			// The fixed title is kept only for user language 1; every other language gets
			// "Notice".
			String title = "\uc548\ub0b4";
			if(DTO.getUser_lang()!=1 )
			{
				title = "Notice";
			}
			
			// This dialog is built on the parent activity and shown here directly, and control
			// then falls through to the end of the method.
			AlertDialog dialog = new AlertDialog.Builder(getParent()).create();			
			dialog.setTitle(title);
			dialog.setIcon(R.drawable.icon_02);
			dialog.setCancelable(false);
			dialog.setMessage(AppStrings.NETWORK_FAIL);
			dialog.setButton2(AppStrings.OK_STRING, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		      
		}
		else if(id == 1010)
		{
			AlertDialog.Builder ad = new AlertDialog.Builder(SentenceOptions.this);
			View dialogView = factory.inflate(R.layout.file_copy_progress, null);
			TextView progressState = (TextView) dialogView.findViewById(R.id.progress_state);
			if(DTO.getUser_lang() == 8)
				 progressState.setTypeface(SentenceDetail.thaiFont);
			else
				 progressState.setTypeface(SentenceDetail.nomalFont);
			// The progress text is loaded lazily on first use and then reused from
			// SettingConfigue.
			if(SettingConfigue.PROGRESS_STATE == null )SettingConfigue.getProgressState(this);
			 progressState.setText(SettingConfigue.PROGRESS_STATE);
			
			ad.setView(dialogView);
			return ad.create();
		}
		else if (id == TSDialogManager.DOWNLOAD_FAIL) {

			return new TSDialogManager.NormalDialog(this).setFlag(TSDialogManager.DOWNLOAD_FAIL).setMessage().setPositiveButton(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SentenceOptions.this.removeDialog(TSDialogManager.DOWNLOAD_FAIL);					
				}

			}).create();

		}
		else if (id == TSDialogManager.NO_SDCARD_DIALOG) {

			return new TSDialogManager.NormalDialog(this).setFlag(TSDialogManager.NO_SDCARD_DIALOG).setMessage().setPositiveButton(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SentenceOptions.this.removeDialog(TSDialogManager.NO_SDCARD_DIALOG);
				}

			}).create();

		}
    	
    	else if(id == TSDialogManager.SEND_EMAIL)
		{
			return new AlertDialog.Builder(SentenceOptions.this)
            .setIcon(R.drawable.icon_02)
            .setTitle(sendEmailTitle)
            .setMessage(sendEmailDialogText)
            .setPositiveButton(AppStrings.OK_STRING, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	// The dialog is removed before the e-mail chooser opens, so it is rebuilt next
                	// time.
                	removeDialog(TSDialogManager.SEND_EMAIL);
                	sendEmailOrMessage();
                }
            })
            .setNegativeButton(AppStrings.CANCEL_STRING, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	removeDialog(TSDialogManager.SEND_EMAIL);
                }
            })
            .create();
		}
    	else if (id==TSDialogManager.GO_UPDATE){ // a newer version is available
	        	// Markets in this list get a dialog whose OK button opens the market's update
	        	// page. Any other market gets a message-only dialog with a different body.
	        	if(	WhereMarket.equals("google") ||
		        	WhereMarket.equals("naver") ||
		        	WhereMarket.equals("olleh") ||
		        	WhereMarket.equals("tstore") ||
		        	WhereMarket.equals("samsungA") ||
		        	WhereMarket.equals("ozstore") ){
	        		return new AlertDialog.Builder(SentenceOptions.this)
		        	.setIcon(R.drawable.icon_02)
		        	.setTitle(mUpdateTitle)
		            .setMessage(mUpdateBody +"\n\n"+mCurVer +": "+ curVer.mVersionString + "\n" +mLastVer+": " +latestVer.mVersionString )
		            .setPositiveButton(AppStrings.OK_STRING, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                	MarketClass.GoUpdate(getParent());
		                }
		            })
		            .setNegativeButton(AppStrings.CANCEL_STRING, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                }
		            })
		            .create();
	        	}else{
	        		return new AlertDialog.Builder(SentenceOptions.this)
		        	.setIcon(R.drawable.icon_02)
		        	.setTitle(mUpdateTitle)
		            .setMessage(mUpdateBody2  +"\n\n"+mCurVer +": "+ curVer.mVersionString + "\n" +mLastVer+": " +latestVer.mVersionString )
		            .setPositiveButton(AppStrings.OK_STRING, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                }
		            })
		            .create();
	        	}
    	}else if(id == TSDialogManager.GO_DONTUPDATE){
    		
    		return new AlertDialog.Builder(SentenceOptions.this)
            .setIcon(R.drawable.icon_02)
            .setTitle(mDontUpdateTitle)
            .setMessage(mDontUpdateBody)
            .setNegativeButton(AppStrings.OK_STRING, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {                	
                	removeDialog(TSDialogManager.GO_DONTUPDATE);
                }
            })
            .create();
    		
    	}

    	else if(id == TSDialogManager.GO_RECOMMEND){
    		
    	}
	    	else if (id == 1)
	    	{	
	    		// Dialog ids 1 to 4 edit the files Set_TimeValue, Set_TimeValue1, Set_TimeValue2
	    		// and Set_TimeValue3, one below each id's number. Stored times default to 12:30,
	    		// 8:30, 12:30 and 18:30, and the last argument false selects the 12-hour picker.
	    		SharedPreferences mPrefs = SentenceOptions.this.getSharedPreferences("Set_TimeValue", MODE_PRIVATE);
	            int h = mPrefs.getInt("SetHour", 12);
	            int m = mPrefs.getInt("SetMinute", 30);
	            
	            return new TimePickerDialog(SentenceOptions.this,mTimeSetListener, h,m, false);
	    	}
	    	else if (id == 2)
	    	{	
	    		SharedPreferences mPrefs = SentenceOptions.this.getSharedPreferences("Set_TimeValue1", MODE_PRIVATE);
	            int h = mPrefs.getInt("SetHour", 8);
	            int m = mPrefs.getInt("SetMinute", 30);
	            
	            return new TimePickerDialog(SentenceOptions.this,mTimeSetListener1, h,m, false);
	    	}
	    	else if (id == 3)
	    	{	
	    		SharedPreferences mPrefs = SentenceOptions.this.getSharedPreferences("Set_TimeValue2", MODE_PRIVATE);
	            int h = mPrefs.getInt("SetHour", 12);
	            int m = mPrefs.getInt("SetMinute", 30);
	            
	            return new TimePickerDialog(SentenceOptions.this, mTimeSetListener2, h,m, false);
	    	}
	    	else if (id == 4)
	    	{	
	    		SharedPreferences mPrefs = SentenceOptions.this.getSharedPreferences("Set_TimeValue3", MODE_PRIVATE);
	            int h = mPrefs.getInt("SetHour", 18);
	            int m = mPrefs.getInt("SetMinute", 30);
	            return new TimePickerDialog(SentenceOptions.this, mTimeSetListener3, h,m, false);
	    	}
	    	else if(id == TSDialogManager.QUIT_DIALOG)
    	{
    		// Quit confirmation used in the non-lite build: the positive button finishes this
    		// activity, and the negative one removes the dialog so it is rebuilt next time.
    		return new TSDialogManager.NormalDialog(getParent()).setFlag(TSDialogManager.QUIT_DIALOG).setMessage().setPositiveButton(new View.OnClickListener() {
    			
				@Override
				public void onClick(View v) {
					finish();
				}
				
			}).setNegativeButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SentenceOptions.this.removeDialog(TSDialogManager.QUIT_DIALOG);
				}
			}).create();
    	}

		// Reached for ids not handled above, and after the network help dialog. Notifications are
		// cleared and the platform default is returned.
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();		
		
		return super.onCreateDialog(id);
    }
    
    /**
     * Maps alarmtype 0 to 3 to a Set_TimeValue file and default hour, then shows the stored time
     * as text. Type 0 writes the summary of the NS screen; types 1 to 3 write the title of the
     * matching check box. Only type 2 defaults to checked when nothing is stored.
     */
    private void SetValueComment(int alarmtype) {
		String _type = "Set_TimeValue";
		int defHour = 12;
		boolean defaultChecked = false;
		switch(alarmtype){
		case 1: _type = "Set_TimeValue1";  defHour = 8; break;
		case 2: _type = "Set_TimeValue2";  defHour = 12; defaultChecked = true; break;
		case 3: _type = "Set_TimeValue3";  defHour = 18; break;
		}
    	SharedPreferences mPrefs = SentenceOptions.this.getSharedPreferences(_type, MODE_PRIVATE);		
		int h = mPrefs.getInt("SetHour", defHour);
		int m = mPrefs.getInt("SetMinute", 30);
		boolean checked = mPrefs.getBoolean("SetAlarm", defaultChecked);
		// Today's date at the stored hour and minute, with seconds set to 1. For example, 18 and
		// 30 format with "h:mm aa" as "6:30 PM", with the AM/PM marker taken from the locale.
		c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, h);
		c.set(Calendar.MINUTE, m);
		c.set(Calendar.SECOND, 1);
		@SuppressWarnings("deprecation")
		String ntTimeDate = DateFormat.format("h:mm aa", c.getTimeInMillis()).toString();
		if(alarmtype == 1){
			NSSettings1.setTitle(ntTimeDate);
			NSSettings1.setDefaultValue(checked);
		}else if(alarmtype == 2){
			NSSettings2.setTitle(ntTimeDate);
			NSSettings2.setDefaultValue(checked);
		}else if(alarmtype == 3){
			NSSettings3.setTitle(ntTimeDate);
			NSSettings3.setDefaultValue(checked);
		}else{
			NSSettings.setSummary(ntTimeDate);
			NSSettings.setDefaultValue(checked);
		}
    }

	/**
	 * Each of the four time listeners saves the picked hour and minute to its file. If a
	 * notification setting was saved, it restarts notificationManager with "AlarmOn" or "AlarmOff"
	 * to match, then refreshes that time's label.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener =
        new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
			
				SharedPreferences prefs = SentenceOptions.this.getSharedPreferences("Set_TimeValue", MODE_PRIVATE);
		        SharedPreferences.Editor editor = prefs.edit();
		        editor.putInt("SetHour", hourOfDay);
		        editor.putInt("SetMinute", minute);
		        editor.commit();
		        
		        /* N_Settings */
			    SharedPreferences mN_SetPreference = SentenceOptions.this.getSharedPreferences("N_SettingsValue", Context.MODE_PRIVATE); 
			    // Reads the same file and key as mN_SetPreference and NT_SET_KEY, spelled out as
			    // literals; a change to those constants must also change these strings.
			    String N_SetValue = mN_SetPreference.getString("nt_onORoff_value",null);
			    
				// When no notification setting was ever saved, nothing is restarted and the label
				// is refreshed only on the next setValues, for example in onResume.
				if(N_SetValue != null)
				{
					if(N_SetValue.equals("1"))
					{
						Intent intent = new Intent(SentenceOptions.this, notificationManager.class);
						intent.setAction("AlarmOn");
						startActivity(intent);
						SentenceOptions.this.SetValueComment(0);
						
					}
					else if(N_SetValue.equals("2"))
					{
						Intent intent = new Intent(SentenceOptions.this, notificationManager.class);
						intent.setAction("AlarmOff");
						startActivity(intent);
						SentenceOptions.this.SetValueComment(0);
					}
				}
			}
		};
		
	/**
	 * Listener for dialog id 2. It writes Set_TimeValue1 and refreshes check box 1 through
	 * SetValueComment(1).
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener1 =
	    new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hourOfDay,int minute) {			
			
				SharedPreferences prefs = SentenceOptions.this.getSharedPreferences("Set_TimeValue1", MODE_PRIVATE);
			    SharedPreferences.Editor editor = prefs.edit();
			    editor.putInt("SetHour", hourOfDay);
			    editor.putInt("SetMinute", minute);
			    editor.commit();
			    
			    /* N_Settings */
			    SharedPreferences mN_SetPreference = SentenceOptions.this.getSharedPreferences("N_SettingsValue", Context.MODE_PRIVATE); 
			    String N_SetValue = mN_SetPreference.getString("nt_onORoff_value",null);
				
				if(N_SetValue != null)
				{
					if(N_SetValue.equals("1"))
					{
						Intent intent = new Intent(SentenceOptions.this, notificationManager.class);
						intent.setAction("AlarmOn");
						startActivity(intent);
						SentenceOptions.this.SetValueComment(1);
					}
					else if(N_SetValue.equals("2"))
					{
						Intent intent = new Intent(SentenceOptions.this, notificationManager.class);
						intent.setAction("AlarmOff");
						startActivity(intent);
						SentenceOptions.this.SetValueComment(1);
					}
				}
			}
		};
		
	/**
	 * Listener for dialog id 3. It writes Set_TimeValue2 and refreshes check box 2.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener2 =
	    new TimePickerDialog.OnTimeSetListener() {
		
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			
				SharedPreferences prefs = SentenceOptions.this.getSharedPreferences("Set_TimeValue2", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("SetHour", hourOfDay);
				editor.putInt("SetMinute", minute);
				editor.commit();
				
				/* N_Settings */
			    SharedPreferences mN_SetPreference = SentenceOptions.this.getSharedPreferences("N_SettingsValue", Context.MODE_PRIVATE); 
			    String N_SetValue = mN_SetPreference.getString("nt_onORoff_value",null);
			    
			    if(N_SetValue != null)
			    {
			    	if(N_SetValue.equals("1"))
			    	{
			    		Intent intent = new Intent(SentenceOptions.this, notificationManager.class);
			    		intent.setAction("AlarmOn");
			    		startActivity(intent);
			    		SentenceOptions.this.SetValueComment(2);
			    	}
			    	else if(N_SetValue.equals("2"))
			    	{
			    		Intent intent = new Intent(SentenceOptions.this, notificationManager.class);
			    		intent.setAction("AlarmOff");
			    		startActivity(intent);
			    		SentenceOptions.this.SetValueComment(2);
			    	}
			    }
			}
		};
	
	/**
	 * Listener for dialog id 4. It writes Set_TimeValue3 and refreshes check box 3.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener3 =
	    new TimePickerDialog.OnTimeSetListener() {
		
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			
				SharedPreferences prefs = SentenceOptions.this.getSharedPreferences("Set_TimeValue3", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("SetHour", hourOfDay);
				editor.putInt("SetMinute", minute);
				editor.commit();
				
				/* N_Settings */
			    SharedPreferences mN_SetPreference = SentenceOptions.this.getSharedPreferences("N_SettingsValue", Context.MODE_PRIVATE); 
			    String N_SetValue = mN_SetPreference.getString("nt_onORoff_value",null);
			    
			    if(N_SetValue != null)
			    {
			    	if(N_SetValue.equals("1"))
			    	{
			    		Intent intent = new Intent(SentenceOptions.this, notificationManager.class);
			    		intent.setAction("AlarmOn");
			    		startActivity(intent);
			    		SentenceOptions.this.SetValueComment(3);
			    	}
			    	else if(N_SetValue.equals("2"))
			    	{
			    		Intent intent = new Intent(SentenceOptions.this, notificationManager.class);
			    		intent.setAction("AlarmOff");
			    		startActivity(intent);
			    		SentenceOptions.this.SetValueComment(3);
			    	}
			    }
		
			}
		};

	// Sends a feedback e-mail with device, language and market details
	protected void sendEmailOrMessage(){
		// Stays empty if the package lookup below fails, so the e-mail then shows a blank version
		// line.
		String curVesionName_ = "";
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		String lang1= getUserLanguageSetting(1);
		String lang2 = getUserLanguageSetting(2);
		String market="";
		// Turns the market identifier into a display name for the report; an unknown identifier
		// gives an empty string.
		market = (UpdateAPI.getS_Market().equals("google")? "Google Play Store" :
				UpdateAPI.getS_Market().equals("olleh")? "KT olleh Market" :
				UpdateAPI.getS_Market().equals("tstore")? "T Store" :
				UpdateAPI.getS_Market().equals("ozstore")? "U+ AppMarket" :
				UpdateAPI.getS_Market().equals("samsungA")? "Samsung Apps" :
				UpdateAPI.getS_Market().equals("kddi")? "KDDI AU" :
				UpdateAPI.getS_Market().equals("naver")? "N\uc2a4\ud1a0\uc5b4" :
				UpdateAPI.getS_Market().equals("ollehappfree")? "\uc62c\ub808 \uc571\ud504\ub9ac" :
				"");	
		
		String emailSubject = getResources().getString(R.string.email_subject);
		String SubjectBody = sendEmailMainText;
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try{
        	// Looks up the app's own package; NameNotFoundException is only logged.
        	curVesionName_ = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }catch(PackageManager.NameNotFoundException e){
        	e.printStackTrace();
        }
        emailIntent.addCategory(Intent.CATEGORY_DEFAULT);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        
        // The body is HTML converted by Html.fromHtml into styled text, listing country, device,
        // app and Android version, locale, the language pair as "USER→OTHER" codes, and the
        // market.
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<FONT COLOR=BLUE><b>"+SubjectBody+"</b></FONT><br><br><br>"+
        		 			  "<FONT COLOR=GREY><b>----------------------------------- </b></FONT><br>"+
        		 			  "<FONT COLOR=GREY>Country: </FONT>"+tm.getNetworkCountryIso()+"<br>"+
        		 			  "<FONT COLOR=GREY>Brand: </FONT>"+Build.BRAND +"<br>"+
        		 			  "<FONT COLOR=GREY>Model: </FONT>"+Build.MODEL +"<br>"+
        		 			  "<FONT COLOR=GREY>Device: </FONT>"+Build.DEVICE +"<br>"+
        		 			  "<FONT COLOR=GREY>Version: </FONT>"+curVesionName_+"<br>"+
        		 			  "<FONT COLOR=GREY>Locale: </FONT>"+getResources().getConfiguration().locale.getDisplayName()+"<br>"+
        		 			  "<FONT COLOR=GREY>Android version: </FONT>" + Build.VERSION.RELEASE+"<br>"+
        		 			  "<FONT COLOR=GREY>Setting Language: </FONT>"+lang1 +"\u2192"+lang2 +"<br>"+
        		 			  "<FONT COLOR=GREY>Market: </FONT>"+market+"<br>"+
    		 			      "<FONT COLOR=GREY><b>----------------------------------- </b></FONT><br>"));
        
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app-vendor.example"});
        
        
        // Without an app that can handle the send intent, the exception is swallowed and nothing
        // happens.
        try {
         startActivity(Intent.createChooser(emailIntent, sendEmailTitle));
        } catch (ActivityNotFoundException ex) {
        }
	}
	/**
	 * Type 1 gives the code name of the user language and type 2 that of the other language, for
	 * example "KOR" and "ENG"; any other type gives an empty string.
	 */
	private String getUserLanguageSetting(int type){
		String result= "";
		if (type ==1)
			result = getLangName(DTO.getUser_lang());
		else if (type==2)
			result = getLangName(DTO.getOther_lang());
		return result;
		
	}

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onLanguageChanged(boolean bChagned, int prevUserLang, int prevOtherLang) 
    {
    	// Both dialogs are removed so that the next showDialog rebuilds them with the new language
    	// strings and file list.
    	removeDialog(0);
    	removeDialog(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG);
    	
        // Only a real change reloads strings, preference texts and summaries here and in the tab
        // host. Closing without a change only removes the dialogs.
        if (bChagned)
        {
        	AppStrings.getInstance(this);       
        	getResource();
            setValues();
            getSharedPreferences();
            setSettingValues();
            SentenceTabMain.setValues();
        }
        
    }
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////    
	@Override
	public void checkNeededFileDownload(boolean bNotNeed,final ArrayList<String> fileNameList) 
	{
		// bNotNeed false means files are missing. If the list cannot be turned into an array, the
		// fallback is the single voice file for the other language code.
		if (!bNotNeed)
		{
			if ((mFileList = SentenceDetail.makeArray(fileNameList)) == null)
	        	mFileList = new String[] { SettingConfigue.mLangVoiceFiles[DTO.getOther_lang()] };
			showDialog(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG);
	    }
	}
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onFileDownFinish(boolean bSuccess, int nDownloadedItemCount) 
	{
		// On success, the handler removes the download dialogs and shows the decompress progress
		// dialog 1010.
		if(bSuccess)
		{
			mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
		}
		else
		{
			// On failure, the dialogs are removed here, and the handler then shows the failure
			// dialog.
			removeDialog(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG);
			removeDialog(TSDialogManager.DOWNLOAD_FAIL);
			removeDialog(TSDialogManager.DOWNLOAD_PROGRESS_DIALOG);
			mHandler.sendEmptyMessage(TSDialogManager.DOWNLOAD_FAIL);
		}
	}
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onStatusChange(int nWhat, int nMsgArgs1, int nMsgArgs2) 
	{
		// Only the no-storage status is acted on; it leads, through mHandler, to the no-SD-card
		// dialog.
		if(STATUS_NO_STORAGE == nWhat)
		{
			mHandler.sendEmptyMessage(TSDialogManager.NO_SDCARD_DIALOG);
		}
	}
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onDecompressComplete(int nPosition, boolean bSuccess)
	{
		// Decompression is finished, so the progress dialog 1010 is removed before the voice files
		// are prepared.
		removeDialog(1010);
		
	    SentenceList.prepareVoiceFile(this, new SentenceList.PrepareCompleteListener(){
	            public void onPrepareComplete() {
	            	mHandler.sendEmptyMessage(7);                
	            }});
	}	
    /**
     * Starts a background thread that sets the static voice-file fields and then calls listener,
     * which is optional. The listener runs on that worker thread, so UI work inside it must be
     * posted to a Handler.
     */
    public static void prepareVoiceFile(Context context, SentenceList.PrepareCompleteListener listener) 
    {
        PrepareVoiceFile pvf = new PrepareVoiceFile(context);
        if (listener != null) {
            pvf.setOnPrepareCompleteListener(listener);
        }
        pvf.start();
    }
    
    
    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static class PrepareVoiceFile extends Thread {
        private SentenceList.PrepareCompleteListener mListener;
        private Context mContext;

        public PrepareVoiceFile(Context ctx) {
            mContext = ctx;
        }

        public void setOnPrepareCompleteListener(
        		SentenceList.PrepareCompleteListener listener) {
            mListener = listener;
        }

        @Override
        public void run() {
            // The playback file lives in the voice temp directory under a fixed name; readyToWrite
            // is called before any voice file is set up.
            mVoiceFilePath = VoiceFile.getTempDir(mContext) + File.separator + "playing.amr";
            FileSystem.readyToWrite(mContext, mVoiceFilePath);
            	
        	// The voice file names are picked by language code from
        	// SettingConfigue.mLangVoiceFiles, which needs an entry for every code in use.
        	mTargetVoiceFileName = SettingConfigue.mLangVoiceFiles[DTO.getOther_lang()];
        	mUserVoiceFileName = SettingConfigue.mLangVoiceFiles[DTO.getUser_lang()];
            // Only the target-language file is opened here; the user-language name is just stored.
            mVoiceFile = new VoiceFile(VoiceFile.getVoiceFilePath(mContext, mTargetVoiceFileName));
            if (mListener != null) {
                mListener.onPrepareComplete();
            }
        }
    } 	

	@Override
	protected void onPause(){
		super.onPause();
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		// The ad is paused with the activity so it stops its refreshes while hidden.
		if (mAdView != null) {
            mAdView.pause();
        }
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		// Every resume reloads strings, texts and summaries, so changes made on other screens,
		// such as the language, show up here.
		AppStrings.getInstance(this);       
    	getResource();
        setValues();
        getSharedPreferences();
        setSettingValues();
        SentenceTabMain.setValues();
        
        // A banner is shown only in the lite build, outside a Japanese locale, and when the layout
        // has an ad container.
        if(DTO.isIS_LITE_VERSION() && !IsLocaleJP() && mAdViewContainer != null)
		{
        	TSAdmobHelperImple helper = TSAdmobHelperImple.getInstance();
        	// The ad view is created once per activity. If creation throws, mAdView stays null and
        	// no ad is requested on this resume.
        	if(mAdView == null)
        	{
        		try {
					TSAdViewParam param = new TSAdViewParam(SentenceOptions.this, mAdViewContainer, AdSize.BANNER);
					AppDrawables.getInstance();
					param.setDefaultAd(AppDrawables.BANNER_DRAWABLE, 0, new TSAdViewParam.onDefaultAdClickListner(){
						public void onClickDefaultAd(int nAdTag) {
							// In the "tstore" market, a tap on the default banner does nothing;
							// elsewhere it opens the class MarketClass.GetClass returns.
							if(UpdateAPI.getS_Market().equalsIgnoreCase("tstore"))
								return;
							Intent intent = new Intent(SentenceOptions.this, MarketClass.GetClass());
							startActivity(intent);  
						}});
					mAdView=helper.createAdView(param);
				} catch (Exception e) {
					mAdView = null;
				}
        	}
    		if(mAdView != null)
    		{
    			helper.requestAd(mAdView);
    		}
		}
	}
	/**
	 * Compares the first two characters of the locale string; for example, "ja_JP" gives "ja" and
	 * returns true, while "en_US" returns false.
	 */
	private boolean IsLocaleJP(){
		String localeName = getResources().getConfiguration().locale.toString().substring(0,2);
		if(localeName.compareTo("ja")==0){
			return true;
		}else {
			return false;
		}
		   
	}
	
	@Override
	protected void onDestroy() {
    	super.onDestroy();
    	NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();		
    	// The ad view is destroyed after super.onDestroy, once per activity.
    	if (mAdView != null) {
    		mAdView.destroy();
        }
    }
	
	@Override
	protected void onStart(){
		super.onStart();
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}
	@Override
	protected void onStop(){
		super.onStop();
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		if (mAdView != null) {
            mAdView.pause();
        }
		
	}
	@Override
	protected void onRestart(){
		super.onRestart();
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		
	}

	@Override
	public void onClick(View v) {
		// Both the other-language flag and the language button open dialog 0, the language
		// selection dialog.
		if( (v.getId() == R.id.right_text) || v.getId() == R.id.lang_btn)
        {
        	showDialog(0);
        }
	}
	
	
	@Override
	public void onBackPressed() {
		// Lite build: a Japanese locale opens AppcDialog, and any other locale shows the
		// purchase/quit popup. The full build uses the quit dialog.
		if(DTO.isIS_LITE_VERSION())
		{
			if( IsLocaleJP() ){
                startActivity(new Intent(SentenceOptions.this, AppcDialog.class));
			}else{
				mQuitPopupCallback = new TSPurchaseConfirmPopup.Callback() {
					@Override
					public void onPurchaseConfirmViewDone(boolean bContinueQuitApp) {
						// The popup is always dismissed; the activity finishes only when the user
						// chose to continue quitting.
						mQuitPopup.dimiss();
						if(bContinueQuitApp){
							SentenceOptions.this.finish();
						}
					}
					@Override
					public Date getProductDiscountStartDay() {
						return new Date();
					}
					
					@Override
					public Date getProductDiscountEndDay() {
						// The discount window ends seven days after now: 1000*60*60*24*7 =
						// 604,800,000 ms, which still fits in an int.
						return new Date(new Date().getTime() + 1000 * 60 * 60 * 24 * 7);
					}
					@Override
					public String getProductPriceString(boolean bDisCount) {
						return null;
					}

				};

				TSAdmobHelperImple helper = TSAdmobHelperImple.getInstance();
				// The popup is built once on the parent activity and reused; later back presses
				// only show it again if it is hidden.
				if(mQuitPopup == null)
				{
					mQuitPopup = new TSPurchaseConfirmPopup(getParent(), helper, mQuitPopupCallback, 2);
					mQuitPopup.show();
				}
				else if(!mQuitPopup.isShowing()){
					mQuitPopup.show();
				}		
			}
		}
		else
			showDialog(TSDialogManager.QUIT_DIALOG);
	}
	//////
	
	private TSPurchaseConfirmPopup mQuitPopup = null;
	
	/**
	 * Turns a language code into the short name used in the feedback e-mail; codes outside 0 to 10
	 * give an empty string.
	 */
	private String getLangName(int type){
		String result = "";
		switch(type){
		case 0: result = "NoSelected"; break;
		case 1: result = "KOR"; break;
		case 2: result = "ENG"; break;
		case 3: result = "JAP"; break;
		case 4: result = "CHI"; break;
		case 5: result = "FRA"; break;
		case 6: result = "DEU"; break;
		case 7: result = "ESP"; break;
		case 8: result = "THA"; break;
		case 9: result = "VNM"; break;
		case 10: result = "IDN"; break;
		}
		return result;
	}
	/**
	 * Returns the suffix for the policy page: 1, 2, 3 and 4 have their own codes, and every other
	 * language falls back to "eng".
	 */
	private String getWebPolicyLangCode(int lang)
	{
        String langCode = "eng";
        
        switch(lang)
        {
        case 1: langCode = "kor"; break;
        case 2: langCode = "eng"; break;
        case 4: langCode = "chi"; break;
        case 3: langCode = "jp"; break;
        }
        
        return langCode;
	}   
    
}
