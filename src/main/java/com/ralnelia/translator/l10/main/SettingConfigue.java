/*
 * Acts as the launch screen of a translator app. It shows an intro title, restores language and
 * purchase settings, and for lite builds queries in-app billing to set prices and the purchase
 * flag. It starts a CopyFile check that reports back through onDatabaseCheckeFinish. Every
 * listener callback is funnelled into mHandler, which drives the rest: the language dialog, the
 * voice-file check, then download and decompression or a direct jump to SentenceTabMain. The
 * static DTO class carries the language codes, version info and flags shared with the rest of the
 * app.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tsgoogle.inappbilling.util.IabHelper;
import com.tsgoogle.inappbilling.util.IabResult;
import com.tsgoogle.inappbilling.util.Inventory;
import com.tsgoogle.inappbilling.util.SkuDetails;
import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.dialog.FileDownload;
import com.ralnelia.translator.l10.main.dialog.LanguageSelectDialog;
import com.ralnelia.translator.l10.main.dialog.ProgressDialog;
import com.ralnelia.translator.l10.main.file.DatabaseCheckListener;
import com.ralnelia.translator.l10.main.file.FileSystem;
import com.ralnelia.translator.l10.main.net.FileDownloadStatusListener;
import com.ralnelia.translator.l10.main.util.CopyFile;
import com.ralnelia.translator.l10.main.util.LanguageChangedListener;
import com.ralnelia.translator.l10.main.voice.VoiceFile;
import com.ralnelia.updateapi.UpdateAPI;
import com.ralnelia.updateapi.VersionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class SettingConfigue extends Activity implements DatabaseCheckListener, LanguageChangedListener,
																												FileDownloadStatusListener {
	static final String TAG = "SettingConfigue";
	/**
	 * Voice files found missing or of the wrong size by checkVoiceFiles; the download dialog reads
	 * them through getNeededDownloadFiles when it is built.
	 */
	private ArrayList<String> neededDownloadFiles;
	/**
	 * Indexed by language code 1 to 10; slot 0 is null so an unset code yields null, which
	 * checkVoiceFiles skips.
	 */
	public static final  String[] mLangVoiceFiles = { null, 
		"korean_10L.trvoice", "english_10L.trvoice", "japanese_10L.trvoice", 
		"chinese_10L.trvoice", "french_10L.trvoice", "germany_10L.trvoice", 
		"spanish_10L.trvoice", "thai_10L.trvoice", "vietnamese_10L.trvoice",
		"indonesian_10L.trvoice" };
	
	/**
	 * Sizes kept parallel to mLangVoiceFiles by index, with 0 for the unused slot 0.
	 */
	public static final  int[] mLangVoiceFilesSize = { 0, 
		8666524, 9811376, 10544984, 9459214, 7946520, 9296666, 9187388, 7058834,
		7624318, 9259330};
	
	public static String[] mEUROP_PACKAGEVoiceFiles;
	public static String[] mFAR_EAST_ASIA_PACKAGEVoiceFiles;
	public static String[] mSOUTH_EAST_ASIA_PACKAGEVoiceFiles;
	public static String[] mTWO_LANGUAGE_PACKAGEVoiceFiles;
	public static final String[] mFULL_PACKAGEVoiceFiles = mLangVoiceFiles;
	private String appTitleText;
	public static final int FILE_DOWN_TITLE = 1;
	public static final int PLAY_ALL_TITLE = 2;
	public static final int LANGUAGE_SET_TITLE = 3;
	/**
	 * These two ids serve both as handler message codes and as dialog ids, so they share one
	 * switch with TSDialogManager ids and must stay distinct from them.
	 */
	public static final int FILE_CHECK_FINISH = 17;
	public static final int FILE_DOWN_FINISH = 18;
	/**
	 * Cached localized status text for the file-check dialog; it is filled once by
	 * getProgressState and reused by every later dialog.
	 */
	public static String PROGRESS_STATE;
	
	/**
	 * Created in a field initializer, so it runs on the thread that built the activity; listener
	 * callbacks post here so that dialog and activity calls happen on that thread.
	 */
	public Handler mHandler = new Handler() {
		
    @Override
      public void handleMessage(Message msg) {
			
			switch(msg.what) {
				case FILE_CHECK_FINISH:
					// The file-check dialog shown in onCreate is closed before choosing between
					// the language dialog and the voice-file check.
					removeDialog(FILE_CHECK_FINISH);
					moveNextPage();
					break;
				case FILE_DOWN_FINISH:
					// After a download finishes, the file-check dialog is shown again while
					// decompression runs; DECOMPRESS_FINISH removes it.
					showDialog(FILE_CHECK_FINISH);
					break;
				case TSDialogManager.NO_SDCARD_DIALOG:
					// close the download dialog and show the no-storage notice
					removeDialog(TSDialogManager.DOWNLOAD_PROGRESS_DIALOG);
					showDialog(TSDialogManager.NO_SDCARD_DIALOG);
					break;
				case TSDialogManager.DOWNLOAD_FAIL:
					showDialog(TSDialogManager.DOWNLOAD_FAIL);
					break;
				case TSDialogManager.DECOMPRESS_FINISH:
					// voice files decompressed
					removeDialog(FILE_CHECK_FINISH);
					moveMainPage();
					break;
			}
		}
	};
	
	/**
	 * Stores the current and latest version info in DTO for later screens, then replaces this
	 * activity with SentenceTabMain so Back does not return here.
	 */
	private void moveMainPage(){
		VersionInfo curInfo = UpdateAPI.getCurrentVersion(getApplicationContext());
		VersionInfo newInfo = UpdateAPI.getLatestVersion(getApplicationContext());
		DTO.setCurVer(curInfo);
		DTO.setLatestVer(newInfo);
		
		Intent intent = new Intent(this, SentenceTabMain.class);
		startActivity(intent);
		finish();
	}
	
	
	private void getAppTitleDrawable() {
		// Language codes 1 to 10 pick a localized title; 0 or any out-of-range code falls back to
		// the English title.
		switch (DTO.getUser_lang()) {
		case 1:			
			appTitleText = getString(R.string.info_title_kor2);
			break;
		case 2:			
			appTitleText = getString(R.string.info_title_eng2);
			break;
		case 3:			
			appTitleText = getString(R.string.info_title_jap2);
			break;
		case 4:			
			appTitleText = getString(R.string.info_title_chi2);
			break;
		case 5:			
			appTitleText = getString(R.string.info_title_fra2);
			break;
		case 6:			
			appTitleText = getString(R.string.info_title_deu2);
			break;
		case 7:			
			appTitleText = getString(R.string.info_title_esp2);
			break;
		case 8:			
			appTitleText = getString(R.string.info_title_tha2);
			break;
		case 9:			
			appTitleText = getString(R.string.info_title_vnm2);
			break;
		case 10:			
			appTitleText = getString(R.string.info_title_idn2);
			break;
		default:
			appTitleText = getString(R.string.info_title_eng2);
			break;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.intro);
		// Languages must be loaded into DTO before getAppTitleDrawable and the dialogs read
		// DTO.getUser_lang().
		initailizeLangs(this);
		AppStrings.getInstance(this);
		Log.d(TAG, "+++170");
		TSDialogManager.DialogStringManager.getInstance(this);
		showDialog(TSDialogManager.PROGRESS_DIALOG);
		DTO.setIsEventPlay(true);
		DTO.setIsADPlay(true);
		TextView txtIntro;
		
		getAppTitleDrawable();
		
		LinearLayout introLayout = (LinearLayout) findViewById(R.id.intro);
		
		txtIntro = (TextView) introLayout.findViewById(R.id.intro_txt);
		
		// With a two-line title such as "Title\nSub", splitedText[0] has length 5, so characters 0
		// to 4 are drawn at 1.2x and the rest, newline included, at normal size.
		String[] splitedText = appTitleText.split("\n"); 
    if(splitedText.length > 1){
      Spannable word = new SpannableString(appTitleText);
      word.setSpan(new RelativeSizeSpan((float) 1.2), 0, splitedText[0].length(), 0);
      word.setSpan(new RelativeSizeSpan((float) 1.0), splitedText[0].length(), appTitleText.length(), 0);
      txtIntro.setText(word);
    }else{
      txtIntro.setText(appTitleText);
    }
		
		neededDownloadFiles = new ArrayList<String>();
		
		// Parses the SDK level string; on level 7 or lower list mode is switched off and made
		// unavailable.
		if(CheckPlatformVerCode() <= 7){
			DTO.setEnable_mode_list(false);
			DTO.setMode_List(false);
		}
		
		// Must run before the lite check below, since it can clear the lite flag from the stored
		// value.
		getPurchasedVersion(this);
		
		if(DTO.isIS_LITE_VERSION()){
			// Billing setup only runs while the app is still flagged as lite; a failed setup or
			// query returns quietly and leaves the flags as they are.
			mHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
			mHelper.enableDebugLogging(false, "MWW");
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
							return;
						}
					ArrayList<String> additionalSkuList = new ArrayList<String>();
					additionalSkuList.add(InAppBilingService.mSKUID[0]);
					additionalSkuList.add(InAppBilingService.mSKUID[1]);
					additionalSkuList.add(InAppBilingService.mSKUID[2]);
					mHelper.queryInventoryAsync(true, additionalSkuList, new IabHelper.QueryInventoryFinishedListener() {
								public void onQueryInventoryFinished(IabResult result,Inventory inventory) {
									if (result.isFailure()) {
											return;
									}
									// Only the prices of SKU 0 and SKU 2 are stored, and each only
									// when the store returned details for it.
									SkuDetails details = inventory.getSkuDetails(InAppBilingService.mSKUID[0]);
									SkuDetails details2 = inventory.getSkuDetails(InAppBilingService.mSKUID[2]);
									if(details != null)
										DTO.setInappPrice100(details.getPrice());
									if(details2 != null)
										DTO.setInappPrice30Discount(details2.getPrice());
									// SKUs are checked in order. Each one not owned first writes
									// the lite flag as true. The first owned SKU writes it as
									// false and stops the loop, so one owned SKU anywhere in the
									// list leaves the app unlocked.
									for (int i = 0; i < InAppBilingService.mSKUID.length; i++) {
										if ( inventory.hasPurchase(InAppBilingService.mSKUID[i]) ) {
											setPurchasedLatest();
											return;
										}else{
											disablePurchase();
										}
									}
								}
					});
				}
			});
		}
		
		// The CopyFile is given this activity as its listener, so it reports through
		// onDatabaseCheckeFinish, which starts the handler flow.
		CopyFile copyFile = new CopyFile(this, this);
		copyFile.start();
		showDialog(FILE_CHECK_FINISH);
	}
	
	private void setPurchasedLatest(){
		// A found purchase stores false, which setPurchasedVersion also writes into DTO as the
		// lite flag.
		setPurchasedVersion(this, false);
	}
  
  private void disablePurchase(){
  	setPurchasedVersion(this, true);
	}
	
	private IabHelper mHelper;
	
	@Override
	protected void onDestroy() {
		// Releases the billing connection; mHelper is null when billing was never set up because
		// the app is not lite.
		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;
		super.onDestroy();
	}
		
  /**
   * Applies the same ownership rule as the inline inventory listener in onCreate: the first owned
   * SKU unlocks the app and ends the loop.
   */
  IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
      if (result.isFailure()) {
        return;
      }
			for (int i = 0; i < InAppBilingService.mSKUID.length; i++) {
				if ( inventory.hasPurchase(InAppBilingService.mSKUID[i]) ) {
					setPurchasedLatest();
					return;
				}else{
					disablePurchase();
				}
			}
    }
  };

	private boolean isValidate() {
		Calendar srrNow = Calendar.getInstance();
		Calendar srrValue = Calendar.getInstance();
		srrValue.set(2013, 2, 15);
		
	   long diffSec = (srrValue.getTimeInMillis()/(24*60*60*1000) - srrNow.getTimeInMillis()/(24*60*60*1000) +1);

	   return (diffSec > 0 ? true : false);
	}
	
	/**
	 * The value is saved under "PURVERSION" with a synchronous commit and then mirrored into
	 * DTO.IS_LITE_VERSION, so the stored value and the in-memory value stay the same.
	 */
	public static void setPurchasedVersion(Context context, boolean isPurchasedVersion){
		SharedPreferences pref = context.getSharedPreferences("PURVERSION", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = pref.edit();
	    editor.putBoolean("Purchased", isPurchasedVersion);
	    editor.commit();
	    DTO.setIS_LITE_VERSION(isPurchasedVersion);
	}
	
	/**
	 * A missing key reads as true. The stored value is applied only while DTO still says lite, so
	 * this method can clear the lite flag but never set it.
	 */
	public static void getPurchasedVersion(Context context){
		SharedPreferences globalSetting = context.getSharedPreferences("PURVERSION", Context.MODE_PRIVATE);
    boolean value = globalSetting.getBoolean("Purchased", true);
    Log.d(TAG, "+++421 value=" + value);
    if(DTO.isIS_LITE_VERSION())
    	DTO.setIS_LITE_VERSION(value);
	}
	
	/**
	 * Reads true until setFirstStart has stored false, so the language dialog keeps appearing
	 * until that happens.
	 */
	private boolean getFirstStart(){
    SharedPreferences settings = getApplicationContext().getSharedPreferences("FIRST", Activity.MODE_PRIVATE);
		return settings.getBoolean("FirstStart", true);
	}
	
	public static void setFirstStart(Context context) {
    SharedPreferences pref = context.getSharedPreferences("FIRST", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    editor.putBoolean("FirstStart", false);
    editor.commit();
	}
	
	private int CheckPlatformVerCode(){
		return Integer.parseInt(android.os.Build.VERSION.SDK);
	}

	/**
	 * A missing value reads as 0, which moveNextPage treats as unset and answers with the language
	 * dialog.
	 */
	public static void initailizeLangs(Context context){
		SharedPreferences settings = context.getSharedPreferences("LANGUAGE", Activity.MODE_PRIVATE);
    int userLang = settings.getInt("user_lang", 0);
    int otherLang = settings.getInt("other_lang", 0);
    DTO.setUser_lang(userLang);
    DTO.setOther_lang(otherLang);
	}
	
	private void moveNextPage() {
		// The language dialog is shown when either code is outside 1 to 10 or on first start. The
		// else branch runs only with both codes in 1 to 10, so the array lookups stay in range.
		if (DTO.getUser_lang() == 0 || DTO.getOther_lang() == 0 || DTO.getUser_lang() > 10 || DTO.getOther_lang() > 10 || getFirstStart()) {
			// language selection dialog
			showDialog(DTO.LANGUAGE_SELECT);
		} else {
				checkVoiceFiles(new String[] { mLangVoiceFiles[DTO.getUser_lang()],
						mLangVoiceFiles[DTO.getOther_lang()] });
		}
	}	
	
	
  @Override
  protected void onResume() {
    super.onResume();
  }

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {
		
		// Shows a custom view with the cached PROGRESS_STATE text. Code 8 gets the Thai typeface
		// and every other code the normal one, and the fonts are loaded on first use.
		case FILE_CHECK_FINISH:
			LayoutInflater lInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 	    View layout = lInflater.inflate(R.layout.file_copy_progress, null);
 	    	TextView tv = (TextView) layout.findViewById(R.id.progress_state);
 	    	if (SentenceDetail.thaiFont == null)
 	    		SentenceDetail.getFont(this);
 	    	if (DTO.getUser_lang() == 8)
 	    		tv.setTypeface(SentenceDetail.thaiFont);
 	    	else
 	    		tv.setTypeface(SentenceDetail.nomalFont);
 	    	if (PROGRESS_STATE == null)
 	    		getProgressState(this);
 	    	tv.setText(PROGRESS_STATE);
 	    	builder.setView(layout);
 	    	return builder.create();
 	    		
		case TSDialogManager.DOWNLOAD_CONFIRM_DIALOG:
			// Builds the two voice file names from the current language codes for the confirmation
			// message.
			String[] langFiles = new String[2];
			langFiles[0] = mLangVoiceFiles[DTO.getUser_lang()];
			langFiles[1] = mLangVoiceFiles[DTO.getOther_lang()];
			 return new TSDialogManager.NormalDialog(this, langFiles)
             .setFlag(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG)
             .setMessage()
             .setPositiveButton(new View.OnClickListener() {  @Override
                  public void onClick(View v) {   
                             removeDialog(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG);
                             // Accepting starts the download only when a network is connected;
                             // otherwise the network notice is shown. Declining skips the download
                             // and goes straight to the main page.
                             if(checkNetwork()){
                            	 showDialog(TSDialogManager.DOWNLOAD_PROGRESS_DIALOG);
                             }else{
                            	 showDialog(TSDialogManager.MSG_SHOW_NETWORK_HELP_DLG);
                             }                            
                 }
               })							
               .setNegativeButton(new View.OnClickListener() {  @Override
                    public void onClick(View v) { 
                          	removeDialog(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG);
                        	moveMainPage();                         	 
                    }
                  }).create();
	
		case TSDialogManager.DOWNLOAD_PROGRESS_DIALOG:
			FileDownload fileDownload = new FileDownload(this);
			 fileDownload.setOnKeyListener(new DialogInterface.OnKeyListener() {
		    		@Override
		    		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		    			// Back stops the download and finishes the activity; returning false still
		    			// lets the dialog handle the key itself.
		    			if (keyCode == KeyEvent.KEYCODE_BACK) {
		    				fileDownload.stopDownload(); 
		    				finish();
		    			}
		    			return false;
		    		}
		    	});
			fileDownload.setTitle(getDownloadTitle(this, FILE_DOWN_TITLE));
			
			// The file list is read here, so checkVoiceFiles must fill neededDownloadFiles before
			// this dialog is first shown.
			fileDownload.makeView(getNeededDownloadFiles(), this);
			return fileDownload.create();
			
		case TSDialogManager.DOWNLOAD_FAIL:
			return new TSDialogManager.NormalDialog(this)
			.setFlag(TSDialogManager.DOWNLOAD_FAIL)
			.setMessage()
      .setPositiveButton(new View.OnClickListener() {  @Override
         public void onClick(View v) {   
		     		finish();
            }
          }).create();
		case TSDialogManager.MSG_SHOW_NETWORK_HELP_DLG:
			// Code 1 gets the escaped title string; every other code gets "Notice".
			String strTitle = DTO.getUser_lang() == 1 ? "\uc548\ub0b4" : "Notice";
			 AlertDialog  dNetworkFail  = new AlertDialog.Builder(this).create();
             dNetworkFail.setTitle(strTitle);
             dNetworkFail.setIcon(R.drawable.icon_02);
             dNetworkFail.setCancelable(false);
             dNetworkFail.setMessage(AppStrings.NETWORK_FAIL);
            // button   
                dNetworkFail.setButton2(AppStrings.OK_STRING, new DialogInterface.OnClickListener() {                                 
                     @Override
                     public void onClick(DialogInterface dialog, int which) { 
                             dialog.dismiss();                                     	
                              finish();
                     }
                 }); 
                 // This alert is built and shown directly and null is returned, so it is not kept
                 // as a managed dialog; its button closes it and ends the activity.
                 dNetworkFail.show();
			
			return null;
		         
		case TSDialogManager.NO_SDCARD_DIALOG:
			return new TSDialogManager.NormalDialog(this)
			.setFlag(TSDialogManager.NO_SDCARD_DIALOG)
			.setMessage()
      .setPositiveButton(new View.OnClickListener() {  @Override
         public void onClick(View v) {   
		     		// A missing storage card skips the voice files and still opens the main page.
		     		moveMainPage();
            }
          }).create();
		
		case TSDialogManager.PROGRESS_DIALOG:
			return new ProgressDialog(this).show(this, null, null);
		     	
    case  DTO.LANGUAGE_SELECT:
    	  LanguageSelectDialog languageSelecDialog = new LanguageSelectDialog(this);
    	  languageSelecDialog.setOnLanguageChangedListener(this);
    	  return languageSelecDialog.onCreateShowDialog();
		}
		return null;
	}	
	
	/**
	 * Returns true when Wi-Fi is both available and connected, or failing that when mobile data is
	 * both; a null NetworkInfo counts as not connected.
	 */
	protected boolean checkNetwork(){
		boolean bIsActiveConnection = false;
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo m3G = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		boolean bIsWifiAvail = false,
				bIsWifiConn  = false,
				bIs3GAvail   = false,
				bIs3GConn    = false;
		if(mWifi != null) {
			bIsWifiAvail = mWifi.isAvailable();
			bIsWifiConn  = mWifi.isConnected();
		}

		if(m3G != null) {
			bIs3GAvail = m3G.isAvailable();
			bIs3GConn  = m3G.isConnected();
		}

		if(!(bIsWifiAvail&&bIsWifiConn)){
			if(!(bIs3GAvail&&bIs3GConn)){
				bIsActiveConnection = false;
			}else{
				bIsActiveConnection = true;
			}
		}else{
			bIsActiveConnection = true;
		}
		return bIsActiveConnection;
	}
  
	/**
	 * Copies the list into a new array in the same order; an empty list gives an empty array.
	 */
	private String[] getNeededDownloadFiles(){
		int length = neededDownloadFiles.size();
		String[] files = new String[length];
		
		for(int i = 0; i < length; i++){
			files[i] = neededDownloadFiles.get(i);
		}
		
		return files;
	}

	@Override
	public void onDatabaseCheckeFinish(int eventFlag) {
		// Flag 1 moves on through the handler. Flag 2 only shows a toast, so the file-check dialog
		// stays open. Any other value is ignored.
		if(eventFlag == 1)
			mHandler.sendEmptyMessage(FILE_CHECK_FINISH);
		else if(eventFlag == 2)
			Toast.makeText(this, "db Check Fail!!", Toast.LENGTH_LONG).show();
	}


	@Override
	public void onLanguageChanged(boolean isChagned, int user_lang, int other_lang) {
		// The dialog is removed before saving, so it is rebuilt fresh if shown again; cancelling
		// without a change ends the activity.
		removeDialog(DTO.LANGUAGE_SELECT);
		if(isChagned){
		SharedPreferences pref = getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = pref.edit();
	    editor.putInt("user_lang", user_lang);
	    editor.putInt("other_lang", other_lang);
	    editor.commit();
	    DTO.setUser_lang(user_lang);
	    DTO.setOther_lang(other_lang);
			// Both codes come from the dialog and are used as indexes directly, so they must lie
			// within 0 to 10.
			checkVoiceFiles(new String[] { mLangVoiceFiles[user_lang],
					mLangVoiceFiles[other_lang] });
		}
		else
			finish();
}
	
	/**
	 * Null names are skipped. A file is queued for download when it is missing or its length
	 * differs from checkSize's expected size. Nothing here clears neededDownloadFiles, so any
	 * earlier entries remain in the list.
	 */
	public void checkVoiceFiles(String[] files){
		
		boolean result = false;
		int length = files.length;
		
		for(int i = 0; i < length; i++){
			if(files[i] != null ){
				String path = VoiceFile.getVoiceFilePath(this, files[i]);
				if (!FileSystem.isFileExists(this, path))
				{
					neededDownloadFiles.add(files[i]);
				}
				else {
					if(checkSize(this, files[i], path) == false){
						neededDownloadFiles.add(files[i]);
					}
				}
			}
		}
		
		// When nothing is queued, version info is stored and, after a 1300 ms delay, the startup
		// progress dialog from onCreate is removed and SentenceTabMain is launched.
		result = (neededDownloadFiles.size() == 0) ? true : false;
		if (!result)
			showDialog(TSDialogManager.DOWNLOAD_PROGRESS_DIALOG);
		else {
			VersionInfo curInfo = UpdateAPI.getCurrentVersion(getApplicationContext());
			VersionInfo newInfo = UpdateAPI.getLatestVersion(getApplicationContext());
			DTO.setCurVer(curInfo);
			DTO.setLatestVer(newInfo);
      mHandler.postDelayed(new Runnable()
      {
         	public void run()
         	{
         		removeDialog(TSDialogManager.PROGRESS_DIALOG);
         		Intent intent = new Intent(SettingConfigue.this, SentenceTabMain.class);
         		startActivity(intent);
         		finish();
         	}
     	}, 1300);
		}
	}

	public static boolean checkSize(Context context, String voiceFileName, String path) {
		int fileSize = FileSystem.getFileSize(voiceFileName);
		
		// The on-disk length is cast to int and compared with FileSystem.getFileSize for the same
		// name; for example, an expected 8666524 against a partially written 4000000 returns
		// false, and the file is downloaded again.
		if(fileSize == (int)new File(path).length())
			return true;
		
		return false;
	}

	@Override
	public void checkNeededFileDownload(boolean isNeedToDownload,
			ArrayList<String> fileLists) {
		
	}

	@Override
	public void onFileDownFinish(boolean isFileDownFinish, int resultFlag) {
		// Success shows the file-check dialog for the decompression step; failure shows the
		// download-fail dialog, whose button ends the activity.
		if(isFileDownFinish)
			mHandler.sendEmptyMessage(FILE_DOWN_FINISH);
		else
			mHandler.sendEmptyMessage(TSDialogManager.DOWNLOAD_FAIL);
	}
	
	
	 @Override
    public void onStatusChange(int status, int totalsize, int downsize)
	   {
	   	// Only status 3 is handled, and it shows the no-storage notice.
	   	if (status == FileDownloadStatusListener.STATUS_NO_STORAGE)
	   		mHandler.sendEmptyMessage(TSDialogManager.NO_SDCARD_DIALOG);
	   }

	/**
	 * Codes 1 to 10 choose a localized title; code 8, 2 and any other value all use the English
	 * title.
	 */
	public static String getDownloadTitle(Context context, int flag) {
		Resources r = context.getResources();
		
		switch(DTO.getUser_lang()) {
		case 1:
			return r.getString(R.string.down_progress_title_kor);
		case 2:
			return r.getString(R.string.down_progress_title_eng);
		case 3:
			return r.getString(R.string.down_progress_title_jap);
		case 4:
			return r.getString(R.string.down_progress_title_chi);
		case 5:
			return r.getString(R.string.down_progress_title_fra);
		case 6:
			return r.getString(R.string.down_progress_title_deu);
		case 7:
			return r.getString(R.string.down_progress_title_esp);
		case 8:
			return r.getString(R.string.down_progress_title_eng);
		case 9:
			return r.getString(R.string.down_progress_title_vnm);
		case 10:
			return r.getString(R.string.down_progress_title_idn);
		default:
			return r.getString(R.string.down_progress_title_eng);
		}
	}


	@Override
	public void onDecompressComplete(int decompressCounter, boolean isComplete) {
		// Both arguments are ignored; any call closes the file-check dialog and goes to the main
		// page.
		mHandler.sendEmptyMessage(TSDialogManager.DECOMPRESS_FINISH);
	}

	public static void getProgressState(Context context) {
		Resources r = context.getResources();
		// With no stored language, the code is first derived from the device locale, so the switch
		// below can find a match.
		if (DTO.getUser_lang() == 0)
			setLocale(context);
		
		// A code outside 1 to 10 assigns nothing, so PROGRESS_STATE keeps its previous value,
		// possibly null.
		switch(DTO.getUser_lang()) {
		case 1:
			PROGRESS_STATE = r.getString(R.string.prepare_db_kor);
			break;
		case 2:
			PROGRESS_STATE = r.getString(R.string.prepare_db_eng);
			break;
		case 3:
			PROGRESS_STATE = r.getString(R.string.prepare_db_jap);
			break;
		case 4:
			PROGRESS_STATE = r.getString(R.string.prepare_db_chi);
			break;
		case 5:
			PROGRESS_STATE = r.getString(R.string.prepare_db_fra);
			break;
		case 6:
			PROGRESS_STATE = r.getString(R.string.prepare_db_deu);
			break;
		case 7:
			PROGRESS_STATE = r.getString(R.string.prepare_db_esp);
			break;
		case 8:
			PROGRESS_STATE = r.getString(R.string.prepare_db_tha);
			break;
		case 9:
			PROGRESS_STATE = r.getString(R.string.prepare_db_vnm);
			break;
		case 10:
			PROGRESS_STATE = r.getString(R.string.prepare_db_idn);
			break;
		}
	}
	
	public static void setLocale(Context context) {
		// Only acts while the code is unset. It takes the first two characters of the locale
		// string, so "ko_KR" gives "ko" and code 1, and any unlisted language gives 2. The locale
		// string must have at least two characters.
		if (DTO.getUser_lang() == 0) {
			String lang = context.getResources().getConfiguration().locale
					.toString();
			lang = lang.substring(0, 2);

			if (lang.compareTo("ja") == 0)
				DTO.setUser_lang(3);
			else if (lang.compareTo("ko") == 0)
				DTO.setUser_lang(1);
			else if (lang.compareTo("zh") == 0)
				DTO.setUser_lang(4);
			else if (lang.compareTo("de") == 0)
				DTO.setUser_lang(6);
			else if (lang.compareTo("es") == 0)
				DTO.setUser_lang(7);
			else if (lang.compareTo("fr") == 0)
				DTO.setUser_lang(5);
			else if (lang.compareTo("id") == 0)
				DTO.setUser_lang(10);
			else if (lang.compareTo("th") == 0)
				DTO.setUser_lang(8);
			else if (lang.compareTo("vi") == 0)
				DTO.setUser_lang(9);
			else
				DTO.setUser_lang(2);
		}
	}
}
