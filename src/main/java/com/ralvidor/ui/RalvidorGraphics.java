/*
 * Passes each drawing and clip call straight to the lcdui Graphics it holds, which can be swapped.
 */
package com.ralvidor.ui;

import javax.microedition.lcdui.Graphics;

/** Wraps an lcdui Graphics. */
public class RalvidorGraphics {
	/**
	 * It can be null when constructed, as with the screen graphics of LayeredMaglet; calls fail
	 * until setGraphics gives it a value.
	 */
	private Graphics g;

	public RalvidorGraphics(Graphics g) {
		this.g = g;
	}

	public Graphics getGraphics() {
		return g;
	}

	/**
	 * LayeredMaglet calls this every frame with the canvas graphics of that frame, so one wrapper
	 * serves all frames.
	 */
	public void setGraphics(Graphics g) {
		this.g = g;
	}

	public void setColor(int rgb) {
		g.setColor(rgb);
	}

	public void fillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public void drawRect(int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}

	public void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
		g.fillRoundRect(x, y, w, h, arcW, arcH);
	}

	public void setClip(int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}

	public void clipRect(int x, int y, int w, int h) {
		g.clipRect(x, y, w, h);
	}

	public int getClipX() {
		return g.getClipX();
	}

	public int getClipY() {
		return g.getClipY();
	}

	public int getClipWidth() {
		return g.getClipWidth();
	}

	public int getClipHeight() {
		return g.getClipHeight();
	}

	public void drawString(String s, int x, int y, int anchor) {
		g.drawString(s, x, y, anchor);
	}
}
