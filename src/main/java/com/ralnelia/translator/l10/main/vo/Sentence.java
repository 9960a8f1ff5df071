/*
 * Holds one sentence's fields, set once in the constructor and read through getters; there are no
 * setters.
 */
package com.ralnelia.translator.l10.main.vo;

import java.util.ArrayList;

/**
 * One sentence in the current language pair: display texts and the voice clips of its segments
 * ({clip} or {slot, clip}, as DatabaseHelper.getDetail gives them).
 */
public class Sentence {
	private int id;
	private String theme;
	private String category;
	private String userText;
	private String otherText;
	/**
	 * Both voice lists are stored and returned as passed, without a copy, so a change made through
	 * one holder is seen by every other holder, and null stays null.
	 */
	private ArrayList<String[]> userVoices;
	private ArrayList<String[]> otherVoices;
	private boolean question;

	public Sentence(int id, String theme, String category, String userText, String otherText,
			ArrayList<String[]> userVoices, ArrayList<String[]> otherVoices, boolean question) {
		this.id = id;
		this.theme = theme;
		this.category = category;
		this.userText = userText;
		this.otherText = otherText;
		this.userVoices = userVoices;
		this.otherVoices = otherVoices;
		this.question = question;
	}

	public int getId() {
		return id;
	}

	public String getTheme() {
		return theme;
	}

	public String getCategory() {
		return category;
	}

	public String getUserText() {
		return userText;
	}

	public String getOtherText() {
		return otherText;
	}

	public ArrayList<String[]> getUserVoices() {
		return userVoices;
	}

	public ArrayList<String[]> getOtherVoices() {
		return otherVoices;
	}

	public boolean isQuestion() {
		return question;
	}
}
