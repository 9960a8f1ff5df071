/*
 * Declares the callback through which the database check hands over its result code, 1 or 2.
 */
package com.ralnelia.translator.l10.main.file;

/**
 * Told when CopyFile has finished: 1 when the sentence database is in place, 2 when it could not
 * be put there.
 */
public interface DatabaseCheckListener {
	public void onDatabaseCheckeFinish(int eventFlag);
}
