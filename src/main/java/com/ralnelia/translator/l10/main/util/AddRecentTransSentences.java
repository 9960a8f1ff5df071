/*
 * Stores the translation history as one serialized ArrayList of TransSentence in the app's private
 * file recent_trans.dat, replacing the whole file on each save and reading it whole on load. A
 * static lock makes loads and saves from any instance wait for each other.
 */
package com.ralnelia.translator.l10.main.util;

import android.content.Context;

import com.ralnelia.translator.l10.main.vo.TransSentence;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Keeps the translation history in a private file, so it survives a restart.
 */
public class AddRecentTransSentences {
	private static final String FILE_NAME = "recent_trans.dat";
	private static final Object LOCK = new Object();

	private Context mContext;

	public AddRecentTransSentences(Context context) {
		// The application context is kept, so this object does not hold on to an Activity.
		mContext = context.getApplicationContext();
	}

	/** The stored history, newest first, or null when nothing was stored yet. */
	@SuppressWarnings("unchecked")
	public ArrayList<TransSentence> loadRecent() {
		synchronized (LOCK) {
			// No file yet gives null rather than an empty list, so callers must check for null.
			if (!mContext.getFileStreamPath(FILE_NAME).exists())
				return null;
			try {
				ObjectInputStream in = new ObjectInputStream(mContext.openFileInput(FILE_NAME));
				try {
					return (ArrayList<TransSentence>) in.readObject();
				} finally {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	public void saveRecent(ArrayList<TransSentence> list) {
		synchronized (LOCK) {
			try {
				ObjectOutputStream out = new ObjectOutputStream(mContext.openFileOutput(FILE_NAME, Context.MODE_PRIVATE));
				try {
					// Writes a shallow copy, so the file gets a plain ArrayList of the items as
					// they are now; a failed write is only logged.
					out.writeObject(new ArrayList<TransSentence>(list));
				} finally {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
