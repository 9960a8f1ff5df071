package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.admobsample.TSAdmobHelperImple;
import com.ralnelia.google.admob.TSPurchaseConfirmPopup;
import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Date;

/**
 * The categories of one theme (extra themeIntentKey, "A" to "L"). A tap opens the category's
 * SentenceList in TabHost_FirstTab; with isA false (a theme the lite version locks) it shows
 * the purchase popup instead.
 */
public class CateList extends Activity implements AdapterView.OnItemClickListener {
	private String mTheme;
	private boolean mIsA;
	private ArrayList<String[]> mCategories;
	private TSPurchaseConfirmPopup mPurchasePopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cate_list);

		mTheme = getIntent().getStringExtra("com.ralnelia.translator.l10.main.themeIntentKey");
		mIsA = getIntent().getBooleanExtra("isA", true);

		DatabaseHelper db = new DatabaseHelper(this, DTO.getUser_lang(), DTO.getOther_lang(), false);
		db.openDataBase();
		mCategories = db.getCategoryList(mTheme);
		db.close();

		String[] titles = new String[mCategories.size()];
		for (int i = 0; i < titles.length; i++)
			titles[i] = mCategories.get(i)[2];

		TextView title = (TextView) findViewById(R.id.list_title);
		title.setTypeface(DTO.getUser_lang() == 8 ? SentenceDetail.thaiFont : SentenceDetail.nomalFont);
		title.setText(AppStrings.CATEGORY_NAMES[mTheme.charAt(0) - 'A']);

		ListView list = (ListView) findViewById(R.id.cate_list_view);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(this);
	}

	/** Back closes this screen, as in SentenceDetail. */
	@Override
	public void onBackPressed() {
		finish();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!mIsA) {
			showPurchasePopup();
			return;
		}
		String[] row = mCategories.get(position);
		Intent intent = new Intent(this, SentenceList.class);
		intent.putExtra("_id", position);
		intent.putExtra("category", row[0]);
		intent.putExtra("theme", mTheme);
		intent.putExtra("subcategory", Integer.parseInt(row[1]));
		intent.putExtra("contentsList", mCategories.size());
		((TabHost_FirstTab) getParent()).startChildActivity("SentenceList", intent);
	}

	/** The same popup as SentenceMain's LITE_ALARM_DIALOG. */
	private void showPurchasePopup() {
		if (mPurchasePopup == null) {
			mPurchasePopup = new TSPurchaseConfirmPopup(getParent(), TSAdmobHelperImple.getInstance(),
					new TSPurchaseConfirmPopup.Callback() {
				public void onPurchaseConfirmViewDone(boolean bPurchaseNow) {
					mPurchasePopup.dimiss();
					if (bPurchaseNow)
						startActivity(new Intent(CateList.this, MarketClass.GetClass()));
				}

				public Date getProductDiscountStartDay() {
					return new Date();
				}

				public Date getProductDiscountEndDay() {
					return new Date(new Date().getTime() + (1000*3600*24*7));
				}

				public String getProductPriceString(boolean discount) {
					return null;
				}
			}, 3);
		}
		if (!mPurchasePopup.isShowing())
			mPurchasePopup.show();
	}
}
