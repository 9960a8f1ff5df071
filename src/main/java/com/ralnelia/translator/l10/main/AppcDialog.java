/*
 * Quit-confirmation activity shown as a dialog over a transparent, untitled window. onCreate calls
 * init, which loads fonts and strings, finds the views, hides them and sets the confirmation text.
 * onCreate then shows the button panel and the OK and Cancel buttons with localized labels. OK
 * closes this activity and every activity tracked in DTO.currentActivitis, then calls
 * restartPackage on the app's package; Cancel only closes the dialog.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.updateapi.UpdateAPI;

public class AppcDialog extends Activity implements OnClickListener {

	private Context mContext;

	private LinearLayout mTitlePanel;

	private LinearLayout mButtonPanel;
	private TextView m_tv_quit;
	private Button mOkBtn, mCancelBtn;
	FrameLayout mAdViewContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.appc_dialog);
		mContext = this;

		// init must run first because it looks up mButtonPanel and the buttons used below and
		// loads the fonts and strings they read.
		init();
		TextView tv = (TextView) findViewById(R.id.message);

		if (DTO.getUser_lang() == 8) {
			tv.setTypeface(SentenceDetail.thaiFont);
		} else {
			tv.setTypeface(SentenceDetail.thaiFont);

		}
		tv.setText(TSDialogManager.DialogStringManager.QUIT_CONFIRM);
		// The message view stays hidden; the confirmation text appears in m_tv_quit, which init
		// filled.
		tv.setVisibility(View.GONE);

		mButtonPanel.setVisibility(View.VISIBLE);
		mOkBtn.setVisibility(View.VISIBLE);
		mOkBtn.setText(TSDialogManager.DialogStringManager.QUIT);
		mCancelBtn.setVisibility(View.VISIBLE);
		mCancelBtn.setText(AppStrings.CANCEL_STRING);
		mOkBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mAdViewContainer = (FrameLayout) findViewById(R.id.ad_container);

	}

	private void init() {
		// Fonts live in SentenceDetail's static fields and are loaded only when the Thai font is
		// still null.
		if (SentenceDetail.thaiFont == null) {
			SentenceDetail.getFont(mContext);
		}
		AppStrings.getInstance(mContext);
		// Both string holders must be initialized before QUIT_CONFIRM, QUIT and CANCEL_STRING are
		// read.
		TSDialogManager.DialogStringManager.getInstance(mContext);

		mTitlePanel = (LinearLayout) findViewById(R.id.topPanel);
		mButtonPanel = (LinearLayout) findViewById(R.id.buttonPanel);
		m_tv_quit = (TextView) findViewById(R.id.tv_confirm_purchase);
		mOkBtn = (Button) findViewById(R.id.okBtn);
		mCancelBtn = (Button) findViewById(R.id.cancelBtn);

		// Everything starts hidden; onCreate turns the buttons back on, while the title panel
		// stays hidden.
		mButtonPanel.setVisibility(View.GONE);
		mTitlePanel.setVisibility(View.GONE);
		mOkBtn.setVisibility(View.GONE);
		mCancelBtn.setVisibility(View.GONE);

		// Language 8 uses the Thai font for the buttons and text; every other language uses the
		// normal font.
		if (DTO.getUser_lang() == 8) {
			mOkBtn.setTypeface(SentenceDetail.thaiFont);
			mCancelBtn.setTypeface(SentenceDetail.thaiFont);
			m_tv_quit.setTypeface(SentenceDetail.thaiFont);
		} else {
			mOkBtn.setTypeface(SentenceDetail.nomalFont);
			mCancelBtn.setTypeface(SentenceDetail.nomalFont);
			m_tv_quit.setTypeface(SentenceDetail.nomalFont);
		}
		m_tv_quit.setText(TSDialogManager.DialogStringManager.QUIT_CONFIRM);
	}

	private void DefaultAd_ClickAction() {
		// On a market reported as "tstore", compared case-insensitively, the click does nothing;
		// otherwise the activity class from MarketClass.GetClass is started.
		if ((UpdateAPI.getS_Market().equalsIgnoreCase("tstore"))) {
			return;
		}
		Intent intent = new Intent(this, MarketClass.GetClass());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.okBtn) {
			finish();

			try {
				// Finishes every tracked activity; if a finish throws, the catch walks the list
				// again from the start.
				for (Activity a : DTO.currentActivitis) {
					a.finish();
				}
			} catch (Exception e) {
				for (Activity a : DTO.currentActivitis) {
					a.finish();
				}
			}
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		} else if (v.getId() == R.id.cancelBtn) {
			finish();
		}
	}

	/**
	 * Accepts app details and images but takes no action.
	 */
	public void onMatchAppCreateLayout(String appName,
			String description, String caption, Bitmap icon, Bitmap banner) {
	}

}
