/*
 * Wraps java.io.File checks used around the voice packs: whether a path is a file or a folder,
 * whether external storage is mounted, and the expected pack size from SettingConfigue's parallel
 * arrays. readyToWrite combines the folder check with a delete so that a write starts on an empty
 * path.
 */
package com.ralnelia.translator.l10.main.file;

import android.content.Context;
import android.os.Environment;

import com.ralnelia.translator.l10.main.SettingConfigue;

import java.io.File;

/**
 * File checks for the voice packs and the files the app writes.
 */
public class FileSystem {
	/**
	 * A folder at path counts as missing, since isFile is false for it; context is not used.
	 */
	public static boolean isFileExists(Context context, String path) {
		return new File(path).isFile();
	}

	/** The size SettingConfigue expects for the voice pack of that name, -1 for an unknown name. */
	public static int getFileSize(String name) {
		// mLangVoiceFiles and mLangVoiceFilesSize are parallel arrays, so the index of the first
		// matching name gives its size; name must not be null.
		for (int i = 0; i < SettingConfigue.mLangVoiceFiles.length; i++) {
			if (name.equals(SettingConfigue.mLangVoiceFiles[i]))
				return SettingConfigue.mLangVoiceFilesSize[i];
		}
		return -1;
	}

	/** True when the folder is there, or (with create) could be made. */
	public static boolean isDirExists(Context context, String path, boolean create) {
		File dir = new File(path);
		if (dir.isDirectory())
			return true;
		// mkdirs also makes missing parent folders and returns false when it fails.
		return create && dir.mkdirs();
	}

	/** True when the external storage, where the voice packs go, can be written. */
	public static boolean isStorageWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Makes the file's folder and removes an old file of that name. */
	public static boolean readyToWrite(Context context, String path) {
		File file = new File(path);
		if (!isDirExists(context, file.getParent(), true))
			return false;
		// False when the folder cannot be made or the old file cannot be deleted.
		return !file.exists() || file.delete();
	}
}
