/*
 * Shows one sentence built from segments: a one-item segment is fixed text, and a longer one is a
 * changeable slot keyed by its first item. load builds per-slot maps of choices for the user
 * language, the other language and the voice clips, picks choice 0 for every slot, and showTexts
 * joins the segments and current words into the two texts. Word buttons, ChangeWordList callbacks
 * and prev/next all change that state and redraw. playVoice joins the clips of the current choices
 * into one file for MediaPlayer.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.api.translate.Language;
import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;
import com.ralnelia.translator.l10.main.dialog.ChangeWordList;
import com.ralnelia.translator.l10.main.dialog.QuestionNAnswerDialog;
import com.ralnelia.translator.l10.main.vo.DetailVO;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One sentence in the user and the other language (extra
 * com.ralnelia.translator.l10.main.sentenceId; its theme names the title). Opening it puts it
 * first in RecentList. Each changeable word gets a button that opens ChangeWordList for its slot;
 * a question gets a button that opens its answers. Previous and next walk DTO's id list.
 */
public class SentenceDetail extends Activity implements ChangeWordClickListener, View.OnClickListener {
	/**
	 * Static and also read by other screens such as CateList; both are null until getFont has run.
	 */
	public static Typeface thaiFont, nomalFont;

	private int mId;
	private DetailVO mVo;
	private ArrayList<String[]> mUserSegs, mOtherSegs, mVoiceSegs;
	/** Per slot: built-in choices of each language and their clips, the words shown now. */
	private HashMap<String, String[]> mUserChoices, mOtherChoices, mVoiceChoices;
	/**
	 * The word each slot shows now in each language; showTexts joins these into the two texts.
	 */
	private HashMap<String, String> mUserWords, mOtherWords;
	/** Per slot: the index of the built-in choice shown, -1 for a user word (which has no clip). */
	private HashMap<String, Integer> mChoiceIdx;
	/** The id list and place this screen walks; DTO's may since have been set by another screen. */
	private int[] mIds;
	private int mPos;
	private AlertDialog mChangeWordDialog;
	private MediaPlayer mPlayer;

	private TextView mTitle, mUserText, mOtherText;
	private LinearLayout mWords;
	private Button mPrev, mNext, mPlay, mAnswer;

	/** The same fonts as ElTransMain's: loaded there and shared under both names. */
	public static void getFont(Context con) {
		ElTransMain.getFont(con);
		thaiFont = ElTransMain.thaiFont;
		nomalFont = ElTransMain.nomalFont;
	}

	public static Language getLanguage(int i) {
		return ElTransMain.getLanguage(i);
	}

	public static String[] makeArray(ArrayList<String> list) {
		if (list.size() == 0)
			return null;
		return list.toArray(new String[list.size()]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sentence_detail);
		if (thaiFont == null)
			getFont(this);

		mTitle = (TextView) findViewById(R.id.list_title);
		mUserText = (TextView) findViewById(R.id.detail_user);
		mOtherText = (TextView) findViewById(R.id.detail_other);
		mWords = (LinearLayout) findViewById(R.id.detail_words);
		mPrev = (Button) findViewById(R.id.detail_prev);
		mNext = (Button) findViewById(R.id.detail_next);
		mPlay = (Button) findViewById(R.id.detail_play);
		mAnswer = (Button) findViewById(R.id.detail_answer);
		Button[] buttons = { mPrev, mPlay, mAnswer, mNext };
		// Positions in DETAIL_MENU_STRINGS for the previous, play, answer and next buttons, in the
		// order of the buttons array.
		int[] labels = { 4, 0, 7, 5 };
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setText(AppStrings.DETAIL_MENU_STRINGS[labels[i]]);
			buttons[i].setTypeface(DTO.getUser_lang() == 8 ? thaiFont : nomalFont);
			buttons[i].setOnClickListener(this);
		}
		mTitle.setTypeface(DTO.getUser_lang() == 8 ? thaiFont : nomalFont);
		mUserText.setTypeface(DTO.getUser_lang() == 8 ? thaiFont : nomalFont);
		// The other text follows the other language's code, so it can use a different font from
		// the user text.
		mOtherText.setTypeface(DTO.getOther_lang() == 8 ? thaiFont : nomalFont);

		load(getIntent().getIntExtra("com.ralnelia.translator.l10.main.sentenceId", 0));
	}

	/**
	 * Back closes this screen, and TabHost_FirstTab shows the one under it (finishFromChild). Since
	 * SDK 35 Activity.onBackPressed leaves that to the task, which does not know a child.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	private Context dialogContext() {
		// Uses the parent, which owns the window when this screen runs as a tab child, and the
		// activity itself otherwise.
		return getParent() != null ? getParent() : this;
	}

	private HashMap<String, String[]> bySlot(ArrayList<String[]> segs, ArrayList<String[]> choices) {
		HashMap<String, String[]> map = new HashMap<String, String[]>();
		int k = 0;
		for (String[] seg : segs) {
			if (seg.length > 1)
				map.put(seg[0], choices.get(k++));
		}
		return map;
	}

	/** Shows the sentence of that id with its default words and records it as recent. */
	private void load(int id) {
		DatabaseHelper db = new DatabaseHelper(this, DTO.getUser_lang(), DTO.getOther_lang(), false);
		db.openDataBase();
		mVo = db.getSentenceDatail(id);
		mId = id;
		ArrayList<String[]> userChoices = new ArrayList<String[]>();
		ArrayList<String[]> otherChoices = new ArrayList<String[]>();
		ArrayList<String[]> voiceChoices = new ArrayList<String[]>();
		// playVoice looks up mChoiceIdx by the voice segment keys, so these slots must use the
		// same keys as the user slots.
		mUserSegs = db.getDetail(mVo.getUserRaw(), false, userChoices);
		mOtherSegs = db.getDetail(mVo.getOtherRaw(), false, otherChoices);
		mVoiceSegs = db.getDetail(mVo.getOtherRaw(), true, voiceChoices);
		// Runs on every load, so each prev or next step records that sentence as well.
		db.addRecent(id);
		db.close();

		mUserChoices = bySlot(mUserSegs, userChoices);
		mOtherChoices = bySlot(mOtherSegs, otherChoices);
		mVoiceChoices = bySlot(mVoiceSegs, voiceChoices);
		mUserWords = new HashMap<String, String>();
		mOtherWords = new HashMap<String, String>();
		mChoiceIdx = new HashMap<String, Integer>();
		// Every slot starts on choice 0 in both languages, which requires the user and other maps
		// to have the same slot keys.
		for (String slot : mUserChoices.keySet())
			setWord(slot, 0, mUserChoices.get(slot)[0], mOtherChoices.get(slot)[0]);

		mWords.removeAllViews();
		for (String[] seg : mUserSegs) {
			if (seg.length > 1) {
				// One button per slot, in segment order. Its tag is the slot key, which lets
				// onClick tell word buttons apart from the fixed buttons.
				Button b = new Button(this);
				b.setTag(seg[0]);
				b.setTypeface(DTO.getUser_lang() == 8 ? thaiFont : nomalFont);
				b.setOnClickListener(this);
				mWords.addView(b);
			}
		}
		// The theme letter minus 'A' picks the title, so theme B gives CATEGORY_NAMES[1].
		mTitle.setText(AppStrings.CATEGORY_NAMES[mVo.getTheme().charAt(0) - 'A']);
		mAnswer.setVisibility(mVo.isQuestion() ? View.VISIBLE : View.GONE);
		// Opened on its own (notification): a list of this one, which QuestionNAnswerDialog reads.
		if (DTO.getIdList() == null) {
			DTO.setIdList(new int[] { id });
			DTO.setIdListPosition(0);
		}
		mIds = DTO.getIdList();
		mPos = DTO.getIdListPosition();
		// Prev and next are enabled only while DTO's position still points at this id. For
		// example, list {5,9,12} with position 1 and id 9 enables both, while a stale position
		// disables both.
		boolean inList = mPos >= 0 && mPos < mIds.length && mIds[mPos] == mId;
		mPrev.setEnabled(inList && mPos > 0);
		mNext.setEnabled(inList && mPos < mIds.length - 1);
		showTexts();
	}

	private void setWord(String slot, int idx, String userWord, String otherWord) {
		mChoiceIdx.put(slot, idx);
		mUserWords.put(slot, userWord);
		mOtherWords.put(slot, otherWord);
	}

	private static String join(ArrayList<String[]> segs, HashMap<String, String> words) {
		StringBuilder sb = new StringBuilder();
		for (String[] seg : segs)
			sb.append(seg.length > 1 ? words.get(seg[0]) : seg[0]);
		// Trimmed so spaces at the outer ends of the first or last segment do not show.
		return sb.toString().trim();
	}

	private void showTexts() {
		mUserText.setText(join(mUserSegs, mUserWords));
		mOtherText.setText(join(mOtherSegs, mOtherWords));
		for (int i = 0; i < mWords.getChildCount(); i++) {
			Button b = (Button) mWords.getChildAt(i);
			// Each word button shows the change-word caption, a colon and its slot's current user
			// word.
			b.setText(AppStrings.DETAIL_MENU_STRINGS[3] + ": " + mUserWords.get(b.getTag()));
		}
	}

	public void onClick(View v) {
		if (v == mPrev || v == mNext) {
			// Writes the list back to DTO before moving, so load's check finds this list and the
			// new position. For example, mPos 1 and next set position 2 and load mIds[2].
			DTO.setIdList(mIds);
			DTO.setIdListPosition(mPos + (v == mPrev ? -1 : 1));
			load(mIds[DTO.getIdListPosition()]);
		} else if (v == mPlay) {
			playVoice();
		} else if (v == mAnswer) {
			Intent intent = new Intent(this, QuestionNAnswerDialog.class);
			intent.putExtra("question_string", mOtherText.getText().toString());
			intent.putExtra("_id", mId);
			startActivity(intent);
		} else if (v.getTag() != null) {
			openChangeWord((String) v.getTag());
		}
	}

	private void openChangeWord(String slot) {
		// Built fresh each time with the current id and the slot as a number; the returned dialog
		// is kept so onWordChagned can dismiss it.
		ChangeWordList list = new ChangeWordList(dialogContext(), mId, Integer.parseInt(slot));
		list.setTitle(AppStrings.DETAIL_MENU_STRINGS[3]);
		list.setItems(mUserChoices.get(slot), this);
		mChangeWordDialog = list.show();
	}

	/** 1 a built-in choice, 2 a user word ("user (other)"), 3 add a word, 4 a user word deleted. */
	public void onWordChagned(int position, int slot, final String text, int type) {
		final String key = String.valueOf(slot);
		// Type 4 returns before the dismiss, so the list stays open and the texts stay as they
		// are.
		if (type == 4)
			return;
		mChangeWordDialog.dismiss();
		if (type == 1) {
			// position indexes the built-in choices of both languages and, through mChoiceIdx, the
			// voice clips.
			setWord(key, position, mUserChoices.get(key)[position], mOtherChoices.get(key)[position]);
		} else if (type == 2) {
			// text has the form "user (other)": "cat (gato)" splits at the first " (" into "cat"
			// and "gato", dropping the closing parenthesis. Index -1 makes playVoice skip this
			// slot's clip.
			int open = text.indexOf(" (");
			setWord(key, -1, text.substring(0, open), text.substring(open + 2, text.length() - 1));
		} else if (type == 3) {
			// Asks for the word in a separate dialog. Only a non-empty trimmed word is stored, and
			// the list is reopened afterwards; the texts are not redrawn, because the shown word
			// has not changed.
			final EditText input = new EditText(this);
			new AlertDialog.Builder(dialogContext()).setTitle(AppStrings.DETAIL_MENU_STRINGS[3]).setView(input)
			.setPositiveButton(AppStrings.OK_STRING, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String word = input.getText().toString().trim();
					if (word.length() == 0)
						return;
					// Stored with its English word, from which ChangeWordList fetches the other side.
					String eng = DTO.getUser_lang() == 2 ? word
							: ChangeWordList.getTranslatedWord(word, 2, getLanguage(DTO.getUser_lang()));
					DatabaseHelper db = new DatabaseHelper(SentenceDetail.this, DTO.getUser_lang(), DTO.getOther_lang(), false);
					db.openDataBase();
					db.insertUserAddWord(mId, Integer.parseInt(key), word, null, eng);
					db.close();
					openChangeWord(key);
				}
			}).setNegativeButton(AppStrings.CANCEL_STRING, null).show();
			return;
		}
		showTexts();
	}

	public void onTranslate(boolean success) {
		if (!success)
			Toast.makeText(this, AppStrings.NETWORK_FAIL, Toast.LENGTH_SHORT).show();
	}

	/** Plays the other-language clips of the shown words through SentenceList.mVoiceFile. */
	private void playVoice() {
		stopVoice();
		try {
			// Each play rewrites the shared file from the start, so it holds only this sentence's
			// clips.
			FileOutputStream fos = new FileOutputStream(SentenceList.mVoiceFilePath);
			boolean first = true;
			for (String[] seg : mVoiceSegs) {
				String clip = seg[0];
				if (seg.length > 1) {
					// A user word (-1) has no clip, so its slot is skipped and the remaining
					// segments still play in order.
					int idx = mChoiceIdx.get(seg[0]);
					String[] clips = mVoiceChoices.get(seg[0]);
					if (idx < 0)
						continue;
					clip = clips[idx];
				}
				// first is true only for the first piece written; if no clip was written, it is
				// still true when the trailing mute is added.
				SentenceList.mVoiceFile.appendToStream(fos, clip, first);
				first = false;
			}
			SentenceList.mVoiceFile.appendMuteToStreamFor100Ms(fos, 9, first);
			fos.close();
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(SentenceList.mVoiceFilePath);
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			stopVoice();
		}
	}

	private void stopVoice() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	protected void onPause() {
		stopVoice();
		super.onPause();
	}
}
