/*
 * Drives a single Android TextToSpeech engine for the whole application and reports playback
 * through one Callback. playTTS checks its arguments and the network, turns a tag such as "en-US"
 * into a Locale, and either speaks at once or, while the engine is still starting, stores the
 * request for onInit. The utterance listener and stopped() keep mPlaying in step with the engine
 * and forward start, done and error to the callback, so setCallback must run before anything is
 * played.
 */
package com.ralnelia.tts;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/**
 * Speaks a text in a language through Android's TextToSpeech. One engine per application.
 * playTTS answers 0 (speaking, or queued until the engine is ready), -1 no network,
 * -2 bad parameter, -3 language not supported, -4 play error.
 */
public class TTSEngine implements TextToSpeech.OnInitListener {
	public interface Callback {
		void onStartPlayTTS();

		void onStopPlayTTS(boolean success, int errCode, int extra);
	}

	/**
	 * Replaced whenever getInstance is given a context whose application context differs from the
	 * one the current engine holds.
	 */
	private static TTSEngine sInstance;

	private Context mContext;
	private TextToSpeech mTts;
	private Callback mCallback;
	private boolean mReady = false;
	/**
	 * Both flags stay false until onInit runs, which is how playTTS tells "still starting" apart
	 * from "failed to start".
	 */
	private boolean mInitFailed = false;
	private boolean mPlaying = false;
	/**
	 * Holds at most one request: a second playTTS before the engine is ready overwrites the first.
	 */
	private String mPendingText;
	private Locale mPendingLocale;
	private float mPendingRate;

	public static synchronized TTSEngine getInstance(Context context) {
		if (sInstance == null || sInstance.mContext != context.getApplicationContext())
			sInstance = new TTSEngine(context.getApplicationContext());
		return sInstance;
	}

	private TTSEngine(Context context) {
		mContext = context;
		// Passing this as the listener means onInit arrives after the constructor returns, so
		// early calls to playTTS land in the pending fields.
		mTts = new TextToSpeech(context, this);
		mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
				mCallback.onStartPlayTTS();
			}

			@Override
			public void onDone(String utteranceId) {
				// Errors from the listener always report -4 with extra 0.
				stopped(true, 0);
			}

			@Override
			public void onError(String utteranceId) {
				stopped(false, -4);
			}
		});
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	/**
	 * Checks run in a fixed order: parameters (-2), network (-1), failed engine start (-4), then
	 * the language inside speak (-3); an error found after queuing is reported only through
	 * onStopPlayTTS.
	 */
	public int playTTS(String text, String locale, float rate) {
		if (text == null || text.trim().length() == 0 || locale == null || rate <= 0)
			return -2;
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return -1;
		String[] parts = locale.split("[-_]");
		// "en-US" or "en_US" splits into {"en","US"} and gives Locale("en","US"); "fr" gives
		// Locale("fr"); parts beyond the second are ignored.
		Locale loc = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
		if (mInitFailed)
			return -4;
		if (!mReady) {
			// spoken once the engine reports it is ready
			mPendingText = text;
			mPendingLocale = loc;
			mPendingRate = rate;
			return 0;
		}
		return speak(text, loc, rate);
	}

	private int speak(String text, Locale loc, float rate) {
		// isLanguageAvailable answers 0 or more when the language is usable and a negative value
		// when it is missing or unsupported, so only those cases return -3.
		if (mTts.isLanguageAvailable(loc) < TextToSpeech.LANG_AVAILABLE)
			return -3;
		mTts.setLanguage(loc);
		mTts.setSpeechRate(rate);
		// Set before speak() so that isPlaying is already true when the engine's onStart arrives,
		// and cleared again if the call is refused.
		mPlaying = true;
		// QUEUE_FLUSH cuts off whatever is being spoken; every utterance shares the id "tts".
		if (mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "tts") != TextToSpeech.SUCCESS) {
			mPlaying = false;
			return -4;
		}
		return 0;
	}

	private void stopped(boolean success, int errCode) {
		mPlaying = false;
		mCallback.onStopPlayTTS(success, errCode, 0);
	}

	@Override
	public void onInit(int status) {
		mReady = status == TextToSpeech.SUCCESS;
		mInitFailed = !mReady;
		if (mPendingText != null) {
			// Only a failure is reported here; a successful stored request ends through onDone
			// like any other, and the pending text is cleared before reporting.
			int err = mReady ? speak(mPendingText, mPendingLocale, mPendingRate) : -4;
			mPendingText = null;
			if (err != 0)
				stopped(false, err);
		}
	}
}
