/*
 * Binds TransSentence items into list rows in one of two modes, chosen by the layout id passed at
 * construction. In the plain recent list, tapping a row hands the matching sentence to
 * DTO.setHistory_token. In the delete list, each row carries a checkbox. getView inflates or
 * reuses a row, resets its seven text views, then shows the user text in the first one and the
 * other-language text in RecentWordText2. In delete mode the adapter listens to its own
 * checkboxes, forwards each change to the supplied OnDeleteItemCheckedListener and keeps
 * mCheckedTexts, so checks survive row recycling.
 */
package com.ralnelia.translator.l10.main;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.vo.TransSentence;

import java.util.ArrayList;

public class RecentransAdapter extends ArrayAdapter<TransSentence> implements  AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener{

	/**
	 * The same list handed to the ArrayAdapter superclass; getView indexes it by position and
	 * onItemClick searches it by other text.
	 */
	private ArrayList<TransSentence> mItems;
	/**
	 * Selects the mode in getView and onItemClick, either R.layout.recentlist or
	 * R.layout.recent_delete; for any other id getView returns convertView unchanged.
	 */
	private int textViewResourceId;// R layout inflate
	private Context mContext;
	final private OnDeleteItemCheckedListener mCheckListener;
	/**
	 * User texts of the currently checked delete rows, with no duplicates; because it is keyed by
	 * text rather than position, rows whose sentences share a user text show the same checked
	 * state.
	 */
	private ArrayList<String> mCheckedTexts;

	public RecentransAdapter(Context context, int textViewResourceId, ArrayList<TransSentence> objects,
                             OnDeleteItemCheckedListener checkListener) {
		super(context, textViewResourceId, objects);
		mItems = objects;
		this.textViewResourceId = textViewResourceId;
		mContext = context;
		mCheckListener = checkListener;
		mCheckedTexts = new ArrayList<String>();

		// The shorter and longer screen sides in pixels, so the test below gives the same answer
		// in either orientation.
		int px_Width = Math.min(mContext.getResources().getDisplayMetrics().widthPixels, mContext.getResources().getDisplayMetrics().heightPixels);
		int px_Height = Math.max(mContext.getResources().getDisplayMetrics().widthPixels, mContext.getResources().getDisplayMetrics().heightPixels);
		// Integer division by dots per inch gives the short side in whole inches: 1080 px at 480
		// dpi gives 2 and counts as a phone, while 1600 px at 320 dpi gives 5 and does not.
		int dp_Width = px_Width/mContext.getResources().getDisplayMetrics().densityDpi;
		if( dp_Width <= 2){
			isPhone = true;
			// A phone counts as xxhdpi only when its screen is at least 1080 by 1920 pixels; a 720
			// by 1280 screen at 320 dpi is a phone but not xxhdpi.
			if( px_Width >= 1080 && px_Height >=1920){
				isXXHDPI = true;
			}else{
				isXXHDPI = false;
			}
		}else{
			isPhone = false;
		}
	}
	/**
	 * Field initializers run right after super() and before the rest of the constructor body, so
	 * these defaults never overwrite the values set above despite appearing later in the source.
	 */
	private boolean isPhone = true;
	private boolean isXXHDPI = false;
    @SuppressWarnings("unused")
	@Override
    public View getView(int position, View convertView, final ViewGroup parent)
    {
        float fs_answerOther = mContext.getResources().getDimension(R.dimen.answer_other_textsize);
        // setTextSize(float) reads sp, so the normal sizes are read back from pixels into sp.
        float fs_normalOther = mContext.getResources().getDimension(R.dimen.normal_other_textsize) / mContext.getResources().getDisplayMetrics().scaledDensity;
        float fs_answerUser = mContext.getResources().getDimension(R.dimen.answer_user_textsize);
        float fs_normalUser = mContext.getResources().getDimension(R.dimen.normal_user_textsize) / mContext.getResources().getDisplayMetrics().scaledDensity;

        // xxhdpi screens use fixed text sizes
        if( isXXHDPI ){
			fs_normalOther = 17;
			fs_normalUser = 22;
        }

		// A non-null convertView is a recycled row, which is why every view shown below is set
		// again: it may still hold another sentence's text, colour or visibility.
		View v = convertView;


		switch (this.textViewResourceId) //리스트의 UI 별로, 각 리스트에 할당.
		{

			case R.layout.recentlist:
				// The parent is cast to ListView so the adapter can register itself as its item
				// click listener further down.
				ListView lv = (ListView) parent;
				if (v == null) {
					LayoutInflater vi = (LayoutInflater)mContext.getSystemService
							(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.recentlist, null);
				}
				TransSentence ts = mItems.get(position);
				if (ts != null)
				{
					ImageView imgReplyIcon = (ImageView) v.findViewById(R.id.img_reply);

					TextView tvIndex;
					TextView [] tvIndexGroup = new TextView[7];

					tvIndexGroup[0] =	(TextView) v.findViewById(R.id.RecentWordText01);
					tvIndexGroup[1] =	(TextView) v.findViewById(R.id.RecentWordText02);
					tvIndexGroup[2] =	(TextView) v.findViewById(R.id.RecentWordText03);
					tvIndexGroup[3] =	(TextView) v.findViewById(R.id.RecentWordText04);
					tvIndexGroup[4] =	(TextView) v.findViewById(R.id.RecentWordText05);
					tvIndexGroup[5] =	(TextView) v.findViewById(R.id.RecentWordText06);
					tvIndexGroup[6] =	(TextView) v.findViewById(R.id.RecentWordText07);


					// All seven text views are cleared, hidden and given a typeface chosen by
					// DTO.getUser_lang(); only the first is shown again below, so leftovers from a
					// recycled row never appear.
					for(int i = 0; i < tvIndexGroup.length ; ++i)
					{
						tvIndexGroup[i].setText("");
						tvIndexGroup[i].setBackgroundResource(R.drawable.blank);
						tvIndexGroup[i].setVisibility(View.GONE);

						if(DTO.getUser_lang() == 8){
							tvIndexGroup[i].setTypeface(SentenceDetail.thaiFont);
						}else{
							tvIndexGroup[i].setTypeface(SentenceDetail.nomalFont);
						}
					}


					//tvIndexGroup[0] 만 보이도록 고정.
					tvIndex = (TextView) v.findViewById(R.id.RecentWordText2);
					TextView id = (TextView) v.findViewById(R.id.RecentIdText);

					//tvIndex font 지정 start
					if(DTO.getOther_lang() == 8){
						tvIndex.setTypeface(SentenceDetail.thaiFont);
					}else{
						tvIndex.setTypeface(SentenceDetail.nomalFont);
					}
					//tvIndex font 지정 end
					if (id != null)
						id.setText(Integer.toString(ts.getId()));

					String userText;

					int fontcolor;

					fontcolor = getContext().getResources().getColor(R.color.recent_Normal_text);

					userText = ts.getUserText();


					// fs_normalUser is in sp, matching setTextSize(float); on xxhdpi screens it is
					// fixed at 22.
					tvIndexGroup[0].setTextSize(fs_normalUser);
					tvIndexGroup[0].setSingleLine(true);
					tvIndexGroup[0].setText(userText);
					tvIndexGroup[0].setBackgroundResource(0);
					tvIndexGroup[0].setTextColor(fontcolor);
					tvIndexGroup[0].setVisibility(View.VISIBLE);

					if (tvIndex != null) {

						tvIndex.setTextSize(fs_normalOther);
						tvIndex.setTextColor(getContext().getResources().getColor(R.color.recent_Normal_text_s));
						tvIndex.setText(ts.getOtherText());

					}

					// The row background and the hidden reply icon are reset on every bind for the
					// same recycling reason.
					v.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_listitem_normal));
					imgReplyIcon.setVisibility(View.GONE);

				}
				// Called on every bind; each call replaces the list's single item click listener
				// with this adapter, so a tap reaches onItemClick once.
				lv.setOnItemClickListener(this);
				break;

			case R.layout.recent_delete:
				if (v == null) {
					LayoutInflater vi = (LayoutInflater)mContext.getSystemService
							(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.recent_delete, null);
				}
				TransSentence dts = mItems.get(position);
				if (dts != null)
				{
					LinearLayout dll = (LinearLayout) v.findViewById(R.id.listLL3);
					ImageView imgReplyIcon = (ImageView) v.findViewById(R.id.img_reply);

					final CheckBox cb = (CheckBox) v.findViewById(R.id.delete_list_check);
					TextView[] TextViewGroup = new TextView[7];
					TextViewGroup[0] = (TextView) v.findViewById(R.id.RecentWordText11);
					TextViewGroup[1] = (TextView) v.findViewById(R.id.RecentWordText12);
					TextViewGroup[2] = (TextView) v.findViewById(R.id.RecentWordText13);
					TextViewGroup[3] = (TextView) v.findViewById(R.id.RecentWordText14);
					TextViewGroup[4] = (TextView) v.findViewById(R.id.RecentWordText15);
					TextViewGroup[5] = (TextView) v.findViewById(R.id.RecentWordText16);
					TextViewGroup[6] = (TextView) v.findViewById(R.id.RecentWordText17);
					for (int i = 0 ; i < TextViewGroup.length ; ++i)
					{
						TextViewGroup[i].setText("");
						TextViewGroup[i].setBackgroundResource(R.drawable.blank);
						TextViewGroup[i].setVisibility(View.GONE);

						if(DTO.getUser_lang() == 8){
							TextViewGroup[i].setTypeface(SentenceDetail.thaiFont);
						}else{
							TextViewGroup[i].setTypeface(SentenceDetail.nomalFont);
						}
					}

					TextView tvIndex = (TextView) v.findViewById(R.id.RecentWordText2);
					TextView id = (TextView) v.findViewById(R.id.RecentIdText);

					if(DTO.getOther_lang() == 8){
						tvIndex.setTypeface(SentenceDetail.thaiFont);
					}else{
						tvIndex.setTypeface(SentenceDetail.nomalFont);
					}

					if (id != null)
						id.setText(Integer.toString(dts.getId()));

					int fontcolor;

					if (cb != null) {

						// The hint carries the user text so onCheckedChanged can key mCheckedTexts by it
						// without knowing the row position.
						cb.setHint(dts.getUserText());
					}

					String userText;
					fontcolor = getContext().getResources().getColor(R.color.recent_Normal_text);
					userText = dts.getUserText();

					TextViewGroup[0].setTextSize(fs_normalUser);
					TextViewGroup[0].setSingleLine(true);
					TextViewGroup[0].setText(userText);
					// Unlike the recent list, which clears this background, delete rows give the
					// user text the bg_convert_list background.
					TextViewGroup[0].setBackgroundResource(R.drawable.bg_convert_list);
					TextViewGroup[0].setTextColor(fontcolor);
					TextViewGroup[0].setVisibility(View.VISIBLE);

					if (tvIndex != null) {
						tvIndex.setTextSize(fs_normalOther);
						tvIndex.setTextColor(getContext().getResources().getColor(R.color.recent_Normal_text_s));
						tvIndex.setText(dts.getOtherText());
					}

					// The listener is detached while the checked state is restored, so a recycled
					// checkbox's setChecked below reaches neither mCheckedTexts nor mCheckListener.
					cb.setOnCheckedChangeListener(null);
					// restore the checked state remembered for this sentence
					boolean isFind = false;
					// A linear search over the checked texts: the first equal user text checks the
					// box, otherwise it is unchecked so a recycled row does not keep an earlier
					// check.
					for(int j = 0 ; j < mCheckedTexts.size() ; ++j)
					{
						if (mCheckedTexts.get(j).equals(dts.getUserText()))
						{
							cb.setChecked(true);
							isFind = true;
							break;
						}
					}

					if (!isFind)
					{
						cb.setChecked(false);
					}
					// Reattached only after the restore, so later user toggles update
					// mCheckedTexts and notify mCheckListener.
					cb.setOnCheckedChangeListener(this);

					cb.setVisibility(View.VISIBLE);

					v.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_listitem_normal));
					imgReplyIcon.setVisibility(View.GONE);
					// A tap anywhere in the row's layout toggles the checkbox, which then updates
					// mCheckedTexts through onCheckedChanged.
					dll.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							cb.toggle();
						}
					});
				}

		}

		return v;
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The outside listener hears of the change before mCheckedTexts is updated, so during the
		// call it sees the set as it was before this toggle.
		if(mCheckListener != null) {
			mCheckListener.onDeleteItemChecked(buttonView, isChecked);
		}
		if (!isChecked)
		{
			// Unchecking removes the first entry equal to the box's hint, which holds the
			// sentence's user text; nothing changes if no entry matches.
			for(int i = 0 ; i < mCheckedTexts.size() ; ++i)
			{
				if (mCheckedTexts.get(i).equals(buttonView.getHint().toString())){
					mCheckedTexts.remove(i);
					break;
				}
			}
		}
		else
		{
			// Checking adds the hint only when it is absent, which keeps mCheckedTexts free of
			// duplicates.
			for(int i = 0 ; i < mCheckedTexts.size() ; ++i)
			{
				if (mCheckedTexts.get(i).equals(buttonView.getHint().toString())){
					return;
				}
			}
			mCheckedTexts.add(buttonView.getHint().toString());
		}
	}

	/**
	 * Implemented by the owner to learn of each checkbox change in delete mode; it receives the
	 * checkbox itself, whose hint holds the row's user text.
	 */
	public interface OnDeleteItemCheckedListener
	{
		void onDeleteItemChecked(CompoundButton buttonView, boolean isChecked);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Delete rows toggle through their own layout click listener set in getView, so list item
		// clicks are ignored in that mode.
		if(this.textViewResourceId == R.layout.recent_delete)
			return;

		// The sentence is found by the other-language text currently shown in the clicked row, not
		// by position.
		LinearLayout ll = (LinearLayout)v.findViewById(R.id.ll_2);
		TextView tv = (TextView)ll.findViewById(R.id.RecentWordText2);

		String otherText = tv.getText().toString();

		TransSentence item = new TransSentence();
		// The first item with an equal other text wins, so sentences sharing a translation resolve
		// to the earliest one; when none match, item stays the newly built TransSentence and that
		// is what gets stored.
		for(int i = 0; i < mItems.size() ; i++){
			if(mItems.get(i).getOtherText().equals(otherText)){
				item = mItems.get(i);
				break;
			}
		}


		if(item != null ){
			Log.d("mw", "TransSentence-> UL : "+item.getLang()+" OL : "+ item.getTagetLang()+" ut : " + item.getUserText() + " ot : " + item.getOtherText());
			// Storing the chosen sentence through DTO.setHistory_token is the only effect of a tap
			// in the recent list apart from the debug log.
			DTO.setHistory_token(item);

		}else{
			Log.d("mw", "Ts is null");
		}
	}
}
