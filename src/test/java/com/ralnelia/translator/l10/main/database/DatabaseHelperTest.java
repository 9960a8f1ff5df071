package com.ralnelia.translator.l10.main.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ralnelia.translator.l10.main.file.DatabaseCheckListener;
import com.ralnelia.translator.l10.main.util.CopyFile;
import com.ralnelia.translator.l10.main.vo.DetailVO;
import com.ralnelia.translator.l10.main.vo.Sentence;
import com.ralnelia.translator.l10.main.vo.UserAddWord;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shipped database and the rules DatabaseHelper and CopyFile keep. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
	private static final int KOR = 1, ENG = 2, JAP = 3;
	private Context ctx;
	private DatabaseHelper db;

	/** Runs CopyFile on this thread and returns what it reported on the main thread. */
	private int copy() {
		final int[] flag = { 0 };
		new CopyFile(ctx, new DatabaseCheckListener() {
			public void onDatabaseCheckeFinish(int eventFlag) {
				flag[0] = eventFlag;
			}
		}).run();
		shadowOf(Looper.getMainLooper()).idle();
		return flag[0];
	}

	private DatabaseHelper open(int user, int other) {
		DatabaseHelper helper = new DatabaseHelper(ctx, user, other, false);
		helper.openDataBase();
		return helper;
	}

	private static ArrayList<Integer> ids(ArrayList<Sentence> list) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (Sentence s : list)
			ids.add(s.getId());
		return ids;
	}

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		assertEquals(1, copy());
		db = open(KOR, ENG);
	}

	@After
	public void tearDown() {
		db.close();
	}

	@Test
	public void copyRunsOnceAndReportsFailure() {
		db.insertUserAddWord(7, 1, "공원", "park", null);
		db.close();
		// present and current: kept as it is
		assertEquals(1, copy());
		db = open(KOR, ENG);
		assertEquals(1, db.getUserAddWordCount(7, 1));
		db.close();

		// the database path cannot be written: 2
		File path = new File(DatabaseHelper.getDatabasePath(ctx));
		assertTrue(path.delete());
		assertTrue(new File(path, "x").mkdirs());
		assertEquals(2, copy());
		assertTrue(new File(path, "x").delete());
		assertTrue(path.delete());
		assertEquals(1, copy());
		db = open(KOR, ENG);
		assertEquals(0, db.getUserAddWordCount(7, 1));
	}

	@Test
	public void segmentsSlotsAndVoices() {
		DetailVO q = db.getSentenceDatail(4);
		assertEquals("A", q.getTheme());
		assertEquals("A2", q.getCategory());
		assertEquals("1", q.getSubCategory());
		assertTrue(q.isQuestion());
		assertEquals("영어를 할 줄 아세요?", q.getUserText());
		assertEquals("Do you speak English?", q.getOtherText());

		ArrayList<String[]> choices = new ArrayList<String[]>();
		ArrayList<String[]> segs = db.getDetail(q.getOtherRaw(), false, choices);
		assertEquals(3, segs.size());
		assertArrayEquals(new String[] { "Do you speak " }, segs.get(0));
		assertArrayEquals(new String[] { "1", "English" }, segs.get(1));
		assertArrayEquals(new String[] { "?" }, segs.get(2));
		assertEquals(1, choices.size());
		assertArrayEquals(new String[] { "English", "Japanese", "Korean" }, choices.get(0));

		// the user language may put the slot first; the choices keep their order
		choices.clear();
		segs = db.getDetail(q.getUserRaw(), false, choices);
		assertArrayEquals(new String[] { "1", "영어" }, segs.get(0));
		assertEquals("한국어", choices.get(0)[2]);

		// voices: a clip per segment, the slot's clip per choice
		choices.clear();
		ArrayList<String[]> voices = db.getDetail(q.getOtherRaw(), true, choices);
		assertEquals(q.getOtherVoices().size(), voices.size());
		assertArrayEquals(new String[] { "eng_0004_1" }, voices.get(0));
		assertArrayEquals(new String[] { "1", "eng_0004_2_1" }, voices.get(1));
		assertEquals("eng_0004_2_3", choices.get(0)[2]);
		assertEquals("eng_0004_1 eng_0004_2_1 eng_0004_3", db.getSentence(q.getOtherRaw(), true));

		assertFalse(db.getSentenceDatail(5).isQuestion());
		assertNull(db.getSentenceDatail(4002));
	}

	@Test
	public void everySentenceInEveryLanguage() {
		String[] themes = "ABCDEFGHIJKL".split("");
		for (int lang = 1; lang <= 10; lang++) {
			DatabaseHelper helper = open(lang, ENG);
			String col = DatabaseHelper.getColumn(lang);
			int count = 0;
			for (String theme : themes) {
				ArrayList<String[]> cats = helper.getCategoryList(theme);
				assertFalse(theme, cats.isEmpty());
				for (String[] cat : cats) {
					assertFalse(cat[2].isEmpty());
					for (Sentence s : helper.getSentenceList(theme, cat[0], cat[1])) {
						count++;
						// lite (themes A and B) below 610, the rest from 610 to 4001
						assertEquals(s.getId() + "", theme.equals("A") || theme.equals("B"), s.getId() < 610);
						assertTrue(s.getId() < 4002);
						assertFalse(s.getUserText().isEmpty());
						DetailVO d = helper.getSentenceDatail(s.getId());
						ArrayList<String[]> mine = new ArrayList<String[]>(), eng = new ArrayList<String[]>();
						helper.getDetail(d.getUserRaw(), false, mine);
						helper.getDetail(d.getOtherRaw(), false, eng);
						assertEquals(eng.size(), mine.size());
						for (int k = 0; k < eng.size(); k++)
							assertEquals(eng.get(k).length, mine.get(k).length);
						for (String[] v : s.getUserVoices())
							assertTrue(v[v.length - 1], v[v.length - 1].startsWith(col + "_"));
					}
				}
			}
			assertEquals(61, count);
			helper.close();
		}
	}

	@Test
	public void randomIdKeepsLiteRange() {
		HashSet<Integer> lite = new HashSet<Integer>();
		for (int n = 1; n < 610; n++) {
			int id = db.getRandomID(n);
			assertTrue(n + " -> " + id, id <= n);
			String theme = db.getSentenceDatail(id).getTheme();
			assertTrue(theme.equals("A") || theme.equals("B"));
			lite.add(id);
		}
		assertEquals(12, lite.size());
		HashSet<String> full = new HashSet<String>();
		for (int n = 1; n < 4002; n++)
			full.add(db.getSentenceDatail(db.getRandomID(n)).getTheme());
		assertEquals(12, full.size());
		assertEquals("Thank you.", db.getSentenceTodayNoti(db.getRandomID(1)));
	}

	@Test
	public void userWordsAddUpdateDelete() {
		long a = db.insertUserAddWord(7, 1, "공원", null, null);
		db.insertUserAddWord(7, 1, "시장", "market", null);
		db.insertUserAddWord(7, 2, "x", "y", null);
		assertEquals(2, db.getUserAddWordCount(7, 1));
		ArrayList<UserAddWord> words = db.getUserAddWords(7, 1, false);
		assertEquals((int) a, words.get(0).get_id());
		assertNull(words.get(0).getOther_word());
		// no English word: the user word is the source to translate from
		assertEquals("공원", words.get(0).getEng_word());
		assertEquals("market", words.get(1).getEng_word());
		assertEquals("시장", db.getUserAddWords(7, 1, true).get(0).getUser_word());

		// only the fetched side is written
		db.updateUserAddWord("IGNORED", "park", false, true, (int) a);
		UserAddWord w = db.getUserAddWords(7, 1, false).get(0);
		assertEquals("공원", w.getUser_word());
		assertEquals("park", w.getOther_word());

		// another pair reads its own columns, English kept; a word added there keeps its English word
		DatabaseHelper jap = open(JAP, KOR);
		UserAddWord j = jap.getUserAddWords(7, 1, false).get(0);
		assertNull(j.getUser_word());
		assertEquals("공원", j.getOther_word());
		assertEquals("park", j.getEng_word());
		jap.insertUserAddWord(7, 3, "駅前", null, "station square");
		assertEquals("station square", jap.getUserAddWords(7, 3, false).get(0).getEng_word());
		jap.close();

		db.deleteUserAddWord((int) a);
		assertEquals(1, db.getUserAddWordCount(7, 1));
		assertEquals(1, db.getUserAddWordCount(7, 2));
	}

	@Test
	public void recentNewestFirstReopenedMovesUp() {
		db.addRecent(1);
		db.addRecent(300);
		db.addRecent(610);
		db.addRecent(1);
		assertEquals("[1, 610, 300]", ids(db.getRecentList()).toString());
	}

	@Test
	public void searchIgnoresCaseClipsAndOtherChoices() {
		assertEquals("[300]", ids(db.searchSentences("HELLO")).toString());
		// clip names and markup are not text
		assertTrue(db.searchSentences("eng_").isEmpty());
		assertTrue(db.searchSentences("@").isEmpty());
		// only the default choice is in the text
		assertTrue(db.searchSentences("Japanese").isEmpty());
		DatabaseHelper eng = open(ENG, KOR);
		assertEquals("Basic expressions", eng.getCategoryList("A").get(0)[2]);
		eng.close();
	}
}
