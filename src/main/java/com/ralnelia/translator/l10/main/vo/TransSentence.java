/*
 * Serializable record of one history entry, written and read whole by AddRecentTransSentences; the
 * fixed serialVersionUID keeps stored files readable as long as the fields stay compatible.
 */
package com.ralnelia.translator.l10.main.vo;

import java.io.Serializable;

/**
 * One translation kept in the translation history: the two language codes and the two texts.
 */
public class TransSentence implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int lang;
	private int tagetLang;
	private String userText;
	private String otherText;

	public TransSentence() {
	}

	public TransSentence(int userLang, int otherLang, String userText, String otherText) {
		// The id is whole seconds from currentTimeMillis, so 12,345,678 ms gives 12,345, and two
		// entries made within the same second share an id.
		this.id = (int) (System.currentTimeMillis() / 1000);
		this.lang = userLang;
		this.tagetLang = otherLang;
		this.userText = userText;
		this.otherText = otherText;
	}

	public int getId() {
		return id;
	}

	public int getLang() {
		return lang;
	}

	public int getTagetLang() {
		return tagetLang;
	}

	public String getUserText() {
		return userText;
	}

	public String getOtherText() {
		return otherText;
	}
}
