package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;

import com.google.api.translate.Language;

import java.util.ArrayList;

public class SentenceDetail extends Activity implements ChangeWordClickListener {
	public static Typeface thaiFont, nomalFont;

	/** The same fonts as ElTransMain's: loaded there and shared under both names. */
	public static void getFont(Context con) {
		ElTransMain.getFont(con);
		thaiFont = ElTransMain.thaiFont;
		nomalFont = ElTransMain.nomalFont;
	}

	public static Language getLanguage(int i) {
		return ElTransMain.getLanguage(i);
	}

	public static String[] makeArray(ArrayList<String> list) {
		if (list == null || list.size() == 0)
			return null;
		return list.toArray(new String[list.size()]);
	}

	public void onWordChagned(int position, int slot, String text, int type) {
	}

	public void onTranslate(boolean success) {
	}
}
