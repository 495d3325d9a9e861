package com.ralvidor;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator without a window, once per test class (each class runs in its
 * own JVM), and presses keys as the phone would.
 */
public abstract class EmulatorTest {
	public static final int SOFT_LEFT = -6;
	public static final int SOFT_RIGHT = -7;
	public static final int FIRE = Canvas.KEY_NUM5;
	public static final int UP = Canvas.KEY_NUM2;
	public static final int DOWN = Canvas.KEY_NUM8;
	public static final int LEFT = Canvas.KEY_NUM4;
	public static final int RIGHT = Canvas.KEY_NUM6;

	protected static RalvidorGame game;

	@BeforeClass
	public static void startGame() throws Exception {
		start("memory");
	}

	/** Starts the game with MicroEmulator's record store kept in "memory" or in "file"s. */
	protected static void start(String rms) throws Exception {
		Headless.main(new String[] { "--rms", rms, "--appclassloader", "system", RalvidorGame.class.getName() });
		long end = System.currentTimeMillis() + 30000;
		while (RalvidorGame.maglet == null || RalvidorGame.maglet.canvas == null || RalvidorGame.maglet.canvas.frameCount < 2) {
			assertTrue("the game did not start", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
		game = RalvidorGame.maglet;
	}

	/** Waits until the game loop has run n more frames. */
	protected static void frames(int n) throws InterruptedException {
		int target = game.canvas.frameCount + n;
		long end = System.currentTimeMillis() + 30000;
		while (game.canvas.frameCount < target) {
			assertTrue("the game loop stopped", System.currentTimeMillis() < end);
			Thread.sleep(2);
		}
	}

	protected static void press(int keyCode) throws InterruptedException {
		game.canvas.keyPressed(keyCode);
		frames(2);
		game.canvas.keyReleased(keyCode);
		frames(2);
	}

	protected static void press(int keyCode, int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			press(keyCode);
		}
	}

	protected static String string(int id) {
		RalvidorStringBuffer sb = new RalvidorStringBuffer(2048);
		game.strings.append_string(id, sb);
		return new String(sb.chars, 0, sb.length);
	}

	protected static String text(MessageWindow w) {
		return new String(w.message, w.message_offset, w.message_length);
	}

	/** Leaves the press-any-key prompt so that the main menu is open. */
	protected static void openMainMenu() throws InterruptedException {
		if (game.pressAnyKey) {
			press(FIRE);
		}
	}
}
