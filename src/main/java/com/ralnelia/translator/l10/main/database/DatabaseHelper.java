/*
 * Reads and writes the sentence database in two columns chosen from language codes. Each instance
 * maps the user and other codes to column names once. openDataBase must come before any query, and
 * close after; a query after close fails on the null database. Raw sentence texts are parsed by
 * getDetail into segments; getSentence joins them into display text or clip lists, and the cursor
 * helpers turn rows into Sentence and DetailVO objects.
 */
package com.ralnelia.translator.l10.main.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralnelia.translator.l10.main.vo.DetailVO;
import com.ralnelia.translator.l10.main.vo.Sentence;
import com.ralnelia.translator.l10.main.vo.UserAddWord;

import java.util.ArrayList;

/**
 * The shipped sentence database (assets/sentences.sql, put in place by CopyFile) read in the
 * user and the other language given to the constructor.
 *
 * A raw sentence text holds segments separated by '|'. A segment is "text@clip"; a changeable
 * word is "{slot}word@clip/word@clip/...", its built-in choices in the same order in every
 * language, the first one shown by default. Example:
 * "Do you speak @eng_0004_1|{1}English@eng_0004_2_1/Japanese@eng_0004_2_2|?@eng_0004_3".
 */
public class DatabaseHelper {
	public static final String DB_NAME = "sentences.db";
	/** Column of each language code (1 to 10); English for unknown codes. */
	public static final String[] LANG_COLUMNS = { "eng", "kor", "eng", "jap", "chi", "fra",
		"deu", "esp", "tha", "vnm", "idn" };

	private Context mContext;
	private String mUserCol;
	private String mOtherCol;
	private boolean mReadOnly;
	private SQLiteDatabase mDataBase;

	public DatabaseHelper(Context context, int userLang, int otherLang, boolean readOnly) {
		mContext = context;
		// Only LANG_COLUMNS entries ever reach the concatenated SQL below as column names.
		mUserCol = getColumn(userLang);
		mOtherCol = getColumn(otherLang);
		mReadOnly = readOnly;
	}

	public static String getColumn(int lang) {
		if (lang < 1 || lang >= LANG_COLUMNS.length)
			return LANG_COLUMNS[0];
		return LANG_COLUMNS[lang];
	}

	public static String getDatabasePath(Context context) {
		return context.getDatabasePath(DB_NAME).getPath();
	}

	public void openDataBase() {
		// No create flag is passed, so the file must already exist; SQLiteDatabase.openDatabase
		// throws otherwise.
		mDataBase = SQLiteDatabase.openDatabase(getDatabasePath(mContext), null,
				mReadOnly ? SQLiteDatabase.OPEN_READONLY : SQLiteDatabase.OPEN_READWRITE);
	}

	public void close() {
		if (mDataBase != null)
			mDataBase.close();
		// A second close does nothing, because the field is cleared.
		mDataBase = null;
	}

	/**
	 * Segments of a raw text: {text} for plain text, {slot, word} for a changeable word (slot
	 * from "1"). With isVoice the clip names take the words' place (segments without a clip are
	 * left out). When choices is given, each slot adds the String[] of its built-in choices.
	 */
	public ArrayList<String[]> getDetail(String raw, boolean isVoice, ArrayList<String[]> choices) {
		ArrayList<String[]> segments = new ArrayList<String[]>();
		// The split uses an escaped regex because '|' alone would match every position. Tracing
		// the class comment's example in text mode gives {"Do you speak "}, {"1","English"},
		// {"?"}.
		for (String segment : raw.split("\\|")) {
			String slot = null;
			if (segment.startsWith("{")) {
				// A segment starting with '{' but lacking '}' makes indexOf return -1, and the
				// substring throws.
				slot = segment.substring(1, segment.indexOf('}'));
				segment = segment.substring(segment.indexOf('}') + 1);
			}
			String[] items = segment.split("/");
			for (int i = 0; i < items.length; i++) {
				// The last '@' is used, so an '@' inside the word stays in the text. A text
				// without '@' stays whole in text mode and becomes "" in voice mode.
				int at = items[i].lastIndexOf('@');
				if (isVoice)
					items[i] = at < 0 ? "" : items[i].substring(at + 1);
				else if (at >= 0)
					items[i] = items[i].substring(0, at);
			}
			if (slot != null) {
				segments.add(new String[] { slot, items[0] });
				if (choices != null)
					choices.add(items);
			} else if (!isVoice || items[0].length() > 0) {
				segments.add(new String[] { items[0] });
			}
		}
		return segments;
	}

	/** The display text of a raw text (isVoice: its clip names, separated by blanks). */
	public String getSentence(String raw, boolean isVoice) {
		StringBuilder sb = new StringBuilder();
		for (String[] segment : getDetail(raw, isVoice, null)) {
			if (isVoice && sb.length() > 0)
				sb.append(' ');
			// The last element is the word for a slot and the text otherwise. Text mode joins
			// without separators, giving "Do you speak English?"; voice mode gives "eng_0004_1
			// eng_0004_2_1 eng_0004_3".
			sb.append(segment[segment.length - 1]);
		}
		return sb.toString().trim();
	}

	/**
	 * %1$s is the user column and %2$s the other. Column 6 counts the rows that answer this
	 * sentence; toSentence and getSentenceDatail read columns by these positions.
	 */
	private static final String SENTENCE_COLUMNS = "s._id, s.theme, s.category, s.subcategory, s.%1$s, s.%2$s, "
		+ "(SELECT COUNT(*) FROM sentence a WHERE a.answer_of = s._id) ";

	/**
	 * from, where and order are concatenated as given; only args are bound as parameters.
	 */
	private Cursor querySentences(String from, String where, String order, String... args) {
		return mDataBase.rawQuery("SELECT " + String.format(SENTENCE_COLUMNS, mUserCol, mOtherCol)
				+ "FROM " + from + " WHERE " + where + " ORDER BY " + order, args);
	}

	/**
	 * An answer count above zero becomes the boolean flag; subcategory (column 3) is not used
	 * here.
	 */
	private Sentence toSentence(Cursor c) {
		return new Sentence(c.getInt(0), c.getString(1), c.getString(2),
				getSentence(c.getString(4), false), getSentence(c.getString(5), false),
				getDetail(c.getString(4), true, null), getDetail(c.getString(5), true, null),
				c.getInt(6) > 0);
	}

	/**
	 * Closes the cursor after reading every row; no rows gives an empty list.
	 */
	private ArrayList<Sentence> toSentences(Cursor c) {
		ArrayList<Sentence> list = new ArrayList<Sentence>();
		while (c.moveToNext())
			list.add(toSentence(c));
		c.close();
		return list;
	}

	public DetailVO getSentenceDatail(int id) {
		Cursor c = querySentences("sentence s", "s._id = ?", "s._id", String.valueOf(id));
		DetailVO vo = null;
		if (c.moveToFirst()) {
			// Unlike toSentence, this also keeps the subcategory and both raw texts next to the
			// parsed ones.
			vo = new DetailVO(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
					c.getString(4), c.getString(5), getSentence(c.getString(4), false),
					getSentence(c.getString(5), false), getDetail(c.getString(4), true, null),
					getDetail(c.getString(5), true, null), c.getInt(6) > 0);
		}
		c.close();
		return vo;
	}

	/** Rows {category, subcategory, title in the user language} of a theme. */
	public ArrayList<String[]> getCategoryList(String theme) {
		ArrayList<String[]> list = new ArrayList<String[]>();
		Cursor c = mDataBase.rawQuery("SELECT category, subcategory, " + mUserCol
				+ " FROM category WHERE theme = ? ORDER BY category, subcategory", new String[] { theme });
		while (c.moveToNext())
			list.add(new String[] { c.getString(0), c.getString(1), c.getString(2) });
		c.close();
		return list;
	}

	public ArrayList<Sentence> getSentenceList(String theme, String category, String subcategory) {
		return toSentences(querySentences("sentence s",
				"s.theme = ? AND s.category = ? AND s.subcategory = ?", "s._id", theme, category,
				subcategory));
	}

	/** Sentences of every theme whose user or other display text holds the keyword (any case). */
	public ArrayList<Sentence> searchSentences(String keyword) {
		// Every sentence is loaded and filtered in memory against the display text, so clip names
		// never match. Lowercasing uses the default locale.
		String key = keyword.toLowerCase();
		ArrayList<Sentence> found = new ArrayList<Sentence>();
		for (Sentence s : toSentences(querySentences("sentence s", "1", "s._id"))) {
			if (s.getUserText().toLowerCase().contains(key)
					|| s.getOtherText().toLowerCase().contains(key))
				found.add(s);
		}
		return found;
	}

	/** Rows (_id, user raw, other raw) of the answers of a question. */
	public Cursor getAnswerItemsNew(int questionId) {
		// Returns an open cursor, which the caller must close.
		return mDataBase.rawQuery("SELECT _id, " + mUserCol + ", " + mOtherCol
				+ " FROM sentence WHERE answer_of = ? ORDER BY _id",
				new String[] { String.valueOf(questionId) });
	}

	/**
	 * An existing id not above seq, picked by seq among them, so a draw below 610 stays in
	 * the lite themes A and B.
	 */
	public int getRandomID(int seq) {
		// Example: seq 5 with ids 1, 2, 3 and 5 at or below it gives count 4, position 5 % 4 = 1,
		// id 2. With no such id, seq is returned unchanged.
		Cursor c = mDataBase.rawQuery("SELECT _id FROM sentence WHERE _id <= ? ORDER BY _id",
				new String[] { String.valueOf(seq) });
		if (c.getCount() > 0) {
			c.moveToPosition(seq % c.getCount());
			seq = c.getInt(0);
		}
		c.close();
		return seq;
	}

	/** The other-language text of a sentence, or null when there is none. */
	public String getSentenceTodayNoti(int id) {
		Cursor c = mDataBase.rawQuery("SELECT " + mOtherCol + " FROM sentence WHERE _id = ?",
				new String[] { String.valueOf(id) });
		// Null when the id has no row.
		String text = c.moveToFirst() ? getSentence(c.getString(0), false) : null;
		c.close();
		return text;
	}

	public int getUserAddWordCount(int sentenceId, int slot) {
		Cursor c = mDataBase.rawQuery("SELECT COUNT(*) FROM user_word WHERE sentence_id = ? AND slot = ?",
				new String[] { String.valueOf(sentenceId), String.valueOf(slot) });
		// COUNT(*) always yields one row, so moveToFirst needs no check.
		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		return count;
	}

	/**
	 * The words of a slot in the current pair, oldest first unless newestFirst. The English word,
	 * from which ChangeWordList translates a missing side, is the user word when none is stored.
	 */
	public ArrayList<UserAddWord> getUserAddWords(int sentenceId, int slot, boolean newestFirst) {
		ArrayList<UserAddWord> list = new ArrayList<UserAddWord>();
		// When eng is NULL, the fourth column falls back to the user word.
		Cursor c = mDataBase.rawQuery("SELECT _id, " + mUserCol + ", " + mOtherCol
				+ ", IFNULL(eng, " + mUserCol + ") FROM user_word WHERE sentence_id = ? AND slot = ? ORDER BY _id"
				+ (newestFirst ? " DESC" : ""),
				new String[] { String.valueOf(sentenceId), String.valueOf(slot) });
		while (c.moveToNext())
			list.add(new UserAddWord(c.getInt(0), c.getString(1), c.getString(2), c.getString(3)));
		c.close();
		return list;
	}

	/**
	 * Stores a new word of a slot in the current pair with its English word (any may be missing).
	 */
	public long insertUserAddWord(int sentenceId, int slot, String userWord, String otherWord, String engWord) {
		ContentValues values = new ContentValues();
		values.put("sentence_id", sentenceId);
		values.put("slot", slot);
		// A null engWord leaves eng NULL, which getUserAddWords replaces by the user word.
		values.put(mOtherCol, otherWord);
		if (engWord != null)
			values.put("eng", engWord);
		values.put(mUserCol, userWord);
		return mDataBase.insert("user_word", null, values);
	}

	/** Writes the user side when isUser, the other side when isOther. */
	public void updateUserAddWord(String userWord, String otherWord, boolean isUser,
			boolean isOther, int id) {
		ContentValues values = new ContentValues();
		if (isOther)
			values.put(mOtherCol, otherWord);
		if (isUser)
			values.put(mUserCol, userWord);
		mDataBase.update("user_word", values, "_id = ?", new String[] { String.valueOf(id) });
	}

	public void deleteUserAddWord(int id) {
		mDataBase.delete("user_word", "_id = ?", new String[] { String.valueOf(id) });
	}

	/** Puts a sentence first in the recent list. */
	public void addRecent(int sentenceId) {
		// The new seq is one above the current maximum (1 for an empty table), so the latest call
		// sorts first under getRecentList's seq DESC.
		mDataBase.execSQL("INSERT OR REPLACE INTO recent (sentence_id, seq) "
				+ "VALUES (?, (SELECT IFNULL(MAX(seq), 0) + 1 FROM recent))",
				new Object[] { sentenceId });
	}

	/** The recent sentences, newest first. */
	public ArrayList<Sentence> getRecentList() {
		// Only recent rows whose sentence still exists come back, because of the inner join.
		return toSentences(querySentences("recent r JOIN sentence s ON s._id = r.sentence_id",
				"1", "r.seq DESC"));
	}

	public void deleteRecent(int sentenceId) {
		mDataBase.delete("recent", "sentence_id = ?", new String[] { String.valueOf(sentenceId) });
	}

	public void deleteAllRecent() {
		mDataBase.delete("recent", null, null);
	}
}
