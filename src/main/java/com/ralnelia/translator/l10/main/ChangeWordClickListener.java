/*
 * Implemented by SentenceDetail, which ignores type 4 and shows a network-failure toast when
 * onTranslate reports false.
 */
package com.ralnelia.translator.l10.main;

/**
 * Reports from dialog.ChangeWordList. type: 1 a built-in choice, 2 a user word (text holds it),
 * 3 add a word, 4 a user word was deleted.
 */
public interface ChangeWordClickListener {
	void onWordChagned(int position, int slot, String text, int type);

	void onTranslate(boolean success);
}
