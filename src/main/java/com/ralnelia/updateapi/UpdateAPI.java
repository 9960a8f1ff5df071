/*
 * Answers three questions about releases: the fixed market name, the installed versionName, and
 * the newest version the app's server returns for this package and market. The server query runs
 * on a worker thread that the caller waits on for at most a few seconds, and any failure becomes a
 * null result rather than an exception. Versions come back as VersionInfo so they can be compared.
 */
package com.ralnelia.updateapi;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The market this build is for, the installed version, and the latest version the app's own
 * server announces.
 */
public class UpdateAPI {
	private static final String S_MARKET = "google";

	public static String getS_Market() {
		return S_MARKET;
	}

	public static VersionInfo getCurrentVersion(Context context) {
		try {
			// If the package cannot be found, the version is "0", which VersionInfo.compare ranks
			// below any version with a nonzero part (for example "0" against "1.0" gives -1).
			return new VersionInfo(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			return new VersionInfo("0");
		}
	}

	/**
	 * Asks the app's server ("app.server" setting) for the latest version of this package. The
	 * callers are on the main thread, so the request runs on its own thread and is waited for.
	 * Returns null when the server cannot be reached or gives no version.
	 */
	public static VersionInfo getLatestVersion(Context context) {
		// The system property replaces only the server base; the query always ends with the
		// package name and "&market=google".
		final String url = System.getProperty("app.server", "https://m.app-vendor.example/")
				+ "latest_version?pkg=" + context.getPackageName() + "&market=" + getS_Market();
		// A one-element array lets the anonymous thread hand back its answer, since a captured
		// local must be final.
		final String[] result = new String[1];
		Thread request = new Thread() {
			public void run() {
				// Any exception, including a timeout, is swallowed here, so every failure reaches
				// the caller only as a null return.
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Connect and read timeouts are 3 s each.
					conn.setConnectTimeout(3000);
					conn.setReadTimeout(3000);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
						// Only the first line of the body counts, trimmed; an empty or blank body
						// leaves the result null.
						String line = in.readLine();
						in.close();
						if (line != null && line.trim().length() > 0)
							result[0] = line.trim();
					}
					conn.disconnect();
				} catch (Exception e) {
				}
			}
		};
		request.start();
		try {
			// Waits at most 4 s, then reads whatever the thread has stored by then; an interrupt
			// only ends the wait early.
			request.join(4000);
		} catch (InterruptedException e) {
		}
		return result[0] == null ? null : new VersionInfo(result[0]);
	}

	/** The store page of this package. */
	public static String getURLForShare(Context context) {
		return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
	}
}
