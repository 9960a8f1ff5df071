/*
 * Extends Sentence with the subcategory and the raw text of each side, passing the rest to
 * Sentence's constructor unchanged; all values are set only in the constructor.
 */
package com.ralnelia.translator.l10.main.vo;

import java.util.ArrayList;

/**
 * A sentence as SentenceDetail shows it: besides what Sentence holds, its subcategory and the raw
 * texts of both languages (for DatabaseHelper.getDetail, which gives the segments, the slots and
 * their built-in choices).
 */
public class DetailVO extends Sentence {
	private String subCategory;
	private String userRaw;
	private String otherRaw;

	/**
	 * Arguments follow Sentence's order, except that subCategory, userRaw and otherRaw come
	 * between category and userText.
	 */
	public DetailVO(int id, String theme, String category, String subCategory, String userRaw,
			String otherRaw, String userText, String otherText, ArrayList<String[]> userVoices,
			ArrayList<String[]> otherVoices, boolean question) {
		super(id, theme, category, userText, otherText, userVoices, otherVoices, question);
		this.subCategory = subCategory;
		this.userRaw = userRaw;
		this.otherRaw = otherRaw;
	}

	public String getSubCategory() {
		return subCategory;
	}

	public String getUserRaw() {
		return userRaw;
	}

	public String getOtherRaw() {
		return otherRaw;
	}
}
