/*
 * Builds a text report of the level just finished from the board, the board layer and the stored
 * records, then shows it a page at a time. init_fully creates the buffer, and it must run before
 * open, because updateText clears and fills that buffer. open resets key state, rebuilds the text,
 * recounts its wrapped lines and plays a fish sound. paint draws the lines from currentLine for
 * one page, and key_up moves currentLine by a page or closes the window.
 */
package com.ralvidor.kahuna;

import com.ralvidor.Font;
import com.ralvidor.K;
import com.ralvidor.RalvidorGame;
import com.ralvidor.RalvidorStringBuffer;
import com.ralvidor.Window;
import com.ralvidor.pykegame.RalvidorLayer;
import com.ralvidor.ui.RalvidorGraphics;

/**
 * The result of a level, then the fish it freed or the progress to the next one. The board sets
 * the frame and the title before opening it; closing it leads the board to level select.
 */
public class ScoreWindow extends Window
{
	public BoardLayer boardLayer;
	public Font font;
	public RalvidorStringBuffer text;
	public int messageLinesCount, currentLine;
	public boolean receivedKeyDown;

	public ScoreWindow(RalvidorGame maglet, BoardLayer boardLayer, Font font)
	{
		super(maglet);

		this.boardLayer = boardLayer;
		this.font = font;
		left_softkey_label = " Back";
	}

	public void init_fully()
	{
		text = new RalvidorStringBuffer(1024);
	}

	public void open(RalvidorLayer listener)
	{
		super.open(listener);
		// key_up ignores every release until a press reaches this window, so releasing the key
		// that ended the level does not close it.
		receivedKeyDown = false;
		updateText();
		updatePageCount();
		playFishSound();
	}

	public void updateText()
	{
		Board board = boardLayer.board;
		text.clear();

		long finalScore = board.getFinalScoreWithoutTimeBonus();
		int timeLeft = board.timeAllowed - boardLayer.timeSpent;
		// The time bonus applies only in active mode with time left; it is shown apart and then
		// added to the total below.
		if (maglet.gameMode == BoardLayer.MODE_ACTIVE && timeLeft > 0) {
			long timeBonus = board.getTimeRemainingScore(timeLeft);
			appendLabel(73);
			text.append((int) finalScore);
			text.append('\n');
			appendLabel(79);
			text.append((int) timeBonus);
			text.append('\n');
			finalScore += timeBonus;
		}
		appendLabel(80);
		text.append((int) finalScore);
		text.append('\n');

		appendLabel(67);
		text.append(board.tiki);
		text.append('\n');
		appendLabel(81);
		text.append(board.completedWordCount);
		text.append('\n');
		int average = 0;
		// Kept in tenths so that one decimal can be printed: a sum of 23 letters over 5 words
		// gives 46, shown as "4.6". With no words it stays 0 and shows "0.0".
		if (board.completedWordCount > 0) average = board.completedWordLengthSum * 10 / board.completedWordCount;
		appendLabel(68);
		text.append(average / 10);
		text.append('.');
		text.append(average % 10);
		text.append('\n');
		// Picks one of two strings, depending on whether the bonus word was found.
		maglet.strings.append_string(boardLayer.foundBonusWord ? 70 : 71, text);
		text.append('\n');
		appendLabel(66);
		// The stored record for this level and mode, which may differ from the score just shown.
		text.append((int) maglet.score.getScore(maglet.levelId, maglet.gameMode));
		text.append('\n');
		text.append('\n');

		if (isNewFish()) {
			// The newest fish is the last one freed: with 3 freed after solving, its index is 2.
			int fish = boardLayer.numberOfFreedFishAfterSolving - 1;
			appendLabel(82);
			maglet.strings.append_string(K.fishNames[fish], text);
			text.append('\n');
			maglet.strings.append_string(K.fishDescriptions[fish], text);
		}
		else if (maglet.score.getNumberOfFreedFishes() >= K.numberOfFish) {
			maglet.strings.append_string(85, text);
		}
		else {
			appendLabel(83);
			// The number of solved levels modulo 4: with 10 solved, this shows 2.
			text.append(maglet.score.getNumberOfSolvedLevels() % 4);
			text.append(' ');
			maglet.strings.append_string(84, text);
		}
	}

	/** A label string and the space before its value. */
	public void appendLabel(int id)
	{
		maglet.strings.append_string(id, text);
		text.append(' ');
	}

	public boolean isNewFish()
	{
		return boardLayer.numberOfFreedFishAfterSolving > boardLayer.numberOfFreedFishBeforeSolving;
	}

	public void playFishSound()
	{
		if (isNewFish()) {
			boardLayer.playSound(boardLayer.soundNewFish);
		}
		// Running out of time also ends the level, but nothing was solved.
		else if (!(maglet.gameMode == BoardLayer.MODE_ACTIVE && boardLayer.timeSpent > boardLayer.board.timeAllowed)) {
			boardLayer.playSound(boardLayer.soundPartialFish);
		}
	}

	public void updateCenterDimension()
	{
		super.updateCenterDimension();
		// A new width changes the wrapping, so the lines are recounted and the view returns to the
		// first page.
		updatePageCount();
	}

	public void updatePageCount()
	{
		if (text == null || font == null) return;
		messageLinesCount = font.get_chars_line_count(text.chars, 0, text.length, center_w);
		currentLine = 0;
	}

	/**
	 * When the text needs more than one page, the bottom line of each page holds the next-page
	 * mark.
	 */
	public int getLinesPerPage()
	{
		int lines = center_h / font.line_height;
		// For example, center_h 100 and line_height 12 give 8 lines; a 10-line text gets 7 per
		// page, leaving the last line for the mark. The max of 1 keeps paging moving when the area
		// is shorter than a line.
		if (messageLinesCount > lines) lines--;
		return Math.max(lines, 1);
	}

	public boolean isLastPage()
	{
		// The last page is reached once the remaining lines fit on this page.
		return currentLine + getLinesPerPage() >= messageLinesCount;
	}

	public void paint(RalvidorGraphics g)
	{
		super.paint(g);

		font.paint_chars(g, text.chars, 0, text.length, center_x, center_y, center_w, currentLine, getLinesPerPage());
		if (!isLastPage()) {
			RalvidorStringBuffer string_buffer = RalvidorStringBuffer.global_buffer;
			string_buffer.clear();
			maglet.strings.append_string(113, string_buffer);
			// Right-aligned on the bottom line, the one getLinesPerPage keeps free.
			font.paint_chars(g, string_buffer.chars, 0, string_buffer.length,
				center_x + center_w - font.get_chars_width(string_buffer.chars, 0, string_buffer.length),
				center_y + center_h - font.line_height);
		}
	}

	public boolean key_down(int keyId, int keyCode)
	{
		receivedKeyDown = true;
		return false;
	}

	public boolean key_up(int keyId, int keyCode)
	{
		if (!receivedKeyDown) return false;

		switch (keyId) {
			case 1: // back
				close();
				return true;

			case 2: // previous page
			case 4:
				// Clamped at 0, so paging back from the first page stays there.
				currentLine = Math.max(0, currentLine - getLinesPerPage());
				return true;

			case 6: // next page, or close on the last one
				if (isLastPage()) {
					close();
					return true;
				}
				// on other pages, falls through to paging
			case 3:
			case 5:
				// The guard stops paging past the page that holds the last line.
				if (!isLastPage()) currentLine += getLinesPerPage();
				return true;
		}
		return false;
	}
}
