package com.ralvidor.pykegame;

/** Where one character stands in a font sheet, and how wide it draws. */
public class FontCutData {
	public int x, y, w, h;
	/** Pixels of the cell's right edge that the next character may overlap. */
	public int trail;
}
