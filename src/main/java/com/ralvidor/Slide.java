package com.ralvidor;

/** A value moving linearly from one number to another over a duration in ms. */
public class Slide {
	public int from, to, duration = 1, elapsed;

	public void init(int from, int to, int ms) {
		this.from = from;
		this.to = to;
		duration = ms > 0 ? ms : 1;
		elapsed = 0;
	}

	/** Runs the same slide again, back from its end to its start. */
	public void init_reverse() {
		init(to, from, duration);
	}

	public void tick(int ms) {
		elapsed = Math.min(elapsed + ms, duration);
	}

	public boolean is_done() {
		return elapsed >= duration;
	}

	public int get() {
		return from + (int) ((long) (to - from) * elapsed / duration);
	}
}
