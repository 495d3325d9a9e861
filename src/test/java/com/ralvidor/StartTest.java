/*
 * Checks the state right after start: the main-menu root behind a press-any-key prompt, then the
 * first key opening the menu window with its six options in order, and the selection moving and
 * wrapping. It depends on no other key having been pressed in this JVM.
 */
package com.ralvidor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvidor.kahuna.MainMenuLayer;

import org.junit.Test;

public class StartTest extends EmulatorTest {
	@Test
	public void theFirstKeyLeavesThePromptForTheMainMenu() throws Exception {
		assertTrue(game.rootLayer instanceof MainMenuLayer);
		assertTrue(game.pressAnyKey);
		assertFalse(game.is_layer_visible(game.menuWindow));
		assertEquals("Press any key", string(74));

		press(FIRE);
		assertFalse(game.pressAnyKey);
		assertTrue(game.is_layer_on_top(game.menuWindow));
		// Only the first optionsCount entries of optionsId are in use, so just those are copied
		// out for the comparison.
		int[] shown = new int[game.menuWindow.optionsCount];
		System.arraycopy(game.menuWindow.optionsId, 0, shown, 0, shown.length);
		assertArrayEquals(new int[] { 33, 34, 39, 35, 31, 24 }, shown);
		assertEquals(33, game.menuWindow.selectedOptionId);

		press(DOWN);
		assertEquals(34, game.menuWindow.selectedOptionId);
		press(UP, 2);
		assertEquals("up from the first option wraps to the last", 24, game.menuWindow.selectedOptionId);
	}
}
