/*
 * Declares the callbacks through which a voice pack download reports progress, the end of fetching
 * and the end of unpacking. Status changes come first; onDecompressComplete only follows a
 * successful onFileDownFinish.
 */
package com.ralnelia.translator.l10.main.net;

/**
 * Told by dialog.FileDownload how the voice pack download goes. Every call arrives on the thread
 * that created the FileDownload.
 */
public interface FileDownloadStatusListener {
	/** Status 1: bytes arrived (done of total); 3: no writable storage, nothing is fetched. */
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_NO_STORAGE = 3;

	/**
	 * totalSize and downSize carry the byte counts only for STATUS_DOWNLOADING.
	 */
	public void onStatusChange(int status, int totalSize, int downSize);

	/** All files fetched (true), or one failed (false); count is the number of files fetched. */
	public void onFileDownFinish(boolean isFinished, int count);

	/** Called after a successful download once the packs are unpacked into place. */
	public void onDecompressComplete(int count, boolean isComplete);
}
