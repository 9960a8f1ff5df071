/*
 * Runs a keyword search over the current language pair on a worker thread and hands the results to
 * a listener as a ready SentenceAdapter. The constructor takes the next number from the static
 * counter, so numbers follow creation order, and the callback comes on the search thread, not the
 * main thread. SentenceAdapter draws the rows, shows checkboxes in select mode, and on a tap
 * stores the shown ids in DTO before opening the detail screen.
 */
package com.ralnelia.translator.l10.main.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.DTO;
import com.ralnelia.translator.l10.main.SentenceDetail;
import com.ralnelia.translator.l10.main.TabHost_FirstTab;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;
import com.ralnelia.translator.l10.main.vo.Sentence;

import java.util.ArrayList;

/**
 * Searches the sentences whose user or other text holds the keyword, on its own thread. Each
 * search gets the next number (mSearchNum holds the newest), so a listener can drop the results
 * of older ones. The lite version shows themes A and B only; when locked ones matched too,
 * DTO.setMoreSeeEnable(true) asks for the "more" footer.
 */
public class SearchEngine extends Thread {
	/**
	 * Example: three engines made in a row get 1, 2 and 3, and afterwards only results with
	 * searchNum 3 match this value.
	 */
	public static int mSearchNum = 0;

	public interface SearchCompleteListener {
		void onSearchCompleted(SentenceAdapter adapter, int searchNum);
	}

	private Context mContext;
	private SearchCompleteListener mListener;
	private String mKeyword;
	private int mNum;

	public SearchEngine(Context context, SearchCompleteListener listener, String keyword) {
		mContext = context;
		mListener = listener;
		mKeyword = keyword;
		mNum = ++mSearchNum;
	}

	@Override
	public void run() {
		// The pair is read from DTO when the thread runs, not when the engine was made.
		DatabaseHelper db = new DatabaseHelper(mContext, DTO.getUser_lang(), DTO.getOther_lang(), false);
		db.openDataBase();
		// Leading and trailing spaces are dropped before the search.
		ArrayList<Sentence> found = db.searchSentences(mKeyword.trim());
		db.close();
		ArrayList<Sentence> shown = new ArrayList<Sentence>();
		for (Sentence s : found) {
			// Only the lite version filters; a single hidden match is enough to set the flag, and
			// nothing here sets it back to false.
			if (!DTO.isIS_LITE_VERSION() || "A".equals(s.getTheme()) || "B".equals(s.getTheme()))
				shown.add(s);
			else
				DTO.setMoreSeeEnable(true);
		}
		// An interrupted search reports nothing.
		if (!isInterrupted())
			mListener.onSearchCompleted(new SentenceAdapter(mContext, shown), mNum);
	}

	/**
	 * Rows of sentences (R.layout.sentence_item). A tap opens the sentence's detail, with the
	 * shown ids as DTO's id list, in TabHost_FirstTab when the list is shown there.
	 */
	public static class SentenceAdapter extends ArrayAdapter<Sentence> implements AdapterView.OnItemClickListener {
		/**
		 * Must be an Activity, since onItemClick casts it.
		 */
		private Context mContext;
		/**
		 * The same list handed to ArrayAdapter, so positions match in both.
		 */
		private ArrayList<Sentence> mItems;
		/** Rows checked for deletion, or null when the list is not in select mode. */
		public boolean[] mChecked;

		public SentenceAdapter(Context context, ArrayList<Sentence> items) {
			// Resource 0 is never inflated, since getView builds each row itself.
			super(context, 0, items);
			mContext = context;
			mItems = items;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			// A recycled row is reused; every field below is set again, so nothing is left over
			// from the row's last item.
			if (v == null)
				v = LayoutInflater.from(mContext).inflate(R.layout.sentence_item, parent, false);
			Sentence s = mItems.get(position);
			TextView user = (TextView) v.findViewById(R.id.sentence_item_user);
			TextView other = (TextView) v.findViewById(R.id.sentence_item_other);
			// Code 8 gets SentenceDetail.thaiFont and every other code nomalFont, for each side on
			// its own.
			user.setTypeface(DTO.getUser_lang() == 8 ? SentenceDetail.thaiFont : SentenceDetail.nomalFont);
			other.setTypeface(DTO.getOther_lang() == 8 ? SentenceDetail.thaiFont : SentenceDetail.nomalFont);
			user.setText(s.getUserText());
			other.setText(s.getOtherText());
			CheckBox check = (CheckBox) v.findViewById(R.id.sentence_item_check);
			check.setVisibility(mChecked == null ? View.GONE : View.VISIBLE);
			// mChecked must have an entry for every position.
			if (mChecked != null)
				check.setChecked(mChecked[position]);
			((ListView) parent).setOnItemClickListener(this);
			return v;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows past the items are footers (more, ad), which answer their own clicks.
			if (position >= mItems.size())
				return;
			if (mChecked != null) {
				// In select mode a tap only flips the mark and redraws; it opens nothing.
				mChecked[position] = !mChecked[position];
				notifyDataSetChanged();
				return;
			}
			// The detail screen gets every shown id and the tapped index, for example ids {4, 9,
			// 12} and position 1 for the sentence with id 9.
			int[] ids = new int[mItems.size()];
			for (int i = 0; i < ids.length; i++)
				ids[i] = mItems.get(i).getId();
			DTO.setIdList(ids);
			DTO.setIdListPosition(position);
			Sentence s = mItems.get(position);
			Intent intent = new Intent(mContext, SentenceDetail.class);
			intent.putExtra("com.ralnelia.translator.l10.main.sentenceId", s.getId());
			intent.putExtra("com.ralnelia.translator.l10.main.themeIntentKey", s.getTheme());
			intent.putExtra("isFromWidget", false);
			// Inside a tab the detail opens in the tab's own activity stack; elsewhere as a normal
			// activity.
			Activity parentAct = ((Activity) mContext).getParent();
			if (parentAct instanceof TabHost_FirstTab)
				((TabHost_FirstTab) parentAct).startChildActivity("SentenceDetail", intent);
			else
				mContext.startActivity(intent);
		}
	}
}
