/*
 * Shows, in a dialog-style activity, the stored answers to one question sentence, plus one extra
 * row for "no answer". The answers are loaded from the database by the "_id" extra. onCreate runs
 * a fixed sequence: strings and widgets first, then the intent extras, then the text values, then
 * the query that builds the adapter, and last the adapter is attached. Tapping an answer records
 * where its id sits in DTO's id list and opens SentenceDetail with ANSWER_ACTION and that id.
 * Tapping the last row sets the static isNoAnswer flag instead, and either path finishes this
 * activity.
 */
package com.ralnelia.translator.l10.main.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.AppStrings;
import com.ralnelia.translator.l10.main.DTO;
import com.ralnelia.translator.l10.main.SentenceDetail;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;

public class QuestionNAnswerDialog extends Activity implements
View.OnClickListener {

	/**
	 * Set to true when the "no answer" row is tapped; this class only sets it and never clears it.
	 */
	public static boolean isNoAnswer = false;
	
	private TextView question_tv, qna_divider;
	private Button qna_cancel;
	
	private String question_string;
	private String divider_str, noAnswer;
	private int _id;
	
	private ListView answer_list;
	private DatabaseHelper db;
	
	private AnswerListAdapter mAnswerListAdapter;

	/**
	 * Action put on the SentenceDetail intent started from an answer row.
	 */
	public static final String ANSWER_ACTION = "com.ralnelia.translator.l10.main.ANSWER_ACTION";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.question_and_answer);

		// The order matters: initializeWidgets creates db and getIntentExtras fills _id, and
		// getListView needs both; setValues needs the strings and widgets; setAdapter needs the
		// adapter that getListView builds.
		getLanguageStrings();		
		initializeWidgets();
		getIntentExtras();
		setValues();
		getListView();
		setAdapter();
		addActionListener();
	}
	

	private void getLanguageStrings() {
		Resources resources = getResources();
		// Only codes 1 to 10 are handled; any other code leaves divider_str and noAnswer null, so
		// those texts are set from null.
		switch (DTO.getOther_lang()) {
		case 1:
			divider_str = resources.getString(R.string.qna_divider_str_kor);
			noAnswer	=resources.getString(R.string.none_answert_kor);
			break;

		case 2:
			divider_str = resources.getString(R.string.qna_divider_str_eng);
			noAnswer	=resources.getString(R.string.none_answert_eng);
			break;
			
		case 3:
			divider_str = resources.getString(R.string.qna_divider_str_jap);
			noAnswer	=resources.getString(R.string.none_answert_jap);
			break;
			
		case 4:
			divider_str = resources.getString(R.string.qna_divider_str_chi);
			noAnswer	=resources.getString(R.string.none_answert_chi);
			break;
			
		case 5:
			divider_str = resources.getString(R.string.qna_divider_str_fra);
			noAnswer	=resources.getString(R.string.none_answert_fra);
			break;
			
		case 6:
			divider_str = resources.getString(R.string.qna_divider_str_deu);
			noAnswer	=resources.getString(R.string.none_answert_deu);
			break;
			
		case 7:
			divider_str = resources.getString(R.string.qna_divider_str_esp);
			noAnswer	=resources.getString(R.string.none_answert_esp);
			break;
			
		case 8:
			divider_str = resources.getString(R.string.qna_divider_str_tha);
			noAnswer	=resources.getString(R.string.none_answert_tha);
			break;
			
		case 9:
			divider_str = resources.getString(R.string.qna_divider_str_vnm);
			noAnswer	=resources.getString(R.string.none_answert_vnm);
			break;
			
		case 10:
			divider_str = resources.getString(R.string.qna_divider_str_idn);
			noAnswer	= resources.getString(R.string.none_answert_idn);
			break;
			
		}
		
	}

	private void getIntentExtras() {
		question_string = getIntent().getStringExtra("question_string");
		// _id falls back to 0 when the extra is absent.
		_id = getIntent().getIntExtra("_id", 0);
	}

	
	private void initializeWidgets() {
		question_tv = (TextView)findViewById(R.id.question_tv);	
		qna_divider = (TextView)findViewById(R.id.qna_divider);
		answer_list	= (ListView)findViewById(R.id.answer_list);
		qna_cancel = (Button)findViewById(R.id.qna_cancel);
		
		// Code 8 selects the Thai font; the question and divider follow the other language, while
		// the cancel button follows the user language.
		if(DTO.getOther_lang() == 8){
			question_tv.setTypeface(SentenceDetail.thaiFont);
			qna_divider.setTypeface(SentenceDetail.thaiFont);
		} else {
			question_tv.setTypeface(SentenceDetail.nomalFont);
			qna_divider.setTypeface(SentenceDetail.nomalFont);
		}
		
		if(DTO.getUser_lang()==8)
			qna_cancel.setTypeface(SentenceDetail.thaiFont);
		else
			qna_cancel.setTypeface(SentenceDetail.nomalFont);
		
		db = new DatabaseHelper(this, DTO.getUser_lang(),DTO.getOther_lang(), false);
	}
	
	private void addActionListener() {
		qna_cancel.setOnClickListener(this);
	}
	
	private void setValues() {
		question_tv.setText(question_string);
		qna_cancel.setText(AppStrings.CANCEL_STRING);
		qna_divider.setText(divider_str);
	}
	
	
	private void getListView() {
		// Each cursor row gives column 0 as the answer id, column 1 resolved by getDetail into
		// segmented user text, and column 2 resolved by getSentence into the target text. The
		// array is sized from getCount, so the loop fills every slot. The cursor is closed before
		// the database.
		db.openDataBase();
		Cursor answers = db.getAnswerItemsNew(_id);
		
		AnswerItems[] aItems = new AnswerItems[answers.getCount()];
		
	    int i = 0;
	    while(answers.moveToNext()) {
	    	AnswerItems items = new AnswerItems();
	    	items.ID = answers.getInt(0);
	    	
	    	items.USER_TEXT	=	db.getDetail(answers.getString(1), false,null);
	    	items.TARGET_TEXT = db.getSentence(answers.getString(2), false);
	    	
	    	aItems[i] = items;
	        i++;
	      }
	      answers.close();
	      // Resource id 0 is harmless because getView inflates its own row layout.
	      mAnswerListAdapter = new AnswerListAdapter(this, 0, aItems);
	      db.close();
	}

	private void setAdapter() {
		answer_list.setAdapter(mAnswerListAdapter);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qna_cancel:
			finish();
			break;
		}
	}
	
	private class AnswerListAdapter extends ArrayAdapter<AnswerItems> implements AdapterView.OnItemClickListener{

	    private LayoutInflater mInflater;
		 private AnswerItems[] mItems;
		 private ListView lv;
		 private int mCount;
		 
			public AnswerListAdapter(Context context, int textViewResourceId,
				AnswerItems[] objects) {
			super(context, textViewResourceId, objects);
			mItems = objects;
			mInflater = LayoutInflater.from(context);
		}
			
			/**
			 * Row index mItems.length is the "no answer" row; for example, 3 answers give 4 rows,
			 * with positions 0 to 2 as answers and 3 as "no answer".
			 */
			@Override
			public int getCount() {
				// one extra row for the "no answer" entry
				mCount = (mItems.length+1); 
				return mCount;
		    }
			
			
			public View getView(int position, View convertView, ViewGroup parent) {

		    	
				// A fresh row is inflated on every call and convertView is not reused, so the
				// visibility and fonts set below always start from the layout's state.
				View view = mInflater.inflate(R.layout.mainlist, parent, false);
				 lv = (ListView) parent;
				
				 if (view == null) {
			            LayoutInflater l_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			            view = l_inflater.inflate(R.layout.mainlist, parent, false);
			        }
				 TextView[] tv = new TextView[7];
				 TextView stv = (TextView) view.findViewById(R.id.AtOnceListText1);
				 TextView tv_ = null;
				 
				 if(position != mItems.length){
					 tv[0] = (TextView) view.findViewById(R.id.AtOnceListText01);
					 tv[1] = (TextView) view.findViewById(R.id.AtOnceListText02);
					 tv[2] = (TextView) view.findViewById(R.id.AtOnceListText03);
					 tv[3] = (TextView) view.findViewById(R.id.AtOnceListText04);
					 tv[4] = (TextView) view.findViewById(R.id.AtOnceListText05);
					 tv[5] = (TextView) view.findViewById(R.id.AtOnceListText06);
					 tv[6] = (TextView) view.findViewById(R.id.AtOnceListText07);
					 
					 // Segment k is written to view k, so segments past the seventh are dropped. All
					 // seven start hidden, and only the filled ones are made visible.
					 for(int i = 0; i < 7; i++){
						tv[i].setVisibility(View.GONE);
						if(DTO.getOther_lang() == 8)
							tv[i].setTypeface(SentenceDetail.thaiFont);
					 }
					   
					 if(DTO.getUser_lang()==8){
						 if(stv!=null)
							 stv.setTypeface(SentenceDetail.thaiFont);
					 }
					 
					 // The answer id is written into the row as text so that onItemClick can read
					 // it back from the tapped view.
					 tv_ = (TextView) view.findViewById(R.id._idText);
					 if (tv_ != null) {
							tv_.setText(Integer.toString(mItems[position].ID));
					 }
					    
					    StringBuffer temp = new StringBuffer();
					    int empty=0;
					    String str = "";
					    // Every segment is appended to temp, but only segments with two or more
					    // parts whose first part is not "0" add to empty. A segment shows its
					    // second part when it has one, and otherwise its first part.
					    for(int k =0; k<mItems[position].USER_TEXT.size() && k<tv.length;k++){
					    	if(mItems[position].USER_TEXT.get(k).length > 1 && !mItems[position].USER_TEXT.get(k)[0].equals("0")){
					    		str = DTO.getEliminateBlank(mItems[position].USER_TEXT.get(k)[1]);
					    		temp.append(str);
					    		empty++;
					    	}else {
					    		if(mItems[position].USER_TEXT.get(k).length > 1)
					    			str = DTO.getEliminateBlank(mItems[position].USER_TEXT.get(k)[1]);
					    		else
					    			str = DTO.getEliminateBlank(mItems[position].USER_TEXT.get(k)[0]);
					    			temp.append(str);
					    	}
					    	
					    	// The width check measures the text so far at size 24, plus 8 per
					    	// counted segment, against 294. For example, 280 measured with empty
					    	// at 2 gives 296, so that segment's view goes single-line and the loop
					    	// stops, leaving later views hidden.
					    	Paint pa = new Paint();
					    	pa.setTextSize(24); //메인의 텍스트 탭홀더 텍스트 크기
					    	float len = pa.measureText(temp, 0, temp.length());

					    	if((len + empty*8)> 294){  //메인의 텍스트 탭홀더 텍스트 끝에서 시작
					    		tv[k].setSingleLine(true);
					    		tv[k].setText(str);
					    		tv[k].setVisibility(View.VISIBLE);
					    		break;
					    	}
					    	else{
					    		tv[k].setText(str);
					    		tv[k].setVisibility(View.VISIBLE);
					    	}
					    }
					
					if (stv != null) {
						stv.setText(mItems[position].TARGET_TEXT);
					}
				} else {
					
					// This row uses only the first text view; the other six are not touched in
					// this branch.
					TextView no_answer = (TextView) view.findViewById(R.id.AtOnceListText01);
					   
					if(DTO.getOther_lang()==8)
						no_answer.setTypeface(SentenceDetail.thaiFont);
					else
						no_answer.setTypeface(SentenceDetail.nomalFont);
					no_answer.setText(noAnswer);
							
					if(stv != null)
						stv.setVisibility(View.INVISIBLE);
				}
				
				// Selector and click listener are reattached to the parent list on every row
				// drawn. The long-click handler returns false, so the event is not consumed.
				lv.setSelector(R.drawable.list_bg_selected);//item selector
				lv.setOnItemClickListener(this);
				
				lv.setOnLongClickListener(new View.OnLongClickListener() {				
					public boolean onLongClick(View v) {
						return false;
					}
				});
				return view;
			}
			
			
			/**
			 * For an answer row, the id is parsed from the first child of ll_2, so that child must
			 * hold numeric text. The index of the first matching entry in DTO's id list is stored;
			 * if nothing matches, the stored index is left as it was. SentenceDetail is then
			 * started and this activity finishes.
			 */
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				 
				 if(position < mItems.length){
					 
					 TextView stv = (TextView)view.findViewById(R.id.AtOnceListText1);
					 
					 stv.setBackgroundDrawable(null);
					 
					 LinearLayout ll_2 = (LinearLayout) view.findViewById(R.id.ll_2);
					 TextView textView = (TextView)ll_2.getChildAt(0);
					   
					 int _id = Integer.parseInt(textView.getText().toString());
					 
					 for (int i = 0; i < DTO.getIdList().length; i++) {
						 if(_id == DTO.getIdList()[i]){
							 DTO.setIdListPosition(i);
							 break;
						 }
					 }
					 
					 Intent sentenceDetail = new Intent(getApplication(), SentenceDetail.class);
					 
					 sentenceDetail.setAction(ANSWER_ACTION);
					 sentenceDetail.putExtra("com.ralnelia.translator.l10.main.sentenceId", _id);
					 
					 startActivity(sentenceDetail);
					 finish();
					 
				 }
				 else{
					 isNoAnswer = true;
					 finish();
				 }
			}
			
	   }
	
}
