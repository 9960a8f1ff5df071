package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.content.Context;

import com.ralnelia.translator.l10.main.voice.VoiceFile;

public class SentenceList extends Activity {
	static public String mVoiceFilePath = null;
	static public VoiceFile mVoiceFile = null;
	static public VoiceFile mVoiceFile2 = null;

	public interface PrepareCompleteListener {
		void onPrepareComplete();
	}

	public static void prepareVoiceFile(Context context, PrepareCompleteListener listener) {
	}
}
