/*
 * Shows the sentences of one theme, category and subcategory. onCreate reads them once from
 * DatabaseHelper, titles the screen from the matching category row, and lists them through
 * SearchEngine.SentenceAdapter. The play-all button opens a ListenAllDialog over the whole list,
 * and onTSKey dismisses it. The static prepareVoiceFile copies the voice state from
 * SentenceOptions only once that class reports it is ready, so the three static voice fields stay
 * null until that callback has run.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;
import com.ralnelia.translator.l10.main.util.SearchEngine;
import com.ralnelia.translator.l10.main.vo.Sentence;
import com.ralnelia.translator.l10.main.voice.VoiceFile;

import java.util.ArrayList;

/**
 * The sentences of one category (extras _id, category, theme, subcategory, contentsList). A tap
 * opens a sentence's detail; the play-all button plays them all through ListenAllDialog.
 */
public class SentenceList extends Activity implements View.OnClickListener, TSDialogManager.OnTSDailogListener {
	/** The file being played and the voice packs of the other (mVoiceFile) and user language. */
	static public String mVoiceFilePath = null;
	static public VoiceFile mVoiceFile = null;
	static public VoiceFile mVoiceFile2 = null;

	public interface PrepareCompleteListener {
		void onPrepareComplete();
	}

	/**
	 * Filled once in onCreate and never reloaded, so a change of language pair needs a new
	 * instance of this screen.
	 */
	private ArrayList<Sentence> mSentences;
	/**
	 * Stays null until the first play-all tap on a non-empty list; onTSKey relies on it being set
	 * by then.
	 */
	private AlertDialog mListenAllDialog;

	/**
	 * SentenceOptions.prepareVoiceFile's work (on its thread), then the user-language pack as
	 * mVoiceFile2; the listener, when given, is called on that thread.
	 */
	public static void prepareVoiceFile(final Context context, final PrepareCompleteListener listener) {
		// The fields are copied inside the callback rather than after the call, because
		// SentenceOptions fills its own fields only when its preparation completes.
		SentenceOptions.prepareVoiceFile(context, new PrepareCompleteListener() {
			public void onPrepareComplete() {
				mVoiceFilePath = SentenceOptions.mVoiceFilePath;
				mVoiceFile = SentenceOptions.mVoiceFile;
				mVoiceFile2 = new VoiceFile(VoiceFile.getVoiceFilePath(context, SentenceOptions.mUserVoiceFileName));
				if (listener != null)
					listener.onPrepareComplete();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sentence_list);

		String theme = getIntent().getStringExtra("theme");
		String category = getIntent().getStringExtra("category");
		// The subcategory defaults to 1 when the extra is missing, and is passed to the query as
		// text.
		int subcategory = getIntent().getIntExtra("subcategory", 1);

		// The false argument opens the database read-write. It is closed before any view is built,
		// because the list and the title only keep the copied values.
		DatabaseHelper db = new DatabaseHelper(this, DTO.getUser_lang(), DTO.getOther_lang(), false);
		db.openDataBase();
		mSentences = db.getSentenceList(theme, category, String.valueOf(subcategory));
		ArrayList<String[]> categories = db.getCategoryList(theme);
		db.close();

		TextView title = (TextView) findViewById(R.id.list_title);
		// Code 8 is the "tha" column of DatabaseHelper.LANG_COLUMNS, so that user language gets
		// the Thai font.
		title.setTypeface(DTO.getUser_lang() == 8 ? SentenceDetail.thaiFont : SentenceDetail.nomalFont);
		// The title is the third field of the row matching both category and subcategory. With no
		// match the layout's text stays; with several matches the last one wins.
		for (String[] row : categories) {
			if (row[0].equals(category) && row[1].equals(String.valueOf(subcategory)))
				title.setText(row[2]);
		}
		Button playAll = (Button) findViewById(R.id.list_play_all);
		playAll.setText(AppStrings.PLAY_ALL);
		playAll.setOnClickListener(this);

		ListView list = (ListView) findViewById(R.id.sentence_list_view);
		list.setAdapter(new SearchEngine.SentenceAdapter(this, mSentences));
	}

	/** Back closes this screen, as in SentenceDetail. */
	@Override
	public void onBackPressed() {
		finish();
	}

	public void onClick(View v) {
		// An empty list opens no dialog, so mListenAllDialog may still be null afterwards.
		if (mSentences.size() == 0)
			return;
		// Inside a tab group the parent activity is the dialog's context; a screen started on its
		// own uses itself.
		mListenAllDialog = new TSDialogManager.ListenAllDialog(getParent() != null ? getParent() : this,
				mSentences, this, false, TSDialogManager.ListenAllDialog.PLAY_TARGET_ONLY).create();
		mListenAllDialog.show();
	}

	/**
	 * Every key action closes the dialog, whatever the action or dialog flag.
	 */
	public void onTSKey(int action, int dialog_flag) {
		mListenAllDialog.dismiss();
	}

	public void onModeChanged(int state) {
	}

	public void listenAllState(boolean isComplete) {
	}
}
