/*
 * Drives the game's layer stack directly with Probe layers that count the calls they receive, all
 * inside synchronized(game). Each test pushes probes with different flag combinations through
 * push_layer, sends a key, a tick or a pause, and checks which probes were reached. Each test then
 * removes its probes again, so later tests start from the root layer alone.
 */
package com.ralvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvidor.pykegame.RalvidorLayer;

import org.junit.Test;

/** The stack's modal rules, run on the live game while its loop is held. */
public class LayerStackTest extends EmulatorTest {
	/**
	 * Counts every callback; key_down returns true and tick returns false, and when pushOnKey is
	 * set the probe replaces itself with that layer from inside its own key handler.
	 */
	static class Probe extends RalvidorLayer {
		int keys, ticks, pauses, resumes;
		RalvidorLayer pushOnKey;

		Probe() {
			super(game);
		}

		public boolean key_down(int id, int code) {
			keys++;
			if (pushOnKey != null) {
				game.remove_layer(this, false);
				game.push_layer(pushOnKey, true, false, false, false, (byte) 0);
			}
			return true;
		}

		public boolean tick(int ms) {
			ticks++;
			return false;
		}

		public boolean pause() {
			pauses++;
			return true;
		}

		public boolean resume() {
			resumes++;
			return true;
		}
	}

	@Test
	public void keysAndTicksGoDownUntilAModalLayer() {
		synchronized (game) {
			Probe bottom = new Probe(), middle = new Probe(), top = new Probe();
			game.push_layer(bottom, true, true, true, false, (byte) 0);
			game.push_layer(middle, false, false, false, false, (byte) 0);
			game.push_layer(top, false, false, true, false, (byte) 0);
			// The key walks down from the top, and top and middle both return true, so a true
			// result does not end the walk; bottom's flags end it before the root.
			game.key(true, 6, FIRE);
			assertEquals(1, top.keys);
			assertEquals(1, middle.keys);
			assertEquals("the key stops at the first keyModal layer", 1, bottom.keys);
			// The probe's tick returns false and middle still gets no tick, so the stop comes from
			// top's flags, not from the return value; top is the only layer pushed with just the
			// third flag set.
			game.tick();
			assertEquals(1, top.ticks);
			assertEquals("ticks stop at the tickModal top", 0, middle.ticks);
			assertTrue(game.is_layer_on_top(top));
			assertFalse("a paintModal layer hides those below", game.is_layer_visible(game.rootLayer));
			assertTrue(game.is_layer_visible(middle));
			// Removing the probes from the top down makes the root layer visible again for later
			// tests.
			game.remove_layer(top, false);
			game.remove_layer(middle, false);
			game.remove_layer(bottom, false);
			assertTrue(game.is_layer_visible(game.rootLayer));
		}
	}

	@Test
	public void aLayerChangeInsideAKeyHandlerKeepsTheWalk() {
		synchronized (game) {
			Probe below = new Probe(), changer = new Probe(), pushed = new Probe();
			changer.pushOnKey = pushed;
			game.push_layer(below, true, false, false, false, (byte) 0);
			game.push_layer(changer, false, false, false, false, (byte) 0);
			// changer removes itself and pushes pushed during its own key_down, yet the walk goes
			// on to below.
			game.key(true, 6, FIRE);
			assertEquals(1, changer.keys);
			assertEquals("the layer that was below still gets the key", 1, below.keys);
			assertEquals("a layer pushed during the walk waits for the next key", 0, pushed.keys);
			// changer has already removed itself, so only pushed and below remain to be removed.
			assertTrue(game.is_layer_on_top(pushed));
			game.remove_layer(pushed, false);
			game.remove_layer(below, false);
		}
	}

	@Test
	public void pauseAndResumeReachOnlyPauseResumeLayers() {
		synchronized (game) {
			Probe listening = new Probe(), deaf = new Probe();
			// Only listening sets the fourth flag, the one that lets pause and resume through.
			game.push_layer(listening, false, false, false, true, (byte) 0);
			game.push_layer(deaf, false, false, false, false, (byte) 0);
			game.pauseGame();
			// Two pauses followed by one resume still give listening a single pause call, so a
			// pause while already paused is not passed on.
			game.pauseGame();
			game.key(true, 6, FIRE);
			assertEquals("a paused game takes no keys", 0, deaf.keys);
			game.resumeGame();
			assertEquals(1, listening.pauses);
			assertEquals(1, listening.resumes);
			assertEquals(0, deaf.pauses);
			game.remove_layer(deaf, false);
			game.remove_layer(listening, false);
		}
	}
}
