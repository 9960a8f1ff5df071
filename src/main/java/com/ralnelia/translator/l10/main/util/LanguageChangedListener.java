package com.ralnelia.translator.l10.main.util;

import java.util.ArrayList;

/**
 * Told by LanguageSelectDialog when its OK or Cancel is pressed.
 */
public interface LanguageChangedListener {
	/**
	 * @param isChanged true after OK (the pair is already saved and in DTO), false after Cancel
	 */
	public void onLanguageChanged(boolean isChanged, int userLang, int otherLang);

	/**
	 * @param nothingNeeded true when the voice files of the new pair are all in place
	 * @param fileList the voice files that are missing or have the wrong size
	 */
	public void checkNeededFileDownload(boolean nothingNeeded, ArrayList<String> fileList);
}
