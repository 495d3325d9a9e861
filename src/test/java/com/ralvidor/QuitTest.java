/*
 * Accepts the quit confirmation from the main menu and checks that the canvas stops running.
 */
package com.ralvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class QuitTest extends EmulatorTest {
	@Test
	public void yesEndsTheMidlet() throws Exception {
		openMainMenu();
		press(UP);
		assertEquals(24, game.menuWindow.selectedOptionId);
		press(FIRE);
		assertEquals(40, game.systemWindow.selectedOptionId);
		// Raw press and release with no frames wait, because the loop stops and waiting for frames
		// would hit the timeout.
		game.canvas.keyPressed(FIRE);
		game.canvas.keyReleased(FIRE);
		for (int i = 0; i < 100 && game.canvas.running; i++) {
			Thread.sleep(20);
		}
		assertFalse(game.canvas.running);
	}
}
