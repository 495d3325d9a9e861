package com.ralvidor.maglet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Full-screen canvas running the game loop. Keys and life-cycle events are queued and handed to the
 * game on the loop thread, key codes translated to the game's key ids.
 */
public class MagletGameCanvas extends GameCanvas implements Runnable {
	public static final int EVENT_KEY_DOWN = 0;
	public static final int EVENT_KEY_UP = 1;
	public static final int EVENT_PAUSE = 2;
	public static final int EVENT_RESUME = 3;
	public static final int EVENT_SIZE = 4;

	public static final int FRAME_MS = 33;
	private static final int QUEUE_SIZE = 64;

	public Maglet maglet;
	public volatile boolean running;
	/** Frames drawn so far. */
	public volatile int frameCount;
	private final int[] queueType = new int[QUEUE_SIZE];
	private final int[] queueCode = new int[QUEUE_SIZE];
	private int queueHead, queueLength;

	public MagletGameCanvas(Maglet maglet) {
		super(false);
		this.maglet = maglet;
		setFullScreenMode(true);
	}

	public void start() {
		running = true;
		new Thread(this).start();
	}

	public synchronized void post(int type, int code) {
		// A full queue drops the event: the player pressed faster than 64 events a frame.
		if (queueLength < QUEUE_SIZE) {
			int i = (queueHead + queueLength) % QUEUE_SIZE;
			queueType[i] = type;
			queueCode[i] = code;
			queueLength++;
		}
	}

	public void run() {
		synchronized (maglet) {
			maglet.init();
		}
		while (running) {
			long start = System.currentTimeMillis();
			// A frame holds the MIDlet's lock, so no other thread sees the game half-way.
			synchronized (maglet) {
				handleEvents();
				if (!running) {
					break;
				}
				maglet.tick();
				maglet.paint(getGraphics());
			}
			flushGraphics();
			frameCount++;
			long left = FRAME_MS - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(left > 1 ? left : 1);
			} catch (InterruptedException e) {
			}
		}
	}

	public void handleEvents() {
		for (;;) {
			int type, code;
			synchronized (this) {
				if (queueLength == 0) {
					return;
				}
				type = queueType[queueHead];
				code = queueCode[queueHead];
				queueHead = (queueHead + 1) % QUEUE_SIZE;
				queueLength--;
			}
			switch (type) {
			case EVENT_KEY_DOWN:
			case EVENT_KEY_UP:
				maglet.key(type == EVENT_KEY_DOWN, getKeyId(code), code);
				break;
			case EVENT_PAUSE:
				maglet.pauseGame();
				break;
			case EVENT_RESUME:
				maglet.resumeGame();
				break;
			case EVENT_SIZE:
				maglet.sizeChanged();
				break;
			}
		}
	}

	/**
	 * 1 back (left soft key), 2 left, 3 right, 4 up, 5 down, 6 fire, 7 right soft key, 8..11 the
	 * diagonals on 1, 3, 7 and 9; 0 for any other key.
	 */
	public int getKeyId(int keyCode) {
		switch (keyCode) {
		case -6: return 1;
		case -7: return 7;
		case KEY_NUM1: return 8;
		case KEY_NUM3: return 9;
		case KEY_NUM7: return 10;
		case KEY_NUM9: return 11;
		case KEY_NUM2: return 4;
		case KEY_NUM4: return 2;
		case KEY_NUM6: return 3;
		case KEY_NUM8: return 5;
		case KEY_NUM5: return 6;
		}
		int action;
		try {
			action = getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			return 0;
		}
		switch (action) {
		case Canvas.UP: return 4;
		case Canvas.DOWN: return 5;
		case Canvas.LEFT: return 2;
		case Canvas.RIGHT: return 3;
		case Canvas.FIRE: return 6;
		}
		return 0;
	}

	public void keyPressed(int keyCode) {
		post(EVENT_KEY_DOWN, keyCode);
	}

	public void keyReleased(int keyCode) {
		post(EVENT_KEY_UP, keyCode);
	}

	protected void sizeChanged(int w, int h) {
		post(EVENT_SIZE, 0);
	}

	protected void hideNotify() {
		post(EVENT_PAUSE, 0);
	}

	protected void showNotify() {
		post(EVENT_RESUME, 0);
	}
}
