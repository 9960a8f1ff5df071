/*
 * Downloads voice packs and unpacks them. makeView starts a worker thread that fetches each file
 * in turn to "<voice path>.zip", posting progress to the UI and the listener through the Handler.
 * When every file has arrived, finished posts onFileDownFinish, and a second thread then unpacks
 * each zip beside its voice path, deletes it and posts onDecompressComplete. A failure deletes the
 * partial zip and reports false with the number done. stopDownload sets a volatile flag that the
 * transfer loop and download check.
 */
package com.ralnelia.translator.l10.main.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.file.FileSystem;
import com.ralnelia.translator.l10.main.net.FileDownloadStatusListener;
import com.ralnelia.translator.l10.main.voice.VoiceFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The download dialog of the voice packs. Each pack comes zipped from the app's server
 * ("app.server" setting + "voice/" + file name); when all have arrived they are unpacked to
 * VoiceFile.getVoiceFilePath. The listener hears of it on the thread that made this dialog.
 */
public class FileDownload extends AlertDialog.Builder {
	private final Context mContext;
	/**
	 * new Handler() binds to the Looper of the thread that constructs this builder, so
	 * construction must happen on a looper thread.
	 */
	private final Handler mHandler = new Handler();
	private FileDownloadStatusListener mListener;
	private ProgressBar mProgress;
	private TextView mState;
	private String[] mFiles;
	/**
	 * volatile so that the worker thread sees a stop set from the UI thread.
	 */
	private volatile boolean mStopped;

	public FileDownload(Context context) {
		super(context);
		mContext = context;
	}

	/** Builds the progress view and starts fetching the files. */
	public void makeView(String[] files, FileDownloadStatusListener listener) {
		mFiles = files;
		mListener = listener;
		View view = LayoutInflater.from(mContext).inflate(R.layout.file_download, null);
		mProgress = (ProgressBar) view.findViewById(R.id.download_progress);
		mState = (TextView) view.findViewById(R.id.download_state);
		setView(view);
		new Thread() {
			public void run() {
				download();
			}
		}.start();
	}

	/** Ends the transfer; the partly fetched file is removed and the listener hears nothing more. */
	public void stopDownload() {
		mStopped = true;
	}

	private void download() {
		// Without writable storage only STATUS_NO_STORAGE is reported; no finish callback follows.
		if (!FileSystem.isStorageWritable()) {
			report(FileDownloadStatusListener.STATUS_NO_STORAGE, 0, 0);
			return;
		}
		int count = 0;
		// count is the number of files fully fetched. Example: with three files and the second
		// failing, the listener hears finished(false, 1).
		for (String name : mFiles) {
			String zipPath = VoiceFile.getVoiceFilePath(mContext, name) + ".zip";
			try {
				fetch(name, zipPath, count);
				// A stop ends fetch's loop early; the partial zip is deleted and no finish is
				// reported.
				if (mStopped) {
					new File(zipPath).delete();
					return;
				}
				count++;
			} catch (Exception e) {
				new File(zipPath).delete();
				// An error after a stop reports nothing, so a stopped download stays silent.
				if (!mStopped)
					finished(false, count);
				return;
			}
		}
		finished(true, count);
	}

	private void fetch(String name, String zipPath, int index) throws Exception {
		// The server base comes from the "app.server" system property, with a built-in default
		// when it is unset.
		String url = System.getProperty("app.server", "https://m.app-vendor.example/") + "voice/" + name;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			// A non-200 status throws and is handled like any other failure in download.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new Exception("HTTP " + conn.getResponseCode() + " for " + name);
			// getContentLength is -1 when the size is unknown; showProgress then uses the bytes
			// done as the bar's maximum.
			int total = conn.getContentLength();
			FileSystem.readyToWrite(mContext, zipPath);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(zipPath);
			try {
				byte[] buf = new byte[16384];
				int done = 0;
				// The loop ends on a stop or at end of stream, where read returns -1.
				for (int n; !mStopped && (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
					done += n;
					showProgress(name, index, total, done);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Each chunk posts a UI update and a listener report, which is two messages per read of up to
	 * 16 KB.
	 */
	private void showProgress(final String name, final int index, final int total, final int done) {
		mHandler.post(new Runnable() {
			public void run() {
				mProgress.setMax(total > 0 ? total : done);
				mProgress.setProgress(done);
				// Example: 40960 bytes into the second of three files shows "name (2/3) 40 KB".
				mState.setText(name + " (" + (index + 1) + "/" + mFiles.length + ") " + done / 1024 + " KB");
			}
		});
		report(FileDownloadStatusListener.STATUS_DOWNLOADING, total, done);
	}

	private void report(final int status, final int total, final int done) {
		mHandler.post(new Runnable() {
			public void run() {
				mListener.onStatusChange(status, total, done);
			}
		});
	}

	/** The unpacking starts only after the listener has heard of the download's end. */
	private void finished(final boolean ok, final int count) {
		// The finish callback runs first on the handler thread; only then does a new thread start
		// unpacking.
		mHandler.post(new Runnable() {
			public void run() {
				mListener.onFileDownFinish(ok, count);
				if (ok)
					new Thread() {
						public void run() {
							final boolean unpacked = unpackAll();
							mHandler.post(new Runnable() {
								public void run() {
									mListener.onDecompressComplete(count, unpacked);
								}
							});
						}
					}.start();
			}
		});
	}

	/**
	 * A failed archive sets the result to false without stopping the others, and each zip is
	 * deleted whether or not it unpacked.
	 */
	private boolean unpackAll() {
		boolean ok = true;
		for (String name : mFiles) {
			String path = VoiceFile.getVoiceFilePath(mContext, name);
			File zip = new File(path + ".zip");
			try {
				ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip));
				try {
					for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
						// Directory parts of entry names are dropped, so "a/b/x.mp3" lands as
						// "x.mp3" in the voice folder.
						File target = new File(new File(path).getParent(), new File(entry.getName()).getName());
						OutputStream out = new FileOutputStream(target);
						byte[] buf = new byte[65536];
						for (int n; (n = in.read(buf)) > 0; )
							out.write(buf, 0, n);
						out.close();
					}
				} finally {
					in.close();
				}
			} catch (Exception e) {
				ok = false;
			}
			zip.delete();
		}
		return ok;
	}
}
