/*
 * Immutable holder of the six texts that API_SaveUserData sends, in this order, as the form
 * parameters pkg, market, sl, tl, input and output.
 */
package com.ralnelia.netapi.api.util;

/**
 * One translation as sent to the app's own server: package, market, the two language codes and
 * the two texts.
 */
public class UserData {
	public final String pkg, market, sl, tl, input, output;

	public UserData(String pkg, String market, String sl, String tl, String input, String output) {
		this.pkg = pkg;
		this.market = market;
		this.sl = sl;
		this.tl = tl;
		this.input = input;
		this.output = output;
	}
}
