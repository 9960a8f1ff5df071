/*
 * Loads the categories of one theme from the database once, in onCreate, and lists their names. A
 * tap either starts SentenceList inside the parent TabHost_FirstTab or, for a locked theme, asks
 * the tab's SentenceMain activity to show its purchase dialog. The screen works only as a child of
 * TabHost_FirstTab, because both paths cast getParent to it.
 */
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

import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;

import java.util.ArrayList;

/**
 * The categories of one theme (extra themeIntentKey, "A" to "L"). A tap opens the category's
 * SentenceList in TabHost_FirstTab; with isA false (a theme the lite version locks) it shows
 * the purchase popup instead.
 */
public class CateList extends Activity implements AdapterView.OnItemClickListener {
	private String mTheme;
	private boolean mIsA;
	private ArrayList<String[]> mCategories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cate_list);

		mTheme = getIntent().getStringExtra("com.ralnelia.translator.l10.main.themeIntentKey");
		// Defaults to true, so an intent without this extra leaves every category open.
		mIsA = getIntent().getBooleanExtra("isA", true);

		DatabaseHelper db = new DatabaseHelper(this, DTO.getUser_lang(), DTO.getOther_lang(), false);
		db.openDataBase();
		// Each row is a String array: [0] is the category, [1] the subcategory number as text, and
		// [2] the name shown in the list.
		mCategories = db.getCategoryList(mTheme);
		db.close();

		String[] titles = new String[mCategories.size()];
		for (int i = 0; i < titles.length; i++)
			titles[i] = mCategories.get(i)[2];

		TextView title = (TextView) findViewById(R.id.list_title);
		title.setTypeface(DTO.getUser_lang() == 8 ? SentenceDetail.thaiFont : SentenceDetail.nomalFont);
		// The theme letter picks the title, so theme C gives CATEGORY_NAMES[2].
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
		// position is the row index in this list and is passed as _id; contentsList passes the
		// length of the list.
		intent.putExtra("_id", position);
		intent.putExtra("category", row[0]);
		intent.putExtra("theme", mTheme);
		intent.putExtra("subcategory", Integer.parseInt(row[1]));
		intent.putExtra("contentsList", mCategories.size());
		((TabHost_FirstTab) getParent()).startChildActivity("SentenceList", intent);
	}

	/** SentenceMain, the first screen of this tab, shows its purchase popup (LITE_ALARM_DIALOG). */
	private void showPurchasePopup() {
		((TabHost_FirstTab) getParent()).getLocalActivityManager().getActivity("SentenceMain#0").showDialog(106);
	}
}
