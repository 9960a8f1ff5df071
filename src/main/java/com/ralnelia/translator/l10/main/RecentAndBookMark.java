/*
 * Shows two tabs inside a TabActivity: "tab1" runs RecentList and "tab2" runs RecentTransList,
 * under a custom title bar with a language button, a flag, an edit icon and an update icon.
 * onCreate and every onResume build the whole screen through setValues, which clears and re-adds
 * the tabs and rebinds title texts and fonts from AppStrings and DTO. Tab changes set mTabState,
 * which decides whether the language button shows and which child activity gets the delete
 * commands from the edit popup. Static views and language fields let setValuesLang relabel the
 * screen from outside, but only after setValues has run at least once.
 */
package com.ralnelia.translator.l10.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.dialog.LanguageSelectDialog;
import com.ralnelia.translator.l10.main.util.LanguageChangedListener;
import com.ralnelia.updateapi.UpdateAPI;
import com.ralnelia.updateapi.VersionInfo;

import java.util.ArrayList;

public class RecentAndBookMark extends TabActivity implements
	TabHost.OnTabChangeListener, LanguageChangedListener, View.OnClickListener

{
	public static boolean isRecent = false;
	public static boolean isInterest = false;

	private TabHost.TabSpec mRecentTab;
	private TabHost.TabSpec mTranslistTab;
	
	private VersionInfo curVer, latestVer;
	private String mLastVer;
	private String mCurVer;
	private String mUpdateTitle;
	private String mUpdateBody;
	private String mUpdateBody2;
	
	private LanguageSelectDialog lsd;
	private LanguageSelectDialog mLsd;
	
	private int mRequest;
	/**
	 * Snapshot of the user and other language at the last setValues or language change; onResume
	 * compares it with DTO to detect a change, and it is static so setValuesLang can update it.
	 */
	private static int mFirstUserLang;
	private static int mFirstOtherLang;
	
	/**
	 * These views are static so the static setValuesLang can reach them; they hold the views of
	 * the instance that last ran setValues.
	 */
	private static TabHost mTabHost;
	private View mTitleView;
	private View mRightTitle;
	private static Button mLeftTitle;
	private View mEditBtnImg;
	private View mLangBtn;
	private View mFlagArea;

	public TabWidget tabWidget;
	public TabWidget tabs;
	
	private String WhereMarket = "google";
	
	/**
	 * 0 for "tab1" and 1 for "tab2", as mapped by changeStringtoNum; it starts at 0 to match the
	 * first tab added.
	 */
	private int mTabState = 0;
	
	static View tab_Recent;
	static TextView tv_tab_Recent;

	static View tab_Recent_trans;
	static TextView tv_tab_Recent_trans;
	
	private QuickAction2 qa;
	private ActionItem mAllDeleteItem, mSelDeleteItem;
	
	/**
	 * Titles of the two items shown in the edit popup.
	 */
	private String AllDelete = "전체삭제";
	private String SelDelete = "선택삭제";
	private View mLeftTitleUpdateImg;

    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

        setContentView(R.layout.tablayout);
		
		// Defaults to 0 when absent and is passed to the LanguageSelectDialog built in
		// onCreateDialog.
		mRequest = getIntent().getIntExtra("request", 0);
		// Called before setValues, which reads the AppStrings text fields for the title and tab
		// labels.
		AppStrings.getInstance(this);
		initWidgets();
		setValues();	

		// Read after setValues; only the update dialog uses them, and it opens on a later tap.
		curVer = DTO.getCurVer();
		latestVer = DTO.getLatestVer();
		WhereMarket = UpdateAPI.getS_Market();
	}

	@Override
	protected Dialog onCreateDialog(int id) 
	{
		switch (id)
		{
			// A new LanguageSelectDialog is made each time; onResume and onLanguageChanged call
			// removeDialog so the next showDialog builds it again.
			case DTO.LANGUAGE_SELECT:
	
				lsd = new LanguageSelectDialog(this, mRequest);
				return lsd.onCreateShowDialog();
				
            case TSDialogManager.GO_UPDATE:
            	// Listed markets get an OK that calls MarketClass.GoUpdate plus a Cancel; any
            	// other market gets mUpdateBody2 and a lone OK. getParent() is the context, so the
            	// dialog opens over the enclosing activity.
            	if(WhereMarket.equals("google")||WhereMarket.equals("naver")||WhereMarket.equals("olleh")||WhereMarket.equals("tstore")
					||WhereMarket.equals("samsungA")||WhereMarket.equals("ozstore"))
				{ 
                return new AlertDialog.Builder(this.getParent())
                    .setIcon(R.drawable.icon_02)
                    .setTitle(mUpdateTitle)
                    .setMessage(mUpdateBody+"\n\n"+mCurVer+": "+curVer.mVersionString+"\n"+mLastVer+": "+latestVer.mVersionString)
    				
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
				} else {
					return new AlertDialog.Builder(this.getParent())
                    .setIcon(R.drawable.icon_02)
                    .setTitle(mUpdateTitle)
                    .setMessage(mUpdateBody2+"\n\n"+mCurVer+": "+curVer.mVersionString+"\n"+mLastVer+": "+latestVer.mVersionString)
                    .setPositiveButton(AppStrings.OK_STRING, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						      // No-op
	                    }
                    })
                    .create();
				}
        }

		// Reached for any id other than the two cases above.
		return super.onCreateDialog(id);
	}
	
	/**
	 * Every view given this as listener is routed through onClick; the update image's listener is
	 * later replaced in setValues.
	 */
	private void initWidgets()
	{
		mTitleView = findViewById(R.id.titleArea);		
		mRightTitle = mTitleView.findViewById(R.id.right_text);
		mLangBtn = mTitleView.findViewById(R.id.lang_btn);
		mLeftTitle = (Button)mTitleView.findViewById(R.id.left_text);
		mLeftTitleUpdateImg = mTitleView.findViewById(R.id.title_bar_img_new);
		mEditBtnImg = mTitleView.findViewById(R.id.title_bar_img);
		
		mEditBtnImg.setOnClickListener(this);
		mLangBtn.setOnClickListener(this);
		mRightTitle.setOnClickListener(this);
		mLeftTitleUpdateImg.setOnClickListener(this);
	}

	private void setValues()
	{
		// Built with the parent context and this as listener, so a language picked there calls
		// back into onLanguageChanged.
		mLsd = new LanguageSelectDialog(this.getParent());
		
		mLsd.setOnLanguageChangedListener(this);
		
		// User language 8 takes thaiFont and any other takes nomalFont; the same test is repeated
		// for each label set below.
		if(DTO.getUser_lang()==8)
		mLeftTitle.setTypeface(SentenceDetail.thaiFont);
		else
		mLeftTitle.setTypeface(SentenceDetail.nomalFont);
			
		mLeftTitle.setText(AppStrings.DETAIL_MENU_STRINGS[8]);
		
		if(mTabState == 0){
			mLangBtn.setVisibility(View.VISIBLE);
	   	}else{
	   		mLangBtn.setVisibility(View.GONE);	
	   	}
		
		tabs = (TabWidget) findViewById(android.R.id.tabs);	
		
		mTabHost = getTabHost();
		// Clearing first keeps repeated setValues calls from onResume from appending duplicate
		// tabs.
		mTabHost.clearAllTabs();
		mTabHost.setOnTabChangedListener(RecentAndBookMark.this);
		Intent RecentTab = new Intent(this, RecentList.class);
		Intent RecentTrans = new Intent(this, RecentTransList.class);
		// These specs use plain string indicators and are overwritten below by specs with inflated
		// indicator views; only the later ones are added.
		mRecentTab = mTabHost.newTabSpec("tab1").setIndicator(AppStrings.RECENT_STRING, null).setContent(RecentTab);
		mTranslistTab = mTabHost.newTabSpec("tab2").setIndicator(AppStrings.TAB_TITLE_HISTORY, null).setContent(RecentTrans);

		LayoutInflater mInflater = getLayoutInflater(); 						
		tab_Recent = mInflater.inflate(R.layout.tab_widget_recent, null);		
		tv_tab_Recent = (TextView)tab_Recent.findViewById(R.id.Tab_Text);
		 
	   	if(DTO.getUser_lang()==8)
		{
	   		tv_tab_Recent.setTypeface(SentenceDetail.thaiFont);
		}else
		{
			tv_tab_Recent.setTypeface(SentenceDetail.nomalFont);
		}
	   	// Skips the label when the menu strings are not loaded rather than failing on a null
	   	// array.
	   	if (AppStrings.MAIN_MENU_STRINGS != null) {
			tv_tab_Recent.setText(AppStrings.MAIN_MENU_STRINGS[0]);
		}
	   	mRecentTab = mTabHost.newTabSpec("tab1").setIndicator(tab_Recent).setContent(RecentTab);
	   	mTabHost.addTab(mRecentTab);
	   	
	   	tab_Recent_trans = mInflater.inflate(R.layout.tab_widget_recent, null);		
		tv_tab_Recent_trans = (TextView)tab_Recent_trans.findViewById(R.id.Tab_Text);
		 
	   	if(DTO.getUser_lang()==8)
		{
	   		tv_tab_Recent_trans.setTypeface(SentenceDetail.thaiFont);
		}else
		{
			tv_tab_Recent_trans.setTypeface(SentenceDetail.nomalFont);
		}
	   	tv_tab_Recent_trans.setText(AppStrings.TAB_TITLE_HISTORY);
	   	mTranslistTab = mTabHost.newTabSpec("tab2").setIndicator(tab_Recent_trans).setContent(RecentTrans);
	   	mTabHost.addTab(mTranslistTab);

		
		// 번역 기록 탭으로 이동 요청이 있으면 해당 탭을 연다
		if(DTO.isGO_TRANS_HISTORY_TAB())
		{
			// Because the tabs were just rebuilt, the host sits on the first tab unless this flag
			// moves it to the history tab.
			Log.d("mw", "onResume RecentTab Activity111");
			mTabHost.setCurrentTab(1);
		}
		
		// Stored so onResume can tell whether the language pair changed elsewhere.
		mFirstUserLang = DTO.getUser_lang();
		mFirstOtherLang = DTO.getOther_lang();
		// This instance is used here only to fetch the update dialog's labels; onCreateDialog
		// replaces lsd with its own.
		lsd = new LanguageSelectDialog(this);
		mCurVer =lsd.getCurVer(this);
		mLastVer =lsd.getLastVer(this);
		mUpdateTitle = lsd.getUpdateTitle(this);
		mUpdateBody = lsd.getUpdateBoby(this);
		mUpdateBody2 =lsd.getUpdateBoby2(this);
		if(DTO.getUser_lang()==8)
		{
			mLeftTitle.setTypeface(SentenceDetail.thaiFont);
		}else
		{
			mLeftTitle.setTypeface(SentenceDetail.nomalFont);
		}
		// Replaces the listener set in initWidgets, so a tap on the update image opens the
		// GO_UPDATE dialog directly.
		mLeftTitleUpdateImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showDialog(TSDialogManager.GO_UPDATE);
			}
		});
		if(DTO.getUser_lang()==8)
		{
			mLeftTitle.setTypeface(SentenceDetail.thaiFont);
		}else{
			mLeftTitle.setTypeface(SentenceDetail.nomalFont);
		}
		if (AppStrings.MAIN_MENU_STRINGS != null) {
			mLeftTitle.setText(AppStrings.MAIN_MENU_STRINGS[0]);
		}
		// The flag shown on the right follows the snapshotted other language.
		mRightTitle.setBackgroundResource(SentenceMain.getFlagResId(mFirstOtherLang));
		
		// The popup items are rebuilt on each setValues; the delete-all item sends code 2 and the
		// delete-selected item sends code 1, then dismisses the popup stored in qa by onClick.
		mAllDeleteItem = new ActionItem();	
		mAllDeleteItem.setTitle(AllDelete);
		mAllDeleteItem.setIcon(getResources().getDrawable(R.drawable.del_all));
		mAllDeleteItem.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				onEditItemSelected(2);
				qa.dismiss();
			}
		});
		
		mSelDeleteItem = new ActionItem();	
		mSelDeleteItem.setTitle(SelDelete);
		mSelDeleteItem.setIcon(getResources().getDrawable(R.drawable.del_check));
		mSelDeleteItem.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				onEditItemSelected(1);
				qa.dismiss();				
			}
		});
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag here makes the jump to the history tab happen once per request instead
		// of on every later resume.
		if(DTO.isGO_TRANS_HISTORY_TAB()){
			DTO.setGO_TRANS_HISTORY_TAB(false);
		}
		
	}
	
	/**
	 * Forwards the code to the child activity of the current tab, cast by mTabState, which
	 * onTabChanged keeps in step with the shown tab; returns true for 1 or 2 and false for
	 * anything else.
	 */
	public boolean onEditItemSelected(int i) {
		switch(i) {
		case 1:
			if(mTabState == 0){
				((RecentList)this.getCurrentActivity()).onEditItemSelected(1);
			}else{
				((RecentTransList)this.getCurrentActivity()).onEditItemSelected(1);
			}
			return true;
		case 2:
			if(mTabState == 0){
				((RecentList)this.getCurrentActivity()).onEditItemSelected(2);
			}else{
				((RecentTransList)this.getCurrentActivity()).onEditItemSelected(2);
			}
			return true;
	
		default:
			return false;
		}	
	}
	
	public void onResume()
    {
		// Dropping the stored language dialog makes the next showDialog build one for the current
		// state.
		removeDialog(DTO.LANGUAGE_SELECT);
		
		super.onResume();

		Log.d("mw", "onResume RecentTab Activity");
		
		// 알림 상단바에 Notification Manager를 이용하여 추가한 것들을 삭제한다.
		NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Clears every notification this app has shown to the status bar.
		notificationManager.cancelAll(); 
		
		// Rebuilds when the language pair differs from the snapshot; the lines after rebuild on
		// every resume either way.
		if(mFirstUserLang != DTO.getUser_lang() || mFirstOtherLang != DTO.getOther_lang()) 
		{
			AppStrings.getInstance(this);
			setValues();
		}
		
		AppStrings.getInstance(this);
		setValues();	
    }

	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) 
	{
	Intent mIntent = getIntent();
    String act = mIntent.getAction();

	// Only the back key on an intent that carries an action is handled here; any other key or a
	// null action goes straight to the default handling.
	if ( keyCode == KeyEvent.KEYCODE_BACK && act != null)
	   {
		if(act.equals("com.ralnelia.rightnow.l10.main.SentenceDetail"))
		{
			// Starts SentenceList with the extras copied from the launching intent, using 1 for
			// missing _id, category and subcategory and 0 for contentsList, then lets the default
			// back handling run too.
			Intent intent = new Intent(this, SentenceList.class);
	   		int _id = mIntent.getIntExtra("_id", 1);
	   		int category = mIntent.getIntExtra("category", 1);
	   		String theme = mIntent.getStringExtra("theme");
	   		int subcategory = mIntent.getIntExtra("subcategory", 1);
	   		int contentsList = mIntent.getIntExtra("contentsList", 0);
			intent.putExtra("_id", _id);
	    	intent.putExtra("category", category);
	    	intent.putExtra("theme", theme);
			intent.putExtra("subcategory", subcategory);
	    	intent.putExtra("contentsList", contentsList);
			intent.setAction("com.ralnelia.rightnow.l10.main.SentenceDetail");
			startActivity(intent);
	  }
	}
		
	return super.onKeyDown(keyCode, event);
	}

	// 현재 선택된 Tab에 따라 언어 버튼 표시 여부를 바꾼다.
	public void  onTabChanged(String tabId) {
		
		// For example "tab2" gives 1, which hides the language button and sends delete commands to
		// RecentTransList.
		mTabState = changeStringtoNum(tabId);

		if(mTabState == 0){
			mLangBtn.setVisibility(View.VISIBLE);
	   	}else{
	   		mLangBtn.setVisibility(View.GONE);	
	   	}
	}
	
	/**
	 * "tab1" maps to 0 and "tab2" to 1; any other id, null included, falls back to 0, and calling
	 * equals on the literal keeps null from throwing.
	 */
	public static int changeStringtoNum(String tabID){
		
		if("tab1".equals(tabID))// 최근
		{
			return 0;
		}
		else if("tab2".equals(tabID)) // 번역 기록
		{
			return 1;
		}
		return 0;
	} 

	@Override
	public void onLanguageChanged(boolean isChanged, int userLang, int otherLang) {
		// When a change is reported, refreshes the snapshot, reloads the strings with the parent
		// context and rebuilds this screen and SentenceTabMain; otherwise it only drops the stored
		// dialog.
		removeDialog(DTO.LANGUAGE_SELECT);
		
		if(isChanged)
		{
			mFirstUserLang = DTO.getUser_lang();
			mFirstOtherLang = DTO.getOther_lang();
			removeDialog(DTO.LANGUAGE_SELECT);
			AppStrings.getInstance(this.getParent());
			setValues();
			SentenceTabMain.setValues();
		}
	}

	@Override
	public void checkNeededFileDownload(boolean isNotDownloading, ArrayList<String> fileList) 
	{
		
	}

	@Override
	public void onClick(View v) {
		// The language button is visible only on tab 0, where the current activity is a
		// RecentList; the flag opens the dialog only there too.
		if((v.getId()==R.id.right_text||v.getId()==R.id.lang_btn) && this.getCurrentActivity() instanceof RecentList)
		{
			// 언어 선택 다이얼로그 표시
			((RecentList)this.getCurrentActivity()).showDialog(DTO.LANGUAGE_SELECT);
			
		}
		else if (v.getId() == R.id.title_bar_img)
		{
			// A new popup is anchored to the tapped view each time and kept in qa so the item
			// handlers can dismiss it.
			qa=new QuickAction2(v);
			
			qa.addActionItem(mAllDeleteItem);
			qa.addActionItem(mSelDeleteItem);
			qa.show();
		}

	}
	
	/**
	 * Relabels the title and both tabs from the current AppStrings; the static views must already
	 * be set by setValues, and updating the snapshot keeps the next onResume from seeing a
	 * language change.
	 */
	public static void setValuesLang() {
		mFirstUserLang = DTO.getUser_lang();
		mFirstOtherLang = DTO.getOther_lang();
		if (AppStrings.MAIN_MENU_STRINGS != null) {
			mLeftTitle.setText(AppStrings.MAIN_MENU_STRINGS[0]);
		}
	   	tv_tab_Recent_trans.setText(AppStrings.TAB_TITLE_HISTORY);
	   	if (AppStrings.MAIN_MENU_STRINGS != null) {
			tv_tab_Recent.setText(AppStrings.MAIN_MENU_STRINGS[0]);
		}
	}

}
