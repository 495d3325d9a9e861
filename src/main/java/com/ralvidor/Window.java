/*
 * A window layer that draws a frame of nested one-pixel border rectangles around a filled
 * interior, with an optional title centred above the content. It also keeps an inner content
 * rectangle in the center_* fields, inset from the bounds by border and margin and pushed down by
 * the title band. Every setter for bounds, fill style or title recomputes that rectangle, so they
 * may be called in any order. open pushes the window onto the game's layer stack with key input
 * modal. close or _close removes it and then reports window_closed to the listener given to open.
 */
package com.ralvidor;

import com.ralvidor.pykegame.RalvidorLayer;
import com.ralvidor.ui.RalvidorGraphics;

public class Window extends RalvidorLayer {

	public static final int WINDOW_TYPE_FILL = 0;

	public static final int WINDOW_BOUNDS_EXACT = 0;
	public static final int WINDOW_BOUNDS_FLOOR = 1;
	public static final int WINDOW_BOUNDS_CEIL = 2;
	public static final int WINDOW_BOUNDS_ROUND = 3;

	public int windowType;
	public int x;
	public int y;
	public int w;
	public int h;
	public int center_x;
	public int center_y;
	public int center_w;
	public int center_h;
	public RalvidorLayer listener;

	//fill-rect data
	public int borderColor;
	public int fillColor;
	public int borderSize;
	public int innerMarginSize;

	public Font titleFont;
	public int titleId;
	public String titleString;
	public int titleVGap;

	public boolean keyModal;
	public boolean paintModal;
	public boolean tickModal;
	public boolean pauseResume;

	public Window(RalvidorGame maglet) {
		super(maglet);
	}

	/**
	 * Stores the listener that _close will notify and flags the full-screen back buffer for
	 * repaint before the layer is pushed, so the frame is painted at once.
	 */
	public void open(RalvidorLayer listener) {
		this.listener = listener;
		keyModal = true;
		paintModal = false;
		tickModal = false;
		pauseResume = false;
		maglet.repaintFullscreenBackbuffer = true;
		maglet.push_layer(this, keyModal, paintModal, tickModal, pauseResume, (byte)0);
	}

	public void close() {
		maglet.repaintFullscreenBackbuffer = true;
		_close();
	}

	/**
	 * Unlike close, this does not flag a back-buffer repaint. The listener is notified only after
	 * removal, so it sees the window already off the layer stack.
	 */
	public void _close() {
		maglet.remove_layer(this, false);
		if (listener != null) {
			listener.window_closed(this);
		}
	}

	/**
	 * Integer halving rounds down: with a 240x320 screen and a 200x101 window, x is 20 and y is
	 * 109.
	 */
	public void setSizeAndCenter(int w, int h, int windowBounds) {
		int screen_width = maglet.get_width();
		int screen_height = maglet.get_height();
		int x = (screen_width-w)/2;
		int y = (screen_height-h)/2;
		setBounds(x, y, w, h, windowBounds);
	}

	public void setBounds(int x, int y, int w, int h, int windowBounds) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;

		updateCenterDimension();
	}

	public void setupFillRect(int borderColor, int fillColor, int borderSize, int innerMarginSize) {
		windowType = WINDOW_TYPE_FILL;
		this.borderColor = borderColor;
		this.fillColor = fillColor;
		this.borderSize = borderSize;
		this.innerMarginSize = innerMarginSize;

		updateCenterDimension();
	}

	public void setTitle(Font font, int title_id) {
		titleFont = font;
		titleId = title_id;
		titleString = null;
		// The gap below the title is half the font's line height, e.g. 7 for a 15-pixel font.
		titleVGap = font.line_height/2;
		updateCenterDimension();
		RalvidorGame.maglet.repaintFullscreenBackbuffer = true;
	}

	/**
	 * Passing a null string leaves both titleString null and titleId -1, so titleExists is false;
	 * this is how callers remove a title and give the full inset area back to the content.
	 */
	public void setTitle(Font font, String title_string) {
		titleFont = font;
		titleString = title_string;
		titleId = -1;
		titleVGap = font.line_height/2;
		updateCenterDimension();
		RalvidorGame.maglet.repaintFullscreenBackbuffer = true;
	}

	/**
	 * Example: x 10, w 100, border 2 and margin 3 give center_x 15 and center_w 90. A title with a
	 * 12-pixel line height and a gap of 6 then moves center_y down by 18 and shrinks center_h by
	 * 18.
	 */
	public void updateCenterDimension() {
		switch (windowType) {
		case WINDOW_TYPE_FILL:
			{
				center_x = x + borderSize + innerMarginSize;
				center_y = y + borderSize + innerMarginSize;
				center_w = w - 2*(borderSize + innerMarginSize);
				center_h = h - 2*(borderSize + innerMarginSize);
			}; break;
		}
		if (titleExists()) {
			int offset = titleFont.line_height + titleVGap;
			center_h -= offset;
			center_y += offset;
		}
	}

	public boolean tick(int msSinceLastTick) {
		return false;
	}

	public void paintBackBuffer(RalvidorGraphics g) {
		paintFrame(g);
	}

	public void paint(RalvidorGraphics g) {

	}

	/**
	 * Recomputes the content rectangle locally in the same way as updateCenterDimension; only its
	 * y value is used, to place the title in the band just above the content.
	 */
	public void paintFrame(RalvidorGraphics g) {
		int title_dim = 0;
		if (titleExists()) {
			title_dim = titleFont.line_height + titleVGap;
		}

		int w = this.w;
		int h = this.h;
		int x = this.x;
		int y = this.y;
		int center_x = this.center_x;
		int center_y = this.center_x;
		int center_w = this.center_x;
		int center_h = this.center_x;

		switch (windowType) {
		case WINDOW_TYPE_FILL:
			{
				int horiz_extent = borderSize + innerMarginSize;
				int vert_extent = borderSize + innerMarginSize;
				center_x = x + horiz_extent;
				center_y = y + vert_extent;
				center_w = w - 2*(horiz_extent);
				center_h = h - 2*(vert_extent);
			}; break;
		}

		center_h -= title_dim;
		center_y += title_dim;

		switch (windowType) {
		case WINDOW_TYPE_FILL:
			{
				g.setColor(borderColor);
				// Each pass insets by one pixel per side: i 0 outlines x,y,w,h and i 1 outlines
				// x+1,y+1,w-2,h-2, giving a border borderSize pixels thick.
				for (int i=0;i<borderSize;i++) {
					g.drawRect(x+i, y+i, w-i-i, h-i-i);
				}
				g.setColor(fillColor);
				g.fillRect(x+borderSize, y+borderSize, w-borderSize*2, h-borderSize*2);
			}; break;
		}

		if (titleExists()) {
			// The shared global buffer is cleared first, so it holds only this title's text. The
			// title is centred across the full window width, not just the content width.
			RalvidorStringBuffer temp_buffer = RalvidorStringBuffer.global_buffer;
			temp_buffer.clear();
			if (titleString != null) {
				temp_buffer.append(titleString);
			}
			if (titleId != -1) {
				maglet.strings.append_string(titleId, temp_buffer);
			}
			int titleWidth = titleFont.get_chars_width(temp_buffer.chars, 0, temp_buffer.length);
			titleFont.paint_chars(g, temp_buffer.chars, 0, temp_buffer.length, x+(w-titleWidth)/2, center_y-titleFont.line_height-titleVGap);
		}

	}

	/**
	 * A title needs both a font and either a string or a string id.
	 */
	public boolean titleExists() {
		return (titleFont!=null && (titleId != -1 || titleString != null));
	}

}
