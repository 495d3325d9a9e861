/*
 * Checks board rules by calling Board and BoardLayer directly on the live game inside
 * synchronized(game). lay starts level id 20 in a given mode, replaces its layout with a level
 * text, and writes each cell's value. letters, shape and word turn the board state into compact
 * strings for equality checks, and test rebuilds a selection cell by cell to read its word-test
 * result. The static layer and board fields are shared with BoardJobsTest, which reuses these
 * helpers.
 */
package com.ralvidor.kahuna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvidor.EmulatorTest;
import com.ralvidor.RalvidorGame;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/** The board's rules, through Board and BoardLayer as the game joins them, while the game loop is held. */
public class BoardTest extends EmulatorTest {
	/**
	 * Set by lay, and by the save test after reloading, to the current root BoardLayer and its
	 * board; the other helpers read them.
	 */
	static BoardLayer layer;
	static Board board;

	/**
	 * Starts level 21 (no tutorial) in a mode and lays out an exact board: a level text (README
	 * format, '/' for a line break) and its letters, rows split by '/': a..z, '1'..'6' a bomb of
	 * that strength, anything else empty.
	 */
	static void lay(int mode, String level, String letters) {
		synchronized (game) {
			game.levelId = 20;
			game.gameMode = mode;
			game.loadMethod = 0;
			game.changeRootLayer(RalvidorGame.ROOT_BOARD);
			layer = (BoardLayer) game.rootLayer;
			board = layer.board;
			// readLevel replaces the size and cells of the board that changeRootLayer just
			// created, and the loop below then overwrites its values.
			assertTrue(board.readLevel(stream(level)));
			String[] rows = letters.split("/");
			for (int r = 0; r < rows.length; r++)
				for (int c = 0; c < rows[r].length(); c++) {
					char ch = rows[r].charAt(c);
					// 0 is empty, a to z are 1 to 26, and bombs '1' to '6' are 26 plus the digit,
					// so 'c' is 3 and '2' is 28; cells the string does not reach keep the values
					// readLevel gave them, so "" changes nothing.
					board.setValue(r, c, ch >= 'a' && ch <= 'z' ? ch - 'a' + 1 : ch >= '1' && ch <= '6' ? 26 + ch - '0' : 0);
				}
		}
	}

	static ByteArrayInputStream stream(String level) {
		// Line breaks replace '/' so the level reader sees separate lines; getBytes uses the
		// platform charset, which is enough for these ASCII texts.
		return new ByteArrayInputStream(level.replace('/', '\n').getBytes());
	}

	/** The letters as lay takes them: '.' absent, '_' empty, a digit a bomb's strength. */
	static String letters(Board b) {
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < b.nRow; r++) {
			for (int c = 0; c < b.nCol; c++) {
				short box = b.getBox(r, c);
				int v = b.getValue(box);
				char ch = Board.valueToChar(v);
				// valueToChar gives '?' for a bomb value, so a bomb is written back as its
				// strength digit, the form lay accepts.
				sb.append(!b.exists(box) ? '.' : b.isEmpty(box) ? '_' : ch == '?' ? Board.bombToChar(b.getBombStrenght(v)) : ch);
			}
			sb.append(r < b.nRow - 1 ? "/" : "");
		}
		return sb.toString();
	}

	static String letters() {
		return letters(board);
	}

	/** The cells as a level file gives them: '.' absent, else stone + 3 * lock. */
	static String shape(Board b) {
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < b.nRow; r++) {
			for (int c = 0; c < b.nCol; c++) {
				short box = b.getBox(r, c);
				// For example, stone 1 with no lock is '1', and lock 1 with no stone is '3'.
				sb.append(b.exists(box) ? (char) ('0' + b.getStoneLevel(box) + 3 * b.getLockLevel(box)) : '.');
			}
			sb.append(r < b.nRow - 1 ? "/" : "");
		}
		return sb.toString();
	}

	static String word() {
		return new String(layer.word.chars, 0, layer.word.length);
	}

	/** A new selection of the cells (row, col pairs), as the keys build it; returns the light. */
	static int test(int... cells) {
		// Clearing first keeps earlier selections out; addNewSelection updates wordTestResult at
		// each step, so the value returned is for the whole sequence.
		layer.clearSelection();
		for (int i = 0; i < cells.length; i += 2)
			layer.addNewSelection(cells[i], cells[i + 1]);
		return layer.wordTestResult;
	}

	@Test
	public void theDictionaryTellsWordsPrefixesAndMissesWithBombsAsWildLetters() {
		synchronized (game) {
			lay(0, "3 4 0 1 0 cat/0000/0000/0000", "cats/xqzo/i1ee");
			// Expected lights after c, ca, cat and cats in turn.
			int[] light = { 2, 1, 1, 1 };
			for (int c = 0; c < 4; c++) {
				layer.addNewSelection(0, c);
				assertEquals("each letter continues the last search, past the bonus word: " + word(), light[c], layer.wordTestResult);
			}
			assertEquals("a prefix", 2, test(0, 3, 0, 2, 1, 3));
			assertEquals("a miss", 0, test(1, 0, 1, 1, 1, 2));
			// 1,1 is q, 2,0 is i and 0,2 is t.
			assertEquals("q stands for qu", 1, test(1, 1, 2, 0, 0, 2));
			// 2,1 holds the bomb, so c, bomb, t is tested.
			assertEquals("a bomb in the middle", 1, test(0, 0, 2, 1, 0, 2));
			assertEquals("the wild letter shows the letter it stands for", -1, word().indexOf('?'));
			assertEquals("a bomb at the end", 1, test(0, 0, 0, 1, 2, 1));
			// x, bomb, z: no letter in the middle makes a word.
			assertEquals("a bomb cannot save a miss", 0, test(1, 0, 2, 1, 1, 2));
		}
	}

	@Test
	public void aLockHoldsItsLetterUntilAWordStartsOnIt() {
		synchronized (game) {
			// The 3 at 1,0 is lock 1 with no stone, following shape's stone + 3 * lock.
			lay(0, "3 2 0 1 0 -/00/30/00", "ab/cd/ef");
			assertTrue("a locked letter may start a word", layer.isValidNewSelection(1, 0));
			// After a at 0,0 is selected, c at 1,0 is a neighbour yet is refused because it is
			// locked, while d at 1,1 is accepted.
			layer.addNewSelection(0, 0);
			assertFalse("but not continue one", layer.isValidNewSelection(1, 0));
			assertTrue(layer.isValidNewSelection(1, 1));
			assertFalse("nor swap", board.swap(1, 0, 1, 1));
			// Emptying 2,0 opens a gap below the locked c.
			board.setValue(2, 0, 0);
			assertFalse("a locked letter does not fall", board.fallAndSpawn());
			// The row array {1, 1} and column array {0, 1} give cells 1,0 and 1,1, so the word
			// starts on the lock.
			board.completeWord(new int[] { 1, 1 }, new int[] { 0, 1 }, 0, 2, 0);
			assertEquals("a word starting on a lock opens it", "00/00/00", shape(board));
			while (board.fallAndSpawn()) {
			}
			// In column 0 only a is left, and it drops two rows; in column 1 b drops into d's
			// cell; nothing is spawned on top in this level.
			assertEquals("__/_b/af", letters());
		}
	}

	@Test
	public void aBombReachesPastTheEdgeAndHitsEachCellOnce() {
		synchronized (game) {
			lay(0, "3 4 0 1 0 -/1111/1211/11.1", "2abc/defg/hi.j");
			// The cells are 0,0 (the bomb), 0,1 and 1,1; a strength-2 bomb at 0,0 reaches two
			// cells out, so rows 0 to 2 and columns 0 to 2, with the parts past the top and left
			// edges dropped.
			board.completeWord(new int[] { 0, 0, 1 }, new int[] { 0, 1, 1 }, 0, 3, 0);
			assertEquals(2, board.completeWordBombStrenght);
			assertEquals(2, board.completeWordStoneStrenght);
			assertEquals("___c/___g/__.j", letters());
			assertEquals("the metal under the word and the blast cracks once", "0001/0101/00.1", shape(board));
		}
	}

	@Test
	public void lettersFallOneCellAStepPastAbsentCellsAndSpawnOnTop() {
		synchronized (game) {
			lay(0, "4 2 0 1 1 -/.0/00/.0/00", ".b/ac/__/__");
			assertTrue(board.fallAndSpawn());
			// Each row takes three characters with its slash, so index 3r + c reads cell r,c: 9 is
			// 3,0, and 4, 7 and 10 are rows 1 to 3 of column 1.
			String s = letters();
			assertEquals("a falls past the absent cell", 'a', s.charAt(9));
			assertEquals("the column drops one cell", "bc_", "" + s.charAt(4) + s.charAt(7) + s.charAt(10));
			assertTrue("the top present cell gets a letter", Character.isLetter(s.charAt(3)) && Character.isLetter(s.charAt(1)));
			while (board.fallAndSpawn()) {
			}
			s = letters();
			assertEquals(-1, s.indexOf('_'));
			assertEquals("bc", "" + s.charAt(7) + s.charAt(10));
			assertEquals(".0/00/.0/00", shape(board));
		}
	}

	@Test
	public void onlyTheLastSwapUndoesAndOnlyUntilAWord() {
		synchronized (game) {
			lay(0, "2 3 0 1 0 -/000/000", "abc/def");
			// 0,0 and 1,2 are two columns apart.
			assertFalse("only neighbours swap", board.swap(0, 0, 1, 2));
			// 0,0 and 1,1 are diagonal neighbours, and diagonal neighbours do swap.
			assertTrue(board.swap(0, 0, 1, 1));
			assertEquals("ebc/daf", letters());
			assertTrue(board.unswap());
			assertEquals("abc/def", letters());
			assertFalse("once", board.unswap());
			assertTrue(board.swap(0, 0, 0, 1));
			board.completeWord(new int[] { 1, 1 }, new int[] { 1, 2 }, 0, 2, 0);
			assertFalse("a word ends the chance", board.unswap());
			// The swap gives bac, and the word on 1,1 and 1,2 leaves those cells empty, because no
			// fallAndSpawn has run.
			assertEquals("bac/d__", letters());
		}
	}

	@Test
	public void aSavedGameLoadsAsTheSameGame() {
		synchronized (game) {
			// A timed game with bonus word cat, stones and locks, then a completed word, a logged
			// word and a swap, so that each saved field has a value worth comparing.
			lay(1, "3 4 100 1 1 cat/0120/6300/0000", "cats/dogs/eats");
			board.completeWord(new int[] { 0, 0, 0 }, new int[] { 0, 1, 2 }, 0, 3, 1);
			layer.logWord("cat".toCharArray(), 0, 3);
			assertTrue(board.swap(1, 2, 1, 3));
			layer.timeSpent = 4321;
			layer.foundBonusWord = true;
			layer.cursorRow = 2;
			layer.cursorCol = 3;
			assertTrue(layer.save(game.fileSystem, 1));
			BoardLayer saved = layer;
			Board savedBoard = board;

			// Mode, level and loadMethod 1 are set before changeRootLayer so the new board is read
			// from slot 1; the asserts below show that mode and level come back from the save.
			game.gameMode = 0;
			game.levelId = 0;
			game.loadMethod = 1;
			game.changeRootLayer(RalvidorGame.ROOT_BOARD);
			layer = (BoardLayer) game.rootLayer;
			board = layer.board;
			// cat has left row 0 empty and the swap of 1,2 with 1,3 turned dogs into dosg; no fall
			// step has run yet.
			assertEquals("___s/dosg/eats", letters());
			assertEquals(shape(savedBoard), shape(board));
			assertEquals(1, game.gameMode);
			assertEquals(20, game.levelId);
			assertEquals("cat", board.bonusWord);
			assertEquals(100000, board.timeAllowed);
			assertTrue(board.showTiki && board.calculateSpawn && board.swapped);
			assertTrue(board.score > 0);
			assertEquals(savedBoard.score, board.score);
			assertEquals(savedBoard.tiki, board.tiki);
			assertEquals(1, board.completedWordCount);
			assertEquals(3, board.completedWordLengthSum);
			assertEquals(4321, layer.timeSpent);
			assertEquals(saved.lastVolcanoTime, layer.lastVolcanoTime);
			assertTrue(layer.foundBonusWord);
			assertEquals(1, layer.wordHistoryLength);
			assertEquals("cat", new String(layer.wordHistory[0].chars, 0, layer.wordHistory[0].length));
			assertEquals(2, layer.cursorRow);
			assertEquals(3, layer.cursorCol);
			// Single | calls both sides on every pass, so neither board is skipped while the other
			// still changes; matching letters afterwards show that whatever picks new letters was
			// restored as well.
			while (savedBoard.fallAndSpawn() | board.fallAndSpawn()) {
			}
			assertEquals("the same letters come next", letters(savedBoard), letters());
		}
	}

	@Test
	public void aMissingOrCutShortLevelIsRefusedAndKeepsTheBoard() {
		synchronized (game) {
			lay(0, "2 3 0 1 0 -/000/010", "abc/def");
			layer.cursorCol = 0;
			assertFalse(board.readLevel(null));
			// An empty text, missing header fields, a missing row, a short row, a bad cell
			// character and an 11-row size are each refused.
			String[] bad = { "", "2 3 0 1", "2 3 0 1 0 -/000", "2 3 0 1 0 -/000/01", "2 3 0 1 0 -/000/0x0", "11 3 0 1 0 -" };
			for (String level : bad)
				assertFalse(level, board.readLevel(stream(level)));
			assertEquals("abc/def", letters());
			assertEquals("000/010", shape(board));
			// cursorCol serves as a marker: set to 0 here, it changes to 1, the middle of three
			// columns, only when a level is accepted.
			assertEquals("no new board was announced", 0, layer.cursorCol);
			// Text after '#' is skipped, both on a line of its own and after the header.
			assertTrue("comments are skipped", board.readLevel(stream("# a/2 3 0 1 0 - # b/000/010")));
			assertEquals(1, layer.cursorCol);
		}
	}
}
