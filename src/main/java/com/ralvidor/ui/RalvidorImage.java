package com.ralvidor.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** Wraps an lcdui Image. */
public class RalvidorImage {
	public Image image;

	public RalvidorImage(Image image) {
		this.image = image;
	}

	public void draw(RalvidorGraphics g, int x, int y) {
		g.getGraphics().drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
	}

	/** Draws the w x h region at srcX, srcY of the image with its top left corner at x, y. */
	public void drawRegion(RalvidorGraphics g, int x, int y, int w, int h, int srcX, int srcY) {
		g.getGraphics().drawRegion(image, srcX, srcY, w, h, Sprite.TRANS_NONE, x, y, Graphics.LEFT | Graphics.TOP);
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}
}
