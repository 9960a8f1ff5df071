/*
 * Runs as a thread that makes sure the sentence database has the expected version, rebuilds it
 * from the SQL asset when it does not, and then posts the outcome to the main thread. Start it
 * with start(), not run(), or the rebuild blocks the caller.
 */
package com.ralnelia.translator.l10.main.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.ralnelia.translator.l10.main.DTO;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;
import com.ralnelia.translator.l10.main.file.DatabaseCheckListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Builds the sentence database from assets/sentences.sql where DatabaseHelper opens it, unless a
 * database of version DTO.get_db_version() is already there. Reports 1 (in place) or 2 (failed)
 * to the listener on the main thread.
 */
public class CopyFile extends Thread {
	public static final String SQL_ASSET = "sentences.sql";

	private Context mContext;
	private DatabaseCheckListener mListener;

	public CopyFile(Context context, DatabaseCheckListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	public void run() {
		// checkDatabase runs on this thread; only the listener call is posted to the main looper,
		// so the listener may touch views.
		final int result = checkDatabase() ? 1 : 2;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mListener.onDatabaseCheckeFinish(result);
			}
		});
	}

	private boolean checkDatabase() {
		File dbFile = new File(DatabaseHelper.getDatabasePath(mContext));
		// A file of the expected version is kept as it is; a missing, older, newer or unreadable
		// one is rebuilt.
		if (dbFile.exists() && isCurrent(dbFile))
			return true;
		SQLiteDatabase db = null;
		try {
			// Removes the old file and its journal files before a fresh one is created.
			SQLiteDatabase.deleteDatabase(dbFile);
			dbFile.getParentFile().mkdirs();
			db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					mContext.getAssets().open(SQL_ASSET), "UTF-8"));
			StringBuilder statement = new StringBuilder();
			String line;
			// One transaction wraps all statements, so they are written in one commit.
			db.beginTransaction();
			// one statement may span lines; each ends with ';' at the end of a line
			while ((line = reader.readLine()) != null) {
				statement.append(line).append('\n');
				// Example: the lines INSERT INTO t and VALUES (1); join into one statement, run
				// when the second line is read. A last statement without a trailing ';' is never
				// run.
				if (line.trim().endsWith(";")) {
					db.execSQL(statement.toString());
					statement.setLength(0);
				}
			}
			reader.close();
			// The version is written after every statement has run, and isCurrent compares against
			// it on the next check.
			db.setVersion(DTO.get_db_version());
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			return true;
		} catch (Exception e) {
			// Any failure while reading the asset or running the SQL gives result 2.
			e.printStackTrace();
			if (db != null)
				db.close();
			return false;
		}
	}

	private boolean isCurrent(File dbFile) {
		try {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null,
					SQLiteDatabase.OPEN_READONLY);
			int version = db.getVersion();
			db.close();
			return version == DTO.get_db_version();
		} catch (Exception e) {
			// A failure to open counts as not current, so the file is rebuilt.
			return false;
		}
	}
}
