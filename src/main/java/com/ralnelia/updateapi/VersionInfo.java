/*
 * A version name split on dots and compared part by part as integers.
 */
package com.ralnelia.updateapi;

/**
 * A dotted version name such as "1.5.3".
 */
public class VersionInfo {
	public String mVersionString;

	public VersionInfo(String versionString) {
		mVersionString = versionString;
	}

	/**
	 * Compares part by part as numbers (a missing or non-numeric part counts as 0): above 0 when
	 * this version is newer than other, 0 when equal, below 0 when older.
	 */
	public int compare(VersionInfo other) {
		// The dot is escaped because split takes a regular expression.
		String[] a = mVersionString.split("\\.");
		String[] b = other.mVersionString.split("\\.");
		// Runs to the longer length, so "1.5.3" against "1.5" compares 3 with 0 and returns 3;
		// "1.10" against "1.9" returns 1.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int diff = part(a, i) - part(b, i);
			if (diff != 0)
				return diff;
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			// Parts are trimmed before parsing, so " 2" counts as 2.
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
