package com.ralvidor.pykegame;

import com.ralvidor.RalvidorGame;
import com.ralvidor.ui.RalvidorGraphics;
import com.ralvidor.ui.RalvidorImage;

/**
 * A bitmap font: a sheet of 16 x 6 equal cells holding characters 32..127 row by row. Other
 * characters draw as '?'.
 */
public class FontData {
	public static final int FIRST_CHAR = 32;
	public static final int COLUMNS = 16;
	public static final int ROWS = 6;

	public RalvidorImage sheet;
	public int line_height, base_line, spacer_x, spacer_y;
	public FontCutData[] cuts;

	public void init(int fontId) {
		sheet = RalvidorGame.loadRalvidorImage(GameData.fonts[fontId]);
		int w = sheet.getWidth() / COLUMNS;
		int h = sheet.getHeight() / ROWS;
		line_height = h;
		base_line = h;
		spacer_x = 1;
		spacer_y = 1;
		cuts = new FontCutData[COLUMNS * ROWS];
		for (int i = 0; i < cuts.length; i++) {
			FontCutData cut = new FontCutData();
			cut.x = (i % COLUMNS) * w;
			cut.y = (i / COLUMNS) * h;
			cut.w = w;
			cut.h = h;
			cuts[i] = cut;
		}
	}

	public FontCutData get_cut_for(char c) {
		if (c < FIRST_CHAR || c >= FIRST_CHAR + cuts.length) {
			c = '?';
		}
		return cuts[c - FIRST_CHAR];
	}

	public int get_char_width(char c) {
		FontCutData cut = get_cut_for(c);
		return cut.w - cut.trail;
	}

	/** Draws the cut with its top left corner at x, y; returns the advance. */
	public int paint_cut(RalvidorGraphics g, FontCutData cut, int x, int y) {
		sheet.drawRegion(g, x, y, cut.w, cut.h, cut.x, cut.y);
		return cut.w + spacer_x - cut.trail;
	}

	public int paint_char(RalvidorGraphics g, char c, int x, int y) {
		return paint_cut(g, get_cut_for(c), x, y);
	}
}
