/*
 * Builds an alert dialog whose body is a custom list of language names, each with a flag icon. Row
 * taps go to a caller-supplied listener with a null dialog and the tapped position. setItems
 * stores the labels, listener, is_other flag and package type, and the adapter reads these fields
 * each time a row is drawn. The flag comes from the ten-entry array by position, replaced by the
 * four-entry EUR array (type 2) or SEA array (type 3) when is_other is set.
 */
package com.ralnelia.translator.l10.main.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.AppStrings;
import com.ralnelia.translator.l10.main.DTO;
import com.ralnelia.translator.l10.main.SentenceDetail;

public class TransLanguageListDialog extends AlertDialog.Builder {

	Context mContext;
	CharSequence[] mItems;

	TextView tv;
	int mPackageType=0;
	
	public static String[] languageNames;

    public static String get_Lang;
    
	/**
	 * Indexed by row position, so positions must stay below the length of every array consulted:
	 * below 10 always, and below 4 when is_other is set with type 2 or 3.
	 */
	private Integer[] mFlag = {R.drawable.flag_korea,R.drawable.flag_america,R.drawable.flag_japan, R.drawable.flag_china,
                      R.drawable.flag_france,R.drawable.flag_germany,R.drawable.flag_spain,R.drawable.flag_thailand
                      ,R.drawable.flag_vietnam,R.drawable.flag_indonesia}; 
    //Package SEA
    private Integer[] mFlagSEA = {R.drawable.flag_america,R.drawable.flag_thailand,R.drawable.flag_vietnam,R.drawable.flag_indonesia};
    //Package EUR
    private Integer[] mFlagEUR = {R.drawable.flag_america,R.drawable.flag_france,R.drawable.flag_germany,R.drawable.flag_spain}; 
    
            
	DialogInterface.OnClickListener mListener;
    boolean mIsOther;
    
	public TransLanguageListDialog(Context context){
		super(context);
		mContext = context;
	}
	
	
	/**
	 * setItems must run before the list is drawn, because mItems stays null until then and
	 * getCount reads its length.
	 */
	public AlertDialog.Builder setItems(
			CharSequence[] items, final DialogInterface.OnClickListener listener
			,boolean is_other, int PackageType) {
		
		this.setInverseBackgroundForced(true);
		
		mItems = items;

		ListView listView = new ListView(mContext);
		listView.setFastScrollEnabled(false);
		this.setView(listView);
		listView.setAdapter(new LanguageList(mContext,0));
		mListener = listener; 
		mIsOther = is_other;
		mPackageType = PackageType;
		return this;
	}
		
	private class LanguageList extends ArrayAdapter<String> implements AdapterView.OnItemClickListener{

		
		public LanguageList(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}
		
		public int getCount() {
			return mItems.length;
		}
		
		
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Resources res = mContext.getResources();
			
			// convertView is reused when the list supplies one, so every field below is reset on
			// each call.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.lang_list_items, null);
			}
			
			ImageView iv = (ImageView)convertView.findViewById(R.id.change_word_image);
			tv = (TextView)convertView.findViewById(R.id.change_word);
			
			if (tv != null) {
				 // Language code 8 selects the Thai font, based on the input user language.
				 if(DTO.getInput_user_lang() == 8){
					  tv.setTypeface(SentenceDetail.thaiFont);
				   }
			   		else{
			   			tv.setTypeface(SentenceDetail.nomalFont);
			   		}
				tv.setText(mItems[position]);
				tv.setPadding(50, 0, 0, 0);
				// Both static fields are overwritten for every row drawn, so they keep the values
				// of the last row drawn, not of any chosen row.
				languageNames = res.getStringArray(R.array.language_kor);
				get_Lang = tv.getText().toString();
				
		        // The branches differ only in the comparison, and each sets the icon the same way:
		        // mFlag by position, replaced by the EUR or SEA array when mIsOther is set and the
		        // type is 2 or 3. When LANGUAGES is null, language_kor must hold at least as many
		        // entries as there are rows.
		        if(AppStrings.LANGUAGES == null){
					if(!get_Lang.equals(languageNames[position])) {						
				   		iv.setImageResource(mFlag[position]);
					if(mIsOther){
						// package type 2 = EUR, 3 = SEA
						if (mPackageType==2) {
							iv.setImageResource(mFlagEUR[position]);
						}
						else if (mPackageType==3) {
							iv.setImageResource(mFlagSEA[position]);
						}
						else {
							iv.setImageResource(mFlag[position]);
						}
						
					}
					
				} else {
				   		iv.setImageResource(mFlag[position]);
					if(mIsOther){
						if (mPackageType==2) {
							iv.setImageResource(mFlagEUR[position]);
						}
						else if (mPackageType==3) {
							iv.setImageResource(mFlagSEA[position]);
						}
						else {
							iv.setImageResource(mFlag[position]);
						}
					}
				}
		            
		            }else{
					if(!get_Lang.equals(AppStrings.LANGUAGES[position])) {						
						iv.setImageResource(mFlag[position]);
						if(mIsOther){
							if (mPackageType==2) {
								iv.setImageResource(mFlagEUR[position]);
							}
							else if (mPackageType==3) {
								iv.setImageResource(mFlagSEA[position]);
							}
							else {
								iv.setImageResource(mFlag[position]);
							}
						}
					} else {
						iv.setImageResource(mFlag[position]);
						if(mIsOther){
							if (mPackageType==2) {
								iv.setImageResource(mFlagEUR[position]);
							}
							else if (mPackageType==3) {
								iv.setImageResource(mFlagSEA[position]);
							}
							else {
								iv.setImageResource(mFlag[position]);
							}
						}
					}
			            	
		            }
			
			 }
			
			ListView lv = (ListView) parent;
			lv.setOnItemClickListener(this);
			return convertView;
		}
		
		/**
		 * The dialog argument is always null and the dialog is not dismissed here, so the listener
		 * must work only from the position.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id){
			mListener.onClick(null, position);
		}
		
	}

}
