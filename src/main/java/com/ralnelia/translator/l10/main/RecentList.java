/*
 * Reads the recent sentences from the database on every resume and shows them through
 * SearchEngine.SentenceAdapter, opening and closing the database around each access. Delete mode
 * gives the adapter a fresh checked array and shows the OK/Cancel bar. OK deletes the checked rows
 * by id, and both buttons end in a reload that hides the bar again. The parent activity calls
 * onEditItemSelected and must implement LanguageChangedListener for the language dialog.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;
import com.ralnelia.translator.l10.main.dialog.LanguageSelectDialog;
import com.ralnelia.translator.l10.main.util.LanguageChangedListener;
import com.ralnelia.translator.l10.main.util.SearchEngine;
import com.ralnelia.translator.l10.main.vo.Sentence;

import java.util.ArrayList;

/**
 * The recently opened sentences, newest first (tab of RecentAndBookMark). onEditItemSelected(1)
 * lets the user check rows and delete them, (2) deletes them all; dialog 123 picks the languages.
 */
public class RecentList extends Activity implements View.OnClickListener {
	private ListView mList;
	private View mDeleteBar;
	private ArrayList<Sentence> mItems;
	private SearchEngine.SentenceAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recent_sentence_list);
		mList = (ListView) findViewById(R.id.recent_list_view);
		mDeleteBar = findViewById(R.id.recent_delete_bar);
		Button ok = (Button) findViewById(R.id.recent_delete_ok);
		ok.setText(AppStrings.OK_STRING);
		ok.setOnClickListener(this);
		Button cancel = (Button) findViewById(R.id.recent_delete_cancel);
		cancel.setText(AppStrings.CANCEL_STRING);
		cancel.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up sentences opened in other tabs since this one was
		// last shown.
		load();
	}

	private void load() {
		DatabaseHelper db = new DatabaseHelper(this, DTO.getUser_lang(), DTO.getOther_lang(), false);
		db.openDataBase();
		mItems = db.getRecentList();
		db.close();
		mAdapter = new SearchEngine.SentenceAdapter(this, mItems);
		mList.setAdapter(mAdapter);
		// Every load ends delete mode by hiding the bar; the new adapter replaces the one that
		// held the checks.
		mDeleteBar.setVisibility(View.GONE);
	}

	public void onEditItemSelected(int i) {
		if (i == 1) {
			// One flag per row at the time of the call, all false. The array must stay the same
			// size as mItems, which is why every reload ends delete mode.
			mAdapter.mChecked = new boolean[mItems.size()];
			mAdapter.notifyDataSetChanged();
			mDeleteBar.setVisibility(View.VISIBLE);
		} else if (i == 2) {
			DatabaseHelper db = new DatabaseHelper(this, DTO.getUser_lang(), DTO.getOther_lang(), false);
			db.openDataBase();
			db.deleteAllRecent();
			db.close();
			load();
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.recent_delete_ok) {
			DatabaseHelper db = new DatabaseHelper(this, DTO.getUser_lang(), DTO.getOther_lang(), false);
			db.openDataBase();
			// Indexes mItems and the adapter's checked array together, so both must come from the
			// same load.
			for (int i = 0; i < mItems.size(); i++) {
				if (mAdapter.mChecked[i])
					db.deleteRecent(mItems.get(i).getId());
			}
			db.close();
		}
		load();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DTO.LANGUAGE_SELECT) {
			// Built on the parent's context, because this activity runs embedded in a tab.
			LanguageSelectDialog lsd = new LanguageSelectDialog(getParent());
			// The dialog is this activity's: it is dropped here, then RecentAndBookMark reloads
			// (its tab stays resumed, so the list is reloaded here in the new pair).
			lsd.setOnLanguageChangedListener(new LanguageChangedListener() {
				public void onLanguageChanged(boolean changed, int user, int other) {
					removeDialog(DTO.LANGUAGE_SELECT);
					((LanguageChangedListener) getParent()).onLanguageChanged(changed, user, other);
					if (changed)
						load();
				}

				public void checkNeededFileDownload(boolean notNeeded, ArrayList<String> files) {
					((LanguageChangedListener) getParent()).checkNeededFileDownload(notNeeded, files);
				}
			});
			return lsd.onCreateShowDialog();
		}
		return super.onCreateDialog(id);
	}
}
