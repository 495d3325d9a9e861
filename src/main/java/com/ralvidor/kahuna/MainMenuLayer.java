/*
 * A title-screen layer that paints a centred background image into the back buffer. While the
 * game's pressAnyKey flag is set, it also draws a prompt on a plate tiled from a three-part image.
 * The first key press replaces the prompt with the main menu. showMenu builds the main,
 * instructions or extra option list into the game's shared menu window. The menu window and the
 * system window report back through window_confirm_option; systemMessageMode records which system
 * dialog is open so its answer can be routed.
 */
package com.ralvidor.kahuna;

import com.ralvidor.K;
import com.ralvidor.RalvidorGame;
import com.ralvidor.RalvidorStringBuffer;
import com.ralvidor.Window;
import com.ralvidor.pykegame.RalvidorLayer;
import com.ralvidor.ui.RalvidorGraphics;
import com.ralvidor.ui.RalvidorImage;

public class MainMenuLayer extends RalvidorLayer {

	public static final int MENU_MODE_NONE = 0;
	public static final int MENU_MODE_MAIN = 1;
	public static final int MENU_MODE_INSTRUCTIONS = 2;
	public static final int MENU_MODE_EXTRA = 3;

	public static final int MESSAGE_MODE_MESSAGE = 0;
	public static final int MESSAGE_MODE_CONFIRM_OVERWRITE = 1;
	public static final int MESSAGE_MODE_CONFIRM_EXIT = 2;
	public static final int MESSAGE_MODE_SOUND_PROMPT = 12;

	public int menuMode;
	/**
	 * The arrays are sized for the longest lists built: up to 7 main items, 9 instruction items
	 * and 2 extra items.
	 */
	public int menuItems[];
	public int instructionsItems[];
	public int extraItems[];
	/**
	 * Position of the volume entry inside extraItems, so its label id can be replaced after the
	 * volume is cycled.
	 */
	public int volumeMenuItemIndex;
	public int audioModeMenuItemIndex;

	/**
	 * Set just before each system message or confirmation is shown; window_confirm_option reads it
	 * to know which question the system window's answer belongs to.
	 */
	public int systemMessageMode;

	public RalvidorImage title;
	public RalvidorImage textPlate;

	public MainMenuLayer(RalvidorGame maglet) {
		super(maglet);

		if (menuMode != MENU_MODE_NONE) {
			this.left_softkey_label = " Back";
		}

		menuItems = new int[8];
		instructionsItems = new int[10];
		extraItems = new int[6];
	}

	/**
	 * Runs one step per call. Steps without a case, such as 1 and 5, do nothing. Step 2 loads the
	 * image that paintBackBuffer draws, and step 3 loads the plate that paint needs while
	 * pressAnyKey is set.
	 */
	public void init(int initStep) {
		switch (initStep) {
		case 0:
			{
				maglet.helpWindow.setTitle(maglet.systemFont, null);
				maglet.helpWindow.setuptNoOptions();
			}; break;
		case 2:
			{
				title = RalvidorGame.loadRalvidorImage(K.title);
			}; break;
		case 3:
			{
				textPlate = RalvidorGame.loadRalvidorImage(K.textPlate);
			}; break;
		case 4:
			{
				maglet.setMusic(K.titleMusic);
			}; break;
		}
	}

	public int getNumberOfInitSteps() {
		return 6;
	}

	public void destroy() {
		maglet.releaseMusic();
	}

	public void show() {
		// Resetting to none makes showMenu treat the main menu as newly entered, so it picks its
		// default item instead of lastSelectionId.
		menuMode = MENU_MODE_NONE;
		if (!maglet.pressAnyKey) {
			showMenu(MENU_MODE_MAIN);
		}
		maglet.playMusic();
	}

	@Override
	public void sizeChange() {
	}

	@Override
	public void paintBackBuffer(RalvidorGraphics g) {
		int screen_width = maglet.get_width();
		int screen_height = maglet.get_height();

		// Centred with integer halving, so an odd size difference leaves the extra pixel on the
		// right or bottom.
		title.draw(g, (screen_width-title.getWidth())/2, (screen_height-title.getHeight())/2);
	}

	@Override
	public void paint(RalvidorGraphics g) {

		int screen_width = maglet.get_width();
		int screen_height = maglet.get_height();

		if (maglet.pressAnyKey) {
			RalvidorStringBuffer temp_buffer = RalvidorStringBuffer.global_buffer;
			temp_buffer.clear();
			maglet.strings.append_string(74, temp_buffer);
			int pressAnyKeyWidth = maglet.systemFont.get_chars_width(temp_buffer.chars, 0, temp_buffer.length);
			int pressAnyKeyX = (screen_width-pressAnyKeyWidth)/2;
			int pressAnyKeyY = (screen_height)-maglet.systemFont.line_height*2;

			// the plate image holds three chunks: left cap, repeatable middle, right cap
			int chunkColumns = pressAnyKeyWidth/(textPlate.getWidth()/3);
			if (pressAnyKeyWidth%(textPlate.getWidth()/3) > 0) {
				chunkColumns++;
			}
			int chunkRows = textPlate.getHeight();

			// Steps back one chunk for the left cap, then half the overhang of the middle strip
			// beyond the text. In the example: pressAnyKeyX minus 10 minus (50-47)/2, that is
			// minus 11.
			int textPlateX = pressAnyKeyX - textPlate.getWidth()/3;
			textPlateX -= ((textPlate.getWidth()/3*chunkColumns)-pressAnyKeyWidth)/2;
			// Centres the plate vertically on the text line; a 24-pixel plate around a 16-pixel
			// line starts 4 pixels higher.
			int textPlateY = pressAnyKeyY - (chunkRows-maglet.systemFont.line_height)/2;

			// The source x offsets 0, one chunk and two chunks select the left cap, the repeated
			// middle and the right cap.
			textPlate.drawRegion(g, textPlateX, textPlateY, textPlate.getWidth()/3, chunkRows, 0, 0);
			textPlateX += textPlate.getWidth()/3;
			for (int i=0;i<chunkColumns;i++) {
				textPlate.drawRegion(g, textPlateX, textPlateY, textPlate.getWidth()/3, chunkRows, textPlate.getWidth()/3, 0);
				textPlateX += textPlate.getWidth()/3;
			}
			textPlate.drawRegion(g, textPlateX, textPlateY, textPlate.getWidth()/3, chunkRows, textPlate.getWidth()/3*2, 0);

			// The text is drawn after the plate so it sits on top of it.
			maglet.systemFont.paint_chars(g, temp_buffer.chars, 0, temp_buffer.length, pressAnyKeyX, pressAnyKeyY);
		}

	}

	@Override
	public boolean tick(int msSinceLastTick) {
		return maglet.tickBubbles(msSinceLastTick);
	}

	@Override
	public boolean key_up(int key, int keyCode) {
		return false;
	}

	@Override
	public boolean key_down(int key, int keyCode) {
		// The first key press both opens the main menu and clears the flag, which stops paint
		// drawing the prompt.
		if (maglet.pressAnyKey) {
			showMenu(MENU_MODE_MAIN);
			maglet.pressAnyKey = false;
		}
		return false;
	}

	public void window_confirm_option(Window window, int confirmReason, int keyCode, int optionId) {
		if (window == maglet.menuWindow) {
			// Stored so that rebuilding the same menu mode can restore the highlighted option.
			maglet.lastSelectionId = maglet.menuWindow.selectedOptionId;
			switch (menuMode) {
			case MENU_MODE_MAIN:
				switch (maglet.menuWindow.selectedOptionId) {
				// Option 24 opens confirmation 43; the application shuts down only if option 40 is
				// chosen in the system window.
				case 24:
					{
						maglet.systemWindow.setTitle(maglet.systemFont, null);
						systemMessageMode = MESSAGE_MODE_CONFIRM_EXIT;
						maglet.showSystemConfirmation(43, this);
					}; break;
				case 28:
					{
						maglet.loadMethod = 1;
						maglet.changeRootLayer(RalvidorGame.ROOT_BOARD);
					}; break;
				case 31:
					{
						systemMessageMode = MESSAGE_MODE_MESSAGE;
						maglet.showSystemMessage(1, this, 31);
					}; break;
				case 33:
					{
						maglet.loadMethod = 0;
						maglet.gameMode = 0;
						// If resumable data exists, overwriting it must be confirmed with option
						// 40 before the level selector opens; otherwise the selector opens
						// directly.
						if (resumable()) {
							maglet.systemWindow.setTitle(maglet.systemFont, null);
							systemMessageMode = MESSAGE_MODE_CONFIRM_OVERWRITE;
							maglet.showSystemConfirmation(42, this);
						} else {
							maglet.levelSelectWindow.open(this);
						}
					}; break;
				case 34:
					{
						maglet.loadMethod = 0;
						maglet.gameMode = 1;
						if (resumable()) {
							maglet.systemWindow.setTitle(maglet.systemFont, null);
							systemMessageMode = MESSAGE_MODE_CONFIRM_OVERWRITE;
							maglet.showSystemConfirmation(42, this);
						} else {
							maglet.levelSelectWindow.open(this);
						}
					}; break;
				case 35:
					showMenu(MENU_MODE_EXTRA);
					break;
				case 39:
					showMenu(MENU_MODE_INSTRUCTIONS);
					break;
				}; break;
			case MENU_MODE_INSTRUCTIONS:
				switch (maglet.menuWindow.selectedOptionId) {
				case 4:
					{
						systemMessageMode = MESSAGE_MODE_MESSAGE;
						maglet.showSystemMessage(3, this, 4);
					}; break;
				case 6:
					{
						systemMessageMode = MESSAGE_MODE_MESSAGE;
						maglet.showSystemMessage(5, this, 6);
					}; break;
				case 8:
					{
						systemMessageMode = MESSAGE_MODE_MESSAGE;
						maglet.showSystemMessage(7, this, 8);
					}; break;
				case 10:
					{
						systemMessageMode = MESSAGE_MODE_MESSAGE;
						maglet.showSystemMessage(9, this, 10);
					}; break;
				case 12:
					{
						systemMessageMode = MESSAGE_MODE_MESSAGE;
						maglet.showSystemMessage(11, this, 12);
					}; break;
				case 14:
					{
						systemMessageMode = MESSAGE_MODE_MESSAGE;
						maglet.showSystemMessage(13, this, 14);
					}; break;
				case 16:
					{
						systemMessageMode = MESSAGE_MODE_MESSAGE;
						maglet.showSystemMessage(15, this, 16);
					}; break;
				// Builds the message from string 0 followed by parsed text, and shows it as raw
				// characters instead of a string id.
				case 75:
					{
						systemMessageMode = MESSAGE_MODE_MESSAGE;
						maglet.systemWindow.setTitle(maglet.systemFont, null);
						maglet.genericWindowBuffer.clear();
						maglet.strings.append_string(0,maglet.genericWindowBuffer);
						maglet.parseAppendString(maglet.genericWindowBuffer, "Right");
						maglet.showSystemMessage(maglet.genericWindowBuffer.chars,0,maglet.genericWindowBuffer.length, this);
					}; break;
				case 25:
					showMenu(MENU_MODE_MAIN);
					// Returning to the main menu uses that mode's default selection, so the cursor
					// is then moved back onto the instructions entry.
					maglet.menuWindow.setSelection(39);
					break;
				}; break;
			case MENU_MODE_EXTRA:

				switch (maglet.menuWindow.selectedOptionId) {
				case 47:
				case 48:
				case 49:
				case 50:
				case 51:
					{
						// Any of the five volume label ids cycles the volume. The entry's label is
						// swapped for the new level's id, and the menu is repacked so the window
						// fits the new label.
						maglet.cycleVolume();
						extraItems[volumeMenuItemIndex] = maglet.getVolumeLabelId();
						if (menuMode == MENU_MODE_EXTRA) {
							maglet.menuWindow.pack(true);
						}
					}; break;
				case 25:
					showMenu(MENU_MODE_MAIN);
					// Puts the cursor back on the entry that opened this submenu.
					maglet.menuWindow.setSelection(35);
					break;
				}; break;
			}
		}
		// Plain messages need no answer; only the two confirmation modes act, and only when option
		// 40 was chosen.
		if (window == maglet.systemWindow) {
			switch (systemMessageMode) {
			case MESSAGE_MODE_CONFIRM_OVERWRITE:
				{
					if (maglet.systemWindow.selectedOptionId == 40) {
						maglet.levelSelectWindow.open(this);
					}
				}; break;
			case MESSAGE_MODE_CONFIRM_EXIT:
				{
					if (maglet.systemWindow.selectedOptionId == 40) {
						maglet.shutdown_application();
					}
				}; break;
			}
		}
	}

	public void window_key_up(Window window, int key, int keyCode) {
		if (window == maglet.menuWindow) {
			switch (key) {
			// Key 7 opens the help window with the help string mapped to the highlighted option;
			// options with no mapping, such as the instruction topics, show nothing.
			case 7:
				{
					// show the help text for the highlighted option
					int help_message_id = -1;
					switch (maglet.menuWindow.selectedOptionId) {
					case 24: help_message_id = 97; break;
					case 25: help_message_id = 104; break;
					case 28: help_message_id = 98; break;
					case 31: help_message_id = 99; break;
					case 33: help_message_id = 103; break;
					case 34: help_message_id = 102; break;
					case 35: help_message_id = 100; break;
					case 39: help_message_id = 101; break;
					case 47:
					case 48:
					case 49:
					case 50:
					case 51:
						help_message_id = 106; break;
					case 55:
					case 56:
					case 57:
						help_message_id = 105; break;
					}
					if (help_message_id != -1) {
						RalvidorStringBuffer temp_buffer = maglet.helpWindowBuffer;
						temp_buffer.clear();
						maglet.strings.append_string(help_message_id, temp_buffer);
						maglet.helpWindow.setupMessage(maglet.systemFont, temp_buffer.chars, 0, temp_buffer.length);
						maglet.helpWindow.open(this);
					}
				}; break;
			}
		}
	}

	/**
	 * Closes any open menu window through _close, which also calls back window_closed on this
	 * layer. The chosen list is then loaded, the window is packed and reopened, and menuMode is
	 * updated last. Because of that order, comparing against this.menuMode tells whether the same
	 * mode is being rebuilt, in which case lastSelectionId is restored.
	 */
	public void showMenu(int menuMode) {
		int selected_menu_item = 0;
		if (maglet.is_layer_visible(maglet.menuWindow)) {
			maglet.menuWindow._close();
		}
		int n=0;
		switch (menuMode) {
		case MENU_MODE_MAIN:
			{
				boolean resumable = resumable();
				// Example: entering from none with a saved game highlights 28, and without one
				// highlights 33.
				selected_menu_item = (menuMode == this.menuMode) ? maglet.lastSelectionId : ((resumable) ? 28 : 33);
				maglet.menuWindow.setTitle(maglet.systemFont, null);
				// The resume entry comes first and only when resumable, so the main list has 6 or
				// 7 items.
				if (resumable) { menuItems[n++] = 28; }
				menuItems[n++] = 33;
				menuItems[n++] = 34;
				menuItems[n++] = 39;
				menuItems[n++] = 35;
				menuItems[n++] = 31;
				menuItems[n++] = 24;
				maglet.menuWindow.setupOptions(menuItems, 0, n, selected_menu_item, 24, n, true);
			}; break;
		case MENU_MODE_INSTRUCTIONS:
			{
				// On first entry the -1 is replaced right after the first item is added, so topic
				// 4 is highlighted; the later checks then do nothing.
				selected_menu_item = (menuMode == this.menuMode) ? maglet.lastSelectionId : -1;
				maglet.menuWindow.setTitle(maglet.systemFont, 39);
				instructionsItems[n++] = 4; if (selected_menu_item == -1) { selected_menu_item = instructionsItems[n - 1]; }
				instructionsItems[n++] = 6; if (selected_menu_item == -1) { selected_menu_item = instructionsItems[n - 1]; }
				instructionsItems[n++] = 8; if (selected_menu_item == -1) { selected_menu_item = instructionsItems[n - 1]; }
				instructionsItems[n++] = 10; if (selected_menu_item == -1) { selected_menu_item = instructionsItems[n - 1]; }
				instructionsItems[n++] = 12; if (selected_menu_item == -1) { selected_menu_item = instructionsItems[n - 1]; }
				instructionsItems[n++] = 14; if (selected_menu_item == -1) { selected_menu_item = instructionsItems[n - 1]; }
				instructionsItems[n++] = 16; if (selected_menu_item == -1) { selected_menu_item = instructionsItems[n - 1]; }
				instructionsItems[n++] = 75; if (selected_menu_item == -1) { selected_menu_item = instructionsItems[n - 1]; }
				instructionsItems[n++] = 25; if (selected_menu_item == -1) { selected_menu_item = instructionsItems[n - 1]; }
				maglet.menuWindow.setupOptions(instructionsItems, 0, n, selected_menu_item, 25, n, false);
			}; break;
		case MENU_MODE_EXTRA:
			{
				selected_menu_item = (menuMode == this.menuMode) ? maglet.lastSelectionId : 32;
				maglet.menuWindow.setTitle(maglet.systemFont, 35);

				//volume
				volumeMenuItemIndex = n;
				extraItems[n++] = maglet.getVolumeLabelId();

				extraItems[n++] = 25;
				maglet.menuWindow.setupOptions(extraItems, 0, n, selected_menu_item, 25, n, true);
			}; break;
		}
		maglet.menuWindow.setupMessage(maglet.systemFont, null, 0, 0);
		maglet.menuWindow.pack(K.windowPackPolicy);
		// Keeping the menu open after a confirmation lets the handlers repack it or replace its
		// contents in place.
		maglet.menuWindow.closeOnConfirmOption = false;
		maglet.menuWindow.open(this);
		this.menuMode = menuMode;
	}

	/**
	 * Resuming is offered only when file 1 exists in the game's file system.
	 */
	public boolean resumable() {
		return maglet.fileSystem.exists(1);
	}
	
}
