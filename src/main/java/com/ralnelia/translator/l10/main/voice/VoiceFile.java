/*
 * Reads a voice pack's index once when constructed, then copies single clips or stretches of
 * silence into an AMR output stream so that several clips play as one file. A caller writes the
 * AMR header exactly once by passing first as true on the first append only. The static helpers
 * give the paths of the packs and of the folder for the played file.
 */
package com.ralnelia.translator.l10.main.voice;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

/**
 * A voice pack (*.trvoice) of one language and the clips in it, written out as one AMR file.
 *
 * Pack layout (all numbers big-endian, as DataOutputStream writes them):
 *   "TRV1"                 magic
 *   int count              number of clips
 *   count x { UTF name, int offset, int length }   offset from the start of the pack
 *   clip data              AMR-NB frames of each clip, without the "#!AMR\n" file header
 *   padding                more AMR frames, up to the pack size SettingConfigue expects
 */
public class VoiceFile {
	public static final byte[] AMR_HEADER = { '#', '!', 'A', 'M', 'R', '\n' };
	/** An AMR-NB NO_DATA frame: 20 ms of silence in one byte. */
	public static final byte MUTE_FRAME = 0x7C;
	public static final String MAGIC = "TRV1";

	private final String mPath;
	/**
	 * Maps a clip name to {offset, length} in bytes within the pack.
	 */
	private final HashMap<String, int[]> mClips = new HashMap<String, int[]>();

	/** Reads the index of the pack at path; a missing or broken pack has no clips. */
	public VoiceFile(String path) {
		mPath = path;
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
			try {
				byte[] magic = new byte[4];
				in.readFully(magic);
				// A pack with another magic is read as having no clips, without an error.
				if (MAGIC.equals(new String(magic, "US-ASCII"))) {
					int count = in.readInt();
					for (int i = 0; i < count; i++) {
						String name = in.readUTF();
						mClips.put(name, new int[] { in.readInt(), in.readInt() });
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A read error partway through drops the entries already read, so the pack has no
			// clips.
			mClips.clear();
		}
	}

	/** Writes the clip's frames to fos, after the AMR header when first. An unknown clip adds nothing. */
	public void appendToStream(FileOutputStream fos, String clipName, boolean first) throws IOException {
		if (first)
			fos.write(AMR_HEADER);
		int[] clip = mClips.get(clipName);
		if (clip == null)
			return;
		// Example: {100, 320} reads bytes 100 to 419 of the pack; the pack is reopened for every
		// clip.
		byte[] data = new byte[clip[1]];
		RandomAccessFile raf = new RandomAccessFile(mPath, "r");
		try {
			raf.seek(clip[0]);
			raf.readFully(data);
		} finally {
			raf.close();
		}
		fos.write(data);
	}

	/** Writes count times 100 ms of silence (five mute frames each), after the AMR header when first. */
	public void appendMuteToStreamFor100Ms(FileOutputStream fos, int count, boolean first) throws IOException {
		if (first)
			fos.write(AMR_HEADER);
		// count 3 writes 15 mute bytes, which is 300 ms; with count 0 only the header is written,
		// and only when first.
		byte[] mute = new byte[5 * count];
		java.util.Arrays.fill(mute, MUTE_FRAME);
		fos.write(mute);
	}

	/** Where the pack of that name is kept: the app's folder on the external storage. */
	public static String getVoiceFilePath(Context context, String name) {
		File dir = context.getExternalFilesDir(null);
		// When external storage is not available, the pack path falls under the internal files
		// folder instead.
		if (dir == null)
			dir = new File(context.getFilesDir(), "voice");
		return dir.getAbsolutePath() + File.separator + name;
	}

	/** The folder of the file being played. */
	public static String getTempDir(Context context) {
		return context.getCacheDir().getAbsolutePath();
	}
}
