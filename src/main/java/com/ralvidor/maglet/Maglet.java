package com.ralvidor.maglet;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: owns the one canvas and hands its frames, keys and life-cycle events to the game.
 */
public abstract class Maglet extends MIDlet {
	private static Maglet instance;
	public MagletGameCanvas canvas;

	public Maglet() {
		instance = this;
	}

	public static Maglet getInstance() {
		return instance;
	}

	/** A class-path resource, or null when it is absent. */
	public static InputStream getResourceInputStream(String path) {
		return Maglet.class.getResourceAsStream(path);
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	public int getWidth() {
		return canvas.getWidth();
	}

	public int getHeight() {
		return canvas.getHeight();
	}

	protected void startApp() {
		if (canvas == null) {
			canvas = new MagletGameCanvas(this);
			Display.getDisplay(this).setCurrent(canvas);
			canvas.start();
		} else {
			canvas.post(MagletGameCanvas.EVENT_RESUME, 0);
		}
	}

	protected void pauseApp() {
		canvas.post(MagletGameCanvas.EVENT_PAUSE, 0);
	}

	protected void destroyApp(boolean unconditional) {
		if (canvas != null) {
			canvas.running = false;
		}
	}

	/** Runs once on the game thread before the first frame, when the canvas has its size. */
	public abstract void init();

	public abstract void tick();

	public abstract void paint(Graphics g);

	public abstract void key(boolean down, int keyId, int keyCode);

	public abstract void sizeChanged();

	public abstract void pauseGame();

	public abstract void resumeGame();
}
