/*
 * Holds one user-added slot word as a row id plus its user, other and English texts, set once in
 * the constructor and read through getters. It has no setters, so a changed word needs a new
 * object.
 */
package com.ralnelia.translator.l10.main.vo;

/**
 * A word the user added to a changeable-word slot, in the current language pair. English is
 * kept as the source from which a missing side is translated.
 */
public class UserAddWord {
	private int _id;
	private String user_word;
	private String other_word;
	private String eng_word;

	public UserAddWord(int _id, String user_word, String other_word, String eng_word) {
		this._id = _id;
		this.user_word = user_word;
		this.other_word = other_word;
		this.eng_word = eng_word;
	}

	public int get_id() {
		return _id;
	}

	public String getUser_word() {
		return user_word;
	}

	public String getOther_word() {
		return other_word;
	}

	public String getEng_word() {
		return eng_word;
	}
}
