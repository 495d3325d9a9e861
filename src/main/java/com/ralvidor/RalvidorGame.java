/*
 * Holds the game's shared services and switches its root screen. init loads the font, images,
 * strings, word graph, records and settings, creates the windows and scatters the bubbles, and
 * only then makes the main menu the root. changeRootLayer later swaps between menu and board by
 * emptying the whole layer stack. Settings round-trip as three signed bytes through the shared io
 * and ioBuffer, and sound calls pass the volume step scaled to 0..100. The bubble background
 * advances on accumulated milliseconds, and every pushClip needs a matching popClip.
 */
package com.ralvidor;

import com.ralvidor.kahuna.BoardLayer;
import com.ralvidor.kahuna.LevelSelectWindow;
import com.ralvidor.kahuna.MainMenuLayer;
import com.ralvidor.kahuna.Records;
import com.ralvidor.pykegame.FontData;
import com.ralvidor.pykegame.LayeredMaglet;
import com.ralvidor.pykegame.RalvidorLayer;
import com.ralvidor.ralvidorSound.RalvidorSound2;
import com.ralvidor.ui.RalvidorGraphics;
import com.ralvidor.ui.RalvidorImage;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/** The game's MIDlet: its services, its windows, and the root layer (main menu or board). */
public class RalvidorGame extends LayeredMaglet {
	public static RalvidorGame maglet;
	public static boolean cheatTimeFreeze, cheatNoVolcanoCooldown, cheatEverythingsAWord;

	public static final int ROOT_BOARD = 3;
	public static final int ROOT_MAIN_MENU = 4;
	public static final int SLOT_RECORDS = 0;
	public static final int SLOT_SETTINGS = 2;
	public static final int VOLUME_LEVELS = 5;
	public static final int WINDOW_BORDER_COLOR = 7558229;
	public static final int WINDOW_FILL_COLOR = 8681573;
	public static final int BACKGROUND_COLOR = 0x1a4f7a;
	public static final int BUBBLE_COLOR = 0x9fd3f0;
	public static final int BUBBLE_COUNT = 6;
	/** Bubbles rise this many pixels a second. */
	public static final int BUBBLE_SPEED = 20;
	public static final String[] KEY_LETTERS = { "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz" };
	public static final int[] CONFIRM_OPTIONS = { 40, 41 };

	public MessageWindow menuWindow, helpWindow, systemWindow;
	public LevelSelectWindow levelSelectWindow;
	public Strings strings;
	public RalvidorFileIO fileSystem;
	public Records score;
	public DAWGReader dawg;
	public RalvidorIO io = new RalvidorIO();
	public byte[] ioBuffer = new byte[2048];
	public Font systemFont;
	public RalvidorImage menuIcon, arrowUp, arrowDown;
	public RalvidorStringBuffer genericWindowBuffer = new RalvidorStringBuffer(2048);
	public RalvidorStringBuffer helpWindowBuffer = new RalvidorStringBuffer(2048);
	/**
	 * LevelSelectWindow sets levelId and loadMethod just before switching the root to the board,
	 * and reads gameMode to choose which records it shows.
	 */
	public int gameMode, levelId, loadMethod, inputMode, lastSelectionId;
	/** Bit 1 music, bit 2 sound effects. */
	public int audioMode = 3;
	/** 0 (sound off) to 4. */
	public int volume = 3;
	public boolean pressAnyKey = true;
	public RalvidorLayer rootLayer;
	/**
	 * -1 means no music is loaded; releaseSound and playMusic do nothing for negative ids.
	 */
	public int musicId = -1;
	public Random random = new Random();
	public int[] bubbleX = new int[BUBBLE_COUNT], bubbleY = new int[BUBBLE_COUNT], bubbleSize = new int[BUBBLE_COUNT];
	/**
	 * Leftover movement in thousandths of a pixel, carried between tickBubbles calls so that short
	 * frames still add up.
	 */
	public int bubbleTimeAccumulator;

	/**
	 * Four ints per saved clip (x, y, width, height), with room for 16 nested pushes;
	 * clipStackSize counts the saved rectangles.
	 */
	private static int[] clipStack = new int[4 * 16];
	private static int clipStackSize;

	public RalvidorGame() {
		maglet = this;
	}

	public void init() {
		super.init();
		// K.set comes first because every size, resource path and count read below comes from K.
		K.set(this);
		RalvidorSound2.initializeAudio(K.maxNumberOfLoadedAudioFile);
		FontData fd = new FontData();
		fd.init(K.systemFont);
		systemFont = new Font(fd);
		menuIcon = loadRalvidorImage(K.menuSelectionIcon);
		arrowUp = loadRalvidorImage(K.arrowUp);
		arrowDown = loadRalvidorImage(K.arrowDown);
		strings = new Strings();
		strings.load("/strings.txt");
		dawg = new DAWGReader();
		dawg.init(getResourceInputStream("/words.dawg"));
		// The file system has to exist before the records and the settings are loaded from its
		// slots.
		fileSystem = new RalvidorFileIO("ralvidor");
		score = new Records();
		score.load(fileSystem, SLOT_RECORDS);
		loadSettings();
		menuWindow = createWindow(K.standardWindowWidth, K.standardWindowHeight);
		helpWindow = createWindow(K.helpWindowWidth, K.helpWindowHeight);
		systemWindow = createWindow(K.systemWindowWidth, K.systemWindowHeight);
		// Built after systemFont and K, which its constructor uses for its title and size.
		levelSelectWindow = new LevelSelectWindow(this);
		for (int i = 0; i < BUBBLE_COUNT; i++) {
			spawnBubble(i, random.nextInt(get_height()));
		}
		changeRootLayer(ROOT_MAIN_MENU);
	}

	public MessageWindow createWindow(int w, int h) {
		MessageWindow window = new MessageWindow(this);
		window.setupFillRect(WINDOW_BORDER_COLOR, WINDOW_FILL_COLOR, 1, 5);
		window.setSizeAndCenter(w, h, K.windowPolicy);
		return window;
	}

	/** Window sizes follow the new screen before the layers hear of it. */
	public void sizeChanged() {
		// systemWindow is null until init creates it, so an early resize only reaches the
		// superclass; otherwise K.set reruns so the sizes read next match the new screen.
		if (systemWindow != null) {
			K.set(this);
			menuWindow.setSizeAndCenter(K.standardWindowWidth, K.standardWindowHeight, K.windowPolicy);
			helpWindow.setSizeAndCenter(K.helpWindowWidth, K.helpWindowHeight, K.windowPolicy);
			systemWindow.setSizeAndCenter(K.systemWindowWidth, K.systemWindowHeight, K.windowPolicy);
			levelSelectWindow.setSizeAndCenter(K.standardWindowWidth, K.standardWindowHeight, K.windowPolicy);
		}
		super.sizeChanged();
	}

	/**
	 * Every layer and window leaves the stack and the old root is destroyed; the new root runs all
	 * its init steps, is pushed with every flag, then shown.
	 */
	public void changeRootLayer(int id) {
		// Layers come off from the top of the stack down, the root included, until the stack is
		// empty.
		while (layerCount > 0) {
			remove_layer(layers[layerCount - 1], false);
		}
		if (rootLayer != null) {
			rootLayer.destroy();
		}
		// Any id other than ROOT_BOARD builds the main menu.
		rootLayer = (id == ROOT_BOARD) ? new BoardLayer(this) : new MainMenuLayer(this);
		int steps = rootLayer.getNumberOfInitSteps();
		// Every init step, from 0 to steps - 1 in order, runs before the layer is pushed or shown.
		for (int i = 0; i < steps; i++) {
			rootLayer.init(i);
		}
		push_layer(rootLayer, true, true, true, true, (byte) 0);
		repaintFullscreenBackbuffer = true;
		consume_delta_time();
		rootLayer.show();
	}

	public void showSystemMessage(int msgId, RalvidorLayer listener, int titleId) {
		if (titleId == -1) {
			systemWindow.setTitle(systemFont, null);
		} else {
			systemWindow.setTitle(systemFont, titleId);
		}
		genericWindowBuffer.clear();
		strings.append_string(msgId, genericWindowBuffer);
		showSystemMessage(genericWindowBuffer.chars, 0, genericWindowBuffer.length, listener);
	}

	public void showSystemMessage(char[] message, int offset, int length, RalvidorLayer listener) {
		systemWindow.setupMessage(systemFont, message, offset, length);
		systemWindow.setuptNoOptions();
		systemWindow.open(listener);
	}

	/** A yes (40) / no (41) question; back answers no, and a choice closes it. */
	public void showSystemConfirmation(int msgId, RalvidorLayer listener) {
		genericWindowBuffer.clear();
		strings.append_string(msgId, genericWindowBuffer);
		systemWindow.setupMessage(systemFont, genericWindowBuffer.chars, 0, genericWindowBuffer.length);
		systemWindow.setupOptions(CONFIRM_OPTIONS, 0, CONFIRM_OPTIONS.length, 40, 41, CONFIRM_OPTIONS.length, true);
		systemWindow.open(listener);
	}

	public void saveSettings() {
		// Layout is inputMode, audioMode and volume, one signed byte each; loadSettings reads them
		// back in this order.
		io.bind(ioBuffer, 0, ioBuffer.length);
		io.write_s8(inputMode);
		io.write_s8(audioMode);
		io.write_s8(volume);
		try {
			fileSystem.save(SLOT_SETTINGS, ioBuffer, 0, io.pointer);
		} catch (IOException e) {
		}
	}

	public void loadSettings() {
		// With fewer than 3 bytes the field defaults stay: inputMode 0, audioMode 3, volume 3.
		if (fileSystem.load(SLOT_SETTINGS, ioBuffer, 0) >= 3) {
			io.bind(ioBuffer, 0, 3);
			inputMode = io.read_s8();
			audioMode = io.read_s8();
			volume = io.read_s8();
		}
		RalvidorSound2.setSoundEnabled(volume > 0);
	}

	public void cycleVolume() {
		// Steps through 0, 1, 2, 3, 4 and back to 0; reaching 0 turns sound off and stops
		// playback, and any other step restarts the music.
		volume = (volume + 1) % VOLUME_LEVELS;
		RalvidorSound2.setSoundEnabled(volume > 0);
		saveSettings();
		if (volume == 0) {
			RalvidorSound2.stopAudio();
		} else {
			playMusic();
		}
	}

	public int getVolumeLabelId() {
		return 47 + volume;
	}

	/** The player's level, 0..100, for the volume setting. */
	public int getPlayerVolume() {
		// Volume 3 gives 3 * 100 / 4 = 75, volume 4 gives 100, and volume 0 gives 0.
		return volume * 100 / (VOLUME_LEVELS - 1);
	}

	public int loadSound(String path) {
		return RalvidorSound2.addAudio(path);
	}

	public void releaseSound(int id) {
		if (id >= 0) {
			RalvidorSound2.freeAudio(id);
		}
	}

	public void playSound(int id) {
		if (id >= 0) {
			RalvidorSound2.playAudio(id, 1, getPlayerVolume());
		}
	}

	public void setMusic(String path) {
		// The previous track is freed and all audio is stopped before the new one is loaded; it
		// does not start until playMusic.
		releaseMusic();
		RalvidorSound2.stopAudio();
		musicId = loadSound(path);
	}

	public void playMusic() {
		if (musicId >= 0 && (audioMode & 1) != 0) {
			RalvidorSound2.playAudio(musicId, -1, getPlayerVolume());
		}
	}

	public void releaseMusic() {
		releaseSound(musicId);
		musicId = -1;
	}

	public void loadAndPlayRandomBackgroundMusic() {
		setMusic(K.getBackgroundMusicFilename(random.nextInt(K.numberOfBackgroundMusic)));
		playMusic();
	}

	public void spawnBubble(int i, int y) {
		bubbleSize[i] = 3 + random.nextInt(5);
		bubbleX[i] = random.nextInt(get_width());
		bubbleY[i] = y;
	}

	/** Moves the bubbles up; true when they moved. */
	public boolean tickBubbles(int ms) {
		// ms * BUBBLE_SPEED is movement in thousandths of a pixel: at 20 px/s a 30 ms tick adds
		// 600 and moves nothing, and the next adds 600 more, giving step 1 with 200 kept.
		bubbleTimeAccumulator += ms * BUBBLE_SPEED;
		int step = bubbleTimeAccumulator / 1000;
		if (step == 0) {
			return false;
		}
		bubbleTimeAccumulator -= step * 1000;
		for (int i = 0; i < BUBBLE_COUNT; i++) {
			bubbleY[i] -= step;
			// Once a bubble is wholly above the top edge, it is respawned at the bottom edge with
			// a new size and x.
			if (bubbleY[i] < -bubbleSize[i]) {
				spawnBubble(i, get_height());
			}
		}
		repaintFullscreenBackbuffer = true;
		return true;
	}

	public void paintBackground(RalvidorGraphics g) {
		g.setColor(BACKGROUND_COLOR);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(BUBBLE_COLOR);
		for (int i = 0; i < BUBBLE_COUNT; i++) {
			int s = bubbleSize[i];
			g.fillRoundRect(bubbleX[i], bubbleY[i], s, s, s, s);
		}
	}

	/** Appends ms as minutes and seconds, "m:ss". */
	public void appendTime(int ms, RalvidorStringBuffer sb) {
		// A value of 125000 ms is 125 s and is written as 2, ':', '0', 5, giving 2:05.
		int seconds = ms / 1000;
		sb.append(seconds / 60);
		sb.append(':');
		if (seconds % 60 < 10) {
			sb.append('0');
		}
		sb.append(seconds % 60);
	}

	/** Appends s, turning the two characters \n into a line break. */
	public static void parseAppendString(RalvidorStringBuffer sb, String s) {
		int n = s.length();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			// A backslash that is not followed by n is kept as it is.
			if (c == '\\' && i + 1 < n && s.charAt(i + 1) == 'n') {
				c = '\n';
				i++;
			}
			sb.append(c);
		}
	}

	/** The phone letters of a digit key, 2 "abc" .. 9 "wxyz"; returns their count, 0 for other keys. */
	public static int get_key_letters(int keyCode, char[] dest, boolean upperCase) {
		// The MIDP digit key codes are the characters '2'..'9', so the range test and the
		// subtraction below index KEY_LETTERS directly; dest needs room for 4 characters.
		if (keyCode < Canvas.KEY_NUM2 || keyCode > Canvas.KEY_NUM9) {
			return 0;
		}
		String letters = KEY_LETTERS[keyCode - Canvas.KEY_NUM2];
		for (int i = 0; i < letters.length(); i++) {
			char c = letters.charAt(i);
			dest[i] = upperCase ? Character.toUpperCase(c) : c;
		}
		return letters.length();
	}

	public static RalvidorImage loadRalvidorImage(String path) {
		try {
			return new RalvidorImage(Image.createImage(path));
		} catch (IOException e) {
			throw new RuntimeException("missing image " + path);
		}
	}

	public static void pushClip(RalvidorGraphics g) {
		// The slot index is taken before the count grows, so pushes and pops nest like a stack and
		// popClip restores the most recent rectangle.
		int i = 4 * clipStackSize++;
		clipStack[i] = g.getClipX();
		clipStack[i + 1] = g.getClipY();
		clipStack[i + 2] = g.getClipWidth();
		clipStack[i + 3] = g.getClipHeight();
	}

	public static void popClip(RalvidorGraphics g) {
		int i = 4 * --clipStackSize;
		g.setClip(clipStack[i], clipStack[i + 1], clipStack[i + 2], clipStack[i + 3]);
	}
}
