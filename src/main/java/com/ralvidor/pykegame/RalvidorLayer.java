package com.ralvidor.pykegame;

import com.ralvidor.RalvidorGame;
import com.ralvidor.Window;
import com.ralvidor.ui.RalvidorGraphics;

/** One layer of the game's stack: a screen or a window. Every hook does nothing by default. */
public class RalvidorLayer {
	public RalvidorGame maglet;
	public String left_softkey_label = "";
	public String right_softkey_label = "";

	public RalvidorLayer(RalvidorGame maglet) {
		this.maglet = maglet;
	}

	public void init(int step) {
	}

	public int getNumberOfInitSteps() {
		return 0;
	}

	public void destroy() {
	}

	public void show() {
	}

	public boolean pause() {
		return false;
	}

	public boolean resume() {
		return false;
	}

	public void sizeChange() {
	}

	public void paintBackBuffer(RalvidorGraphics g) {
	}

	public void paint(RalvidorGraphics g) {
	}

	/** Returns true when the layer changed and wants a repaint. */
	public boolean tick(int msSinceLastTick) {
		return false;
	}

	public boolean key_down(int keyId, int keyCode) {
		return false;
	}

	public boolean key_up(int keyId, int keyCode) {
		return false;
	}

	public void window_closed(Window window) {
	}

	public void window_confirm_option(Window window, int confirmReason, int keyCode, int optionId) {
	}

	public void window_key_down(Window window, int keyId, int keyCode) {
	}

	public void window_key_up(Window window, int keyId, int keyCode) {
	}
}
