/*
 * Sends one UserData as a form-encoded POST on a new background thread, parses the JSON reply, and
 * hands the outcome to the listener on the main looper. Every path, whether success or any
 * exception, ends in exactly one listener call. Unless the server says otherwise, that call
 * reports result false and code -1.
 */
package com.ralnelia.netapi.api.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts a UserData to the app's own server (setting "app.server" + "save_user_data") and reports
 * the server's answer {"result","code","desc"} on the main thread.
 */
public class API_SaveUserData {
	public interface OnSaveUserInfoRes {
		void onSaveUserInfoResultReceived(boolean result, int resCode, String resDesc, UserData userData);
	}

	private OnSaveUserInfoRes mListener;
	/**
	 * Bound to the main looper, so the listener always runs on the UI thread, whatever thread
	 * built this object.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public API_SaveUserData(Context context, OnSaveUserInfoRes listener) {
		mListener = listener;
	}

	/** url is unused: the one caller passes null. */
	public void callAPI(final String url, final UserData data) {
		// Read once per call, before the thread starts; the system property, when set, replaces
		// the default server base.
		final String target = System.getProperty("app.server", "https://m.app-vendor.example/") + "save_user_data";
		new Thread() {
			@Override
			public void run() {
				boolean ok = false;
				int code = -1;
				String desc = null;
				try {
					String body = "pkg=" + enc(data.pkg) + "&market=" + enc(data.market) + "&sl=" + enc(data.sl) + "&tl=" + enc(data.tl)
							+ "&input=" + enc(data.input) + "&output=" + enc(data.output);
					HttpURLConnection con = (HttpURLConnection) new URL(target).openConnection();
					con.setDoOutput(true);
					con.setRequestMethod("POST");
					con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream os = con.getOutputStream();
					os.write(body.getBytes("UTF-8"));
					os.close();
					InputStream is = con.getInputStream();
					ByteArrayOutputStream bo = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					// Copies until read reports the end of the stream; the whole body is buffered
					// before it is parsed.
					for (int n; (n = is.read(buf)) > 0;)
						bo.write(buf, 0, n);
					is.close();
					JSONObject json = new JSONObject(bo.toString("UTF-8"));
					// Missing keys fall back: result to false, code to -1 and desc to an empty
					// string.
					ok = json.optBoolean("result");
					code = json.optInt("code", -1);
					desc = json.optString("desc");
				} catch (Exception e) {
					desc = e.toString();
				}
				// Final copies, because the anonymous Runnable can capture only final locals.
				final boolean fOk = ok;
				final int fCode = code;
				final String fDesc = desc;
				mHandler.post(new Runnable() {
					public void run() {
						mListener.onSaveUserInfoResultReceived(fOk, fCode, fDesc, data);
					}
				});
			}
		}.start();
	}

	/**
	 * A null field is sent as an empty value rather than as the text null.
	 */
	private static String enc(String s) throws Exception {
		return s == null ? "" : URLEncoder.encode(s, "UTF-8");
	}
}
