/*
 * Drives the main menu through key presses on the live game and checks the windows, texts and
 * settings each option leads to. A @Before step presses back until the top-level menu is open,
 * since every test shares one running game and may leave a sub-window open. highlight and choose
 * step the selection down to an option id. A few checks call the game directly inside
 * synchronized(game): string-table parsing, font line breaking, reloading settings, and the music
 * state when the root layer changes and when the app pauses and resumes.
 */
package com.ralvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvidor.maglet.MagletGameCanvas;
import com.ralvidor.ralvidorSound.RalvidorSound2;

import org.junit.Before;
import org.junit.Test;

/** Each main-menu job, through keys on the running game. */
public class MainMenuTest extends EmulatorTest {
	@Before
	public void backToTheMainMenu() throws Exception {
		openMainMenu();
		// A titleId of -1 marks the top-level menu, while a sub-menu carries its own title id, so
		// soft-left is pressed until the menu is on top and has no title.
		while (!game.is_layer_on_top(game.menuWindow) || game.menuWindow.titleId != -1) {
			press(SOFT_LEFT);
		}
	}

	static void highlight(int optionId) throws InterruptedException {
		// Limiting the presses to optionsCount makes an id that is not in the menu fail the assert
		// instead of looping forever.
		int tries = game.menuWindow.optionsCount;
		while (game.menuWindow.selectedOptionId != optionId && tries-- > 0) {
			press(DOWN);
		}
		assertEquals(optionId, game.menuWindow.selectedOptionId);
	}

	static void choose(int optionId) throws InterruptedException {
		highlight(optionId);
		press(FIRE);
	}

	@Test
	public void theStringTableReadsLinesAndLineBreaks() {
		assertEquals("Yes", string(40));
		assertEquals("an unused id is an empty line", "", string(2));
		String controls = string(0);
		assertTrue(controls.indexOf('\n') > 0);
		assertEquals("the two characters \\n become a line break", -1, controls.indexOf('\\'));
		RalvidorStringBuffer sb = new RalvidorStringBuffer(16);
		// The trailing backslash has no n after it, so it is copied as it is.
		RalvidorGame.parseAppendString(sb, "a\\nb\\");
		assertEquals("a\nb\\", new String(sb.chars, 0, sb.length));
	}

	@Test
	public void helpShowsTheHighlightedOptionsText() throws Exception {
		highlight(33);
		press(SOFT_RIGHT);
		assertTrue(game.is_layer_on_top(game.helpWindow));
		assertEquals(string(103), text(game.helpWindow));
		press(SOFT_LEFT);
		assertTrue(game.is_layer_on_top(game.menuWindow));
	}

	@Test
	public void instructionsOpenEachPageAndReturn() throws Exception {
		choose(39);
		assertEquals(39, game.menuWindow.titleId);
		assertEquals(9, game.menuWindow.optionsCount);
		press(FIRE);
		assertTrue(game.is_layer_on_top(game.systemWindow));
		assertEquals(4, game.systemWindow.titleId);
		assertEquals(string(3), text(game.systemWindow));
		// Only a page longer than the window can turn, so RIGHT is pressed only when this is not
		// the last page.
		if (!game.systemWindow.isLastPage()) {
			press(RIGHT);
			assertTrue("a long page turns", game.systemWindow.currentLine > 0);
		}
		press(SOFT_LEFT);
		choose(75);
		assertEquals(string(0) + "Right", text(game.systemWindow));
		press(SOFT_LEFT);
		choose(25);
		assertEquals(-1, game.menuWindow.titleId);
		// Going back to the top level keeps option 39, the one that opened the sub-menu,
		// highlighted.
		assertEquals(39, game.menuWindow.selectedOptionId);
	}

	@Test(timeout = 10000)
	public void aWordWiderThanTheWindowBreaksAcrossLines() {
		Font font = new Font(game.systemFont.data);
		// One character advance is the glyph width plus the font's horizontal spacer; even with
		// room for two advances, abcd splits into four lines, and the timeout turns a hang into a
		// failure.
		int advance = font.get_char_width('a') + font.data.spacer_x;
		assertEquals("one letter a line", 4, font.get_string_line_count("abcd", 2 * advance));
	}

	@Test
	public void aboutShowsTheAboutText() throws Exception {
		choose(31);
		assertTrue(game.is_layer_on_top(game.systemWindow));
		assertEquals(31, game.systemWindow.titleId);
		assertEquals(string(1), text(game.systemWindow));
		press(SOFT_LEFT);
		assertTrue(game.is_layer_on_top(game.menuWindow));
	}

	@Test
	public void theVolumeCyclesIsSavedAndTurnsSoundOff() throws Exception {
		choose(35);
		assertEquals(35, game.menuWindow.titleId);
		int before = game.volume;
		// The volume sub-menu highlights option 47 plus the current volume, so volumes 0 to 4 map
		// to ids 47 to 51.
		assertEquals(47 + before, game.menuWindow.selectedOptionId);
		press(FIRE);
		// Each fire press adds one and wraps after 4, so 4 goes to 0.
		assertEquals((before + 1) % 5, game.volume);
		assertEquals(47 + game.volume, game.menuWindow.optionsId[0]);
		while (game.volume != 0) {
			press(FIRE);
		}
		assertFalse("volume 0 turns sound off", RalvidorSound2.isSoundEnabled());
		assertEquals(RalvidorSound2.STATE_STOP, RalvidorSound2.getState());
		press(FIRE);
		assertEquals(1, game.volume);
		// Setting volume to 4 in memory and then reloading shows that loadSettings reads back the
		// stored 1, so the fire press had saved it.
		synchronized (game) {
			game.volume = 4;
			game.loadSettings();
			assertEquals("the saved volume is read back", 1, game.volume);
		}
		press(SOFT_LEFT);
		assertEquals(35, game.menuWindow.selectedOptionId);
	}

	@Test
	public void quitAsksFirstAndNoReturns() throws Exception {
		choose(24);
		assertTrue(game.is_layer_on_top(game.systemWindow));
		assertEquals(string(43), text(game.systemWindow));
		// The confirmation opens on option 40, the "Yes" string, so DOWN moves off it before fire.
		assertEquals(40, game.systemWindow.selectedOptionId);
		press(DOWN);
		press(FIRE);
		assertTrue(game.is_layer_on_top(game.menuWindow));
		assertTrue(game.canvas.running);
	}

	@Test
	public void musicFollowsTheAudioModeAndTheAppPause() throws Exception {
		synchronized (game) {
			// With audioMode 2, entering the main menu leaves the music stopped; with 3 it starts
			// playing.
			game.audioMode = 2;
			game.changeRootLayer(RalvidorGame.ROOT_MAIN_MENU);
			assertEquals("music is off", RalvidorSound2.STATE_STOP, RalvidorSound2.getState());
			game.audioMode = 3;
			game.changeRootLayer(RalvidorGame.ROOT_MAIN_MENU);
			assertEquals(RalvidorSound2.STATE_PLAY, RalvidorSound2.getState());
		}
		// Pause and resume are posted as events for the game loop to handle, so two frames pass
		// before the sound state is read.
		game.canvas.post(MagletGameCanvas.EVENT_PAUSE, 0);
		frames(2);
		assertEquals(RalvidorSound2.STATE_PAUSE, RalvidorSound2.getState());
		game.canvas.post(MagletGameCanvas.EVENT_RESUME, 0);
		frames(2);
		assertEquals(RalvidorSound2.STATE_PLAY, RalvidorSound2.getState());
	}
}
