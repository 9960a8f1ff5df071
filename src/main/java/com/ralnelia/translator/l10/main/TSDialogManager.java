/*
 * Builds the app's custom dialogs on top of AlertDialog.Builder and manages their text, fonts and
 * audio playback. NormalDialog inflates one shared layout with everything hidden; callers set a
 * flag first, then call setMessage and the button setters, which pick text and reveal panels by
 * that flag. The text comes from DialogStringManager, whose static fields are reloaded from
 * resources for the current user language each time getInstance runs. ListenAllDialog plays every
 * sentence of a list in turn by writing each clip set into a temporary file and playing it with a
 * MediaPlayer. Each completion callback starts the next clip, and progress is reported through
 * OnTSDailogListener.
 */
package com.ralnelia.translator.l10.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.vo.Sentence;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class TSDialogManager {

	/**
	 * Flag codes for the dialogs. setMessage, setPositiveButton and setNegativeButton switch on
	 * the flag given to NormalDialog.setFlag, and ListenAllDialog passes LISTEN_ALL_DIALOG to
	 * onTSKey.
	 */
	public static final int GO_RECOMMEND = 1002;
	/** 이메일 보내기 */
	public static final int SEND_EMAIL = 1003;
	/** 사용자 단어 입력 다이얼로그 */
	public static final int USER_INPUT_WORD_DIALOG = 1004;
	/** 진행바형태의 통번역 다이얼로그 */
	public static final int PROGRESS_TRANSLATE_DIALOG = 1005;	
	/** 소스 파일 다운로드 확인 메시지 */
	public static final int DOWNLOAD_CONFIRM_DIALOG = 1006;
	/** 다운로드 진행 상황 프로그래스바 다이얼로그 */
	public static final int DOWNLOAD_PROGRESS_DIALOG = 1007;
	/** 메시지 보내기 다이얼로그 */
	public static final int SEND_MESSAGE = 1008;

	public static final int GO_UPDATE = 1009;
	/** 파일 체크 다이얼로그를 닫는다. */
	public static final int FILE_CHECK_FINISH = 1010;	
	public static final int GO_DONTUPDATE = 1011;
	/**
	 * Has the same value, 1011, as GO_DONTUPDATE, so a NormalDialog flagged with either constant
	 * shows the NO_ANSWER_WARNING text in setMessage.
	 */
	public static final int NO_ANSWER_DIAL = 1011;
	/** SD카드 없음 다이얼로그 */
	public static final int NO_SDCARD_DIALOG = 1012;
	/** 이미지 만들기 실패 다이얼로그 */
	public static final int FAIL_MAKE_IMAGE = 1013;
	/** 다운로드 실패 다이얼로그 */
	public static final int DOWNLOAD_FAIL = 1014;
	/** 다이얼로그를 프로그레스바 형태로 열기 */
	public static final int PROGRESS_DIALOG = 1015;
	/** 듣기 다이얼로그 */
	public static final int LISTEN_ALL_DIALOG = 1016;
	/** 파일 압축풀기 완료 */
	public static final int DECOMPRESS_FINISH = 1017;
	/** 프로그램 종료 확인 다이얼로그*/
	public static final int QUIT_DIALOG = 1018;
	/** 알림 확인 다이얼로그*/
	public static final int NOTIFI_DIALOG = 1019;
	/** 웹 번역  다이얼로그 */
	public static final int WEB_TRANS_DIALOG = 1020;
	/**
	 * setMessage and the button setters have no case for this flag, so a NormalDialog flagged with
	 * it keeps an empty message and the default button texts.
	 */
	public static final int NOTIFY_MULTICHOICE_DIALOG = 1021;
	/** 네트워크 도움말 다이얼로그 */
	public static final int MSG_SHOW_NETWORK_HELP_DLG = 1022;
	/**
	 * Of this pair, only GO_DOWN_OFREE2 has a case in setMessage.
	 */
	public static final int GO_DOWN_OFREE = 1023;
	public static final int GO_DOWN_OFREE2 = 1024;

	public static final String SEND_EMAIL_URL = "contact@mail.example";

	/**
	 * Builder for a simple message dialog. Call setFlag before setMessage, setPositiveButton and
	 * setNegativeButton, because each of them reads mFlag, which starts at 0 and matches none of
	 * their cases. The buttons are plain views inside the custom layout, so clicking them does not
	 * close the dialog; the listeners passed in must do that if it is needed.
	 */
	public static class NormalDialog extends AlertDialog.Builder{
		private Context mContext;
		/** 노말 다이얼로그 */
		private View mDialogView;
		/** 다운로드시 필요한 파일 명들 */
		private String[] mFileList;
		/** 다이얼로그 맨 위 제목 패널 */
		private LinearLayout mTitlePanel;
		/** 다이얼로그 맨 아래 확인, 취소 패널 */
		private LinearLayout mButtonPanel;
		/** 다이얼로그 확인 버튼  */
		private Button mOkBtn;
		/** 다이얼로그 취소 버튼 */
		private Button mCancelBtn;
		/** 각 다이얼로그를 구분하기 위한 플래그 */
		private int mFlag = 0;
		/**
		 * 단순 메시지용 다이얼로그
		 * @param context
		 */
		public NormalDialog(Context context) {
			// The Builder is created with the context first, because init() inflates the layout
			// with it and then calls setView on this builder.
			super(context);
			mContext = context;
			init();
		}

		/**
		 * 다운로드 관련 다이얼로그
		 * @param context
		 * @param fileList 다운로드할 파일 명 배열
		 */
		public NormalDialog(Context context, String[] fileList) {
			// Runs the one-argument constructor, which already calls init(), before storing the
			// file list that getNeededFilesString reads.
			this(context);
			mContext = context;
			mFileList = fileList;
			init();
		}	
		/**
		 * Prepares fonts and strings and inflates the dialog view with every optional part hidden.
		 * setMessage and the button setters show only the parts a given flag needs.
		 */
		private void init()
		{
			Log.d("TSDialogManager", "+++766");
			// Fonts are loaded only once; later dialogs reuse the static typefaces in
			// SentenceDetail.
			if(SentenceDetail.thaiFont == null){
				SentenceDetail.getFont(mContext);
			}
			// Both string holders are refreshed here, so the static texts used by setMessage and
			// the button setters match the current user language before any of them is called.
			AppStrings.getInstance(mContext);
			DialogStringManager.getInstance(mContext);

			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mDialogView = inflater.inflate(R.layout.ts_dialog, null);
			setView(mDialogView);
		
			mTitlePanel = (LinearLayout) mDialogView.findViewById(R.id.topPanel);
			mButtonPanel = (LinearLayout) mDialogView.findViewById(R.id.buttonPanel);	
			mOkBtn = (Button) mDialogView.findViewById(R.id.okBtn);
			mCancelBtn = (Button) mDialogView.findViewById(R.id.cancelBtn);

			// The title panel, the button panel and both buttons start hidden. setMessage reveals
			// the title only for QUIT_DIALOG, NOTIFI_DIALOG and GO_DOWN_OFREE2, and the button
			// panel stays hidden unless a button setter is called.
			mButtonPanel.setVisibility(View.GONE);
			mTitlePanel.setVisibility(View.GONE);			
			mOkBtn.setVisibility(View.GONE);
			mCancelBtn.setVisibility(View.GONE);
			// User language 8 gets the Thai typeface; every other language uses the normal one.
			if(DTO.getUser_lang( ) == 8)
			{
				mOkBtn.setTypeface(SentenceDetail.thaiFont);
				mCancelBtn.setTypeface(SentenceDetail.thaiFont);
			}
			else
			{
				mOkBtn.setTypeface(SentenceDetail.nomalFont);
				mCancelBtn.setTypeface(SentenceDetail.nomalFont);
			}
			// Touching outside the dialog or a plain cancel does not close it. The key listener
			// below still closes it on Back, by dismissing it rather than cancelling it.
			setCancelable(false);
			setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog , int keyCode, KeyEvent event)
				{	
					// Acts only on the key-down event, so one Back press dismisses the dialog
					// once. Returning false leaves the key unconsumed.
					if(keyCode == KeyEvent.KEYCODE_BACK &&  event.getAction() == KeyEvent.ACTION_DOWN){
						dialog.dismiss();
					}
					return false;
				}				
			});
		}
		/**
		 * Returns the builder so calls can be chained, for example
		 * setFlag(QUIT_DIALOG).setMessage().setPositiveButton(l).
		 */
		public NormalDialog setFlag(int flag)
		{
			mFlag = flag;
			return this;
		}
		/**
		 * Fills the message view, and for some flags the title row, from the flag set earlier. A
		 * flag without a case leaves the message empty but still sets its typeface.
		 */
		public NormalDialog setMessage(){

			Log.d("TSDialogManager", "+++816");
			TextView txt = (TextView) mDialogView.findViewById(R.id.message);			
			if(DTO.getUser_lang( ) == 8)
				txt.setTypeface(SentenceDetail.thaiFont);
			else
				txt.setTypeface(SentenceDetail.nomalFont);
			switch(mFlag)
			{
				// The message starts with the bracketed language list built from mFileList, for
				// example "[A, B] " followed by the confirm text. Without a file list this gives
				// "[]".
				case DOWNLOAD_CONFIRM_DIALOG:
					txt.setText(this.getNeededFilesString() +" "+  DialogStringManager.DOWNLOAD_CONFIRM_MESSAGE);
					break;
				case NO_SDCARD_DIALOG:
					txt.setText(DialogStringManager.NO_SDCARD_MESSAGE);
					break;
				case FAIL_MAKE_IMAGE:
					txt.setText(DialogStringManager.IMAGE_MAKE_FAIL_MESSAGE);
					break;
				case DOWNLOAD_FAIL:
					txt.setText(DialogStringManager.DOWNLOAD_FAIL_MESSAGE);
					break;
				case NO_ANSWER_DIAL:
					txt.setText(DialogStringManager.NO_ANSWER_WARNING);
					break;
				// Shows the title row with the alert icon and the quit title; the positive button
				// later reads QUIT as well.
				case QUIT_DIALOG:
					mTitlePanel.setVisibility(View.VISIBLE);
					TextView title = (TextView) mDialogView.findViewById(R.id.alertTitle);					
					ImageView iv = (ImageView)mDialogView.findViewById(androidx.loader.R.id.icon);
					iv.setImageResource(android.R.drawable.ic_dialog_alert);	
					if(DTO.getUser_lang( ) == 8)
						title.setTypeface(SentenceDetail.thaiFont);
					title.setText(DialogStringManager.QUIT);
					txt.setText(DialogStringManager.QUIT_CONFIRM);	
					Log.d("TSDialogManager", "+++852 DialogStringManager.QUIT_CONFIRM="+DialogStringManager.QUIT_CONFIRM);
					break;
				case WEB_TRANS_DIALOG:
					txt.setText(DialogStringManager.WEB_TRANS_DOING);
					break;
				// The title and body texts are built in place and chosen by user language:
				// language 1 and language 3 each have their own pair, and every other language
				// gets the English notice.
				case NOTIFI_DIALOG:
					mTitlePanel.setVisibility(View.VISIBLE);
					TextView tv_title = (TextView) mDialogView.findViewById(R.id.alertTitle);
					ImageView imageView = (ImageView)mDialogView.findViewById(androidx.loader.R.id.icon);
					imageView.setImageResource(android.R.drawable.ic_dialog_info);
					if(DTO.getUser_lang( ) == 8)
						tv_title.setTypeface(SentenceDetail.thaiFont);
					String title_msg = "";
					String body_msgs = "";
					if(DTO.getUser_lang( ) == 1)
					{
						title_msg = "\ufffd\ube1e\ufffd\uada1";
						body_msgs ="TS\ufffd\uc276\ufffd\uc195\u8e30\ub349\ubfed\u6e72\uacd5\ub497 \u8e42\ub300\ub58e \ufffd\uad79\ufffd\ufffd \ufffd\ube30\ufffd\ub4bf\ufffd\uc4e3 \ufffd\uc41e\ufffd\ube50 \ufffd\uc0a4\ufffd\ub49b\ufffd\uc4fd \ufffd\uc276\ufffd\uc195 \ufffd\ube23\u7531\uc1f1\uc4e3 \ufffd\uc823\u6028\ub4ef\ube2f\u6028\ufffd \ufffd\uc5f3\ufffd\ub4bf\ufffd\ub572\ufffd\ub58e.\n\ufffd\uc0a4\ufffd\ub49b\ufffd\uc4fd \ufffd\uc276\ufffd\uc195 \ufffd\ube23\u7531\uc1f1\ufffd \ufffd\uc819\ufffd\ube50\uf9de\ufffd \ufffd\ub586\u5a9b\uafa9\ubfc9 \ufffd\uae3d\ufffd\ub592\ufffd\ubfc9 \ufffd\ube23\u7531\uc1f1\uc520 \ufffd\ub9ba\ufffd\ubf31 \uf9cd\u317c\uc52a \ufffd\uae49\u6fe1\uc496\uc2ab \ufffd\uc276\ufffd\uc195\u745c\ufffd \u8adb\uacd7\uc2b1\ufffd\ub2d4 \ufffd\uc5f3\u5bc3\ufffd \ufffd\ub9d7\ufffd\ub572\ufffd\ub58e.\n\n* \ufffd\uc520\ufffd\uc351\ufffd\ubfc9\ufffd\ub8c4 \ufffd\uc0a4\ufffd\ub49b\ufffd\uc4fd \ufffd\uc276\ufffd\uc195 \ufffd\ube23\u7531\ufffd \ufffd\ub586\u5a9b\uafa9\uaf55\ufffd\uc819 \u8adb\ufffd ON/OFF \ufffd\ube2f\u6e72\ufffd \ufffd\uc41e\ufffd\ube50\ufffd\uaf4c\ufffd\ub497 \uf9ce\ubdbe\ub3f1\u8e30\uafaa\ub4c9\ufffd\uc4e3 \ufffd\ub2bb\u745c\ub301\ub586\u6028\ufffd \ufffd\uaf55\ufffd\uc819\ufffd\ubfc9 \ufffd\ubc7e\ufffd\ubf31\u5a9b\ufffd \u8e42\ufffd\u5bc3\ufffd \ufffd\ube37 \ufffd\ub2d4 \ufffd\uc5f3\ufffd\ub4bf\ufffd\ub572\ufffd\ub58e.";
					}
					else if(DTO.getUser_lang( ) == 3){
						title_msg = "\ufffd\uc2e9\uc725\u9f07\ufffd\uf974\ufffd";
						body_msgs = "TS\u9d09\uc2ea\u3200\uf9ad\uc0ad\u3262\u8245\ufffd[10\ufffd\uac62\ufffd\uc396\u6c83\ufffd]\ufffd\uac98\ufffd\uace9\ufffd\ufffd\uf9ad\ubbe3\ub4c5\ufffd\uc616\ufffd\uad6e\ufffd\ub9b2\u8a1d\ub4fd\uac6c\ufffd\uac75\ufffd\uad65\ufffd\uac7c\ufffd\uad59\ufffd\uac93 \ufffd\ub6a5\ud353\ufffd\ubfe5\ufffd\uac97\u9d09\uc2ea\u3200\ufffd\ub77a\ufffd\uc2e9\uc725\u8245\uc792\uae97\ufffd\uad6e\ufffd\ub8d3\u580a\uc3bc\uac6e\ufffd\uacb2\ufffd\uac72\ufffd\ufffd\n\ufffd\ub6a5\ud353\ufffd\ubfe5\ufffd\uac97\u9d09\uc2ea\u3200\ufffd\ub77a\ufffd\uc2e9\uc725\u9f07\ufffd\uf974\uc2e5\uad6eON\ufffd\uac93\u9f07\ufffd\uf974\uc2e5\uac6e\ufffd\uace5\uacb2\ufffd\uac7c\ufffd\uc2e9\uc725\ufffd\uc17d\ufffd\ubf0b\ufffd\uad6e\u9f07\ufffd\uf974\uc2e5\uac72\ufffd\uad66\ufffd\uac99\ufffd\uace5\uac79\ufffd\uac97\ufffd\uc17d\ufffd\ubf0b\ufffd\uac93\ufffd\ubd7d\ufffd\uc50a\u8a1d\ub500\ufffd\ub4d0\uadad\ufffd\uada7\ufffd\uad9a\ufffd\uac93\ufffd\ub6a5\ud353\ufffd\ubfe5\ufffd\uac97\u9d09\uc2ea\u3200\ufffd\ufffd \ufffd\uac63\ufffd\ub013\u5cb3\u25b2\uac6c\ufffd\uad66\ufffd\uacb2\ufffd\uac72\ufffd\ufffd\n\n\ufffd\uac92\ufffd\uac61\ufffd\uacf2\ufffd\uc2e9\uc725\ufffd\uc17d\ufffd\ubf0b\u9f07\ufffd\uf974\uc2e5\uac98\ufffd\uace5\uad8b\ufffd\uae64\ufffd\uae81\ufffd\uac97\ufffd\uae73\ufffd\uae51\ufffd\uae77\ufffd\uae96 \ufffd\ub102 \u9f07\ufffd\uf974\uc2e5\uac8e\u9e1a\ub42a\uc38d\ufffd\uac72\ufffd\uad65\ufffd\uac6a\ufffd\uac8f\ufffd\uac63\ufffd\uac8e\ufffd\uac64\ufffd\uacb2\ufffd\uac72\ufffd\ufffd\n";
					}
					else{
						title_msg = "Notice";
						body_msgs = "For your better learning, TS Translator 10 Languages supports Today's Talk notification feature.\nToday's Talk notification shows a new expression for you to learn everyday on the specific time at the top status bar.\n\n* You can set on/off the notificaton or change its time to show at Settings of Menu button.";						
					}
					tv_title.setText(title_msg + "");
					txt.setText(body_msgs + "");
				break;
				// Shows the title row with the alert icon and takes both texts from AppStrings.
				case GO_DOWN_OFREE2:
					mTitlePanel.setVisibility(View.VISIBLE);
					TextView freeTitle = (TextView) mDialogView.findViewById(R.id.alertTitle);
					ImageView freeIcon = (ImageView)mDialogView.findViewById(androidx.loader.R.id.icon);
					freeIcon.setImageResource(android.R.drawable.ic_dialog_alert);
					if(DTO.getUser_lang( ) == 8)
						freeTitle.setTypeface(SentenceDetail.thaiFont);
					freeTitle.setText(AppStrings.DLG_TITLE_FREECALL);
					txt.setText(AppStrings.DLG_BODY_FREECALL);
				break;
			}
			return this;
		}
		/**
		 * Turns mFileList into a bracketed, comma-separated list of language names. Each file name
		 * is looked up in SettingConfigue.mLangVoiceFiles, and the name at the same index in
		 * AppStrings.LANGUAGES is appended. For example, files matching indexes 3 and 5 give
		 * "[LANGUAGES[3], LANGUAGES[5]]".
		 */
		private String getNeededFilesString(){
			StringBuffer buffer = new StringBuffer();
			buffer.append("[");
			boolean isFirst = false;
			// A null list skips the loop and yields "[]". File names with no match in
			// mLangVoiceFiles add nothing.
			for(int i = 0; mFileList != null && i < mFileList.length; i++)
			{
				for(int k = 0; k < SettingConfigue.mLangVoiceFiles.length; k++)
				{
					if(mFileList[i].equals(SettingConfigue.mLangVoiceFiles[k]))
					{
						// isFirst turns true after the first name is appended, so only the names
						// after it get the ", " separator.
						if(isFirst){
							buffer.append(", ");
							buffer.append(AppStrings.LANGUAGES[k]);
						}else{
							buffer.append(AppStrings.LANGUAGES[k]);
						}
						isFirst = true;
						// Stops at the first matching index, so each file contributes at most one
						// language name.
						break;
					}
				}				
			}
			buffer.append("]");
			return buffer.toString();
		}
		/**
		 * Reveals the button panel and the OK button. Its text depends on the flag: QUIT for
		 * QUIT_DIALOG, NOTIFI_ON for NOTIFI_DIALOG and OK_STRING otherwise.
		 */
		public NormalDialog setPositiveButton(View.OnClickListener listener) {
			mButtonPanel.setVisibility(View.VISIBLE);
			mOkBtn.setVisibility(View.VISIBLE);
			Log.d("TSDialogManager", "+++930");
			switch (mFlag) {
				case QUIT_DIALOG:
					mOkBtn.setText(DialogStringManager.QUIT);
					break;
					case NOTIFI_DIALOG:
						mOkBtn.setText(AppStrings.NOTIFI_ON);
						break;
				default:
					mOkBtn.setText(AppStrings.OK_STRING);
					break;
			}
			mOkBtn.setOnClickListener(listener);
			return this;
		}
		/**
		 * Reveals the cancel button with CANCEL_STRING. NOTIFI_DIALOG overrides the text with
		 * NOTIFI_OFF.
		 */
		public NormalDialog setNegativeButton(View.OnClickListener listener) {
			Log.d("TSDialogManager", "+++950");
			mButtonPanel.setVisibility(View.VISIBLE);
			mCancelBtn.setVisibility(View.VISIBLE);
			mCancelBtn.setText(AppStrings.CANCEL_STRING);							
			if(mFlag == NOTIFI_DIALOG)
				mCancelBtn.setText(AppStrings.NOTIFI_OFF);
			mCancelBtn.setOnClickListener(listener);
			return this;
		}
	}

	/**
	 * Holds the localized dialog texts in static fields that NormalDialog reads directly. They
	 * stay null until getInstance has run once, and each run overwrites them for the language DTO
	 * reports at that moment.
	 */
	public static class DialogStringManager {
		public static String QUIT;
		public static String QUIT_CONFIRM;
		public static String NO_SDCARD_MESSAGE;
		public static String DOWNLOAD_FAIL_MESSAGE;
		public static String IMAGE_MAKE_FAIL_MESSAGE;
		public static String DOWNLOAD_CONFIRM_MESSAGE;
		public static String NO_ANSWER_WARNING;
		public static String WEB_TRANS_DOING;	 		
		public static String DAY3_AFTER_POPUP;    	
		public static String FULL_VERSION;  
		public static String FULL_VERSION_LUX; 
		public static String BARGAIN_PURCHASE;
		public static String BARGAIN_TITLE;
		public static String CHANGE_AD_NOT_DISPLAY; 
		public static String BTN_BUYNOW; 
		public static String BTN_LATER2; 
		public static String BTN_LATER; 

		/**
		 * The instance carries no state of its own; every field is static, so the returned object
		 * only serves as a handle.
		 */
		public static final DialogStringManager mInstance = new DialogStringManager();
		private static Context mContext;

		private DialogStringManager() {}

		/**
		 * Stores the context and reloads every string on each call, so calling it again after the
		 * user language changes switches all texts.
		 */
		public static DialogStringManager getInstance(Context c)
		{
			Log.d("TSDialogManager", "+++1005");
			mContext = c;

			getStrings();
			return mInstance;
		}
		/**
		 * Languages 1, 3 and 4 have their own resources for every field. Languages 5 to 10 use
		 * their own resources for the first eight fields and the _eng resources for the purchase
		 * and button texts.
		 */
		private static void getStrings()
		{
			Log.d("TSDialogManager", "+++1011");

			Resources res = mContext.getResources();
			switch(DTO.getUser_lang( ))
			{
			case 1:
				DOWNLOAD_CONFIRM_MESSAGE = res.getString(R.string.warning_download_in_3g_kor);
				DOWNLOAD_FAIL_MESSAGE = res.getString(R.string.download_fail_kor);
				NO_SDCARD_MESSAGE = res.getString(R.string.no_storage_kor);
				IMAGE_MAKE_FAIL_MESSAGE = res.getString(R.string.no_sd_kor);
				QUIT_CONFIRM = res.getString(R.string.quit_confirm_kor);
				QUIT = res.getString(R.string.quit_kor);	 

				NO_ANSWER_WARNING = res.getString(R.string.none_answert_kor);
				WEB_TRANS_DOING = res.getString(R.string.web_server_trans_kor);   

				DAY3_AFTER_POPUP  = res.getString(R.string.confirm_purchase_kor); 
				FULL_VERSION = res.getString(R.string.confirm_purchase_price_kor);  
				BARGAIN_PURCHASE = res.getString(R.string.body_dlg_purchase_bargain_kor);
				BARGAIN_TITLE = res.getString(R.string.title_dlg_purchase_bargain_kor);
				CHANGE_AD_NOT_DISPLAY = res.getString(R.string.confirm_purchase_kor);
				BTN_BUYNOW = res.getString(R.string.event_ok_kor); 
				BTN_LATER = res.getString(R.string.event_cancel_kor);
				BTN_LATER2 = res.getString(R.string.event_cancel_kor2);
				FULL_VERSION_LUX = res.getString(R.string.confirm_purchase_price_lux_kor);

				break;
			case 3:
				DOWNLOAD_CONFIRM_MESSAGE = res.getString(R.string.warning_download_in_3g_jap);
				DOWNLOAD_FAIL_MESSAGE = res.getString(R.string.download_fail_jap);
				NO_SDCARD_MESSAGE = res.getString(R.string.no_storage_jap);
				IMAGE_MAKE_FAIL_MESSAGE = res.getString(R.string.no_sd_jap);
				QUIT_CONFIRM = res.getString(R.string.quit_confirm_jap);
				QUIT = res.getString(R.string.quit_jap);	  

				NO_ANSWER_WARNING = res.getString(R.string.none_answert_jap);
				WEB_TRANS_DOING = res.getString(R.string.web_server_trans_jap);  
				DAY3_AFTER_POPUP  = res.getString(R.string.confirm_purchase_jap); 
				FULL_VERSION = res.getString(R.string.confirm_purchase_price_jap); 
				BARGAIN_PURCHASE = res.getString(R.string.body_dlg_purchase_bargain_jap); 
				BARGAIN_TITLE = res.getString(R.string.title_dlg_purchase_bargain_jap); 
				CHANGE_AD_NOT_DISPLAY = res.getString(R.string.confirm_purchase_jap);
				BTN_BUYNOW = res.getString(R.string.event_ok_jap); 
				BTN_LATER = res.getString(R.string.event_cancel_jap);
				BTN_LATER2 = res.getString(R.string.event_cancel_jap2);
				FULL_VERSION_LUX = res.getString(R.string.confirm_purchase_price_lux_jap);
				break;
			case 4:
				DOWNLOAD_CONFIRM_MESSAGE = res.getString(R.string.warning_download_in_3g_chi);
				DOWNLOAD_FAIL_MESSAGE = res.getString(R.string.download_fail_chi);
				NO_SDCARD_MESSAGE = res.getString(R.string.no_storage_chi);
				IMAGE_MAKE_FAIL_MESSAGE = res.getString(R.string.no_sd_chi);
				QUIT_CONFIRM = res.getString(R.string.quit_confirm_chi);
				QUIT = res.getString(R.string.quit_chi);	  

				NO_ANSWER_WARNING = res.getString(R.string.none_answert_chi);
				WEB_TRANS_DOING = res.getString(R.string.web_server_trans_chi);  
				DAY3_AFTER_POPUP  = res.getString(R.string.confirm_purchase_chi); 
				FULL_VERSION = res.getString(R.string.confirm_purchase_price_chi);
				BARGAIN_PURCHASE = res.getString(R.string.body_dlg_purchase_bargain_chi); 
				BARGAIN_TITLE = res.getString(R.string.title_dlg_purchase_bargain_chi); 
				CHANGE_AD_NOT_DISPLAY = res.getString(R.string.confirm_purchase_chi);
				BTN_BUYNOW = res.getString(R.string.event_ok_chi); 
				BTN_LATER = res.getString(R.string.event_cancel_chi);
				BTN_LATER2 = res.getString(R.string.event_cancel_chi2);
				FULL_VERSION_LUX = res.getString(R.string.confirm_purchase_price_lux_chi);
				break;
			case 5:
				DOWNLOAD_CONFIRM_MESSAGE = res.getString(R.string.warning_download_in_3g_fra);
				DOWNLOAD_FAIL_MESSAGE = res.getString(R.string.download_fail_fra);
				NO_SDCARD_MESSAGE = res.getString(R.string.no_storage_fra);
				IMAGE_MAKE_FAIL_MESSAGE = res.getString(R.string.no_sd_fra);
				QUIT_CONFIRM = res.getString(R.string.quit_confirm_fra);
				QUIT = res.getString(R.string.quit_fra);	  

				NO_ANSWER_WARNING = res.getString(R.string.none_answert_fra);
				WEB_TRANS_DOING = res.getString(R.string.web_server_trans_fra);   

				DAY3_AFTER_POPUP  = res.getString(R.string.confirm_purchase_eng); 
				FULL_VERSION = res.getString(R.string.confirm_purchase_price_eng); 
				BARGAIN_PURCHASE = res.getString(R.string.body_dlg_purchase_bargain_eng); 
				BARGAIN_TITLE = res.getString(R.string.title_dlg_purchase_bargain_eng); 
				CHANGE_AD_NOT_DISPLAY = res.getString(R.string.confirm_purchase_eng);
				BTN_BUYNOW = res.getString(R.string.event_ok_eng); 
				BTN_LATER = res.getString(R.string.event_cancel_eng);
				BTN_LATER2 = res.getString(R.string.event_cancel_eng2);
				FULL_VERSION_LUX = res.getString(R.string.confirm_purchase_price_lux_eng);
				break;
			case 6:
				DOWNLOAD_CONFIRM_MESSAGE = res.getString(R.string.warning_download_in_3g_deu);
				DOWNLOAD_FAIL_MESSAGE = res.getString(R.string.download_fail_deu);
				NO_SDCARD_MESSAGE = res.getString(R.string.no_storage_deu);
				IMAGE_MAKE_FAIL_MESSAGE = res.getString(R.string.no_sd_deu);
				QUIT_CONFIRM = res.getString(R.string.quit_confirm_deu);
				QUIT = res.getString(R.string.quit_deu);	  

				NO_ANSWER_WARNING = res.getString(R.string.none_answert_deu);
				WEB_TRANS_DOING = res.getString(R.string.web_server_trans_deu);   

				DAY3_AFTER_POPUP  = res.getString(R.string.confirm_purchase_eng); 
				FULL_VERSION = res.getString(R.string.confirm_purchase_price_eng);
				BARGAIN_PURCHASE = res.getString(R.string.body_dlg_purchase_bargain_eng); 
				BARGAIN_TITLE = res.getString(R.string.title_dlg_purchase_bargain_eng); 
				CHANGE_AD_NOT_DISPLAY = res.getString(R.string.confirm_purchase_eng);
				BTN_BUYNOW = res.getString(R.string.event_ok_eng); 						 
				BTN_LATER = res.getString(R.string.event_cancel_eng);
				BTN_LATER2 = res.getString(R.string.event_cancel_eng2);
				FULL_VERSION_LUX = res.getString(R.string.confirm_purchase_price_lux_eng);
				break;
			case 7:
				DOWNLOAD_CONFIRM_MESSAGE = res.getString(R.string.warning_download_in_3g_esp);
				DOWNLOAD_FAIL_MESSAGE = res.getString(R.string.download_fail_esp);
				NO_SDCARD_MESSAGE = res.getString(R.string.no_storage_esp);
				IMAGE_MAKE_FAIL_MESSAGE = res.getString(R.string.no_sd_esp);
				QUIT_CONFIRM = res.getString(R.string.quit_confirm_esp);
				QUIT = res.getString(R.string.quit_esp);	  

				NO_ANSWER_WARNING = res.getString(R.string.none_answert_esp);
				WEB_TRANS_DOING = res.getString(R.string.web_server_trans_esp);	   

				DAY3_AFTER_POPUP  = res.getString(R.string.confirm_purchase_eng); 
				FULL_VERSION = res.getString(R.string.confirm_purchase_price_eng);
				BARGAIN_PURCHASE = res.getString(R.string.body_dlg_purchase_bargain_eng); 
				BARGAIN_TITLE = res.getString(R.string.title_dlg_purchase_bargain_eng); 
				CHANGE_AD_NOT_DISPLAY = res.getString(R.string.confirm_purchase_eng);
				BTN_BUYNOW = res.getString(R.string.event_ok_eng); 
				BTN_LATER = res.getString(R.string.event_cancel_eng);
				BTN_LATER2 = res.getString(R.string.event_cancel_eng2);
				FULL_VERSION_LUX = res.getString(R.string.confirm_purchase_price_lux_eng);
				break;
			case 8:
				DOWNLOAD_CONFIRM_MESSAGE = res.getString(R.string.warning_download_in_3g_tha);
				DOWNLOAD_FAIL_MESSAGE = res.getString(R.string.download_fail_tha);
				NO_SDCARD_MESSAGE = res.getString(R.string.no_storage_tha);
				IMAGE_MAKE_FAIL_MESSAGE = res.getString(R.string.no_sd_tha);
				QUIT_CONFIRM = res.getString(R.string.quit_confirm_tha);
				QUIT = res.getString(R.string.quit_tha);	  

				NO_ANSWER_WARNING = res.getString(R.string.none_answert_tha);
				WEB_TRANS_DOING = res.getString(R.string.web_server_trans_tha);  

				DAY3_AFTER_POPUP  = res.getString(R.string.confirm_purchase_eng); 
				FULL_VERSION = res.getString(R.string.confirm_purchase_price_eng); 
				BARGAIN_PURCHASE = res.getString(R.string.body_dlg_purchase_bargain_eng); 
				BARGAIN_TITLE = res.getString(R.string.title_dlg_purchase_bargain_eng); 
				CHANGE_AD_NOT_DISPLAY = res.getString(R.string.confirm_purchase_eng);
				BTN_BUYNOW = res.getString(R.string.event_ok_eng); 
				BTN_LATER = res.getString(R.string.event_cancel_eng);
				BTN_LATER2 = res.getString(R.string.event_cancel_eng2);
				FULL_VERSION_LUX = res.getString(R.string.confirm_purchase_price_lux_eng);
				break;
			case 9:
				DOWNLOAD_CONFIRM_MESSAGE = res.getString(R.string.warning_download_in_3g_vnm);
				DOWNLOAD_FAIL_MESSAGE = res.getString(R.string.download_fail_vnm);
				NO_SDCARD_MESSAGE = res.getString(R.string.no_storage_vnm);
				IMAGE_MAKE_FAIL_MESSAGE = res.getString(R.string.no_sd_vnm);
				QUIT_CONFIRM = res.getString(R.string.quit_confirm_vnm);
				QUIT = res.getString(R.string.quit_vnm);	  

				NO_ANSWER_WARNING = res.getString(R.string.none_answert_vnm);
				WEB_TRANS_DOING = res.getString(R.string.web_server_trans_vnm);    

				DAY3_AFTER_POPUP  = res.getString(R.string.confirm_purchase_eng); 
				FULL_VERSION = res.getString(R.string.confirm_purchase_price_eng);
				BARGAIN_PURCHASE = res.getString(R.string.body_dlg_purchase_bargain_eng); 
				BARGAIN_TITLE = res.getString(R.string.title_dlg_purchase_bargain_eng); 
				CHANGE_AD_NOT_DISPLAY = res.getString(R.string.confirm_purchase_eng);
				BTN_BUYNOW = res.getString(R.string.event_ok_eng); 
				BTN_LATER = res.getString(R.string.event_cancel_eng);
				BTN_LATER2 = res.getString(R.string.event_cancel_eng2);
				FULL_VERSION_LUX = res.getString(R.string.confirm_purchase_price_lux_eng);
				break;

			case 10:
				DOWNLOAD_CONFIRM_MESSAGE = res.getString(R.string.warning_download_in_3g_idn);
				DOWNLOAD_FAIL_MESSAGE = res.getString(R.string.download_fail_idn);
				NO_SDCARD_MESSAGE = res.getString(R.string.no_storage_idn);
				IMAGE_MAKE_FAIL_MESSAGE = res.getString(R.string.no_sd_idn);
				QUIT_CONFIRM = res.getString(R.string.quit_confirm_idn);
				QUIT = res.getString(R.string.quit_idn);	  

				NO_ANSWER_WARNING = res.getString(R.string.none_answert_idn);
				WEB_TRANS_DOING = res.getString(R.string.web_server_trans_idn);  

				DAY3_AFTER_POPUP  = res.getString(R.string.confirm_purchase_eng); 
				FULL_VERSION = res.getString(R.string.confirm_purchase_price_eng); 
				BARGAIN_PURCHASE = res.getString(R.string.body_dlg_purchase_bargain_eng); 
				BARGAIN_TITLE = res.getString(R.string.title_dlg_purchase_bargain_eng); 
				CHANGE_AD_NOT_DISPLAY = res.getString(R.string.confirm_purchase_eng);
				BTN_BUYNOW = res.getString(R.string.event_ok_eng); 
				BTN_LATER = res.getString(R.string.event_cancel_eng);
				BTN_LATER2 = res.getString(R.string.event_cancel_eng2);
				FULL_VERSION_LUX = res.getString(R.string.confirm_purchase_price_lux_eng);
				break;

			// Language 2 and any unlisted value fall back to the _eng resources, so every field is
			// assigned whatever DTO returns.
			case 2:
			default:
				DOWNLOAD_CONFIRM_MESSAGE = res.getString(R.string.warning_download_in_3g_eng);
				DOWNLOAD_FAIL_MESSAGE = res.getString(R.string.download_fail_eng);
				NO_SDCARD_MESSAGE = res.getString(R.string.no_storage_eng);
				IMAGE_MAKE_FAIL_MESSAGE = res.getString(R.string.no_sd_eng);
				QUIT_CONFIRM = res.getString(R.string.quit_confirm_eng);
				QUIT = res.getString(R.string.quit_eng);				 

				NO_ANSWER_WARNING = res.getString(R.string.none_answert_eng);
				WEB_TRANS_DOING = res.getString(R.string.web_server_trans_eng);  

				DAY3_AFTER_POPUP  = res.getString(R.string.confirm_purchase_eng); 
				FULL_VERSION = res.getString(R.string.confirm_purchase_price_eng);
				BARGAIN_PURCHASE = res.getString(R.string.body_dlg_purchase_bargain_eng); 
				BARGAIN_TITLE = res.getString(R.string.title_dlg_purchase_bargain_eng); 
				CHANGE_AD_NOT_DISPLAY = res.getString(R.string.confirm_purchase_eng);
				BTN_BUYNOW = res.getString(R.string.event_ok_eng); 
				BTN_LATER = res.getString(R.string.event_cancel_eng);
				BTN_LATER2 = res.getString(R.string.event_cancel_eng2);
				FULL_VERSION_LUX = res.getString(R.string.confirm_purchase_price_lux_eng);
				break;
			}
		}
	}

	/**
	 * Callback for ListenAllDialog. onTSKey receives KEYCODE_BACK with LISTEN_ALL_DIALOG from both
	 * the Back key and the cancel button, and onModeChanged receives PLAY_TARGET_ONLY or
	 * PLAY_USER_N_TARGET.
	 */
	public interface OnTSDailogListener {

		/** 듣기 버튼 눌림 이벤트 */
		void onTSKey(int action, int dialog_flag);

		/** 듣기 버튼 모드 변경 이벤트 */
		void onModeChanged(int state);
		/**
		 * Called with true after the last sentence finishes, and with false when the audio file
		 * for a clip could not be built or played.
		 */
		void listenAllState(boolean isComplete);
	}

	/**
	 * Dialog that plays all sentences of a list, in one of two modes and repeated 1 to 5 times
	 * each. It requires a non-empty sentence list, because makeDialog and playAction read the
	 * element at index 0. The player, its input stream and the play/stop button are static, so
	 * only one playback exists across all instances, and the static StopPlaying can end it from
	 * the cancel listener.
	 */
	public static class ListenAllDialog extends AlertDialog.Builder{
		/**
		 * Plays only the other-language clips of each sentence. PLAY_USER_N_TARGET plays the
		 * user-language clips, then the other-language clips.
		 */
		public static final int PLAY_TARGET_ONLY = 1;
		public static final int PLAY_USER_N_TARGET = 2;		

		/**
		 * Current play mode. A replay takes it from the constructor; otherwise it comes from the
		 * saved preferences in makeDialog.
		 */
		private int mListenAllState = PLAY_TARGET_ONLY;
		private CheckedTextView mPlayAllTV;
		private CheckedTextView mOtherOnlyTV;
		private ArrayList<Sentence> mVoiceData;	
		private View mOkstub;
		private Context mContext;
		private Button mOkBtn;
		private Button mCancelBtn;		

		private  TextView mUserText; 
		private  TextView mOtherText; 

		private LinearLayout mFirstLayout; 
		private LinearLayout mSecondLayout; 
		private RelativeLayout mScrollLayout;

		private Button mRecycleBtn;
		/**
		 * Number of times each sentence is played. The repeat button cycles it through 1 to 5, and
		 * it is saved with the mode.
		 */
		private int mRecycleCount = 1;

		private ScrollView mScrollView;

		private static  ImageButton mPlayStopBtn;
		/**
		 * Height in pixels given to the scroll area, read from the listenall_dial_size dimension.
		 */
		private int MINUS_DIALOG_SIZE = 0;
		/**
		 * Counts the other-language plays since playback started; mCount advances each time this
		 * reaches a multiple of mRecycleCount.
		 */
		private int mAllCount;
		/**
		 * Index of the sentence whose clips are played next. Playback ends when this reaches the
		 * list size.
		 */
		private int mCount;
		private int mLanguageState;//either 0 : user, or 1 : other.
		private boolean mIsReplay = false;
		/**
		 * Static and shared. StopPlaying releases it and sets it to null, which later calls check
		 * for.
		 */
		private static MediaPlayer mMediaPlayer;
		/**
		 * Kept open while the player uses its file descriptor, and closed only in StopPlaying.
		 */
		private static FileInputStream mTempFileIs;		
		private AudioManager mAudioManager;
		private OnTSDailogListener mTSDialogListener;

		/**
		 * A replay uses the given state as the mode and starts playing as soon as create() runs.
		 * Otherwise the state argument is ignored.
		 */
		public ListenAllDialog(Context context, ArrayList<Sentence> voice, OnTSDailogListener TSDialogListener, boolean isReplay, int state) {
			super(context);
			Log.d("TSDialogManager", "+++348");

			mContext = context;
			mVoiceData = voice;
			mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			mTSDialogListener = TSDialogListener;

			Resources res = mContext.getResources();
			MINUS_DIALOG_SIZE = (int) res.getDimension(R.dimen.listenall_dial_size);
			mIsReplay = isReplay;
			if(mIsReplay){
				mListenAllState = state;
			}

			// Any cancel of the dialog stops playback and deletes the temporary file.
			setOnCancelListener(mCancelListener);
		}

		/**
		 * Static so the same listener can be handed out by getCancelListener and used without an
		 * instance.
		 */
		private static DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog) {
				StopPlaying();			
			}
		};

		public static DialogInterface.OnCancelListener getCancelListener() {
			return mCancelListener; }

		/**
		 * Reads the last saved mode and repeat count. The defaults are target-only and 1. A replay
		 * keeps the mode given to the constructor.
		 */
		private void getPlayerSetting(Context context)
		{
			// Values come from the private "Playall" preferences under the keys "Playmode" and
			// "PlayCount".
			SharedPreferences pref = context.getSharedPreferences("Playall", Context.MODE_PRIVATE);
			int playState = pref.getInt("Playmode",PLAY_TARGET_ONLY);
			int playCount = pref.getInt("PlayCount",1);
			if(!mIsReplay){
				mListenAllState = playState;
			}
			mRecycleCount = playCount;
		}

		/**
		 * Saves the current mode and repeat count. commit() writes synchronously, so the values
		 * are stored before this returns.
		 */
		public void setPlayerSetting(Context context)
		{
			SharedPreferences pref = context.getSharedPreferences("Playall", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("Playmode", mListenAllState);	
			editor.putInt("PlayCount",mRecycleCount);
			editor.commit();
		}

		/**
		 * Builds the view before the AlertDialog is created, because setView must be called on the
		 * builder first.
		 */
		@Override
		public AlertDialog create()
		{
			Log.d("TSDialogManager", "+++379");

			makeDialog();

			// On a replay, playback starts before the dialog object exists; the first clip is
			// written and started inside playAction.
			if(mIsReplay){
				playAction();
			}

			return super.create();
		}

		/**
		 * Inflates the listen-all layout, loads the saved settings, binds every control to
		 * mClickListener and selects the checked mode.
		 */
		private void makeDialog()
		{
			Log.d("TSDialogManager", "+++388");

			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.listenalldialog, null);	
			// This overwrites mRecycleCount, and mListenAllState unless this is a replay, with the
			// saved values.
			getPlayerSetting(mContext);

			mOkBtn = (Button) view.findViewById(R.id.listenOK);        
			mOkstub = view.findViewById(R.id.listenOK_stub);     
			mCancelBtn = (Button) view.findViewById(R.id.listenCancel); 
			mRecycleBtn = (Button) view.findViewById(R.id.recycleBtn); 
			mPlayStopBtn = (ImageButton) view.findViewById(R.id.btn_listen_play_stop); 

			mOtherOnlyTV = (CheckedTextView)view.findViewById(R.id.otherOnly);
			mPlayAllTV = (CheckedTextView)view.findViewById(R.id.otherandUser);

			mFirstLayout = (LinearLayout) view.findViewById(R.id.firstLay); //재생중일때 숨겨지는 영역
			mSecondLayout = (LinearLayout) view.findViewById(R.id.secondLay);  //재생중일때 표시되는 영역

			TextView listEx = (TextView) view.findViewById(R.id.listenEx);

			mScrollLayout = (RelativeLayout) view.findViewById(R.id.listenallDlgScroll);
			mScrollView = (ScrollView) view.findViewById(R.id.listenall_scroll);

			mOtherText = (TextView) view.findViewById(R.id.convertText);
			mUserText = (TextView) view.findViewById(R.id.user_convert);

			// The Thai typeface goes to whichever texts are in language 8: the controls and user
			// text when the user language is 8, and only the sentence text when the other language
			// is 8.
			if(DTO.getUser_lang( ) == 8){
				mOkBtn.setTypeface(SentenceDetail.thaiFont);
				mCancelBtn.setTypeface(SentenceDetail.thaiFont);
				mOtherOnlyTV.setTypeface(SentenceDetail.thaiFont);
				mPlayAllTV.setTypeface(SentenceDetail.thaiFont);

				mUserText.setTypeface(SentenceDetail.thaiFont);
				mOtherText.setTypeface(SentenceDetail.nomalFont);
				listEx.setTypeface(SentenceDetail.thaiFont);
			}else
			if(DTO.getOther_lang() == 8){
				mOkBtn.setTypeface(SentenceDetail.nomalFont);
				mCancelBtn.setTypeface(SentenceDetail.nomalFont);
				mOtherOnlyTV.setTypeface(SentenceDetail.nomalFont);
				mPlayAllTV.setTypeface(SentenceDetail.nomalFont);

				mUserText.setTypeface(SentenceDetail.nomalFont);
				mOtherText.setTypeface(SentenceDetail.thaiFont);
				listEx.setTypeface(SentenceDetail.nomalFont);
			}
			else
			{
				mOkBtn.setTypeface(SentenceDetail.nomalFont); 
				mCancelBtn.setTypeface(SentenceDetail.nomalFont);
				mOtherOnlyTV.setTypeface(SentenceDetail.nomalFont);
				mPlayAllTV.setTypeface(SentenceDetail.nomalFont);

				mUserText.setTypeface(SentenceDetail.nomalFont);
				mOtherText.setTypeface(SentenceDetail.nomalFont);
				listEx.setTypeface(SentenceDetail.nomalFont);
			}			

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MINUS_DIALOG_SIZE);
			mScrollLayout.setLayoutParams(params);
			mUserText.setVisibility(View.VISIBLE);
			// The first sentence is shown before anything plays, which fails on an empty list.
			mOtherText.setText(mVoiceData.get(0).getOtherText());
			mUserText.setText(mVoiceData.get(0).getUserText());

			mOkBtn.setOnClickListener(mClickListener);       
			mCancelBtn.setOnClickListener(mClickListener);  
			mRecycleBtn.setOnClickListener(mClickListener); 
			mPlayStopBtn.setOnClickListener(mClickListener);    

			// Shows the repeat count as "x" plus the number, for example "x3".
			mRecycleBtn.setText("x" + String.valueOf(mRecycleCount));

			mOtherOnlyTV.setText(AppStrings.LANGUAGES[DTO.getOther_lang( )]);
			mPlayAllTV.setText(AppStrings.LANGUAGES[DTO.getUser_lang( )] + " + "+ AppStrings.LANGUAGES[DTO.getOther_lang( )]);   
			listEx.setText(AppStrings.PLAY_ALL_INFO); //Playall info
			mOkBtn.setText(AppStrings.OK_STRING);  
			mCancelBtn.setText(AppStrings.CANCEL_STRING);  

			// A saved value that matches neither mode is reset to PLAY_TARGET_ONLY, so
			// mListenAllState always holds one of the two constants after this.
			if(mListenAllState == PLAY_TARGET_ONLY){
				mOtherOnlyTV.setChecked(true);
			}else if(mListenAllState == PLAY_USER_N_TARGET){
				mPlayAllTV.setChecked(true);
			}else{
				mListenAllState = PLAY_TARGET_ONLY;
				mOtherOnlyTV.setChecked(true);
			}

			mOtherOnlyTV.setOnClickListener(mClickListener);
			mPlayAllTV.setOnClickListener(mClickListener);

			setView(view).setIcon(R.drawable.icon_speak2).setTitle(AppStrings.PLAY_ALL);  

			// Volume keys change the music stream, the one MediaPlayer uses by default, and return
			// true so the dialog does not handle them further.
			setOnKeyListener(new DialogInterface.OnKeyListener() 
			{
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					switch(keyCode) 
					{
					case KeyEvent.KEYCODE_VOLUME_UP:
						mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
						return true;
					case KeyEvent.KEYCODE_VOLUME_DOWN:
						mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
						return true;
					// Back stops playback and notifies the listener once, on its key down. It returns
					// false, so the dialog still cancels normally. The cancel listener then calls
					// StopPlaying() a second time, which does nothing once the player is null.
					case KeyEvent.KEYCODE_BACK:
						if(event.getAction() != KeyEvent.ACTION_DOWN)
							break;
						StopPlaying();
						if(mTSDialogListener != null){
							mTSDialogListener.onTSKey(KeyEvent.KEYCODE_BACK,LISTEN_ALL_DIALOG);
						}
						break;
					}
					return false;
				}
			});
		}

		/**
		 * Shared click handler for every control in the dialog, told apart by view id.
		 */
		private View.OnClickListener  mClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Log.d("TSDialogManager", "+++232");
				if(v.getId() == R.id.listenOK)
				{
					playAction();
				}else if(v.getId() == R.id.listenCancel)
				{
					StopPlaying();		
					if(mTSDialogListener != null){
						// 취소 버튼도 뒤로가기 키와 같은 코드로 알린다.
						mTSDialogListener.onTSKey(KeyEvent.KEYCODE_BACK,LISTEN_ALL_DIALOG);			
					}
				}else if(v.getId() == R.id.recycleBtn)
				{
					// Cycles the repeat count 1, 2, 3, 4, 5 and then back to 1.
					if(mRecycleCount > 4){
						mRecycleCount = 1;
					}else{
						mRecycleCount++;
					}
					mRecycleBtn.setText("x" + String.valueOf(mRecycleCount));
					mRecycleBtn.invalidate();
				}else if(v.getId() == R.id.otherOnly)
				{
					// Selects target-only mode, keeps the two checkboxes exclusive, and reports
					// the new mode. A run in progress switches mode at its next completion.
					mPlayAllTV.setChecked(false);
					mOtherOnlyTV.setChecked(true);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MINUS_DIALOG_SIZE);
					mScrollLayout.setLayoutParams(params);
					mListenAllState = PLAY_TARGET_ONLY;				
					if(mTSDialogListener != null){
						mTSDialogListener.onModeChanged(mListenAllState);
					}
				}else if(v.getId() == R.id.otherandUser)
				{
					// Selects user-plus-target mode in the same way.
					mPlayAllTV.setChecked(true);
					mOtherOnlyTV.setChecked(false);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MINUS_DIALOG_SIZE);
					mScrollLayout.setLayoutParams(params);
					mListenAllState = PLAY_USER_N_TARGET;				
					if(mTSDialogListener != null){
						mTSDialogListener.onModeChanged(mListenAllState);
					}
				}else if(v.getId() == R.id.btn_listen_play_stop)
				{
					PausePlaying();
				}
			}
		};

		/**
		 * Runs when a clip finishes. It shows the current sentence and plays the next clip while
		 * mCount is below the list size; otherwise it ends the run.
		 */
		private MediaPlayer.OnCompletionListener mCompletion  = new MediaPlayer.OnCompletionListener () 
		{
			@Override
			public void onCompletion(MediaPlayer mp) 
			{
				if(mCount < mVoiceData.size()){
					//With each case, execute modularly, depending on play mode.	
					switch (mListenAllState) 
					{
					// mCount was already advanced in playAllVoice once a sentence had played
					// mRecycleCount times, so the text shown is that of the sentence about to
					// play.
					case PLAY_TARGET_ONLY:
						mOtherText.setText(null);
						mOtherText.setText(mVoiceData.get(mCount).getOtherText());
						mUserText.setText(mVoiceData.get(mCount).getUserText());
						mOtherText.setVisibility(View.GONE);
						mOtherText.setVisibility(View.VISIBLE);
						mOtherText.setText(mVoiceData.get(mCount).getOtherText());
						mUserText.setText(mVoiceData.get(mCount).getUserText());
						playAllVoice(mListenAllState, mRecycleCount);
						break;
					case PLAY_USER_N_TARGET:
						// Switches between user clips (0) and other clips (1) before playing. For
						// example, with a repeat count of 2 the order is user, other, user, other
						// for sentence 0, and then sentence 1 starts.
						if(mLanguageState == 0){
							mLanguageState = 1;
						}else{
							mLanguageState = 0;
						}
						mOtherText.setVisibility(View.GONE);
						for(int i = 0; i < 1000000; i++){}
						mOtherText.setVisibility(View.VISIBLE);

						mOtherText.setText(mVoiceData.get(mCount).getOtherText());
						mUserText.setText(mVoiceData.get(mCount).getUserText());
						playAllVoice(mListenAllState, mRecycleCount);
						break;
					}
				}else{
					// End of the list: the listener is told the run is complete, then the state is
					// reset for the next run, in the mode that is still checked.
					if(mTSDialogListener != null){
						mTSDialogListener.listenAllState(true);
					}
					mCount = 0;
					mAllCount = 0;
					mFirstLayout.setVisibility(View.VISIBLE);
					mSecondLayout.setVisibility(View.GONE);
					mOkBtn.setVisibility(View.VISIBLE);					
					// Reverses the 70-pixel widening that playAction applied to the cancel button
					// when playback started.
					mCancelBtn.setWidth(mCancelBtn.getWidth()-70);
					mListenAllState = mPlayAllTV.isChecked() ? PLAY_USER_N_TARGET : PLAY_TARGET_ONLY;
				}
			}
		};

		/**
		 * Collects the clip names for the current step, writes them into the temporary voice file
		 * and plays it. It also advances mAllCount and mCount, so it must be called once per step.
		 */
		private void playAllVoice(int playmode, int recycle_count){
			String[] otherVoices = null;	
			switch (playmode) 
			{
			// Each entry in the voice list is an array; its second element is used when present,
			// otherwise its first.
			case PLAY_TARGET_ONLY:
				otherVoices = new String[mVoiceData.get(mCount).getOtherVoices().size()];
				for(int i = 0; i < otherVoices.length; i++){
					if(mVoiceData.get(mCount).getOtherVoices().get(i).length > 1){
						otherVoices[i] = mVoiceData.get(mCount).getOtherVoices().get(i)[1];
					}else{
						otherVoices[i] = mVoiceData.get(mCount).getOtherVoices().get(i)[0];
					}
				}
				// Example with recycle_count 3: mAllCount reaches 1 and 2 with mCount still 0, and
				// at 3 mCount becomes 1, so sentence 0 is heard three times.
				mAllCount++;
				if((mAllCount % recycle_count) == 0){
					mCount++;
				}
				break;
			case PLAY_USER_N_TARGET:
				ArrayList<String[]> voices = new ArrayList<String[]>();
				// The user-language step plays the same sentence without counting and resets the
				// scroll to the top. Only the other-language step counts toward the repeat.
				if(mLanguageState == 0){
					otherVoices = new String[mVoiceData.get(mCount).getUserVoices().size()];
					voices =    mVoiceData.get(mCount).getUserVoices();
					mScrollView.scrollTo(0, 0);
				}else{
					otherVoices = new String[mVoiceData.get(mCount).getOtherVoices().size()];
					voices =   mVoiceData.get(mCount).getOtherVoices();
					mAllCount++;
					if((mAllCount % recycle_count) == 0){
						mCount++;
					}
				}
				for(int i = 0; i < otherVoices.length; i++){
					if(voices.get(i).length > 1){
						otherVoices[i] = voices.get(i)[1];
					}else{
						otherVoices[i] = voices.get(i)[0];
					}
				}
				break;
			}

			// The previous player is released and its temporary file deleted before the file is
			// rewritten at the same path.
			StopPlaying();
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(SentenceList.mVoiceFilePath);
				for(int i = 0; i < otherVoices.length; i++){
					// User-language clips are written through mVoiceFile2 and other-language clips
					// through mVoiceFile. The third argument is true only for the first clip.
					if(playmode == PLAY_USER_N_TARGET && mLanguageState == 0){
						SentenceList.mVoiceFile2.appendToStream(fos, otherVoices[i], (i == 0));
					}else{
						SentenceList.mVoiceFile.appendToStream(fos, otherVoices[i], (i == 0));
					}
				}
				// Ends the file with a stretch of silence from the same writer before it is
				// played.
				if(playmode == PLAY_USER_N_TARGET && mLanguageState == 0){
					SentenceList.mVoiceFile2.appendMuteToStreamFor100Ms(fos, 9,false);
				}else{
					SentenceList.mVoiceFile.appendMuteToStreamFor100Ms(fos, 9,false);
				}									
				fos.close();				
				PlayFile();
			} catch (Exception e) {
				e.printStackTrace();
				try {
					if(fos != null) fos.close();
				}catch(Exception closeError){}
				if(mTSDialogListener != null){
					mTSDialogListener.listenAllState(false);
				}
			}      	
		}

		/**
		 * Plays the temporary voice file from its descriptor. mCompletion is attached before
		 * start() so the sequence continues after this clip.
		 */
		protected void PlayFile()
		{
			try 
			{
				mMediaPlayer = new MediaPlayer();
				// The stream is kept in a static field because the player reads through its
				// descriptor for the whole clip.
				mTempFileIs = new FileInputStream(SentenceList.mVoiceFilePath);					
				FileDescriptor fd = mTempFileIs.getFD();
				mMediaPlayer.setDataSource(fd);
				mMediaPlayer.prepare();

				mMediaPlayer.setOnCompletionListener(mCompletion);		
				mMediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
				StopPlaying();
				if(mTSDialogListener != null){
					mTSDialogListener.listenAllState(false);
				}
			}
		}

		/**
		 * Ends playback and cleans up in order: stops the player if it is playing, releases it,
		 * closes the input stream and deletes the temporary file. Each step has its own try, so
		 * one failure does not skip the rest, and the call does nothing harmful when nothing is
		 * playing.
		 */
		protected static void StopPlaying() {
			if(mMediaPlayer != null) {
				try {
					if(mMediaPlayer.isPlaying()) {
						mMediaPlayer.stop();
					}
				}catch(Exception e){}
				try {
					mMediaPlayer.release();
				}catch(Exception e){}
			}
			try {
				if(mTempFileIs!=null) mTempFileIs.close();
			}catch(Exception e){}
			mTempFileIs=null;

			mMediaPlayer = null;

			// Deleting the file here is why playAllVoice always calls this before it writes the
			// next clip.
			File tempFile = new File(SentenceList.mVoiceFilePath);
			if(tempFile.exists())
				tempFile.delete();			 
		}

		/**
		 * Toggles the play/stop button between pausing and resuming the player, and swaps its
		 * image. A player error ends playback through StopPlaying().
		 */
		protected static void PausePlaying() {

			if(mMediaPlayer != null) {
				try {
					if(mMediaPlayer.isPlaying()) {
						mMediaPlayer.pause();
						mPlayStopBtn.setImageResource(R.drawable.play_img_03);						
						mPlayStopBtn.invalidate();
					}
					else
					{
						Log.d("MW", "re Play");
						mMediaPlayer.start();
						mPlayStopBtn.setImageResource(R.drawable.stop_img_03);						
						mPlayStopBtn.invalidate();
					}
				} catch (Exception e) {
					StopPlaying();
				}
			}		
		}

		/**
		 * Starts a run from the first sentence, in the user-language step, and switches the layout
		 * to its playing state.
		 */
		private void playAction()
		{			
			mFirstLayout.setVisibility(View.GONE);
			mSecondLayout.setVisibility(View.VISIBLE);
			mCount = 0;
			mAllCount = 0;
			mLanguageState = 0;
			mOkBtn.setVisibility(View.GONE);
			mOkstub.setVisibility(View.GONE);
			// Widens the cancel button by 70 pixels while the OK button is hidden; the end of the
			// run in mCompletion narrows it back.
			mCancelBtn.setWidth(mCancelBtn.getWidth()+70);
			mOtherText.setText(mVoiceData.get(0).getOtherText());
			playAllVoice(mListenAllState, mRecycleCount);
			// The mode and repeat count are saved when playback starts, so the next dialog opens
			// with them.
			setPlayerSetting(mContext);
		}

		/**
		 * Pauses the sound and keeps the player and the temporary file. The button then shows the
		 * play image.
		 */
		public void onPause(){
			// Does nothing when no player exists or it is already paused. A player error ends
			// playback through StopPlaying.
			if(mMediaPlayer != null) {
			try {
				if(mMediaPlayer.isPlaying()) {						
					mMediaPlayer.pause();					
					mPlayStopBtn.setImageResource(R.drawable.play_img_03);						
					mPlayStopBtn.invalidate();
				}									
			} catch (Exception e) {
				StopPlaying();
			}
			}
		}
	}

}
