/*
 * Restarts the game with a file-backed record store in a fresh temporary home directory, so that
 * saving only the settings shows which slot they go to.
 */
package com.ralvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** The record store kept in files, as in the phone window, starting empty. */
public class FileStoreTest extends EmulatorTest {
	@BeforeClass
	public static void startGame() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("rms").toString());
		start("file");
	}

	@Test
	public void theSettingsLandInTheirOwnSlot() {
		game.saveSettings();
		assertNull("no records were saved", game.fileSystem.load(0));
		assertNull("no game was saved", game.fileSystem.load(1));
		// Slots 0 and 1 stay absent, and slot 2 holds a 3-byte settings record.
		assertEquals(3, game.fileSystem.load(2).length);
	}
}
