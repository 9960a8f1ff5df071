/*
 * Builds a dialog that lists replacement words for one word slot of a stored sentence, chosen by
 * sentence id and button position. setItems must run before the dialog is shown. It sets the
 * static listener and the count of given words, appends any user-added words from the database,
 * and installs the list. Missing translations are fetched over HTTP on a helper thread that the
 * caller waits for. The inner adapter adds a trailing add row and reports clicks and deletions to
 * the listener with numeric action codes, while a delete removes the database row and rebuilds the
 * adapter through the handler.
 */
package com.ralnelia.translator.l10.main.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.api.translate.Language;
import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.ChangeWordClickListener;
import com.ralnelia.translator.l10.main.DTO;
import com.ralnelia.translator.l10.main.SentenceDetail;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;
import com.ralnelia.translator.l10.main.vo.UserAddWord;
import com.ralnelia.translator.l10.main.widget.DeleteButtonArea;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ChangeWordList extends AlertDialog.Builder {
	private int buttonPosition;
	private ListView changeWordList;
	private Context mContext;
	private ChangeWordListAdapter mChangeWordListAdapter;
	private int sentenceId;
	private DatabaseHelper db;
	/**
	 * Static, so all instances share it and the latest setItems call wins; the static
	 * getTranslatedWord also reports through it.
	 */
	private static ChangeWordClickListener mListener;
	/**
	 * Ids of the user-added rows in display order: the id for list position p is at p −
	 * originWordsLength. It stays null until makeNewList runs.
	 */
	private int[] added_words_ids ;
	/**
	 * Number of items handed to setItems. Positions below it are given words, and positions from
	 * it up to the last item are user-added ones.
	 */
	private static int originWordsLength;
	/**
	 * The array currently shown: the given words followed by the user-added labels. remakeItems
	 * replaces it after a delete.
	 */
	private String[] items_origin;
	private static final int UPDATE_LIST = 1;
	
	private ChangeWordList(Context context) {
		super(context);
		this.mContext = context;
		changeWordList = new ListView(context);
		
		db = new DatabaseHelper(context, DTO.getUser_lang(), DTO.getOther_lang(), false);
	}

	public ChangeWordList(Context context, int _id, int buttonPosition) {
		this(context);
		this.sentenceId = _id;
		this.buttonPosition = buttonPosition;
	}
	
	@Override
	public AlertDialog.Builder setView(View view) {
		setInverseBackgroundForced(true);
		return super.setView(view);
	}

	public void setItems(String[] items, ChangeWordClickListener l) {
		items_origin = null;
		originWordsLength = items.length;
		mListener = l;
		db.openDataBase();
		// User-added words are merged only when the database holds some for this sentence and
		// position. Otherwise the items are shown as given and added_words_ids keeps its earlier
		// value.
		if (db.getUserAddWordCount(sentenceId, buttonPosition) != 0) {
			items_origin = makeNewList(items);
		} else {
			items_origin = items;
		}
		// The database stays open while makeNewList runs, so any translation requests it blocks on
		// happen before this close.
		db.close();
		setListAdapter();
		setView(changeWordList);
	}
	
	/**
	 * Rebuilds the adapter on the thread this builder was created on when UPDATE_LIST arrives,
	 * which remakeItems sends after a delete.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case UPDATE_LIST :
				setListAdapter();
				break;
			}
		}
	};
	
	/**
	 * A new adapter is built each time instead of notifying the old one, so it picks up whichever
	 * array items_origin now points to. The row layout depends on the device model.
	 */
	private void setListAdapter() {
		if (Build.MODEL.equals("Dell Streak"))
			mChangeWordListAdapter = new ChangeWordListAdapter(mContext, R.layout.change_word_items_for_dell, items_origin);
		else
			mChangeWordListAdapter = new ChangeWordListAdapter(mContext, R.layout.change_word_items, items_origin);
		changeWordList.setAdapter(mChangeWordListAdapter);
	}

	/**
	 * Turns each user-added row into a label "user (other)", fetching a side from its English word
	 * when that side is missing. It appends the labels after the given words. For example, items
	 * ["a","b"] plus one row with words "x" and "y" give ["a","b","x (y)"], and added_words_ids
	 * holds that row's id.
	 */
	private String[] makeNewList(String[] item) {
		int k = 0;

		boolean input_user_lang = false;
		boolean input_other_lang = false;

		String[] userAddWordArray = null;
		
		ArrayList<UserAddWord> tmpUserAddWordList = db.getUserAddWords(sentenceId, buttonPosition, false);

		userAddWordArray = new String[tmpUserAddWordList.size()];
		
		added_words_ids = new int[tmpUserAddWordList.size()];
		UserAddWord tmpAddedWord;
		String tmpUserWord;
		String tmpOtherWord;
		for (int i = 0; i < userAddWordArray.length; i++) {

			tmpAddedWord = tmpUserAddWordList.get(i);

			// A stored side counts as missing when it is null, empty or a single character; any of
			// these triggers a fetch.
			if (tmpAddedWord.getUser_word() == null || tmpAddedWord.getUser_word().length() <= 1) {
				tmpUserWord = getTranslatedWord(tmpAddedWord.getEng_word(), DTO.getUser_lang(), Language.ENGLISH);
				// The write-back flag is set whenever the fetch returned any non-null text,
				// including "".
				input_user_lang = tmpUserWord != null;
			} else {
				tmpUserWord = tmpAddedWord.getUser_word();
				input_user_lang = false;
			}

			if (tmpAddedWord.getOther_word() == null || tmpAddedWord.getOther_word().length() <= 1) {
				tmpOtherWord = getTranslatedWord(tmpAddedWord.getEng_word(), DTO.getOther_lang(), Language.ENGLISH);
				input_other_lang = tmpOtherWord != null;
			} else {
				tmpOtherWord = tmpAddedWord.getOther_word();
				input_other_lang = false;
			}

			// Writes back only the sides that were fetched; a side whose request failed keeps
			// what is stored.
			if (input_other_lang == true || input_user_lang == true) {
				db.updateUserAddWord(tmpUserWord, tmpOtherWord, input_user_lang, 
						input_other_lang, tmpAddedWord.get_id());
			} 

			userAddWordArray[i] = tmpUserWord+" ("+tmpOtherWord+")";
		}

		String[] newItems = new String[item.length + userAddWordArray.length];

		for (int i = 0; i < item.length; i++)
			newItems[i] = item[i];

		// k runs from 0 alongside i, so the id stored at k belongs to the label at position
		// item.length + k.
		for (int i = item.length; i < newItems.length; i++)	{
			newItems[i] = userAddWordArray[i-item.length];	
			added_words_ids[k] = tmpUserAddWordList.get(k).get_id();
			k++;
		}
		
		return newItems;  
	}

	/**
	 * Waits on the calling thread for an HTTP request made on a thread of its own (Android refuses
	 * network on the main thread). It returns "" if building the URL throws, and otherwise whatever
	 * getTrans returns, which is null when the request failed. onTranslate reports whether getTrans
	 * returned a text.
	 */
	public static String getTranslatedWord(String word, int lang, Language sourceLang) {
		String text = "";
		// The server base comes from the translate.server.http system property when it is set. The
		// query asks for English to the target language in UTF-8, with the encoded word appended
		// last.
		final StringBuilder url = new StringBuilder(System.getProperty("translate.server.http", "http://translate.googleapis.com") + "/translate_a/single?client=gtx&v=2.0");
		url.append("&sl=");
		url.append(sourceLang);
		url.append("&tl=");
		url.append(SentenceDetail.getLanguage(lang));
		url.append("&dt=");
		url.append("ex");
		url.append("&dt=");
		url.append("ld");
		url.append("&dt=");
		url.append("md");
		url.append("&dt=");
		url.append("qca");
		url.append("&dt=");
		url.append("rw");
		url.append("&dt=");
		url.append("ss");
		url.append("&dt=");
		url.append("t");
		url.append("&ie=");
		url.append("UTF-8");
		url.append("&oe=");
		url.append("UTF-8");
		url.append("&q=");
		try {
			
			url.append(URLEncoder.encode(word, "UTF-8"));
			// A one-element array lets the anonymous thread hand its result back through a final
			// reference.
			final String[] got = new String[1];
			Thread request = new Thread() {
				public void run() {
					got[0] = ChangeWordList.getTrans(url.toString());
				}
			};
			request.start();
			// join blocks the caller until the request ends. If the wait is interrupted, the catch
			// leaves text as "" and reports false.
			request.join();
			text = got[0];

			if ( mListener != null ) {
				mListener.onTranslate(text != null);
			}
		}
		catch (Exception e) {
			if ( mListener != null )
				mListener.onTranslate(false);
		}
		return text;
	}

	/**
	 * Returns the parsed body only for status 200. Any other status or any exception gives null,
	 * and the stream is closed in finally whenever it was obtained.
	 */
	private static String getTrans(String url) {
		InputStream is = null;
		// http get
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			if (response.getStatusLine().getStatusCode() == 200)
				return ChangeWordList.toString(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Joins all lines with '\n' and keeps the piece between the first and second double quote. For
	 * example, a body starting [[["hola","hello" yields hola. A read failure, or a body with no
	 * double quote, gives null.
	 */
	private static String toString(InputStream is) {
		String str = null;
		if (is != null) {
			StringBuilder sb = new StringBuilder();
			String line;

			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				while ((line = reader.readLine()) != null) {
					sb.append(line).append('\n');
				}
			} catch (Exception e) {
				return null;
			}
			String response = sb.toString();
			if (response != null) {
				try {
					str = (response.split("\""))[1];
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return str;
	}
	
/**
 * Shows items plus one trailing add row. getView and onItemClick both classify a position as a
 * given word, a user-added word or the add row.
 */
private class ChangeWordListAdapter extends ArrayAdapter<String> 
    implements AdapterView.OnItemClickListener, View.OnClickListener{
    
    private ListView change_word_item;
    private Context mContext;
    private int layout_resId;

    private String[] items;
    
    public ChangeWordListAdapter(Context context, int textViewResourceId,
            String[] objects) {
        super(context, textViewResourceId, objects);
        this.mContext = context;
        layout_resId = textViewResourceId;
        this.items = objects;
    }
   
    @Override
    public int getCount() {
    	// The extra row at index items.length is the add row.
    	return items.length + 1;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        // The parent list is kept so the item click listener can be attached on each getView call.
        change_word_item = (ListView)parent;
        if (v == null && position > items.length ) {

            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.plus_only_layout, null);

        } else if (v == null) {
        	LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(layout_resId, null);		
        }
        
        TextView change_word = (TextView)v.findViewById(R.id.change_word);
        TextView added_word_info = (TextView)v.findViewById(R.id.added_word_info);
        DeleteButtonArea delete_button = (DeleteButtonArea)v.findViewById(R.id.delete_area);
        ImageButton addButton = (ImageButton)v.findViewById(R.id.add_button);
        
        // When either language code equals 8, the thaiFont is used; otherwise nomalFont.
        if ( change_word != null ) {
        	 if (DTO.getUser_lang() == 8 || DTO.getOther_lang() == 8)
        		 change_word.setTypeface(SentenceDetail.thaiFont);
             else
            	 change_word.setTypeface(SentenceDetail.nomalFont);
        }

        // The add row reuses the item layout. It hides the word and delete area and shows the add
        // button, and it does nothing when the layout has no add_button. Each branch resets
        // visibility because recycled views carry the settings of another row.
        if ( position == items.length) { 
        	if ( addButton != null ) {
        		if ( change_word != null )
        			change_word.setVisibility(View.GONE);

        		if ( delete_button != null )
        			delete_button.setVisibility(View.GONE);

        		addButton.setVisibility(View.VISIBLE);

        		addButton.setOnClickListener(new View.OnClickListener() {  
        			
        			public void onClick(View v) {        				
        				mListener.onWordChagned(0, buttonPosition, null, 3);
        				
        			} 
        		});
        	}
        	
        	
        } else if ( position > originWordsLength - 1 && position < items.length) { 
        	// User-added rows: with 2 given words and 1 added word, this is position 2.
        	if ( addButton != null ) 
        		addButton.setVisibility(View.GONE);
        	

        	if ( change_word != null ) 
        		change_word.setVisibility(View.VISIBLE);
        	
        	change_word.setText(items[position]);
        	
        	delete_button.setVisibility(View.VISIBLE);
        	
        	// The info text is "id;position", for example "17;2" for id 17 at position 2. onClick
        	// reads it back.
        	if ( added_word_info != null && added_words_ids == null ) {
        		delete_button.setVisibility(View.GONE);
        	} else if ( added_word_info != null && added_words_ids != null ) {
        		String temp = added_words_ids[position - originWordsLength] 
	        				+ ";" + position;
        		added_word_info.setText(temp);
        		
        	}	

        } else {

        	if ( addButton != null ) 
        		addButton.setVisibility(View.GONE);

        	if ( change_word != null ) 
        		change_word.setVisibility(View.VISIBLE);

        	// Given words never offer a delete.
        	delete_button.setVisibility(View.GONE);

        	change_word.setText(items[position]);
        }

        // Every row's delete area routes to this adapter's onClick.
        if ( delete_button != null )
        	delete_button.setOnClickListener(this);
        
        change_word_item.setOnItemClickListener(this); 
        
        return v;
    }

	/**
	 * Codes sent to the listener: 3 for the add row, 2 with the label for a user row that has a
	 * known id, and 1 otherwise.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		 if (position == items.length ) {
			 mListener.onWordChagned(0, buttonPosition, null, 3);
		 }
		 else if (position > originWordsLength - 1) {
			 
			 if ( added_words_ids == null ) {
				 mListener.onWordChagned(position, buttonPosition, null, 1);
			 } else 
			 	mListener.onWordChagned(position, buttonPosition, items[position], 
			 		2);
		 }
		 else
			 mListener.onWordChagned(position, 
					 buttonPosition, null, 1);
	}
    
	public void onClick(View v) {
		// findViewById on the clicked view searches its own subtree, so the info TextView must sit
		// inside the delete area. Its text has the form "id;position".
		String delButtonInfo = ((TextView)v.findViewById(R.id.added_word_info)).getText().toString();
		StringTokenizer tk = new StringTokenizer(delButtonInfo, ";");
		int userWordId = Integer.parseInt(tk.nextToken());
		int delItem = Integer.parseInt(tk.nextToken());
		
		// The listener hears code 4 before the row is deleted and the list is rebuilt.
		mListener.onWordChagned(0, buttonPosition, null, 
				4);

		db.openDataBase();
		db.deleteUserAddWord(userWordId);
		db.close();

		remakeItems(delItem);
	}
	
	/**
	 * Drops index pos by bumping j once i reaches it. For example, ["a","b","c"] with pos 1 gives
	 * ["a","c"].
	 */
	public void remakeItems(int pos) {
		int j = 0; 
		String[] newItems = new String[items_origin.length - 1];
		
		for (int i = 0; i < newItems.length; i++) {
			if (i == pos)
				j++;
			newItems[i] = items_origin[i + j];
		}
		
		items_origin = newItems;
		// The ids of the user rows after it move up with their rows, just before the new adapter
		// shows them (the shown one keeps reading the old ids).
		final int[] newIds = new int[added_words_ids.length - 1];
		// With originWordsLength 2, ids [10,11,12] sit at positions 2, 3 and 4. Deleting position
		// 3 skips index 1, giving [10,12].
		for (int i = 0; i < newIds.length; i++)
			newIds[i] = added_words_ids[i < pos - originWordsLength ? i : i + 1];
		mHandler.post(new Runnable() {
			public void run() {
				added_words_ids = newIds;
			}
		});
		mHandler.sendEmptyMessage(UPDATE_LIST); 	
	}
}
}
