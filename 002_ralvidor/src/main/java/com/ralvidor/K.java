/*
 * Holds the game's tuning values and resource paths as static fields, filled in by one call to
 * set() with the running game, so code reading them must run after set(). Window sizes are derived
 * from the game's width and height, while level and music file paths are built on demand from a
 * numeric index.
 */
package com.ralvidor;

import com.ralvidor.pykegame.LayeredMaglet;

/** アプリ個別のデータを集約。 */
public class K {
	public static int systemFont;
	public static int systemWindow;
	public static int boxFont;
	public static String boxLock1;
	public static String boxLock2;
	public static String boxStone1;
	public static String boxStone2;
	public static String boxStone0;
	public static int boxFontSelected;
	public static String swapVertical;
	public static String swapHorizontal;
	public static String swapUpLeftDownRight;
	public static String swapUpRightDownLeft;
	public static String linkBox;
	public static String linkVertical;
	public static String linkHorizontal;
	public static String linkUpLeftDownRight;
	public static String linkUpRightDownLeft;
	public static int statusFont;
	public static int tikiFont;
	public static int statusBarTileWidth;
	public static int statusBarRow1Y;
	public static int statusBarRow2Y;
	public static int tikiMouthY;
	public static String statusBar;
	public static String bonusWordIndicatorFound;
	public static String bonusWordIndicatorNotFound;
	public static String wordValidLight;
	public static String wordInvalidLight;
	public static String wordPartialLight;
	public static String tikiBackground;
	public static String tikiPoleBase;
	public static String tikiPoleTop;
	public static String tikiPolePart1;
	public static String tikiPolePart2;
	public static String tikiPolePart3;
	public static String tikiTextPlate;
	public static String arrowLeft;
	public static String arrowRight;
	public static String arrowUp;
	public static String arrowDown;
	public static int spriteBubble;
	public static int spriteBubbleDefaultSeq;
	public static int spriteBubble2;
	public static int spriteBubble2DefaultSeq;
	public static int spriteCursor;
	public static int spriteCursorSeq;
	public static int spriteExplosion;
	public static int spriteExplosionSeq;
	public static String title;
	public static String textPlate;
	public static String tileset;
	public static int tileW;
	public static int tileH;
	public static int helpWindowWidth;
	public static int helpWindowHeight;
	public static int systemWindowWidth;
	public static int systemWindowHeight;
	public static int standardWindowWidth;
	public static int standardWindowHeight;

	public static int windowPolicy;
	public static boolean windowPackPolicy;
	public static int loadingSprite;
	public static int loadingSpriteSeq;
	public static int numberOfLevel;
	public static int modeCount;
	public static String menuSelectionIcon;
	public static int maxNumberOfLoadedAudioFile;
	public static String titleMusic;
	public static int numberOfBackgroundMusic;
	public static String soundBreakStone;
	public static String soundBreakMetal;
	public static String soundSwap;
	public static String soundCompleteWord;
	public static int numberOfBombTypes;
	public static String[] soundBomb;
	public static String soundNewFish;
	public static String soundPartialFish;
	public static int numberOfFish;
	public static int[] fishSprites;
	public static int[] fishSequenceLeft;
	public static int[] fishSequenceRight;
	public static int[] fishNames;
	public static int[] fishDescriptions;
	public static String[] backgrounds;

	
	public static void set(RalvidorGame m) {
		// The game is cast to LayeredMaglet to read its size, so set() needs an instance that is
		// also a LayeredMaglet or it throws ClassCastException.
		int m_width = ((LayeredMaglet)m).get_width();
		int m_height = ((LayeredMaglet)m).get_height();

		systemFont = 0;
		// The box, status and tiki fonts all share font index 0; only the selected-box font uses
		// index 1.
		boxFont = systemFont;
		boxFontSelected = 1;
		statusFont = systemFont;
		tikiFont = systemFont;
		statusBarTileWidth = 5;
		statusBarRow1Y = 5;
		statusBarRow2Y = 17;
		tikiMouthY = 22;
		arrowLeft = "/leftarrowgold.png";
		arrowRight = "/rightarrowgold.png";
		arrowUp = "/uparrowgold.png";
		arrowDown = "/downarrowgold.png";
		spriteBubble = 1;
		spriteBubbleDefaultSeq = 0;
		spriteBubble2 = 2;
		spriteBubble2DefaultSeq = 0;
		title = "/title.png";
		textPlate = "/pressanykey.png";
		// Multiplying before dividing keeps integer precision: for a 240-pixel-wide game the help,
		// system and standard windows come out 168, 204 and 216 pixels wide.
		helpWindowWidth = m_width * 7 / 10;
		helpWindowHeight = m_height * 6 / 10;
		systemWindowWidth = m_width * 85/100;
		systemWindowHeight = m_height * 85/100;
		standardWindowWidth = m_width * 90/100;
		standardWindowHeight = m_height * 90/100;
		menuSelectionIcon = "/starfish.png";
		windowPolicy = 2;
		// With windowPolicy 2 this yields true; any nonzero policy turns packing on.
		windowPackPolicy = windowPolicy != 0;
		numberOfBackgroundMusic = 0;
		titleMusic = "/theme.mid";
		numberOfBackgroundMusic = 3;
		maxNumberOfLoadedAudioFile = 1;
		numberOfBombTypes = 6;
		// One slot per bomb type, six here; the entries start out null.
		soundBomb = new String[numberOfBombTypes];
		// This equals the size of the standard range in getLevelFilename.
		numberOfLevel = 100;
		modeCount = 1;
		modeCount++;
	}
	
	
	
	
	/**
	 * Level ids map to three consecutive ranges, 0-99 standard, 100-124 bonus and 125-149
	 * challenge, each file numbered from 1 within its range; id 107 gives /bns8.lvl, and ids of
	 * 150 or more give null.
	 */
	public static String getLevelFilename(int id, int mode) {
		if(id < 100) {
			return "/std"+(id+1)+".lvl";
		}
		id -= 100;
		if(id < 25) {
			return "/bns"+(id+1)+".lvl";
		}
		id -= 25;
		if(id < 25) {
			return "/chg"+(id+1)+".lvl";
		}
		return null;
	}
	

	/**
	 * n is zero-based: n = 2 gives /track03.mid.
	 */
	public static String getBackgroundMusicFilename(int n) {
		return "/track0"+(n+1)+".mid";
	}




}
