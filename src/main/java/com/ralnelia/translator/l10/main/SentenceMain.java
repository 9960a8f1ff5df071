/*
 * Runs the main search screen of a phrase translator as a child activity of a tab host. onCreate
 * does one-time first-launch setup, updates trial and event dates kept in SharedPreferences,
 * checks for an app update, and may jump straight to a sentence's detail screen or fill the search
 * box from speech. Typing, the Enter key or voice input starts a SearchEngine thread. Its
 * onSearchCompleted callback posts to mHandler, which switches the screen between the theme grid,
 * the result list and a no-results message. Theme buttons open CateList through the parent tab
 * host. In the lite version, interstitial and banner ads, a "more" footer and purchase popups are
 * added, steered by static flags in DTO and TSDataType.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ralnelia.admobsample.TSAdmobHelperImple;
import com.ralnelia.google.admob.TSAdViewParam;
import com.ralnelia.google.admob.TSPurchaseConfirmPopup;
import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;
import com.ralnelia.translator.l10.main.dialog.LanguageSelectDialog;
import com.ralnelia.translator.l10.main.dialog.ProgressDialog;
import com.ralnelia.translator.l10.main.util.LanguageChangedListener;
import com.ralnelia.translator.l10.main.util.SearchEngine;
import com.ralnelia.translator.l10.main.vo.DetailVO;
import com.ralnelia.updateapi.UpdateAPI;
import com.ralnelia.updateapi.VersionInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Must be hosted inside TabHost_FirstTab. getParent() is cast to it to start child activities; it
 * also starts voice recognition and is the context for dialogs and popups.
 */
public class SentenceMain extends Activity implements View.OnClickListener, SearchEngine.SearchCompleteListener, View.OnKeyListener, View.OnTouchListener {
	/**
	 * Compared with Build.MODEL in onCreate: on that model the main_for_dell layout is used
	 * instead of sentence_main.
	 */
	public static final String DELL_STREAK = "Dell Streak";
	/**
	 * Used as the extra name on the launcher-shortcut intent built in ShortCutMake.
	 */
	private final static String EXTRA_KEY = "com.ralnelia.translator.l10.main.SentenceMain";

	/**
	 * Request code for the speech recognizer started in startVoiceRecognitionActivity;
	 * onActivityResult handles only results that carry this code.
	 */
	public final static int VOICE_RECOGNITION_REQUEST_CODE = 1234;

	private InputMethodManager mIme;
	private EditText mKeywordEt;
	private ImageButton mVoiceInputBtn;
	private ImageButton mSearchBtn;
	private View mTitleView;
	private View mRightTitle;
	private View mLangBtn;
	private View mSettingBtn;
	private TextView noResults;
	private ListView mSearchResultList;
	private Menu mMenus;
	/**
	 * Set to true when a search starts, and to false when the box is empty or cleared by
	 * setInitSearchBox.
	 */
	private boolean isRedraw = true;
	/**
	 * One-shot flag. It is set just before text is put into mKeywordEt from voice input or a
	 * "Result" intent, so that the TextWatcher runs searchAction on that change and then clears
	 * it. Typed text does not start a search this way.
	 */
	private boolean isSpeechInput = false;
	/**
	 * Twelve theme buttons. In onClick, index i maps to theme letters A to L, and mBtns_Label
	 * holds the matching label buttons, which receive AppStrings.CATEGORY_NAMES[i].
	 */
	private Button[] mBtns;
	private Button[] mBtns_Label;
	private Button mLeftTitle;

	private View mLeftTitleUpdateImg;
	private LinearLayout mThemesLayout;
	private SearchEngine mEngine;
	private SearchEngine.SentenceAdapter mAdapter;
	private LanguageSelectDialog mLsd;
	/**
	 * The languages in effect when the screen was last set up; onResume compares them with DTO to
	 * spot a change made on another screen.
	 */
	private int mFirstOtherLang;
	private int mFirstUserLang;
	private AudioManager mAudioManager;
	private Context mContext;
	private String mTheme;
	
	LinearLayout mMoreSeeContainer;
	TextView mMoreSeetv;
	
	private String mCurVer;
	private String mLastVer;

	private String mUpdateTitle;
	private String mUpdateBody;
	private String mUpdateBody2;
	/**
	 * Both come from DTO in onCreate. latestVer can be null, and then every update prompt and
	 * badge path is skipped.
	 */
	private VersionInfo curVer, latestVer;
	
	/**
	 * Market name read from UpdateAPI; the GO_UPDATE dialog checks it against a list of store
	 * names to choose between offering an update button and showing only a message.
	 */
	private String WhereMarket = "google";
	private boolean isEventPlay=true;

	/**
	 * Fills the shared static SEARCH_LANG_CODES from resources. initValues calls it before any
	 * search runs.
	 */
	public static void setSEARCH_LANG_CODES(Context context) {
		SEARCH_LANG_CODES = context.getResources().getStringArray(R.array.lang_codes);
	}

	AdView mAdView;
	/**
	 * Static helper that is opened only for the deep-link sentence lookup in onCreate and closed
	 * right after use.
	 */
	private static DatabaseHelper db;
	InterstitialAd interstialAd;

	/**
	 * Loads at most one interstitial at a time. While the field is non-null, calls do nothing. The
	 * ad is shown as soon as it loads, and closing it clears the field so that a later call can
	 * build a fresh one.
	 */
	private void showAdAdmix() {
		if (this.interstialAd == null) {
			this.interstialAd = new InterstitialAd(getParent());
			this.interstialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			AdRequest.Builder adRequest = new AdRequest.Builder();
			this.interstialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					// A loaded callback can still find the ad not ready, so show() is called only
					// after isLoaded() confirms it.
					if( SentenceMain.this.interstialAd.isLoaded() ){
						Log.d("SentenceMain","+++389 onAdLoaded");
						SentenceMain.this.interstialAd.show();
					}else{
						Log.d("SentenceMain","+++312 The interstitial wasn't loaded yet.");
					}
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					Log.d("SentenceMain","+++318 onAdFailedToLoad");
				}

				@Override
				public void onAdOpened() {
					Log.d("SentenceMain","+++322 onAdOpened");
				}

				@Override
				public void onAdClicked() {
					Log.d("SentenceMain","+++327 onAdClicked");
				}
				
				@Override
				public void onAdLeftApplication() {
					Log.d("SentenceMain","+++332 onAdLeftApplication");
				}

				@Override
				public void onAdClosed() {
					Log.d("SentenceMain","+++338 onAdClosed");
					// Clearing the reference here is what allows the next showAdAdmix call to
					// request a new interstitial.
					SentenceMain.this.interstialAd = null;
				}
			});
			this.interstialAd.loadAd(adRequest.build());
		}
	}

	@Override
	public void onDestroy() {
		if (interstialAd != null) {
			interstialAd = null;
		}
		super.onDestroy();
	}

	/**
	 * Dialog ids for showDialog and onCreateDialog. PROGRESS_DIALOG covers a running search and is
	 * removed in mHandler when results arrive. LITE_ALARM_DIALOG is opened from the "more" footer.
	 */
	private static final int LITE_ALARM_DIALOG = 106;
	private static final int PROGRESS_DIALOG = 100;
	/**
	 * Message code for mHandler, which closes the loading popup when it receives it.
	 */
	static final int MSG_FAIL_10SECROADING = 5;

	/**
	 * TSVALIDATE names the preferences file used by makeValidate. TSVALSET and TSVAL30 hold the
	 * first window's start and end dates, and TSVALSET2 and TSVAL302 the second's. TSValid and
	 * TSValid2 are flags that are written as true once and never reset in this class.
	 */
	static final String TSVALIDATE = "tsvalidate";
	static final String TSVALSET = "setupdate";
	static final String TSVAL30 = "validate";
	static final String TSVALSET2 = "setupdat2";
	static final String TSVAL302 = "validate2";
	static final String TSValid = "isvalid";
	static final String TSValid2 = "isvalid2";

	static final String mediaKey = "YOUR_MEDIA_KEY";

	static final String adunitID_320x50 = "YOUR_AD_UNIT_320x50";
	static final String adunitID_300x250 = "YOUR_AD_UNIT_300x250";
	static final String adunitID_320x480_fullscreen = "YOUR_AD_UNIT_320x480";

	/**
	 * The three ad unit constants in banner, medium-rectangle and fullscreen order.
	 */
	static final ArrayList<String> adunits = new ArrayList<String>(Arrays.asList(adunitID_320x50, adunitID_300x250, adunitID_320x480_fullscreen));
	public static String[] SEARCH_LANG_CODES;
	FrameLayout mAdViewContainer;

	/**
	 * Callbacks for the three purchase popups: the discount-event confirm popup, the "more"
	 * purchase popup and the lite quit popup.
	 */
	TSPurchaseConfirmPopup.Callback mCofirmPopupCallback;   
	TSPurchaseConfirmPopup.Callback mPurchasePopupCallback;    
	TSPurchaseConfirmPopup.Callback mQuitPopupCallback;    
	
	ProgressDialog mLoadingPopup;
	
	/**
	 * Initialization of Activity
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Starts the Mobile Ads SDK. The completion listener is empty, so later ad requests do not
        // wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

		// Window features must be requested before setContentView; requesting them after content
		// is added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.MODEL.equals(DELL_STREAK)) {
			setContentView(R.layout.main_for_dell);
		} else {
			setContentView(R.layout.sentence_main);
		}	

		// Runs before anything below reads TSDataType, so the trial flags checked at the end of
		// onCreate reflect today's date.
		makeValidate();
		// Kept so the banner footer built later inside mHandler can cast it to an Activity.
		mContext = this;
		SharedPreferences shortCut = getSharedPreferences("ShortCut_Push", Context.MODE_PRIVATE);
		Boolean isFirstStarting = shortCut.getBoolean("isFirstStarting", true);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// First launch only: set the media volume, add a shortcut and record the install time. The
		// flag is committed as false so this block runs once per app data.
		if (isFirstStarting) {
			FirstMediaVolumn();
			ShortCutMake();

			SharedPreferences.Editor editor = shortCut.edit();

			editor.putBoolean("isFirstStarting", false);
			editor.commit();
			setInstall_TIME();
		}

		SharedPreferences notiFirstStart = getSharedPreferences("N_SettingsValue", Context.MODE_PRIVATE);
		Boolean isFirst = notiFirstStart.getBoolean("isFirstStart", true);

		// On first start, notifications are on by default: the value "1" is stored and
		// notificationManager is started with AlarmOn. NOTIFI_DIALOG later writes "1" or "2" to
		// the same keys.
		if (isFirst) {
			SharedPreferences.Editor prfEditor = getSharedPreferences("N_SettingsValue", Context.MODE_PRIVATE).edit();
			prfEditor.putString("nt_onORoff_value", "1");
			prfEditor.putBoolean("isFirstStart", false);
			prfEditor.commit();

			Intent intent = new Intent(getApplicationContext(), notificationManager.class);
			intent.setAction("AlarmOn");
			startActivity(intent);
		}
		
		// A language code of 0 means none has been chosen. Setup is handed to StartMain, and the
		// method returns before any widget is looked up, because the rest of onCreate depends on
		// those widgets.
		if (DTO.getUser_lang() == 0 || DTO.getOther_lang() == 0) {
			startActivity(new Intent(getParent(), StartMain.class));
			finish();
			return;
		}

		// Order matters. initValues loads strings, fonts and the language snapshot. initWidgets
		// finds the views. Listeners are attached to those views, and setValues then needs both
		// the views and mFirstOtherLang.
		initValues();
		initWidgets();
		addActionListeners();		
		setValues();

		SettingConfigue.getPurchasedVersion(this);

		curVer = DTO.getCurVer();
		latestVer = DTO.getLatestVer();
		WhereMarket = UpdateAPI.getS_Market();

		// Must run before getUpdate reads "doupdate", because this step can re-arm the prompt for
		// a newly seen version.
		if (latestVer != null) {
			setLatestVersionUpgrade();
		}

		// A positive compare means a newer version exists. The badge is shown, the dialog opens if
		// "doupdate" is still true, and the latest version string is then saved. For example, with
		// "1.2" saved and "1.3" offered, the prompt is re-armed and shown; pressing Cancel sets
		// "doupdate" to false; "1.3" is saved, so the next launch stays quiet until a different
		// version string appears.
		if (latestVer != null && latestVer.compare(curVer) > 0) {
			mLeftTitleUpdateImg.setVisibility(View.VISIBLE);

			if (getUpdate()) {
				showDialog(TSDialogManager.GO_UPDATE);
			}

			setLatestVersion();
		} else {
			mLeftTitleUpdateImg.setVisibility(View.GONE);
		}
	
		// Deep link to a sentence. The id defaults to 0 when the extra is absent, and the database
		// is opened with the current languages only to look up the sentence's theme.
		if (getIntent().getAction() != null && getIntent().getAction().equals("com.ralnelia.interpreter.cjk.main.go_detail")) {
			int detailid = getIntent().getIntExtra("com.ralnelia.translator.l10.main.sentenceId", 0);
			db = new DatabaseHelper(this, mFirstUserLang, mFirstOtherLang, false);
			db.openDataBase();
			DetailVO detail = db.getSentenceDatail(detailid);
			db.close();
			mTheme = detail.getTheme();
			// Both results are discarded; only the theme is used.
			detail.getCategory();
			detail.getSubCategory();
			// Posting to the main looper with no delay makes CateGo run after onCreate returns,
			// not inside it.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				public void run() {
					CateGo(mTheme);
				}
			}, 0);	
		}

		
		 // A "Result" intent carries text under the "KeywoedEt" extra. Setting isSpeechInput first
		 // makes the TextWatcher search it. The action is then blanked so the same intent does not
		 // match this check again.
		 if (getIntent() != null && "Result".equals(getIntent().getAction())) {
		 String stt = (String) getIntent().getExtras().getCharSequence("KeywoedEt");
		 isSpeechInput=true;
		 mKeywordEt.setText(stt);
		 mKeywordEt.setSelection(mKeywordEt.getText().length());
		 getIntent().setAction("");
		}		
		 
		Log.d("SentenceMain","+++538 before DTO.isIS_LITE_VERSION=" +DTO.isIS_LITE_VERSION());
		
		// The lite Event screen opens only when the code's fixed date window (isValidate) is
		// current and DTO still allows it. The flag is cleared first, so the screen opens once
		// while DTO keeps it false.
		if(DTO.isIS_LITE_VERSION() && isValidate()	&& DTO.isIsEventPlay())
		{
			DTO.setIsEventPlay(false);
			Intent intent = new Intent(this, Event.class);
			startActivity(intent);
		}
		
			
		// Lite users whose first trial window has passed, as recorded by makeValidate, can get an
		// interstitial once while DTO.isIsADPlay stays false. getEventStartDay is called for its
		// side effect: the first call stores today as the event start.
		if(DTO.isIS_LITE_VERSION() &&  TSDataType.isIsValid()) 
		{
			Log.d("SentenceMain","+++554 3days after");
			
			try {				
			    if(DTO.isIsADPlay()) 
			    {
			    	DTO.setIsADPlay(false);
			    	   showAdAdmix();
			    }
			    
			    getEventStartDay();
			} catch (ParseException e) {			
				 e.printStackTrace();
			}
			
		    // Within seven days of the event start, one event screen opens: a separate class for
		    // the "SamsungA" market (matched ignoring case) or the discount popup otherwise. When
		    // the Event screen above already cleared the flag, this block is skipped.
		    if(isValidate7dayBagain() && DTO.isIsEventPlay() ) 
		    {
		    	DTO.setIsEventPlay(false);
			    if(UpdateAPI.getS_Market().equalsIgnoreCase("SamsungA"))
			    {
			    	Intent intent = new Intent(this, MarketClass.GetSamsung());
					startActivity(intent);
			    }else
			    {
			    	Log.d("SentenceMain","+++574");
			    	Bagain3dayAfterEvent();
			    }
			}
		}
		
	}

	
	private TSPurchaseConfirmPopup mPurchasePopup = null;

	/**
	 * Builds the discount callback once and reuses it, but creates a new popup of type 1 on every
	 * call. Pressing purchase in the popup opens MarketClass.GetClass().
	 */
	private void Bagain3dayAfterEvent()
	{ 	
		if(mCofirmPopupCallback==null){
			mCofirmPopupCallback = new TSPurchaseConfirmPopup.Callback() {
				@Override
				public void onPurchaseConfirmViewDone(boolean bPurchaseNow) {

					mConfirPopup.dimiss();

					if (bPurchaseNow) {
						Intent intent = new Intent(SentenceMain.this, MarketClass.GetClass());
						startActivity(intent);
					}
				}

				@Override
				public String getProductPriceString(boolean discount) {
					// Selects the discounted price string when the popup asks for one, and the
					// full price otherwise.
					if (discount) {
						return DTO.getInappPrice30Discount();
					} else {
						return DTO.getInappPrice100();
					}
				}

				@Override
				public Date getProductDiscountStartDay() {
					try {
						// Returns null when the stored start date cannot be parsed.
						return getEventStartDay();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				public Date getProductDiscountEndDay() {
					Date dateEnd = null;
					try{
						// End of the discount is the start plus 518,400,000 ms, which is six days.
						// A start at midnight of day D ends at midnight of day D+6. This product
						// stays within int range.
						dateEnd = new Date(getEventStartDay().getTime() + (1000*3600*24*6));
					}catch(ParseException e){
						e.printStackTrace();
					}
					return dateEnd;
				}
			};
		}

		mConfirPopup = new TSPurchaseConfirmPopup(this.getParent(), null, mCofirmPopupCallback, 1);
		Log.d("SentenceMain","+++637");
		mConfirPopup.show();		
	}

	/* ===============================================================================================*/	
	private TSPurchaseConfirmPopup mConfirPopup=null;
	private TSPurchaseConfirmPopup mQuitPopup=null;

	
	/**
	 * Anchors the event to the day of the first call: today's "yyyy.MM.dd" string is stored and
	 * parsed back, so the result is that day's midnight in the default time zone. Later calls only
	 * parse the stored string and never move the anchor.
	 */
	public Date getEventStartDay() throws ParseException {
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);
		SharedPreferences pref = getSharedPreferences("7DAY_Event", Context.MODE_PRIVATE);	
		String startEvent = pref.getString("time", null);
		Date day;
		if(startEvent==null){
			
			String nowSdf = sdf.format(new Date());
			SharedPreferences.Editor edit = getSharedPreferences("7DAY_Event", Context.MODE_PRIVATE).edit();
			edit.putString("time", nowSdf);
			edit.commit();
			day = new SimpleDateFormat("yyyy.MM.dd").parse(nowSdf);
			
		}else{			
			day = new SimpleDateFormat("yyyy.MM.dd").parse(startEvent);	
		}
		return day;
	}

	/* ===============================================================================================*/
	private void FirstMediaVolumn() {
		// Sets the music stream to the absolute index 10 and shows the volume UI; the value
		// returned by getStreamVolume is discarded.
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 10, AudioManager.FLAG_SHOW_UI);
	}

	private void ShortCutMake() {
		// Only on platform versions below Ice Cream Sandwich. The legacy INSTALL_SHORTCUT
		// broadcast is sent with a launcher intent for StartMain, and "duplicate" set to false.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			int shortIcon = R.drawable.icon_02;
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			shortcutIntent.putExtra("duplicate", false);
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			shortcutIntent.setClassName(getParent(), "com.ralnelia.translator.l10.main.StartMain");
			shortcutIntent.putExtra(EXTRA_KEY, "TSSentence Provided getParent() Shortcut");               

			Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_title_2));	
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getParent(), shortIcon));
			sendBroadcast(intent);
		}
	}

	/* ===============================================================================================*/

	private void CateGo(String theme) {
		// Opens SentenceDetail for the sentence id from this activity's own launch intent, adding
		// the given theme and the go_detail action.
		Intent intent = new Intent(this, SentenceDetail.class);
		int detailid = getIntent().getIntExtra("com.ralnelia.translator.l10.main.sentenceId", 0);
		// The value read from the intent is overwritten, so the detail screen always receives
		// false here.
		boolean isFromWidget = getIntent().getBooleanExtra("isFromWidget", true);
		isFromWidget = false;
		intent.putExtra("isFromWidget", isFromWidget);


		intent.putExtra("com.ralnelia.translator.l10.main.sentenceId", detailid);
		intent.putExtra("com.ralnelia.translator.l10.main.themeIntentKey", theme);
		// Go to a new activity
		intent.setAction("com.ralnelia.interpreter.cjk.main.go_detail");
		// Started as a child of the parent tab host under the same fixed id that onClick uses for
		// CateList.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		((TabHost_FirstTab) (getParent())).startChildActivity(
				"some id", intent);
	}

	/**
	 * Starts voice recognition
	 * 
	 */
	private void startVoiceRecognitionActivity() {
		// Free-form recognition in the language mapped from the user's language code, started
		// through the parent activity with VOICE_RECOGNITION_REQUEST_CODE.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, ElTransMain.getLanguage2(DTO.getUser_lang()));
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, AppStrings.APP_TITLE);

		getParent().startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}

	/**
	 * Result for Voice recognition
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
		// Cancelled results and other request codes go straight to super. On success, every
		// candidate phrase is listed in a dialog.
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
			final ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String[] items = new String[matches.size()];
			for (int i = 0; i < matches.size(); i++) {
				items[i] = matches.get(i);
			}
			AlertDialog dialog = new AlertDialog.Builder(this.getParent()).setItems(items, 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// isSpeechInput must be set before setText, so the TextWatcher sees the flag
					// and searches the chosen phrase.
					isSpeechInput = true;
					mKeywordEt.setText(matches.get(which));
					mKeywordEt.setSelection(mKeywordEt.getText().length());
				}
			}).create();
			dialog.show();
		}
		super.onActivityResult(requestCode, resultCode, data);

	}
	/**
	 * Set up initial values of global members from xmlFile and etc.
	 * 
	 */
	private void initValues() {

		// Loads localized strings and fonts through the parent context, registers this activity in
		// DTO, and snapshots both language codes.
		AppStrings.getInstance(getParent());

		setSEARCH_LANG_CODES(getParent());

		SentenceList.prepareVoiceFile(getParent(), null);

		SentenceDetail.getFont(getParent());
		mIme = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		DTO.currentActivitis.add(this);
		DTO.setLastActivity(this);
		mFirstUserLang = DTO.getUser_lang();
		mFirstOtherLang = DTO.getOther_lang();
	}

	/**
	 * Set up initial window from activity
	 */
	private void initWidgets() {		
		mKeywordEt = (EditText) this.findViewById(R.id.MainSearch);
		mVoiceInputBtn = (ImageButton) this.findViewById(R.id.speechInputBtn);
		mSearchBtn = (ImageButton) this.findViewById(R.id.searchButton);

		mTitleView = findViewById(R.id.titleArea);
		// The title controls are looked up inside titleArea rather than in the whole layout.
		mRightTitle = mTitleView.findViewById(R.id.right_text);
		mLangBtn = mTitleView.findViewById(R.id.lang_btn);
		mLeftTitle = (Button) mTitleView.findViewById(R.id.left_text);
		mSettingBtn = mTitleView.findViewById(R.id.Setting_btn);
		mLeftTitleUpdateImg = mTitleView.findViewById(R.id.title_bar_img_new);

		mSearchResultList = (ListView) this.findViewById(R.id.searchResults);	
		mThemesLayout = (LinearLayout) this.findViewById(R.id.themes);
		noResults = (TextView) this.findViewById(R.id.emptyList);
		// White background for the no-results message.
		noResults.setBackgroundColor(Color.rgb(255, 255, 255));
		mBtns = new Button[] {
				(Button) this.findViewById(R.id.theme1),
				(Button) this.findViewById(R.id.theme2),
				(Button) this.findViewById(R.id.theme3),
				(Button) this.findViewById(R.id.theme4),
				(Button) this.findViewById(R.id.theme5),
				(Button) this.findViewById(R.id.theme6),
				(Button) this.findViewById(R.id.theme7),
				(Button) this.findViewById(R.id.theme8),
				(Button) this.findViewById(R.id.theme9),
				(Button) this.findViewById(R.id.theme10),
				(Button) this.findViewById(R.id.theme11),
				(Button) this.findViewById(R.id.theme12)
		};

		mBtns_Label = new Button[] {
				(Button) this.findViewById(R.id.theme1_t),
				(Button) this.findViewById(R.id.theme2_t),
				(Button) this.findViewById(R.id.theme3_t),
				(Button) this.findViewById(R.id.theme4_t),
				(Button) this.findViewById(R.id.theme5_t),
				(Button) this.findViewById(R.id.theme6_t),
				(Button) this.findViewById(R.id.theme7_t),
				(Button) this.findViewById(R.id.theme8_t),
				(Button) this.findViewById(R.id.theme9_t),
				(Button) this.findViewById(R.id.theme10_t),
				(Button) this.findViewById(R.id.theme11_t),
				(Button) this.findViewById(R.id.theme12_t)
		};


		if (SentenceDetail.thaiFont == null) SentenceDetail.getFont(getParent());
		// The voice button gets a click listener only when a speech recognizer is installed.
		isEnabledSpeechInput(mVoiceInputBtn,this,this);
	}	

	/**
	 * Set up actionListener from activity.
	 */
	private void addActionListeners() {
		mRightTitle.setOnClickListener(this);
		mLangBtn.setOnClickListener(this);
		mSettingBtn.setOnClickListener(this);
		mLeftTitleUpdateImg.setOnClickListener(this);

		// Only the theme buttons in mBtns get click handling; the label buttons in mBtns_Label get
		// none here.
		for (int idx =0; idx < mBtns.length; idx++) {
			mBtns[idx].setOnClickListener(this);
		}

		mVoiceInputBtn.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);

		mSearchResultList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list takes focus from the search box and hides the keyboard. Focus
				// in touch mode is restored so the box can be tapped again. Returning false leaves
				// scrolling and item clicks to the list.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mKeywordEt.setFocusable(false);
					mIme.hideSoftInputFromWindow(mKeywordEt.getWindowToken(), 0);
					mKeywordEt.setFocusableInTouchMode(true);
				}
				return false;
			}
		});
		mKeywordEt.setOnKeyListener(this);
		
		mKeywordEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only text set with isSpeechInput raised triggers a search; ordinary typing waits
				// for Enter or the search button.
				if(isSpeechInput){
					searchAction();
					isSpeechInput=false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}
		});
	
	}

	/**
	 * Any running search thread is interrupted before a new one starts; results that arrive late
	 * are filtered out in onSearchCompleted. An empty box only shows a toast.
	 */
	private void searchAction() {
		DTO.setMoreSeeEnable(false);	
		if (mEngine != null) mEngine.interrupt();
		String word = mKeywordEt.getText().toString();
		if (word != null && word.length() == 0) {
			isRedraw = false;
			Toast.makeText(this, AppStrings.SEARCH_ALERT, Toast.LENGTH_SHORT).show();
		} else {
			isRedraw = true;
			showDialog(PROGRESS_DIALOG);
			mEngine = new SearchEngine(this,  this, word);
			mEngine.start();
		}	
	}
	
	/**
	 * Same as searchAction, but it does not check for empty input and does not reset DTO's
	 * more-see flag.
	 */
	private void searchAction2(String str) {	
		if (mEngine != null) mEngine.interrupt();
		isRedraw = true;
		showDialog(PROGRESS_DIALOG);
		mEngine = new SearchEngine(this,  this, str);
		mEngine.start();	
	}

	/**
	 * Asks the PackageManager for activities that handle ACTION_RECOGNIZE_SPEECH. With none, the
	 * button is disabled and no listener is attached.
	 */
	public static void isEnabledSpeechInput(ImageButton speech, View.OnClickListener listener, Context context) 
	{
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() != 0) {
			speech.setOnClickListener(listener);
		} else {
			speech.setEnabled(false);
		}
	}

	/**
	 * SearchBox Initialize
	 * 
	 */
	public void setInitSearchBox() {
		mKeywordEt.setText("");
		isRedraw = false;
	}

	/**
	 * Setup initial values from current view
	 * 
	 */
	private void setValues() {
		// Reloads the update dialog texts and recreates the language dialog wired to
		// mLanguageListener. Called at startup and again after each language change.
		mCurVer = LanguageSelectDialog.getCurVer(getParent());
		mLastVer = LanguageSelectDialog.getLastVer(getParent());
		mUpdateTitle = LanguageSelectDialog.getUpdateTitle(getParent());
		mUpdateBody = LanguageSelectDialog.getUpdateBoby(getParent());
		mUpdateBody2 = LanguageSelectDialog.getUpdateBoby2(getParent());		
		mLsd = new LanguageSelectDialog(this.getParent());
		// registerListener
		mLsd.setOnLanguageChangedListener(mLanguageListener);
		// User language 8, which getFlagResId maps to the Thailand flag, gets thaiFont; every
		// other code gets nomalFont.
		if (DTO.getUser_lang() == 8) {
			mLeftTitle.setTypeface(SentenceDetail.thaiFont);
			noResults.setTypeface(SentenceDetail.thaiFont);
		} else {
			mLeftTitle.setTypeface(SentenceDetail.nomalFont);
			noResults.setTypeface(SentenceDetail.nomalFont);
		}	
		// Uses the snapshot mFirstOtherLang, not DTO, so the flag matches what this screen
		// currently shows.
		mRightTitle.setBackgroundResource(getFlagResId(mFirstOtherLang));
		mLeftTitle.setText(AppStrings.LEFT_TITLE);
		noResults.setText(AppStrings.NO_RESULT);
		if (mMenus != null) {
			for(int i = 0 ; i < AppStrings.MAIN_MENU_STRINGS.length;i++ )
				mMenus.getItem(i).setTitle(AppStrings.MAIN_MENU_STRINGS[i]);
		}
		// sizeOrg is the first label's size in pixels. The ninth label (index 8) is reset from it
		// in scaled units. With 42 px at density 3.0, that label gets 14, or 12 for user languages
		// 2, 5 and 6.
		float sizeOrg=0;
		for (int i = 0 ; i < mBtns_Label.length; i++) {
			if (i == 0) {
				sizeOrg = mBtns_Label[i].getTextSize();
			}
			if (DTO.getUser_lang() == 8) {
				mBtns_Label[i].setTypeface(SentenceDetail.thaiFont);
			} else {
				mBtns_Label[i].setTypeface(SentenceDetail.nomalFont);
				
			}
			if(i == 8)
			{

				float density = this.getResources().getDisplayMetrics().density;

				if (DTO.getUser_lang() == 2 || DTO.getUser_lang() == 5 || DTO.getUser_lang() == 6) 
				{					
					mBtns_Label[i].setTextSize((sizeOrg/density)-2);
				}else
				{
					mBtns_Label[i].setTextSize((sizeOrg/density));
				}
			}
			mBtns_Label[i].setText(AppStrings.CATEGORY_NAMES[i]);
		}
		// Drops the cached quit dialog so it is rebuilt with the current language strings.
		removeDialog(TSDialogManager.QUIT_DIALOG);
	}

	@Override
	protected void onResume() {
		// All of the app's notifications are cleared whenever this screen is resumed or paused.
		NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		super.onResume();
		
		AppStrings.getInstance(getParent());
		
		// A language changed on another screen is handled the same way as a change made in this
		// screen's dialog.
		if (mFirstOtherLang != DTO.getOther_lang() || mFirstUserLang != DTO.getUser_lang()) {
			mLanguageListener.onLanguageChanged(true, DTO.getUser_lang(), DTO.getOther_lang());
		}
	}

	@Override
	protected void onPause() {
		NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		super.onPause();
	}

	
	/**
	 * In this layoutFile defined button click.
	 */
	@Override
	public void onClick(View view) {
		//Make action Listener for buttons.
		if (view == findViewById(R.id.lang_btn) || view == findViewById(R.id.right_text)) {
			// Both the language button and the flag open the language selection dialog.
			showDialog(DTO.LANGUAGE_SELECT);
		}
		else if (view == findViewById(R.id.speechInputBtn)) {
			startVoiceRecognitionActivity();
		}
		else if (view == findViewById(R.id.searchButton)) {
			searchAction();
		} 
		else if (view == mSettingBtn) {
			((android.app.TabActivity) getParent().getParent()).getTabHost().setCurrentTab(3);
		}
		else {
			Intent intent = new Intent(this, CateList.class);
			// In lite mode, isA defaults to false and is set to true only for themes A and B.
			if (DTO.isIS_LITE_VERSION()) intent.putExtra("isA", false);
			if (view == findViewById(R.id.theme1)) {
				if (DTO.isIS_LITE_VERSION()) intent.putExtra("isA", true);
				intent.putExtra("com.ralnelia.translator.l10.main.themeIntentKey", "A");
			} else if (view == findViewById(R.id.theme2)) {
				if (DTO.isIS_LITE_VERSION()) intent.putExtra("isA", true);
				intent.putExtra("com.ralnelia.translator.l10.main.themeIntentKey", "B");
			} else if (view == findViewById(R.id.theme3)) {
				intent.putExtra("com.ralnelia.translator.l10.main.themeIntentKey", "C");
			} else if (view == findViewById(R.id.theme4)) {
				intent.putExtra("com.ralnelia.translator.l10.main.themeIntentKey", "D");
			} else if (view == findViewById(R.id.theme5)) {
				intent.putExtra("com.ralnelia.translator.l10.main.themeIntentKey", "E");
			} else if (view == findViewById(R.id.theme6)) {
				intent.putExtra("com.ralnelia.translator.l10.main.themeIntentKey", "F");
			} else if (view == findViewById(R.id.theme7)) {
				intent.putExtra("com.ralnelia.translator.l10.main.themeIntentKey", "G");
			} else if (view == findViewById(R.id.theme8)) {
				intent.putExtra("com.ralnelia.translator.l10.main.themeIntentKey", "H");
			} else if (view == findViewById(R.id.theme9)) {
				intent.putExtra("com.ralnelia.translator.l10.main.themeIntentKey", "I");
			} else if (view == findViewById(R.id.theme10)) {
				intent.putExtra("com.ralnelia.translator.l10.main.themeIntentKey", "J");
			} else if (view == findViewById(R.id.theme11)) {
				intent.putExtra("com.ralnelia.translator.l10.main.themeIntentKey", "K");
			} else if (view == findViewById(R.id.theme12)) {
				intent.putExtra("com.ralnelia.translator.l10.main.themeIntentKey", "L");
			} else if (view == findViewById(R.id.title_bar_img_new)) {
				showDialog(TSDialogManager.GO_UPDATE);
				return;
			}
			intent.setAction("com.ralnelia.translator.l10.main.ACTION_CATEGORY");
			((TabHost_FirstTab) (getParent())).startChildActivity(
					"some id", intent);
		}
	}
	
	//Validation check for 3 days after
	public boolean makeValidate() {
		// Stores date strings as "year-month-day" without zero padding, with the end date set two
		// days after the start. Only the very first call, when no start date is stored, returns
		// true; that call also leaves TSDataType unset.
		GregorianCalendar DATE = new GregorianCalendar();
		DATE.getTime();

		String setdate = DATE.get(Calendar.YEAR) + "-" + (DATE.get(Calendar.MONTH) + 1) + "-" + DATE.get(Calendar.DAY_OF_MONTH);
		DATE.add(Calendar.DAY_OF_MONTH, 2);
		String validatedate = DATE.get(Calendar.YEAR) + "-" + (DATE.get(Calendar.MONTH) + 1) + "-" + DATE.get(Calendar.DAY_OF_MONTH);

		SharedPreferences val = getSharedPreferences(TSVALIDATE, Context.MODE_PRIVATE);
		SharedPreferences.Editor valedit = val.edit();

		String temp = val.getString(TSVALSET, null);

		String temp2 = val.getString(TSVALSET2, null);
		if (temp2 == null) {
			valedit.putString(TSVALSET2, setdate);
			valedit.putString(TSVAL302, validatedate);
			valedit.commit();
		}
		if (temp == null) {
			valedit.putString(TSVALSET, setdate);
			valedit.putString(TSVAL30, validatedate);
			valedit.commit();
			return true;
		} else {
			String setup_date = val.getString(TSVALSET, null);
			String validate_date = val.getString(TSVAL30, null);

			String setup_date2 = val.getString(TSVALSET2, null);
			val.getString(TSVAL302, null);

			String[] setupday = (new String(setup_date)).split("-");
			String[] setupday2 = (new String(setup_date2)).split("-");

			Date now = new Date();
			Calendar cal = Calendar.getInstance();
			cal.setTime(now);

			int startday, startday2;
			int nYear, nMonth, nDate;

			nYear = cal.get(Calendar.YEAR);
			nMonth = cal.get(Calendar.MONTH) + 1;
			nDate = cal.get(Calendar.DAY_OF_MONTH);
			int lastdays = GetDifferenceOfDate(nYear, nMonth, nDate, Integer.parseInt(setupday[0]), Integer.parseInt(setupday[1]), Integer.parseInt(setupday[2]));
			// startday counts down the first window: 2 on the setup day, 1 the next day, 0 on the
			// third day, then negative. startday2 counts down the second window from 6. A value
			// above the maximum means the clock is earlier than the setup day, and it is treated
			// as -1.
			startday = 2- lastdays;
			startday2 = GetDifferenceOfDate(nYear, nMonth, nDate, Integer.parseInt(setupday2[0]), Integer.parseInt(setupday2[1]), Integer.parseInt(setupday2[2]));
			startday2 = 6 - startday2;

			if (startday > 2) {
				startday = -1;
			}

			if (startday2 > 6) {
				startday2 = -1;
			}

			boolean isvalid = val.getBoolean(TSValid, false);
			boolean isvalid2 = val.getBoolean(TSValid2, false);			

			TSDataType.setSETUP_DATE(setup_date);
			TSDataType.setVALIDATE_DATE(validate_date);
			TSDataType.setVALIDAYS(startday);	
			TSDataType.setLASTDAYS(lastdays);
			TSDataType.setIsValid(isvalid);
			TSDataType.setIsValid2(isvalid2);	

			// Neither flag is ever set back to false. While the second window is still open,
			// TSValid is set once the first window has ended; after the second window ends,
			// TSValid2 is set instead. With setup on day D: on D+1 nothing changes, on D+3 TSValid
			// becomes true, and on D+7 TSValid2 becomes true.
			if (!isvalid || !isvalid2) {
				if( (startday2 >-1 && startday2<7) || isvalid2 ){
					//0 , 1, 2 three days
					if( !((startday>-1 && startday<3) || isvalid) ){
						SharedPreferences.Editor editor = getSharedPreferences(TSVALIDATE, Context.MODE_PRIVATE).edit();
						editor.putBoolean(TSValid, true);			
						editor.commit();
						TSDataType.setIsValid(true);				
					}
				}else{
					SharedPreferences.Editor editor = getSharedPreferences(TSVALIDATE, Context.MODE_PRIVATE).edit();
					editor.putBoolean(TSValid2, true);			
					editor.commit();
					TSDataType.setIsValid2(true);				
				}
			}			
			
		}		
		return false;
	}

	// settings a valid event term
	private  boolean isValidate()
	{		
		// Checks a fixed event window set in the code. Each time is turned into a whole day number
		// counted from the epoch, so the start day is included and the end day is not.
		Calendar cal = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		Calendar cal3 = Calendar.getInstance();

		cal3.set(2013,8,1);
		cal2.set(2013,9,1);

		long eventEnd = cal2.getTimeInMillis()/(1000*3600*24);
		long inputTime = cal.getTimeInMillis()/(1000*3600*24);
		long eventstart = cal3.getTimeInMillis()/(1000*3600*24);

		if(eventstart<=inputTime && inputTime<eventEnd){
			return true;
		}else{
			return false;
		}
	}

	public boolean isValidate7dayBagain()
	{
		// The window runs from the event start day to seven days later, both ends included, so
		// eight day numbers pass. If parsing fails, both bounds stay at the current time and the
		// check passes. The result is also stored in DTO.
		Date eventS, eventE,today;
		
		eventS = new Date();
		eventE = new Date();
		today = new Date();
		
		try{
			eventS = new Date(getEventStartDay().getTime());
			eventE = new Date(getEventStartDay().getTime() + (1000*3600*24*7));							
		}catch(ParseException e){
			e.printStackTrace();						
		}

		long eventEnd = eventE.getTime()/(1000*3600*24);
		long inputTime = today.getTime()/(1000*3600*24);
		long eventstart = eventS.getTime()/(1000*3600*24);

		boolean event=false;
		if(eventstart<=inputTime && inputTime<=eventEnd){
			event=true;
		}else{
			event=false;
		}		
		DTO.setIs7dayEventDelay(event);
		return event;		
	}

	//calculate a days for valid days 
	public static int GetDifferenceOfDate(int nYear1, int nMonth1, int nDay1, int nYear2, int nMonth2, int nDay2) 
	{ 
		// Returns date1 minus date2 in days, so the result is positive when date1 is later.
		int nTotalDate1 = 0, nTotalDate2 = 0, nDiffOfYear; 
		java.util.Calendar calendar = java.util.Calendar.getInstance(); 

		// (1) add up the days of the whole years lying between the two dates

		if(nYear1 > nYear2){ 
			for(int i=nYear2; i<nYear1; i++){ 
				// Lenient Calendar treats month 12, day 0 as December 31 of year i, so DAY_OF_YEAR
				// gives 365 or 366 days for that whole year.
				calendar.set(i, 12, 0); 
				nTotalDate1 += calendar.get(java.util.Calendar.DAY_OF_YEAR); 
			} 
		} 
		else if(nYear1 < nYear2){ 
			for(int i=nYear1; i<nYear2; i++){ 
				calendar.set(i, 12, 0); 
				nTotalDate2 += calendar.get(java.util.Calendar.DAY_OF_YEAR); 
			} 
		} 

		// (2) add the day of the year of each date and take the difference

		calendar.set(nYear1, nMonth1-1, nDay1); 
		nTotalDate1 += calendar.get(java.util.Calendar.DAY_OF_YEAR); 

		calendar.set(nYear2, nMonth2-1, nDay2);
		nTotalDate2 += calendar.get(java.util.Calendar.DAY_OF_YEAR); 

		// Example: date1 is January 3 of year Y+1 and date2 is December 30 of year Y, a non-leap
		// year. nTotalDate1 = 365 + 3 = 368, nTotalDate2 = 364, so the result is 4.
		nDiffOfYear = nTotalDate1 - nTotalDate2; 

		return nDiffOfYear; 
	} 


	/**
	 * Drops the purchase popup dialog so that it is created again next time.
	 * 
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog){
		super.onPrepareDialog(id, dialog);
		// Called for every dialog this activity prepares, not only for LITE_ALARM_DIALOG.
		removeDialog(LITE_ALARM_DIALOG);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 124 returns the language dialog's information dialog.
		if(id == 124){
			return mLsd.showInformationDialog();
		}
		else if (id==TSDialogManager.NOTIFI_DIALOG){
			return new TSDialogManager.NormalDialog(getParent()).setFlag(TSDialogManager.NOTIFI_DIALOG).setMessage()
			.setPositiveButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// These handlers write the same keys as the first start in onCreate: "1" with
					// AlarmOn for yes, "2" with AlarmOff for no. Each then removes the dialog so
					// it is rebuilt the next time.
					SharedPreferences.Editor editor = getSharedPreferences("N_SettingsValue", Context.MODE_PRIVATE).edit();
					editor.putString("nt_onORoff_value", "1");
					editor.putBoolean("isFirstStart", false);
					editor.commit();

					//on
					Intent intent = new Intent(getApplicationContext(), notificationManager.class);
					intent.setAction("AlarmOn");
					startActivity(intent);

					removeDialog(TSDialogManager.NOTIFI_DIALOG);
				}
			}).setNegativeButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences.Editor editor = getSharedPreferences("N_SettingsValue", Context.MODE_PRIVATE).edit();
					editor.putString("nt_onORoff_value", "2");
					editor.putBoolean("isFirstStart", false);
					editor.commit();

					Intent intent = new Intent(getApplicationContext(), notificationManager.class);
					intent.setAction("AlarmOff");
					startActivity(intent);
					removeDialog(TSDialogManager.NOTIFI_DIALOG);
				}
			}).create();
		}
		else if(id==TSDialogManager.QUIT_DIALOG){
			return new TSDialogManager.NormalDialog(getParent()).setFlag(TSDialogManager.QUIT_DIALOG).setMessage()
			.setPositiveButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishApp();
				}
			}).setNegativeButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeDialog(TSDialogManager.QUIT_DIALOG);
				}
			}).create();
		}
		else if(id==DTO.LANGUAGE_SELECT){
			return mLsd.onCreateShowDialog();
		}
		else if (id == LITE_ALARM_DIALOG) {
			// This branch shows a type 3 purchase popup itself and falls through to return null,
			// so showDialog keeps no dialog for this id. The popup object is created once and only
			// shown again afterwards.
			mPurchasePopupCallback = new TSPurchaseConfirmPopup.Callback() {
				@Override
				public void onPurchaseConfirmViewDone(boolean bPurchaseNow) {
					mPurchasePopup.dimiss();

					if (bPurchaseNow) {
						Intent intent = new Intent(SentenceMain.this, MarketClass.GetClass());
						startActivity(intent);
					}
				}

				@Override
				public Date getProductDiscountStartDay() {
					return new Date();
				}

				@Override
				public Date getProductDiscountEndDay() {
					return new Date(new Date().getTime() + (1000*3600*24*7));
				}

				@Override
				public String getProductPriceString(boolean discount) {
					return null;
				}
			};

			TSAdmobHelperImple adHelper = TSAdmobHelperImple.getInstance();

			if (mPurchasePopup == null) {
				mPurchasePopup = new TSPurchaseConfirmPopup(this.getParent(), adHelper, mPurchasePopupCallback, 3);
				mPurchasePopup.show();
			} else {
				if (!mPurchasePopup.isShowing()) mPurchasePopup.show();
			}
		}
		else if (id == PROGRESS_DIALOG) {
			return new ProgressDialog(getParent()).show(getParent(), null, null);

		}  
		else if (id==TSDialogManager.GO_UPDATE) 
		{			
			// The listed market names get an update button and a "later" button; other markets see
			// only a message and OK. Both versions need curVer and latestVer, which holds because
			// this dialog is opened only when latestVer is newer.
			if (WhereMarket.equals("google") || WhereMarket.equals("naver") || 
					WhereMarket.equals("olleh")  || WhereMarket.equals("tstore") || 
					WhereMarket.equals("samsungA") || WhereMarket.equals("ozstore"))
			{
				return new AlertDialog.Builder(getParent())
				.setIcon(R.drawable.icon_02)
				.setTitle(mUpdateTitle)
				.setMessage(mUpdateBody + "\n\n" + mCurVer + ": " + curVer.mVersionString + "\n" + mLastVer + ": " + latestVer.mVersionString)
				.setPositiveButton(AppStrings.OK_STRING, new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						MarketClass.GoUpdate(SentenceMain.this.getParent());
					}
				})
				.setNegativeButton(AppStrings.CANCEL_STRING, new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						// Cancel turns the prompt off until setLatestVersionUpgrade sees a version
						// string different from the saved one.
						setUpdateYet();
					}
				}).create();
			}
			else
			{
				return new AlertDialog.Builder(getParent())
				.setIcon(R.drawable.icon_02)
				.setTitle(mUpdateTitle)
				.setMessage(mUpdateBody2 + "\n\n" + mCurVer + ": " + curVer.mVersionString + "\n" + mLastVer + ": " + latestVer.mVersionString)
				.setPositiveButton(AppStrings.OK_STRING, new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton) 
					{
					}
				}).create();
			}			
		}

		return null;
	}

	public void finishApp() {
		((TabHost_FirstTab) (getParent())).finishApp();
	}

	public void setUpdateYet() {
		SharedPreferences.Editor edit = getSharedPreferences("update_start", Context.MODE_PRIVATE).edit();
		edit.putBoolean("doupdate", false);
		edit.commit();
	}

	public boolean getUpdate() {
		SharedPreferences pref = getSharedPreferences("update_start", Context.MODE_PRIVATE);
		// Defaults to true, so the prompt shows on the first launch that finds a newer version.
		return pref.getBoolean("doupdate", true);
	}

	public void setLatestVersion() {
		SharedPreferences.Editor edit = getSharedPreferences("latest_version", Context.MODE_PRIVATE).edit();
		edit.putString("version", latestVer.mVersionString);
		edit.commit();
	}

	public void setLatestVersionUpgrade() {
		SharedPreferences pref = getSharedPreferences("latest_version", Context.MODE_PRIVATE);
		// When nothing is saved yet, the default is the current latest version, so the first check
		// does not re-arm the prompt.
		String tmpLatestVer = pref.getString("version", latestVer.mVersionString);

		if (latestVer != null && !latestVer.mVersionString.equals(tmpLatestVer)) {
			SharedPreferences.Editor edit = getSharedPreferences("update_start", Context.MODE_PRIVATE).edit();
			edit.putBoolean("doupdate", true);
			edit.commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes a results or no-results view, returning to the theme grid and
			// consuming the key.
			if (mSearchResultList.getVisibility() == View.VISIBLE ||noResults.getVisibility()==View.VISIBLE) 
			{	
				mKeywordEt.setText("");
				mSearchResultList.setVisibility(View.GONE);
				mThemesLayout.setVisibility(View.VISIBLE);							
				noResults.setVisibility(View.GONE);
				return true;
			}


			if(DTO.isIS_LITE_VERSION())
			{
				// In lite mode, a Japanese locale opens AppcDialog; other locales get the type 2
				// quit popup, whose confirm button exits the app. Full versions show QUIT_DIALOG.
				if(IsLocaleJP()){
					startActivity(new Intent(this, AppcDialog.class));
					return true;
				}
				else
				{
					mQuitPopupCallback = new TSPurchaseConfirmPopup.Callback() {
						@Override
						public void onPurchaseConfirmViewDone(boolean bPurchaseNow) {

							mQuitPopup.dimiss();

							if (bPurchaseNow) {
								finishApp();							
							}
						}

						@Override
						public Date getProductDiscountStartDay() {
							return new Date();
						}

						@Override
						public Date getProductDiscountEndDay() {
							return new Date(new Date().getTime() + (1000*3600*24*7));
						}

						@Override
						public String getProductPriceString(boolean discount) {
							return null;
						}
					};

					TSAdmobHelperImple adHelper = TSAdmobHelperImple.getInstance();

					if (mQuitPopup == null) {
						mQuitPopup = new TSPurchaseConfirmPopup(this.getParent(), adHelper, mQuitPopupCallback, 2);
						mQuitPopup.show();
					} else {
						if (!mQuitPopup.isShowing()) mQuitPopup.show();
					}
				}
			}
			else
			{
				showDialog(TSDialogManager.QUIT_DIALOG);
			}
			// The key is reported as not handled even after a quit prompt is shown.
			return false;

		case KeyEvent.KEYCODE_ENTER:
			searchAction();			
			break;

		case KeyEvent.KEYCODE_MENU:
			// A long press on Menu is consumed; a short press falls through.
			if (event.isLongPress()) {
				return true;
			}
			break;
		} 
		return false;
	}

	private boolean IsLocaleJP()
	{		
		// Compares the first two characters of the locale's string form with "ja".
		return 0 == getResources().getConfiguration().locale.toString().substring(0,2).compareTo("ja");
	}

	@Override	
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (keyCode){
		case KeyEvent.KEYCODE_ENTER:
			searchAction();
			break;
		} 
		return false;
	}

	@Override
	public void onSearchCompleted(SearchEngine.SentenceAdapter adapter, int searchNum) {
		// Only the most recent search is accepted: a searchNum that differs from
		// SearchEngine.mSearchNum belongs to a replaced search and is dropped. The adapter is
		// handed to mHandler so the view updates run on the thread that created the activity.
		if (SearchEngine.mSearchNum == searchNum) {
			mAdapter = adapter;
			// 1001: search completed
			mHandler.sendEmptyMessage(1001);
		}
	}

	/**
	 * Created when the activity is constructed, so it handles messages on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:				
				removeDialog(PROGRESS_DIALOG);
				if (mAdapter != null && mAdapter.getCount() > 0) {
					// Old footers are removed before new ones are added, so repeated searches do
					// not stack them.
					if (mMoreSeeContainer != null) {
						mSearchResultList.removeFooterView(mMoreSeeContainer);
					}
					if (mAdViewContainer != null) {
						mSearchResultList.removeFooterView(mAdViewContainer);
					}
					
					mSearchResultList.setVisibility(View.VISIBLE);
					mThemesLayout.setVisibility(View.GONE);
					noResults.setVisibility(View.GONE);
					
					// Lite only: a "more" footer, which opens the purchase popup, appears when DTO
					// allows it. An ad footer follows it. Both are added before setAdapter, which
					// older platform versions require.
					if (DTO.isIS_LITE_VERSION()) {
						if (DTO.isMoreSeeEnable()) {
							mMoreSeeContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.footer_moresee, null, false);
							if (mMoreSeeContainer != null) {
								mMoreSeetv = (TextView) mMoreSeeContainer.findViewById(R.id.moresee_tv);
								mMoreSeetv.setText(AppStrings.MORE_SEE);
								mMoreSeeContainer.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										SentenceMain.this.showDialog(LITE_ALARM_DIALOG);
									}
								});	
								mSearchResultList.addFooterView(mMoreSeeContainer);
							}
						}
						
						mAdViewContainer = (FrameLayout) getLayoutInflater().inflate(R.layout.footer_adview, null, false);
						if (mAdViewContainer != null) {
							TSAdmobHelperImple adHelper = TSAdmobHelperImple.getInstance();
							// The banner view is created once and reused; each search requests a
							// new ad into it. If creation throws, no ad is requested.
							if (mAdView == null) {
								try{
									TSAdViewParam param = new TSAdViewParam((Activity) mContext, mAdViewContainer, AdSize.BANNER);
									AppDrawables.getInstance();
									param.setDefaultAd(AppDrawables.BANNER_DRAWABLE, 0, new TSAdViewParam.onDefaultAdClickListner() {
										@Override
										public void onClickDefaultAd(int nAdTag) {
											// For the "tstore" market, tapping the default ad does
											// nothing; other markets open MarketClass.GetClass().
											if (UpdateAPI.getS_Market().equalsIgnoreCase("tstore")) {
											} else {
												Intent intent = new Intent(mContext, MarketClass.GetClass());
												startActivity(intent);	
											}
										}
									});
		
									mAdView = adHelper.createAdView(param);
								} catch (Exception ex) {
									mAdView = null;
								}
							} 
							if (mAdView != null) {
								adHelper.requestAd(mAdView);
							}

							mSearchResultList.addFooterView(mAdViewContainer);
						}
					}
										
					mSearchResultList.setAdapter(mAdapter);

					// Clicks on the list are ignored for 500 ms after new results are shown.
					mSearchResultList.setClickable(false);
					postDelayed(new Runnable() {
						@Override
						public void run() {
							mSearchResultList.setClickable(true);
						}
					}, 500);
				} else if (mAdapter != null && mAdapter.getCount() == 0 && mKeywordEt.getText().length() != 0) {

					mSearchResultList.setVisibility(View.GONE);
					mThemesLayout.setVisibility(View.GONE);
					noResults.setVisibility(View.VISIBLE);

				} else {

					mSearchResultList.setVisibility(View.GONE);
					mThemesLayout.setVisibility(View.VISIBLE);
					noResults.setVisibility(View.GONE);

				}
				break;
			case MSG_FAIL_10SECROADING:
				showLoadingPopup(false);
				break;
			}
		}
	};

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Colors each theme button by whether it is pressed, on touch down and on move. Returning
		// false leaves the event to normal handling.
		if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN){
			for(int idx = 0; idx<mBtns.length;idx++){
				if (mBtns[idx].isPressed()) {
					mBtns[idx].setTextColor(getResources().getColor(R.color.tran));
				}else{
					mBtns[idx].setTextColor(getResources().getColor(R.color.main_txt_color));
				}
			}
		}
		return false;
	}

	/**
	 * Maps other-language codes 1 to 10 to flag drawables, for example 8 to Thailand. Any other
	 * code gives 0, and setBackgroundResource(0) removes the background.
	 */
	static int getFlagResId(int OtherLang) {
		return
		(OtherLang == 1 ? R.drawable.flag_korea : (
				OtherLang == 2 ? R.drawable.flag_america : (	
						OtherLang == 3 ? R.drawable.flag_japan : (
								OtherLang == 4 ? R.drawable.flag_china : (
										OtherLang == 5 ? R.drawable.flag_france : (
												OtherLang == 6 ? R.drawable.flag_germany : (
														OtherLang == 7 ? R.drawable.flag_spain: (
																OtherLang == 8 ? R.drawable.flag_thailand : (
																		OtherLang == 9 ? R.drawable.flag_vietnam : (
																				OtherLang == 10 ? R.drawable.flag_indonesia : 0
																				))))))))));
	}
	
	/**
	 * checkNeededFileDownload is left empty. onLanguageChanged removes the language dialog so it
	 * is rebuilt. On a change it also updates the language snapshot, returns a results view to the
	 * theme grid, reloads strings, and reruns setValues here and in SentenceTabMain.
	 */
	private LanguageChangedListener mLanguageListener = new LanguageChangedListener() {
		@Override
		public void checkNeededFileDownload(boolean notNeed, ArrayList<String> requiredFileList) {
		}

		@Override
		public void onLanguageChanged(boolean isChagned, int userLang, int otherLang) {
			removeDialog(DTO.LANGUAGE_SELECT);
			if (isChagned) {
				mFirstUserLang = DTO.getUser_lang();
				mFirstOtherLang = DTO.getOther_lang();
				if (mSearchResultList.getVisibility() == View.VISIBLE || noResults.getVisibility() == View.VISIBLE) {
					
					mKeywordEt.setText("");
					
					mSearchResultList.setVisibility(View.GONE);
					mThemesLayout.setVisibility(View.VISIBLE);
					noResults.setVisibility(View.GONE);
				}
				removeDialog(DTO.LANGUAGE_SELECT);
				AppStrings.getInstance(SentenceMain.this.getParent());
				SentenceMain.this.setValues();
				SentenceTabMain.setValues();
			}
		}

	};

	//Save for install data
	private void setInstall_TIME() {
		// Called only on first launch; records the install time as "yyyy-MM-dd HH:mm:ss" in the
		// Install_Time preferences.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowTime = formatter.format(new Date());

		SharedPreferences.Editor prfEditor = getSharedPreferences("Install_Time", Context.MODE_PRIVATE).edit();
		prfEditor.putString("time", nowTime);
		prfEditor.commit();
	}

	/**
	 * Empty, so the platform's default back action does not finish this activity; leaving goes
	 * through the quit dialog, the popup or finishApp.
	 */
	@Override
	public void onBackPressed() {
	}

	private void showLoadingPopup(boolean bShow) {
		// Any existing popup is always dismissed and dropped, and errors from dismiss are ignored.
		// A new popup is built only when bShow is true; the only call here passes false.
		try {
			if (mLoadingPopup != null) {
				if (mLoadingPopup.isShowing()) mLoadingPopup.dismiss();
				mLoadingPopup = null;
			}
		} catch (Exception e) {

		} finally {
			mLoadingPopup = null;
		}
		if (bShow) {
			mLoadingPopup = new ProgressDialog(getParent());
			mLoadingPopup.show(getParent(), null, null);
		}
	}
}
