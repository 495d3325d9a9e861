package com.ralvidor;

/** A point moving linearly between two positions over a duration in ms. */
public class Slide2D {
	public Slide x = new Slide(), y = new Slide();

	public void init(int x0, int y0, int x1, int y1, int ms) {
		x.init(x0, x1, ms);
		y.init(y0, y1, ms);
	}

	public void tick(int ms) {
		x.tick(ms);
		y.tick(ms);
	}

	public int getX() {
		return x.get();
	}

	public int getY() {
		return y.get();
	}

	public int getDestinationX() {
		return x.to;
	}

	public int getDestinationY() {
		return y.to;
	}
}
