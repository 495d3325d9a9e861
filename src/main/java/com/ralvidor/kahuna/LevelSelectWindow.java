/*
 * Shows the selected level's block and number, the current game mode, then either its stored
 * records in that mode or a no-record line, and a closing string. The text is rebuilt whenever the
 * selection moves. Key releases step the selection by 1 or 10 with wrap-around, start the selected
 * level as the board root, or go back. A release counts only once a key press has been seen since
 * open, so a release that arrives first is ignored.
 */
package com.ralvidor.kahuna;

import com.ralvidor.K;
import com.ralvidor.RalvidorGame;
import com.ralvidor.RalvidorStringBuffer;
import com.ralvidor.Window;
import com.ralvidor.pykegame.RalvidorLayer;
import com.ralvidor.ui.RalvidorGraphics;

/**
 * Picks one of the K.numberOfLevel levels and shows its records in the current mode. Built after
 * K.set and the system font, since the frame is sized and titled here.
 */
public class LevelSelectWindow extends Window
{
	public RalvidorStringBuffer text;
	public int selected;
	public boolean receivedKeyDown;

	public LevelSelectWindow(RalvidorGame maglet)
	{
		super(maglet);

		left_softkey_label = " Back";
		text = new RalvidorStringBuffer(512);
		setupFillRect(RalvidorGame.WINDOW_BORDER_COLOR, RalvidorGame.WINDOW_FILL_COLOR, 1, 5);
		setTitle(maglet.systemFont, 60);
		setSizeAndCenter(K.standardWindowWidth, K.standardWindowHeight, K.windowPolicy);
	}

	public void open(RalvidorLayer listener)
	{
		super.open(listener);
		receivedKeyDown = false;
		// An out-of-range levelId falls back to the first level.
		selected = maglet.levelId;
		if (selected < 0 || selected >= K.numberOfLevel) selected = 0;
		updateText();
	}

	public void updateText()
	{
		text.clear();
		// The blocks are those of K.getLevelFilename: 100 standard, 25 bonus, 25 challenge.
		if (selected < 100) {
			maglet.strings.append_string(61, text);
			text.append(' ');
			text.append(selected + 1);
		}
		else if (selected < 125) {
			maglet.strings.append_string(62, text);
			text.append(' ');
			text.append(selected - 100 + 1);
		}
		else {
			maglet.strings.append_string(63, text);
			text.append(' ');
			text.append(selected - 125 + 1);
		}
		text.append('\n');
		int mode = maglet.gameMode;
		maglet.strings.append_string(mode == BoardLayer.MODE_ACTIVE ? 65 : 64, text);
		text.append('\n');
		text.append('\n');

		Records score = maglet.score;
		// A stored time of 0 is taken as no record for this level and mode.
		if (score.getTime(selected, mode) == 0) {
			maglet.strings.append_string(72, text);
			text.append('\n');
		}
		else {
			maglet.strings.append_string(66, text);
			text.append(' ');
			text.append((int) score.getScore(selected, mode));
			text.append('\n');
			maglet.strings.append_string(67, text);
			text.append(' ');
			text.append(score.getTiki(selected, mode));
			text.append('\n');
			int average = score.getAverage(selected, mode);
			maglet.strings.append_string(68, text);
			text.append(' ');
			// The average is in tenths, so 47 is shown as 4.7.
			text.append(average / 10);
			text.append('.');
			text.append(average % 10);
			text.append('\n');
			maglet.strings.append_string(69, text);
			text.append(' ');
			maglet.appendTime(score.getTime(selected, mode), text);
			text.append('\n');
			maglet.strings.append_string(score.foundBonusWord(selected, mode) ? 70 : 71, text);
			text.append('\n');
		}
		text.append('\n');
		maglet.strings.append_string(86, text);
	}

	public void paint(RalvidorGraphics g)
	{
		super.paint(g);

		maglet.systemFont.paint_chars(g, text.chars, 0, text.length, center_x, center_y, center_w, 0, center_h / maglet.systemFont.line_height);
	}

	public boolean key_down(int keyId, int keyCode)
	{
		receivedKeyDown = true;
		return false;
	}

	public boolean key_up(int keyId, int keyCode)
	{
		if (!receivedKeyDown) return false;

		int step = 0;
		switch (keyId) {
			case 1: // back
				{
					// The listener is kept in from before close(), and it decides whether back
					// also leaves the board.
					RalvidorLayer from = listener;
					close();
					// Opened from the board after a level: back leads to the main menu.
					if (!(from instanceof MainMenuLayer)) maglet.changeRootLayer(RalvidorGame.ROOT_MAIN_MENU);
				}
				return true;

			case 6: // play the selected level
				maglet.levelId = selected;
				maglet.loadMethod = 0;
				maglet.changeRootLayer(RalvidorGame.ROOT_BOARD);
				return true;

			case 2: step = -1; break;
			case 3: step = 1; break;
			case 4: step = -10; break;
			case 5: step = 10; break;
		}
		// Other key ids are not consumed.
		if (step == 0) return false;
		// Adding K.numberOfLevel keeps the sum from going negative when it is at least 10; with
		// 150 levels, 3 - 10 wraps to 143 and 145 + 10 wraps to 5.
		selected = (selected + step + K.numberOfLevel) % K.numberOfLevel;
		updateText();
		return true;
	}
}
