/*
 * Draws one fixed-size tile cut from a grid-shaped sheet image, numbering tiles row by row from
 * the top left; set must run first.
 */
package com.ralvidor;

import com.ralvidor.ui.RalvidorGraphics;
import com.ralvidor.ui.RalvidorImage;

public class TileSet{
	public RalvidorImage tileset;
	public int tw, th;
	public int nRows, nCols;
	
	public void set(RalvidorImage tileset, int tw, int th){
		this.tileset = tileset;
		nCols = tileset.getWidth()/tw;
		nRows = tileset.getHeight()/th;
		this.tw = tw;
		this.th = th;
	}
	
	public void paint(RalvidorGraphics g, int x, int y, int tile){
		int xs, ys;

		// With 3 columns, tile 7 comes from column 1 of row 2.
		xs = (tile % nCols)*tw;
		ys = (tile / nCols)*th;
		
		tileset.drawRegion(g, x, y, tw, th, xs, ys);		
	}	
}
