/*
 * Plays the board through key presses on the live game, setting boards up with BoardTest's static
 * helpers and sharing its layer and board fields. Helpers move the cursor with the eight direction
 * keys, fire on cells, wait for the board to go idle or for a window to come on top, and pick menu
 * options. Each test lays out a board in an input mode, presses keys, and checks the word,
 * selection, letters, shape, score and windows that result. Fields are changed directly only
 * inside synchronized(game), and settle, waitFor or frames give the game loop time to act before
 * checking.
 */
package com.ralvidor.kahuna;

import static com.ralvidor.kahuna.BoardTest.board;
import static com.ralvidor.kahuna.BoardTest.lay;
import static com.ralvidor.kahuna.BoardTest.layer;
import static com.ralvidor.kahuna.BoardTest.letters;
import static com.ralvidor.kahuna.BoardTest.shape;
import static com.ralvidor.kahuna.BoardTest.word;
import static javax.microedition.lcdui.Canvas.KEY_NUM1;
import static javax.microedition.lcdui.Canvas.KEY_NUM2;
import static javax.microedition.lcdui.Canvas.KEY_NUM3;
import static javax.microedition.lcdui.Canvas.KEY_NUM7;
import static javax.microedition.lcdui.Canvas.KEY_NUM8;
import static javax.microedition.lcdui.Canvas.KEY_NUM9;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvidor.EmulatorTest;
import com.ralvidor.RalvidorGame;
import com.ralvidor.pykegame.RalvidorLayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.BeforeClass;
import org.junit.Test;

/** Each in-game job, through keys on the running game. */
public class BoardJobsTest extends EmulatorTest {
	/** The joystick's own codes: in keypad-letters mode the digit keys type letters. */
	static final int STICK_LEFT = -3, STICK_RIGHT = -4;
	/**
	 * Indexed by 1 plus the sign of the row step and 1 plus the sign of the column step: row -1
	 * and column +1 give MOVE[0][2], KEY_NUM3; the centre 0 is never read, because moveTo stops
	 * once both match.
	 */
	static final int[][] MOVE = { { KEY_NUM1, UP, KEY_NUM3 }, { LEFT, 0, RIGHT }, { KEY_NUM7, DOWN, KEY_NUM9 } };

	static void moveTo(int row, int col) throws InterruptedException {
		// Each press moves one step toward the target, straight or diagonal, so 20 presses are
		// more than any board here needs; if the cursor never arrives, the assert shows where it
		// stopped.
		for (int i = 0; i < 20 && (layer.cursorRow != row || layer.cursorCol != col); i++)
			press(MOVE[1 + Integer.signum(row - layer.cursorRow)][1 + Integer.signum(col - layer.cursorCol)]);
		assertEquals(row + "," + col, layer.cursorRow + "," + layer.cursorCol);
	}

	/** Fire on each cell (row, col pairs) in turn. */
	static void select(int... cells) throws InterruptedException {
		for (int i = 0; i < cells.length; i += 2) {
			moveTo(cells[i], cells[i + 1]);
			press(FIRE);
		}
	}

	static void settle() throws InterruptedException {
		// Polls isIdle once per frame, for up to 300 frames, without holding the game lock, so the
		// loop can keep moving letters.
		for (int i = 0; i < 300 && !layer.isIdle(); i++)
			frames(1);
		assertTrue("the board settles", layer.isIdle());
	}

	static void waitFor(RalvidorLayer top) throws InterruptedException {
		for (int i = 0; i < 300 && !game.is_layer_on_top(top); i++)
			frames(1);
		assertTrue(game.is_layer_on_top(top));
	}

	static void choose(int optionId) throws InterruptedException {
		// Six presses limit the search over menus of at most six options; an id that is never
		// reached fails the assert instead of firing the wrong option.
		for (int i = 0; i < 6 && game.menuWindow.selectedOptionId != optionId; i++)
			press(DOWN);
		assertEquals(optionId, game.menuWindow.selectedOptionId);
		press(FIRE);
	}

	/** A relaxed board laid out as BoardTest.lay takes it, played in an input mode, once it has settled. */
	static void relaxed(int inputMode, String level, String letters) throws InterruptedException {
		synchronized (game) {
			// 0, 1 and 2 are the cursor, drag and keypad input modes used by the tests below.
			game.inputMode = inputMode;
			lay(0, level, letters);
		}
		settle();
	}

	@BeforeClass
	public static void leaveThePrompt() throws Exception {
		openMainMenu();
	}

	@Test
	public void aLevelStartsFromTheMenuFilledInItsShape() throws Exception {
		synchronized (game) {
			// Slot 1 is emptied before starting from the menu; levelId 8 is then compared with
			// std9.lvl, so level ids count from 0 while level files count from 1.
			game.fileSystem.delete(1);
			game.levelId = 8;
			game.changeRootLayer(RalvidorGame.ROOT_MAIN_MENU);
		}
		choose(33);
		assertTrue(game.is_layer_on_top(game.levelSelectWindow));
		press(FIRE);
		layer = (BoardLayer) game.rootLayer;
		assertTrue(game.is_layer_on_top(layer));
		StringBuilder file = new StringBuilder();
		BufferedReader in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/std9.lvl")));
		// Keeps only lines that do not start with '#' and contain no space, the cell rows, and
		// joins them with '/' the way shape writes them.
		for (String line; (line = in.readLine()) != null;)
			if (!line.startsWith("#") && line.indexOf(' ') < 0)
				file.append(file.length() > 0 ? "/" : "").append(line.trim());
		synchronized (game) {
			assertEquals(file.toString(), shape(layer.board));
			// Mapping digits and letters alike to x compares only which cells exist: every present
			// cell must hold a letter, and '.' stays '.' in both strings.
			assertEquals("every cell has a letter", file.toString().replaceAll("[0-9]", "x"),
					letters(layer.board).replaceAll("[a-z]", "x"));
			// The cursor starts at row nRow / 2 and column nCol / 2, rounded down, for example 1,1
			// on a 3-by-3 board.
			assertEquals(layer.board.nRow / 2 + "," + layer.board.nCol / 2, layer.cursorRow + "," + layer.cursorCol);
		}
	}

	@Test
	public void theTutorialOpensOnLevelsOneToSevenAndHoldsTheClock() throws Exception {
		for (int id = 0; id <= 7; id++) {
			synchronized (game) {
				game.levelId = id;
				game.gameMode = 0;
				game.loadMethod = 0;
				game.changeRootLayer(RalvidorGame.ROOT_BOARD);
			}
			layer = (BoardLayer) game.rootLayer;
			// Levels 0 to 6 open a window titled 76 showing string 17 plus the level id; level 7
			// goes straight to the board.
			if (id < 7) {
				assertTrue(game.is_layer_on_top(game.systemWindow));
				assertEquals(76, game.systemWindow.titleId);
				assertEquals(string(17 + id), text(game.systemWindow));
				frames(10);
				// Ten frames with that window on top leave timeSpent at 0, so the clock does not
				// run meanwhile.
				assertEquals(0, layer.timeSpent);
				press(SOFT_LEFT);
			}
			assertTrue(game.is_layer_on_top(layer));
		}
	}

	@Test
	public void theCursorMovesEightWaysAndStaysOnTheBoard() throws Exception {
		relaxed(0, "3 3 0 1 0 -/000/000/000", "");
		// From the centre 1,1 of a 3-by-3 board, the first 1 reaches 0,0 and the second stays at
		// the corner; 9 returns to 1,1; moves off the edge (DOWN on row 2, RIGHT on column 2, 9 at
		// 2,2) leave the cursor where it is.
		int[] keys = { KEY_NUM1, KEY_NUM1, KEY_NUM9, KEY_NUM3, KEY_NUM7, DOWN, DOWN, RIGHT, RIGHT, KEY_NUM9, UP, LEFT, LEFT };
		String[] at = { "0,0", "0,0", "1,1", "0,2", "1,1", "2,1", "2,1", "2,2", "2,2", "2,2", "1,2", "1,1", "1,0" };
		for (int i = 0; i < keys.length; i++) {
			press(keys[i]);
			assertEquals("key " + i, at[i], layer.cursorRow + "," + layer.cursorCol);
		}
	}

	@Test
	public void cursorModeFiresLettersInBackTakesThemOutAndTheLightTells() throws Exception {
		relaxed(0, "3 4 0 1 0 -/0000/0000/0000", "cats/eaex/eeee");
		select(0, 0, 0, 1, 0, 2, 0, 3);
		assertEquals("cats", word());
		// wordTestResult is 1 for a word, 2 for a prefix and 0 for a miss, as the labels below
		// show.
		assertEquals(1, layer.wordTestResult);
		press(SOFT_LEFT);
		// SOFT_LEFT drops the last letter and moves the cursor back onto the new last cell.
		assertEquals("cat", word());
		assertEquals("0,2", layer.cursorRow + "," + layer.cursorCol);
		select(1, 1);
		assertEquals("a prefix", 2, layer.wordTestResult);
		press(SOFT_LEFT);
		select(1, 3);
		assertEquals("catx", word());
		assertEquals("a miss", 0, layer.wordTestResult);
		press(FIRE);
		assertEquals("fire on a miss drops it", 0, layer.selectionLength);
		assertEquals(0, board.completedWordCount);
		// 0,0 and 2,0 are two rows apart, so 2,0 is not a neighbour.
		select(0, 0, 2, 0);
		assertEquals("a cell that cannot follow drops the selection", 0, layer.selectionLength);
	}

	@Test
	public void dragModeAddsNeighboursAndSteppingBackTakesThemOut() throws Exception {
		relaxed(1, "3 3 0 1 0 -/000/000/0.0", "abc/def/g_h");
		// In drag mode the first fire starts the selection at the centre 1,1, the e, and each
		// direction key then adds the cell it moves to.
		press(FIRE);
		// Trace: RIGHT adds f, UP adds c and LEFT adds b; DOWN from 0,1 would reach 1,1, already
		// in the chain, so nothing changes; RIGHT and DOWN step back onto earlier cells and drop
		// the last letter; 7 aims at the absent cell 2,1 and is ignored.
		int[] keys = { RIGHT, UP, LEFT, DOWN, RIGHT, DOWN, KEY_NUM7 };
		String[] words = { "ef", "efc", "efcb", "efcb", "efc", "ef", "ef" };
		String[] at = { "1,2", "0,2", "0,1", "0,1", "0,2", "1,2", "1,2" };
		for (int i = 0; i < keys.length; i++) {
			press(keys[i]);
			assertEquals("key " + i, words[i] + " " + at[i], word() + " " + layer.cursorRow + "," + layer.cursorCol);
		}
	}

	@Test
	public void keypadModeExtendsEveryChainAndTheStickCyclesThem() throws Exception {
		// On a phone keypad, key 2 carries a, b and c, which matches the a at 0,0 and the c at
		// 9,2, so two chains start; key 8 (t, u, v) then extends a to the t at 1,1 and c to the t
		// at 8,1 and the u at 9,1, giving three chains.
		relaxed(2, "10 3 0 1 0 -/000/000/000/000/000/000/000/000/000/000", "aee/ete/eee/eee/eee/eee/eee/eee/ete/euc");
		press(KEY_NUM2);
		assertEquals(2, layer.chainsSize[0]);
		assertEquals("a", word());
		press(KEY_NUM8);
		assertEquals(3, layer.chainsSize[1]);
		// Step 0 shows the first chain; the stick goes forward through the three chains and wraps
		// from the last back to the first, and STICK_LEFT goes back one.
		int[] keys = { 0, STICK_RIGHT, STICK_RIGHT, STICK_RIGHT, STICK_LEFT };
		String[] shown = { "at 1,1", "ct 8,1", "cu 9,1", "at 1,1", "cu 9,1" };
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] != 0)
				press(keys[i]);
			assertEquals("step " + i, shown[i], word() + " " + layer.cursorRow + "," + layer.cursorCol);
		}
		assertEquals("rows 8 and 9 survive the packing", "9,2 9,1", layer.selectionRow[0] + "," + layer.selectionCol[0] + " "
				+ layer.selectionRow[1] + "," + layer.selectionCol[1]);
		// No letter on key 9 (w to z) is on this board.
		press(KEY_NUM9);
		assertEquals("a key no chain takes changes nothing", 2, layer.selectionLength);
		// SOFT_LEFT then removes the last letter, leaving a one-letter selection.
		press(SOFT_LEFT);
		assertEquals(1, layer.selectionLength);
		assertEquals(1, layer.word.length);
	}

	@Test
	public void aWordVanishesCracksItsStonesScoresAndTheLettersFall() throws Exception {
		// Shape row 3 puts stone 1 under the c and stone 2 under the a, and the word cat lies on
		// row 3.
		relaxed(0, "4 4 0 1 1 -/0001/0000/0000/1200", "xxxx/xxxx/dogx/catx");
		select(3, 0, 3, 1, 3, 2);
		assertEquals(1, layer.wordTestResult);
		press(FIRE);
		assertEquals(1, board.completedWordCount);
		assertTrue(board.score > 0 && board.tiki > 0);
		settle();
		// Each word lowers the stones under its letters by one, so 1 becomes 0 and 2 becomes 1,
		// while the stone at 0,3 is off the word and stays.
		assertEquals("0001/0000/0000/0100", shape(board));
		String s = letters();
		// Each row plus its slash takes five characters, so the substrings read columns 0 to 2 of
		// rows 1, 2 and 3; everything above the cleared row has fallen by one.
		assertEquals("xxx/xxx/dog", s.substring(5, 8) + "/" + s.substring(10, 13) + "/" + s.substring(15, 18));
		assertTrue("new letters came in on top", s.substring(0, 3).matches("[a-z]+"));
		int score = board.score;
		// dog now covers the same three cells, so the same selection makes the second word.
		select(3, 0, 3, 1, 3, 2);
		press(FIRE);
		settle();
		assertEquals("metal takes a second word", "0001/0000/0000/0000", shape(board));
		assertTrue(board.score > score);
		assertEquals("dog", new String(layer.wordHistory[1].chars, 0, layer.wordHistory[1].length));
	}

	@Test
	public void aBombInTheWordClearsItsSurroundings() throws Exception {
		// Every cell has stone 1, and a strength-1 bomb at 2,2 stands in for the middle letter
		// between c and t.
		relaxed(0, "5 5 0 1 0 -/11111/11111/11111/11111/11111", "eeeee/eeeee/ec1te/eeeee/eeeee");
		select(2, 1, 2, 2, 2, 3);
		assertEquals(1, layer.wordTestResult);
		press(FIRE);
		assertEquals(1, board.completeWordBombStrenght);
		// The blast reaches one cell around the bomb, so together with the word it clears the
		// stones in rows 1 to 3 and columns 1 to 3, leaving the outer ring.
		assertEquals("11111/10001/10001/10001/11111", shape(board));
	}

	@Test
	public void twoSelectedLettersSwapAndBackUndoesIt() throws Exception {
		relaxed(0, "2 2 0 1 0 -/00/00", "ab/cd");
		// Selecting 1,1 and then 1,0 and firing swaps d and c and clears the selection; SOFT_LEFT
		// with nothing selected then undoes the swap.
		select(1, 1, 1, 0);
		press(FIRE);
		assertEquals("ab/dc", letters());
		assertEquals(0, layer.selectionLength);
		press(SOFT_LEFT);
		assertEquals("ab/cd", letters());
	}

	@Test
	public void theBonusWordAdds400AndLeavesABomb() throws Exception {
		// The level text names cat as the bonus word, and the bottom row spells it.
		relaxed(0, "3 3 0 1 0 cat/000/000/000", "eee/eee/cat");
		select(2, 0, 2, 1, 2, 2);
		assertTrue(layer.wordIsBonusWord);
		press(FIRE);
		settle();
		assertEquals("400 on top of the 10 for three letters", 410, board.score);
		assertTrue(layer.foundBonusWord);
		// Column by column: in columns 0 and 1 the two e's fall into rows 1 and 2 and nothing
		// fills the top cell, while column 2 keeps its e's and gets a strength-1 bomb where the t
		// was.
		assertEquals("__e/eee/ee1", letters());
	}

	@Test
	public void theInGameMenuResumesShowsTheTutorialCyclesInputAndQuits() throws Exception {
		synchronized (game) {
			game.inputMode = 0;
			game.fileSystem.delete(1);
			game.levelId = 0;
			game.gameMode = 0;
			game.loadMethod = 0;
			game.changeRootLayer(RalvidorGame.ROOT_BOARD);
		}
		press(SOFT_LEFT);
		// SOFT_LEFT first closes the level-0 window, then SOFT_RIGHT opens the in-game menu.
		press(SOFT_RIGHT);
		assertTrue(game.is_layer_on_top(game.menuWindow));
		assertEquals(26, game.menuWindow.titleId);
		assertEquals("28 29 44 76 24 ", options());
		assertTrue("the menu saves the game", game.fileSystem.exists(1));
		choose(76);
		assertEquals(string(17), text(game.systemWindow));
		press(SOFT_LEFT);
		assertTrue(game.is_layer_on_top(game.menuWindow));
		choose(44);
		assertEquals(1, game.inputMode);
		// The input entry's id is 44 plus the input mode, and choosing it steps the mode 0, 1, 2
		// and back to 0, as the later choices of 45 and 46 show.
		assertEquals("28 29 45 76 24 ", options());
		synchronized (game) {
			game.inputMode = 0;
			game.loadSettings();
			assertEquals("the input mode is saved", 1, game.inputMode);
		}
		choose(28);
		assertTrue(game.is_layer_on_top(game.systemWindow));
		assertEquals(string(59), text(game.systemWindow));
		press(SOFT_LEFT);
		press(SOFT_RIGHT);
		choose(45);
		choose(46);
		assertEquals(0, game.inputMode);
		choose(28);
		assertTrue("resume", game.is_layer_on_top(game.rootLayer));
		press(SOFT_RIGHT);
		// Option 24 in the in-game menu returns to the main-menu root with its menu window on top.
		choose(24);
		assertTrue(game.rootLayer instanceof MainMenuLayer);
		assertTrue(game.is_layer_on_top(game.menuWindow));
	}

	static String options() {
		String s = "";
		for (int i = 0; i < game.menuWindow.optionsCount; i++)
			s += game.menuWindow.optionsId[i] + " ";
		return s;
	}

	@Test
	public void theVolcanoRefillsTheLettersOnceAMinuteAndCostsTimeInTheTimedGame() throws Exception {
		// Every cell holds z except the strength-1 bomb at 3,2.
		relaxed(0, "4 3 0 1 1 -/000/000/000/000", "zzz/zzz/zzz/zz1");
		press(SOFT_RIGHT);
		choose(29);
		// Each 3-column row plus its slash takes four characters, so substring(12) is the last
		// row.
		assertEquals("letters go, bombs stay", "__1", letters().substring(12));
		settle();
		assertEquals(-1, letters().indexOf('_'));
		// Index 14 is cell 3,2; the bomb is still there after new letters have filled the gaps.
		assertEquals('1', letters().charAt(14));
		press(SOFT_RIGHT);
		choose(29);
		// Using it again straight away opens a window with string 54 instead.
		assertEquals("not ready", string(54), text(game.systemWindow));

		// Mode 1 with a time field of 100 is a timed level (the save test reads 100 as 100000 ms),
		// and there the volcano adds at least 30000 ms to timeSpent.
		lay(1, "4 3 100 1 1 -/000/000/000/000", "");
		settle();
		press(SOFT_RIGHT);
		choose(29);
		assertTrue(layer.timeSpent >= 30000);
	}

	@Test
	public void theTikiDropsAfterAPauseInWordsOnlyInTheTimedGame() throws Exception {
		for (int mode = 0; mode < 2; mode++) {
			lay(mode, "3 3 100 1 0 -/000/010/000", "");
			settle();
			synchronized (game) {
				board.tiki = 5;
				// Setting lastTikiRise 18001 ms before timeSpent makes it look as if no word has
				// raised the tiki for that long.
				layer.lastTikiRise = layer.timeSpent - 18001;
			}
			frames(5);
			// Mode 0 leaves the tiki at 5, and the timed mode 1 drops it to 0 within five frames.
			assertEquals(mode == 0 ? 5 : 0, board.tiki);
		}
	}

	@Test
	public void runningOutOfTimeEndsATimedLevel() throws Exception {
		// A time field of 1 gives a 1000 ms limit, which runs out while waitFor is polling.
		lay(1, "3 3 1 1 0 -/000/010/000", "");
		synchronized (game) {
			// Saving to slot 1 first lets the test check afterwards that ending the level deletes
			// the saved game.
			layer.save(game.fileSystem, 1);
		}
		waitFor(layer.scoreWindow);
		assertEquals("time's up", 77, layer.scoreWindow.titleId);
		assertFalse(game.fileSystem.exists(1));
		press(SOFT_LEFT);
		assertTrue(game.is_layer_on_top(game.levelSelectWindow));
	}

	@Test
	public void clearingTheLastStoneEndsTheLevel() throws Exception {
		// The only stone is under the c at 2,0, so the word cat clears it.
		relaxed(0, "3 3 0 1 1 -/000/000/100", "eee/eee/cat");
		synchronized (game) {
			layer.save(game.fileSystem, 1);
		}
		select(2, 0, 2, 1, 2, 2);
		press(FIRE);
		waitFor(layer.scoreWindow);
		assertEquals("level complete", 78, layer.scoreWindow.titleId);
		// The score stored for level id 20, the one lay sets, equals the board's final score
		// without the time bonus.
		assertEquals(board.getFinalScoreWithoutTimeBonus(), game.score.getScore(20, 0));
		assertFalse(game.fileSystem.exists(1));
		press(SOFT_LEFT);
		assertTrue(game.is_layer_on_top(game.levelSelectWindow));
	}
}
