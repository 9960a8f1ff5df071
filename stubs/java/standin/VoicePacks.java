/*
 * Stand-in for the voice packs on the app's own server (GET voice/<file name>). No recorded voices
 * can be had here, so each language's pack (*.trvoice, layout in voice.VoiceFile) holds half a
 * second of AMR silence under every clip name that the shipped sentence data (setting
 * "standin.sentences", default src/main/assets/sentences.sql) uses for that language, padded with
 * silence frames to exactly the size SettingConfigue.mLangVoiceFilesSize gives. It is sent zipped,
 * as dialog.FileDownload unpacks it. Unknown names give null (404).
 */
package standin;

import com.ralnelia.translator.l10.main.SettingConfigue;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;
import com.ralnelia.translator.l10.main.voice.VoiceFile;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class VoicePacks {
	private static final int CLIP_FRAMES = 25;
	private static final Map<String, byte[]> sPacks = new HashMap<String, byte[]>();

	public static synchronized byte[] pack(String fileName) {
		int lang = Arrays.asList(SettingConfigue.mLangVoiceFiles).indexOf(fileName);
		if (lang < 1)
			return null;
		if (!sPacks.containsKey(fileName)) {
			try {
				String data = new String(Files.readAllBytes(Paths.get(
						System.getProperty("standin.sentences", "src/main/assets/sentences.sql"))), "UTF-8");
				TreeSet<String> clips = new TreeSet<String>();
				Matcher m = Pattern.compile("@(" + DatabaseHelper.getColumn(lang) + "_[0-9_]+)").matcher(data);
				while (m.find())
					clips.add(m.group(1));
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(zipped);
				zip.putNextEntry(new ZipEntry(fileName));
				zip.write(trvoice(clips, SettingConfigue.mLangVoiceFilesSize[lang]));
				zip.close();
				sPacks.put(fileName, zipped.toByteArray());
			} catch (IOException e) {
				return null;
			}
		}
		return sPacks.get(fileName);
	}

	/** The pack: its index, then every clip, then padding, all silence frames. */
	private static byte[] trvoice(TreeSet<String> clips, int size) throws IOException {
		int offset = 8;
		for (String name : clips)
			offset += 2 + name.length() + 8;
		ByteArrayOutputStream index = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(index);
		out.writeBytes(VoiceFile.MAGIC);
		out.writeInt(clips.size());
		for (String name : clips) {
			out.writeUTF(name);
			out.writeInt(offset);
			out.writeInt(CLIP_FRAMES);
			offset += CLIP_FRAMES;
		}
		byte[] pack = new byte[size];
		Arrays.fill(pack, VoiceFile.MUTE_FRAME);
		System.arraycopy(index.toByteArray(), 0, pack, 0, index.size());
		return pack;
	}
}
