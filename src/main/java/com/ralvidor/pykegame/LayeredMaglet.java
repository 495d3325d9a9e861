package com.ralvidor.pykegame;

import com.ralvidor.SoftKeyManager;
import com.ralvidor.maglet.Maglet;
import com.ralvidor.ralvidorSound.RalvidorSound2;
import com.ralvidor.ui.RalvidorGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A stack of layers. Keys go to the top layer, and on down while a layer was pushed without
 * keyModal; ticks likewise with tickModal. A layer pushed paintModal hides those below it.
 */
public abstract class LayeredMaglet extends Maglet {
	public static final int MAX_LAYERS = 16;
	/** The longest step a layer's tick gets, so a stall doesn't jump the game ahead. */
	public static final int MAX_TICK_MS = 100;

	public RalvidorLayer[] layers = new RalvidorLayer[MAX_LAYERS];
	public boolean[] keyModal = new boolean[MAX_LAYERS];
	public boolean[] paintModal = new boolean[MAX_LAYERS];
	public boolean[] tickModal = new boolean[MAX_LAYERS];
	public boolean[] pauseResume = new boolean[MAX_LAYERS];
	public int layerCount;
	private static final int WALK_KEY_DOWN = 0, WALK_KEY_UP = 1, WALK_TICK = 2;
	private final RalvidorLayer[] walk = new RalvidorLayer[MAX_LAYERS];
	private final boolean[] walkModal = new boolean[MAX_LAYERS];

	public Image fullscreenBackbuffer;
	public RalvidorGraphics fullscreenBackbufferGraphics;
	public boolean repaintFullscreenBackbuffer = true;
	public RalvidorGraphics screenGraphics = new RalvidorGraphics(null);
	public SoftKeyManager softKeyManager;
	public boolean updateSoftKeys = true;
	private String shownLeftLabel, shownRightLabel;

	public long lastTickTime;
	public int delta_time_without_crop;
	public boolean paused;

	/** Paints what lies under every layer into the back buffer. */
	public abstract void paintBackground(RalvidorGraphics g);

	public void init() {
		softKeyManager = new SoftKeyManager(canvas);
		createBackbuffer();
		consume_delta_time();
	}

	public void createBackbuffer() {
		fullscreenBackbuffer = Image.createImage(getWidth(), getHeight());
		fullscreenBackbufferGraphics = new RalvidorGraphics(fullscreenBackbuffer.getGraphics());
		repaintFullscreenBackbuffer = true;
	}

	public int get_width() {
		return getWidth();
	}

	/** The screen above the soft key bar. */
	public int get_height() {
		return getHeight() - softKeyManager.getLabelHeight();
	}

	public int indexOf(RalvidorLayer layer) {
		for (int i = 0; i < layerCount; i++) {
			if (layers[i] == layer) {
				return i;
			}
		}
		return -1;
	}

	public void push_layer(RalvidorLayer layer, boolean keyModal, boolean paintModal, boolean tickModal, boolean pauseResume, byte reserved) {
		remove_layer(layer, false);
		layers[layerCount] = layer;
		this.keyModal[layerCount] = keyModal;
		this.paintModal[layerCount] = paintModal;
		this.tickModal[layerCount] = tickModal;
		this.pauseResume[layerCount] = pauseResume;
		layerCount++;
		updateSoftKeys = true;
	}

	public void remove_layer(RalvidorLayer layer, boolean destroy) {
		int i = indexOf(layer);
		if (i < 0) {
			return;
		}
		layerCount--;
		for (; i < layerCount; i++) {
			layers[i] = layers[i + 1];
			keyModal[i] = keyModal[i + 1];
			paintModal[i] = paintModal[i + 1];
			tickModal[i] = tickModal[i + 1];
			pauseResume[i] = pauseResume[i + 1];
		}
		layers[layerCount] = null;
		updateSoftKeys = true;
		if (destroy) {
			layer.destroy();
		}
	}

	/** The lowest layer drawn: the top one pushed paintModal, or the bottom of the stack. */
	public int firstVisibleIndex() {
		for (int i = layerCount - 1; i > 0; i--) {
			if (paintModal[i]) {
				return i;
			}
		}
		return 0;
	}

	public boolean is_layer_visible(RalvidorLayer layer) {
		int i = indexOf(layer);
		return i >= 0 && i >= firstVisibleIndex();
	}

	public boolean is_layer_on_top(RalvidorLayer layer) {
		return layerCount > 0 && layers[layerCount - 1] == layer;
	}

	/** The next tick's delta starts now. */
	public void consume_delta_time() {
		lastTickTime = currentTimeMillis();
	}

	public void key(boolean down, int keyId, int keyCode) {
		if (paused) {
			return;
		}
		walkDown(down ? WALK_KEY_DOWN : WALK_KEY_UP, keyId, keyCode);
	}

	public void tick() {
		long now = currentTimeMillis();
		delta_time_without_crop = (int) (now - lastTickTime);
		lastTickTime = now;
		if (paused) {
			return;
		}
		walkDown(WALK_TICK, Math.min(delta_time_without_crop, MAX_TICK_MS), 0);
	}

	/**
	 * Hands a key or a tick to the top layer, then on down until a layer pushed modal for it. The
	 * walk goes over a copy of the stack, so that a layer pushed or removed by a handler doesn't
	 * upset it.
	 */
	private void walkDown(int event, int keyIdOrMs, int keyCode) {
		int n = layerCount;
		System.arraycopy(layers, 0, walk, 0, n);
		System.arraycopy(event == WALK_TICK ? tickModal : keyModal, 0, walkModal, 0, n);
		for (int i = n - 1; i >= 0; i--) {
			switch (event) {
			case WALK_KEY_DOWN:
				walk[i].key_down(keyIdOrMs, keyCode);
				break;
			case WALK_KEY_UP:
				walk[i].key_up(keyIdOrMs, keyCode);
				break;
			case WALK_TICK:
				walk[i].tick(keyIdOrMs);
				break;
			}
			if (walkModal[i]) {
				break;
			}
		}
	}

	public void paint(Graphics graphics) {
		int first = firstVisibleIndex();
		if (repaintFullscreenBackbuffer) {
			repaintFullscreenBackbuffer = false;
			paintBackground(fullscreenBackbufferGraphics);
			for (int i = first; i < layerCount; i++) {
				layers[i].paintBackBuffer(fullscreenBackbufferGraphics);
			}
		}
		graphics.drawImage(fullscreenBackbuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
		RalvidorGraphics g = screenGraphics;
		g.setGraphics(graphics);
		for (int i = first; i < layerCount; i++) {
			g.setClip(0, 0, getWidth(), getHeight());
			// A layer's frame is drawn again over what the layers below it painted this frame.
			if (i > first) {
				layers[i].paintBackBuffer(g);
			}
			layers[i].paint(g);
		}
		g.setClip(0, 0, getWidth(), getHeight());
		paintSoftKeys(g);
	}

	public void paintSoftKeys(RalvidorGraphics g) {
		if (layerCount == 0) {
			return;
		}
		RalvidorLayer top = layers[layerCount - 1];
		if (updateSoftKeys || top.left_softkey_label != shownLeftLabel || top.right_softkey_label != shownRightLabel) {
			updateSoftKeys = false;
			shownLeftLabel = top.left_softkey_label;
			shownRightLabel = top.right_softkey_label;
			softKeyManager.setSoftKeys(shownLeftLabel, shownRightLabel);
		}
		softKeyManager.paint(g);
	}

	public void sizeChanged() {
		if (fullscreenBackbuffer == null) {
			return;
		}
		createBackbuffer();
		for (int i = 0; i < layerCount; i++) {
			layers[i].sizeChange();
		}
	}

	public void pauseGame() {
		if (paused) {
			return;
		}
		paused = true;
		RalvidorSound2.pauseAudio();
		RalvidorSound2.eventPause();
		for (int i = layerCount - 1; i >= 0; i--) {
			if (pauseResume[i]) {
				layers[i].pause();
			}
		}
	}

	public void resumeGame() {
		if (!paused) {
			return;
		}
		paused = false;
		consume_delta_time();
		RalvidorSound2.eventResume();
		RalvidorSound2.resumeAudio();
		for (int i = layerCount - 1; i >= 0; i--) {
			if (pauseResume[i]) {
				layers[i].resume();
			}
		}
		repaintFullscreenBackbuffer = true;
	}

	public void shutdown_application() {
		destroyApp(true);
		notifyDestroyed();
	}
}
