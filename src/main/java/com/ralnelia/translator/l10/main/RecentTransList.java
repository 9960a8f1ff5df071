/*
 * Shows the translation history that DTO shares with the translator, loading it through
 * AddRecentTransSentences only when DTO has none yet. setDeleteMode switches between two
 * RecentransAdapter layouts, and checked rows are tracked by the user text reported through
 * onDeleteItemChecked. OK removes the matching rows from the shared list and saves it. Deletions
 * edit the DTO list in place, so the translator sees them without reloading.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.app.TabActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.util.AddRecentTransSentences;
import com.ralnelia.translator.l10.main.vo.TransSentence;

import java.util.ArrayList;

/**
 * History tab of RecentAndBookMark: the kept translations, newest first. A tapped row goes to the
 * translator tab (DTO history token); onEditItemSelected(1) shows checkboxes to delete the checked
 * rows, (2) deletes every row.
 */
public class RecentTransList extends Activity implements RecentransAdapter.OnDeleteItemCheckedListener, View.OnClickListener {
	private ListView mListView;
	private View mDeleteBar;
	private Button mBtnDelete, mBtnCancel;
	private AddRecentTransSentences ars;
	private ArrayList<TransSentence> mItems;
	/**
	 * User texts of the checked rows; cleared on every mode change, so checks never carry over.
	 */
	private ArrayList<String> mChecked = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recent_sentence_list);
		mListView = (ListView) findViewById(R.id.recent_list_view);
		mDeleteBar = findViewById(R.id.recent_delete_bar);
		mBtnDelete = (Button) findViewById(R.id.recent_delete_ok);
		mBtnCancel = (Button) findViewById(R.id.recent_delete_cancel);
		mBtnDelete.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		ars = new AddRecentTransSentences(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mBtnDelete.setText(AppStrings.OK_STRING);
		mBtnCancel.setText(AppStrings.CANCEL_STRING);
		// the translator keeps the same list in DTO, so both see every change
		mItems = DTO.getRecen_Trans_date();
		if (mItems == null) {
			mItems = ars.loadRecent();
			// A missing saved history becomes an empty list, so DTO never holds null after a
			// resume.
			if (mItems == null)
				mItems = new ArrayList<TransSentence>();
			DTO.setRecen_Trans_date(mItems);
		}
		setDeleteMode(false);
	}

	private void setDeleteMode(boolean deleteMode) {
		mChecked.clear();
		mDeleteBar.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
		RecentransAdapter adapter;
		if (deleteMode) {
			adapter = new RecentransAdapter(this, R.layout.recent_delete, mItems, this);
		} else {
			adapter = new RecentransAdapter(this, R.layout.recentlist, mItems, this) {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					super.onItemClick(parent, v, position, id);
					// the translator tab (SentenceTabMain tab 1) picks up the history token
					((TabActivity) getParent().getParent()).getTabHost().setCurrentTab(1);
				}
			};
		}
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(adapter);
	}

	public void onEditItemSelected(int i) {
		if (i == 1) {
			setDeleteMode(true);
		} else if (i == 2) {
			// Cleared in place rather than replaced, which keeps the list shared with DTO.
			mItems.clear();
			ars.saveRecent(mItems);
			setDeleteMode(false);
		}
	}

	public void onDeleteItemChecked(CompoundButton buttonView, boolean isChecked) {
		// The checkbox hint carries the row's user text; removing it before adding keeps each text
		// in the list at most once.
		String text = buttonView.getHint().toString();
		mChecked.remove(text);
		if (isChecked)
			mChecked.add(text);
	}

	public void onClick(View v) {
		if (v == mBtnDelete) {
			// Walks backwards so a removal does not shift rows still to be checked. Every row
			// whose user text is checked is removed, so two rows with the same text go together.
			for (int i = mItems.size() - 1; i >= 0; i--) {
				if (mChecked.contains(mItems.get(i).getUserText()))
					mItems.remove(i);
			}
			ars.saveRecent(mItems);
		}
		setDeleteMode(false);
	}
}
