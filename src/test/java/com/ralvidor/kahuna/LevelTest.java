/*
 * Drives the running game with simulated key presses and frame steps from EmulatorTest, then
 * checks level select, the results window, the records kept in file slot 0 and the saved game in
 * slot 1 that Continue restores. Every test starts from the main menu with empty records and no
 * saved game. Direct changes to the shared static game are made while holding its lock, and frames
 * are then stepped so the game can react before anything is asserted.
 */
package com.ralvidor.kahuna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvidor.EmulatorTest;
import com.ralvidor.K;
import com.ralvidor.RalvidorGame;
import com.ralvidor.RalvidorStringBuffer;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;

/** Level select, results, records and continuing a saved game, through keys on the running game. */
public class LevelTest extends EmulatorTest {
	/**
	 * Clears the records and writes them to slot 0, and deletes slot 1 so the menu is rebuilt
	 * without a Continue option; the two frames let the rebuilt menu settle.
	 */
	@Before
	public void freshRecordsAtTheMainMenu() throws Exception {
		openMainMenu();
		synchronized (game) {
			game.inputMode = 0;
			game.score.clear();
			game.score.save(game.fileSystem, 0);
			game.fileSystem.delete(1);
			game.levelId = 0;
			game.changeRootLayer(RalvidorGame.ROOT_MAIN_MENU);
		}
		frames(2);
	}

	/**
	 * Presses DOWN until the option is highlighted, at most optionsCount times so a missing option
	 * ends in a failed assertion rather than an endless loop. For example, with options 33 and 34
	 * and 33 highlighted, choose(34) presses DOWN once and then FIRE.
	 */
	static void choose(int optionId) throws InterruptedException {
		for (int tries = game.menuWindow.optionsCount; game.menuWindow.selectedOptionId != optionId && tries > 0; tries--) {
			press(DOWN);
		}
		assertEquals(optionId, game.menuWindow.selectedOptionId);
		press(FIRE);
	}

	/**
	 * Only the first length chars of the buffer are text, so the rest of chars is ignored.
	 */
	static String str(RalvidorStringBuffer sb) {
		return new String(sb.chars, 0, sb.length);
	}

	static String selectText() {
		return str(game.levelSelectWindow.text);
	}

	/** A board of the given level and mode holding a tiny level (format in README.md). */
	static BoardLayer startBoard(int level, int mode, String levelText) throws Exception {
		BoardLayer b;
		synchronized (game) {
			game.levelId = level;
			game.gameMode = mode;
			// The header's first three numbers are rows, columns and seconds allowed: "1 6 60" is
			// one row of six boxes and 60000 ms, as the level-select test checks against a real
			// level file.
			game.loadMethod = 0;
			game.changeRootLayer(RalvidorGame.ROOT_BOARD);
			b = (BoardLayer) game.rootLayer;
			assertTrue(b.board.readLevel(new ByteArrayInputStream(levelText.getBytes())));
		}
		frames(3);
		return b;
	}

	/** Writes w on row from col rightwards, then selects it with the cursor and completes it. */
	static void makeWord(BoardLayer b, int row, int col, String w) throws Exception {
		synchronized (game) {
			for (int i = 0; i < w.length(); i++) {
				// Letters are stored from 1, so 'c' becomes 3 and "cat" becomes 3, 1, 20.
				b.board.setValue(row, col + i, w.charAt(i) - 'a' + 1);
			}
		}
		// Waits up to 100 frames for the board to go idle before the cursor is moved.
		for (int i = 0; i < 100 && !b.isIdle(); i++) frames(1);
		while (b.cursorRow != row) press(b.cursorRow < row ? DOWN : UP);
		while (b.cursorCol != col) press(b.cursorCol < col ? RIGHT : LEFT);
		// FIRE picks up the first letter, then each RIGHT plus FIRE adds the next, and the last
		// FIRE after the checks completes the word.
		for (int i = 0; i < w.length(); i++) {
			if (i > 0) press(RIGHT);
			press(FIRE);
		}
		assertEquals(w, str(b.word));
		assertEquals(w + " is a word", 1, b.wordTestResult);
		press(FIRE);
	}

	static void waitForScoreWindow(BoardLayer b) throws Exception {
		for (int i = 0; i < 200 && !game.is_layer_on_top(b.scoreWindow); i++) frames(1);
		assertTrue("the score window opens", game.is_layer_on_top(b.scoreWindow));
	}

	/** Finishes a one-row level of three stones with "cat", leaving its bonus word unfound. */
	static BoardLayer finish(int level, int mode) throws Exception {
		BoardLayer b = startBoard(level, mode, "1 6 60 1 0 dog\n000111\n");
		makeWord(b, 0, 3, "cat");
		waitForScoreWindow(b);
		return b;
	}

	static void closeScoreWindow(BoardLayer b) throws Exception {
		// Keeps pressing FIRE while the results are visible, but at most ten times.
		for (int i = 0; i < 10 && game.is_layer_visible(b.scoreWindow); i++) press(FIRE);
		assertTrue("closing the results opens level select", game.is_layer_on_top(game.levelSelectWindow));
	}

	@Test
	public void newGameOpensLevelSelectAndAsksBeforeOverwritingASave() throws Exception {
		// Without a save, option 33 comes first; it opens level select in mode 0, and option 34
		// opens it in mode 1.
		assertEquals("no continue without a save", 33, game.menuWindow.optionsId[0]);
		choose(34);
		assertTrue(game.is_layer_on_top(game.levelSelectWindow));
		assertEquals(1, game.gameMode);
		press(SOFT_LEFT);
		assertTrue("back returns to the menu", game.is_layer_on_top(game.menuWindow));
		assertTrue(game.rootLayer instanceof MainMenuLayer);

		synchronized (game) {
			game.fileSystem.save(1, new byte[] { 1 }, 0, 1);
			game.changeRootLayer(RalvidorGame.ROOT_MAIN_MENU);
		}
		frames(2);
		assertEquals("continue comes first", 28, game.menuWindow.optionsId[0]);
		choose(33);
		assertTrue(game.is_layer_on_top(game.systemWindow));
		assertEquals(string(42), text(game.systemWindow));
		// With a save, 33 first asks for confirmation: DOWN then FIRE answers no, and FIRE alone
		// answers yes and deletes the save once the level starts.
		press(DOWN);
		press(FIRE);
		assertTrue("no keeps the menu", game.is_layer_on_top(game.menuWindow));
		assertTrue("no keeps the save", game.fileSystem.exists(1));

		choose(33);
		press(FIRE);
		assertTrue(game.is_layer_on_top(game.levelSelectWindow));
		assertEquals(0, game.gameMode);
		press(FIRE);
		assertTrue(game.rootLayer instanceof BoardLayer);
		assertFalse("the new game replaced the save", game.fileSystem.exists(1));
	}

	@Test
	public void levelSelectStepsWrapsShowsTheModesRecordsAndStartsTheLevel() throws Exception {
		synchronized (game) {
			// Records are set only for mode 1, so mode 0, opened by 33, still shows challenge 5 as
			// unsolved.
			game.score.setScore(129, 1, 1234);
			game.score.setTiki(129, 1, 7);
			game.score.setAverage(129, 1, 45);
			game.score.setTime(129, 1, 75000);
			game.score.setFoundBonusWord(129, 1, true);
		}
		choose(33);
		assertTrue(selectText().startsWith(string(61) + " 1\n" + string(64) + "\n"));
		// key, presses, then the range name (61 standard, 62 bonus, 63 challenge) and the number in it
		int[][] steps = { { LEFT, 1, 63, 25 }, { RIGHT, 1, 61, 1 }, { UP, 1, 63, 16 }, { DOWN, 1, 61, 1 }, { UP, 2, 63, 6 },
				{ LEFT, 1, 63, 5 }, { LEFT, 4, 63, 1 }, { LEFT, 1, 62, 25 }, { UP, 2, 62, 5 }, { LEFT, 4, 62, 1 }, { LEFT, 1, 61, 100 } };
		// The list holds 150 levels: standard 1-100, bonus 1-25 and challenge 1-25. LEFT and RIGHT
		// step by one and UP steps back by ten, all wrapping. Standard 1 with UP gives index 140,
		// which is challenge 16; two UPs give 130, challenge 6, and a LEFT then gives 129,
		// challenge 5.
		for (int[] s : steps) {
			press(s[0], s[1]);
			assertTrue(selectText(), selectText().startsWith(string(s[2]) + " " + s[3] + "\n"));
			if (s[3] == 5 && s[2] == 63) assertTrue("not solved in the relaxed game", selectText().contains(string(72)));
		}
		press(SOFT_LEFT);

		choose(34);
		// Mode 1 opens on levelId 0, so two UPs and a LEFT reach challenge 5 again.
		assertEquals("opens at the current level", 0, game.levelSelectWindow.selected);
		press(UP, 2);
		press(LEFT);
		String t = selectText();
		assertTrue(t, t.startsWith(string(63) + " 5\n" + string(65) + "\n"));
		assertFalse(t.contains(string(72)));
		// The stored average 45 shows as 4.5, and the time of 75000 ms shows as 1:15.
		for (String line : new String[] { string(66) + " 1234", string(67) + " 7", string(68) + " 4.5", string(69) + " 1:15", string(70) }) {
			assertTrue(t, t.contains(line + "\n"));
		}

		press(FIRE);
		assertTrue(game.rootLayer instanceof BoardLayer);
		assertEquals(129, game.levelId);
		assertEquals(1, game.gameMode);
		Board board = ((BoardLayer) game.rootLayer).board;
		// Reads the whole resource file through the "\\A" delimiter, drops # comments and compares
		// the header with the loaded board.
		String level = new Scanner(getClass().getResourceAsStream(K.getLevelFilename(129, 1)), "UTF-8").useDelimiter("\\A").next();
		Scanner header = new Scanner(level.replaceAll("#[^\n]*", ""));
		assertEquals(header.nextInt(), board.nRow);
		assertEquals(header.nextInt(), board.nCol);
		assertEquals(header.nextInt() * 1000, board.timeAllowed);
	}

	@Test
	public void finishingALevelSavesItsRecordsAndShowsTheResult() throws Exception {
		BoardLayer b = startBoard(20, 0, "1 6 60 1 0 dog\n111000\n");
		// SOFT_RIGHT opens the in-game menu, which writes slot 1, and SOFT_LEFT closes it again.
		press(SOFT_RIGHT);
		assertTrue("opening the menu saves", game.fileSystem.exists(1));
		press(SOFT_LEFT);
		makeWord(b, 0, 3, "cat");
		makeWord(b, 0, 0, "dog");
		waitForScoreWindow(b);
		assertEquals(78, b.scoreWindow.titleId);
		assertFalse("the finished game can't be continued", game.fileSystem.exists(1));

		// Ten points are added per tiki. The stored average 30 is shown as 3.0, after the words
		// "cat" and "dog".
		int finalScore = b.board.score + 10 * b.board.tiki;
		Records saved = new Records();
		assertTrue(saved.load(game.fileSystem, 0));
		assertEquals(finalScore, saved.getScore(20, 0));
		assertEquals(b.board.tiki, saved.getTiki(20, 0));
		assertEquals(30, saved.getAverage(20, 0));
		assertEquals(b.timeSpent, saved.getTime(20, 0));
		assertTrue(b.timeSpent > 0);
		assertTrue(saved.foundBonusWord(20, 0));
		assertEquals("nothing in the timed game", 0, saved.getTime(20, 1));

		String t = str(b.scoreWindow.text);
		for (String line : new String[] { string(80) + " " + finalScore, string(67) + " " + b.board.tiki, string(81) + " 2",
				string(68) + " 3.0", string(70), string(66) + " " + finalScore, string(83) + " 1 " + string(84) }) {
			assertTrue(t, t.contains(line));
		}
		assertFalse(t, t.contains(string(79)));

		closeScoreWindow(b);
		// The finished levelId 20 is shown one-based as standard 21.
		assertTrue(selectText().startsWith(string(61) + " 21\n" + string(64)));
		assertTrue(selectText().contains(string(66) + " " + finalScore + "\n"));
		press(SOFT_LEFT);
		assertTrue("back leads to the main menu", game.rootLayer instanceof MainMenuLayer);
	}

	@Test
	public void theTimedGameAddsTheTimeBonusOrEndsWhenTimeRunsOut() throws Exception {
		BoardLayer b = finish(21, 1);
		assertEquals(78, b.scoreWindow.titleId);
		int base = b.board.score + 10 * b.board.tiki;
		// Ten points are added per whole second left of the 60: for example, 12345 ms spent leaves
		// 47 seconds, which gives 470.
		int bonus = 10 * ((60000 - b.timeSpent) / 1000);
		assertTrue(bonus > 0);
		String t = str(b.scoreWindow.text);
		assertTrue(t, t.contains(string(73) + " " + base + "\n" + string(79) + " " + bonus + "\n" + string(80) + " " + (base + bonus) + "\n"));
		assertEquals(base + bonus, game.score.getScore(21, 1));
		assertEquals(0, game.score.getTime(21, 0));

		// With two seconds allowed and no word made, the clock runs out. The results then get
		// title 77 instead of 78, the save is deleted, and no time bonus line is shown.
		b = startBoard(22, 1, "1 3 2 1 0 -\n111\n");
		press(SOFT_RIGHT);
		assertTrue(game.fileSystem.exists(1));
		press(SOFT_LEFT);
		waitForScoreWindow(b);
		assertEquals(77, b.scoreWindow.titleId);
		assertFalse(game.fileSystem.exists(1));
		assertFalse(str(b.scoreWindow.text).contains(string(79)));
		Records saved = new Records();
		saved.load(game.fileSystem, 0);
		// A time of zero means unsolved, so the level counts as not solved.
		assertEquals("running out of time solves nothing", 0, saved.getTime(22, 1));
		closeScoreWindow(b);
	}

	@Test
	public void recordsAreKeptUnlessBeaten() throws Exception {
		// A lower time beats a higher one; score, tiki and average need higher values. Every value
		// here is out of reach, so the finished game changes none of them.
		synchronized (game) {
			game.score.setScore(40, 0, 99999);
			game.score.setTiki(40, 0, 999);
			game.score.setAverage(40, 0, 99);
			game.score.setTime(40, 0, 100);
			game.score.setFoundBonusWord(40, 0, true);
		}
		BoardLayer b = finish(40, 0);
		assertTrue(b.timeSpent > 100);
		Records r = new Records();
		r.load(game.fileSystem, 0);
		assertEquals(99999, r.getScore(40, 0));
		assertEquals(999, r.getTiki(40, 0));
		assertEquals(99, r.getAverage(40, 0));
		assertEquals(100, r.getTime(40, 0));
		assertTrue("the bonus word flag stays", r.foundBonusWord(40, 0));

		synchronized (game) {
			// These values are all easy to beat, so the next finish replaces every record.
			game.score.setScore(40, 0, 1);
			game.score.setTiki(40, 0, 1);
			game.score.setAverage(40, 0, 1);
			game.score.setTime(40, 0, 3600000);
		}
		b = finish(40, 0);
		r.load(game.fileSystem, 0);
		assertEquals(b.board.score + 10 * b.board.tiki, r.getScore(40, 0));
		assertEquals(b.board.tiki, r.getTiki(40, 0));
		assertEquals(30, r.getAverage(40, 0));
		assertEquals(b.timeSpent, r.getTime(40, 0));
	}

	@Test
	public void aFishIsFreedEveryFourLevelsSolvedInEitherModeUpToTheLast() throws Exception {
		synchronized (game) {
			// Levels 1, 2 and 3 plus the finished level 50 make four solved levels, even though
			// level 3 is solved in both modes, and this frees one fish.
			game.score.setTime(1, 0, 5000);
			game.score.setTime(2, 1, 5000);
			game.score.setTime(3, 0, 5000);
			game.score.setTime(3, 1, 5000);
		}
		BoardLayer b = finish(50, 0);
		assertEquals(1, game.score.getNumberOfFreedFishes());
		String t = str(b.scoreWindow.text);
		assertTrue(t, t.contains(string(82) + " " + string(K.fishNames[0]) + "\n" + string(K.fishDescriptions[0])));

		synchronized (game) {
			// Levels 0 to 134 plus 140 are enough to free every fish, so the results end with
			// string 85.
			for (int level = 0; level < 135; level++) game.score.setTime(level, level % 2, 5000);
		}
		b = finish(140, 1);
		assertEquals(K.numberOfFish, game.score.getNumberOfFreedFishes());
		assertTrue(str(b.scoreWindow.text).endsWith(string(85)));
	}

	@Test
	public void continueRestoresTheSavedGameInItsMode() throws Exception {
		// Two rows of three boxes with 600 seconds; "cat" fills the empty top row.
		BoardLayer b = startBoard(30, 1, "2 3 600 1 1 -\n000\n111\n");
		makeWord(b, 0, 0, "cat");
		frames(30);
		// Opening the in-game menu saves slot 1, and the board state is captured at that moment.
		press(SOFT_RIGHT);
		short[] boxes = new short[6];
		int score, tiki, time;
		synchronized (game) {
			for (int i = 0; i < 6; i++) boxes[i] = b.board.getBox(i / 3, i % 3);
			score = b.board.score;
			tiki = b.board.tiki;
			time = b.timeSpent;
		}
		assertTrue(score > 0 && time > 0);
		// Option 24 leaves the board for the main menu, where Continue (28) is now listed and
		// highlighted first.
		choose(24);
		assertTrue(game.rootLayer instanceof MainMenuLayer);
		assertEquals(28, game.menuWindow.optionsId[0]);
		assertEquals(28, game.menuWindow.selectedOptionId);
		// Opening and leaving mode 0 level select resets gameMode, so Continue must restore mode 1
		// from the save.
		choose(33);
		press(SOFT_LEFT);
		assertEquals(0, game.gameMode);

		choose(28);
		BoardLayer c = (BoardLayer) game.rootLayer;
		assertTrue(c != b);
		assertEquals(1, game.gameMode);
		assertEquals(30, game.levelId);
		synchronized (game) {
			for (int i = 0; i < 6; i++) assertEquals(boxes[i], c.board.getBox(i / 3, i % 3));
			assertEquals(600000, c.board.timeAllowed);
			assertEquals(score, c.board.score);
			assertEquals(tiki, c.board.tiki);
			// The restored time may have advanced by less than one second.
			assertTrue(c.timeSpent >= time && c.timeSpent < time + 1000);
			assertEquals(1, c.wordHistoryLength);
			assertEquals("cat", str(c.wordHistory[0]));
			game.fileSystem.delete(1);
			// The accumulator is set 1000 short of the interval: eight frames do not cross it, and
			// sixty more do.
			c.saveTimerAccumulator = c.saveInterval - 1000;
		}
		frames(8);
		assertFalse("no save before ten seconds", game.fileSystem.exists(1));
		frames(60);
		assertTrue("saved after ten seconds", game.fileSystem.exists(1));
	}

	@Test
	public void anEmptyOrDamagedRecordsSlotLeavesZeros() throws Exception {
		synchronized (game) {
			Records r = new Records();
			r.setTime(7, 1, 5000);
			r.setScore(7, 1, 77);
			assertTrue(r.save(game.fileSystem, 0));
			byte[] good = game.fileSystem.load(0);
			byte[] wrongHeader = good.clone();
			wrongHeader[3] = 99;
			// Slot 0 is tried missing, three bytes long, one byte short and with header byte 3
			// changed.
			byte[][] slots = { null, new byte[] { 0, 0, 0 }, Arrays.copyOf(good, good.length - 1), wrongHeader };
			for (byte[] slot : slots) {
				if (slot == null) {
					game.fileSystem.delete(0);
				} else {
					game.fileSystem.save(0, slot, 0, slot.length);
				}
				// A value is set just before each load, so a zero afterwards shows that the failed
				// load cleared the records.
				r.setTime(7, 1, 1);
				assertFalse(r.load(game.fileSystem, 0));
				assertEquals(0, r.getTime(7, 1));
				assertEquals(0, r.getScore(7, 1));
			}
		}
	}
}
