/*
 * Shows a word-wrapped character message one page at a time and, on its last page, an optional
 * scrollable list of options given as string ids. setupMessage has to supply the font before pack,
 * paint or any paging query runs, since each of them dereferences it. getLinesPerPage is the core
 * of the paging. It reserves one control line per page and, on the last page, gives rows to the
 * option list. Key presses move the selection. Key releases turn pages or confirm an option,
 * report to the listener and may close the window.
 */
package com.ralvidor;

import com.ralvidor.pykegame.RalvidorLayer;
import com.ralvidor.ui.RalvidorGraphics;

public class MessageWindow extends Window
{
	public Font font;
	public char[] message;
	public int message_offset, message_length, messageLinesCount, currentLine;
	/**
	 * Option fields hold indices into the slice optionsId[optionsOffset .. optionsOffset +
	 * optionsCount - 1], except selectedOptionId, which is the id at the selected index.
	 */
	public int controlLinesCount, visibleOptionCount, selectedOptionIndex, escapeOptionIndex, defaultOptionIndex, optionsCount, optionsOffset, optionsId[], selectedOptionId;
	public boolean closeOnConfirmOption;
	public int topOption;
	/**
	 * Cleared by each open, so key_up ignores a release whose press came before the window opened.
	 */
	public boolean receivedKeyDown;

	public MessageWindow(RalvidorGame maglet)
	{
		super(maglet);

		left_softkey_label = " Back";
	}

	public void pack(boolean fixed)
	{
		// Opening at the largest bounds first makes center_w and center_h the widest content area,
		// which the shrinking below is measured against.
		setBounds(0, 0, 2000, 2000, WINDOW_BOUNDS_EXACT);
		// Vertical space left over once the option rows are taken out; the window shrinks by this
		// amount.
		int h = center_h - font.line_height * visibleOptionCount;
		RalvidorStringBuffer string_buffer = RalvidorStringBuffer.global_buffer;
		int w = 0;
		for (int i = 0; i < optionsCount; i++) {
			string_buffer.clear();
			maglet.strings.append_string(optionsId[optionsOffset + i], string_buffer);
			int word_w = font.get_chars_width(string_buffer.chars, 0, string_buffer.length);
			if (word_w > w) w = word_w;
		}
		string_buffer.clear();
		// The title counts toward the width, so a long title widens the window just as a long
		// option does.
		if (titleString != null) string_buffer.append(titleString);
		if (titleId != -1) maglet.strings.append_string(titleId, string_buffer);
		int word_w = font.get_chars_width(string_buffer.chars, 0, string_buffer.length);
		if (word_w > w) w = word_w;
		// For example, a 200-wide content area with a widest string of 150 trims 50 from the
		// window width.
		int extra_w = center_w - w;
		setSizeAndCenter(this.w - extra_w, this.h - h, fixed ? WINDOW_BOUNDS_CEIL : WINDOW_BOUNDS_EXACT);
	}

	public void setupMessage(Font font, char[] message, int message_offset, int message_length)
	{
		this.font = font;
		this.message = message;
		this.message_offset = message_offset;
		this.message_length = message_length;
		// One line per page is kept free for the paging labels drawn in paint.
		controlLinesCount = 1;
		updatePageCount();
	}

	public void setupOptions(int[] optionsId, int optionsOffset, int optionsCount, int defaultOptionId, int escapeOptionId, int visibleOptionCount, boolean close_on_confirm)
	{
		this.optionsId = optionsId;
		this.optionsOffset = optionsOffset;
		this.optionsCount = optionsCount;
		// An id that is not found maps to index 0, so an unknown default or escape id falls back
		// to the first option.
		defaultOptionIndex = getOptionIndex(defaultOptionId);
		escapeOptionIndex = getOptionIndex(escapeOptionId);
		this.visibleOptionCount = visibleOptionCount;
		closeOnConfirmOption = close_on_confirm;
		selectedOptionIndex = defaultOptionIndex;
		updateSelectedOptionId();
		// Only a closing option list shows the right soft key label; the flag asks the game to
		// redraw the keys.
		if (this.optionsCount > 0 && close_on_confirm) right_softkey_label = "Help ";
		else right_softkey_label = "";
		maglet.updateSoftKeys = true;
	}
	
	public void setuptNoOptions()
	{
		// Null ids are safe here because every option loop is bounded by optionsCount, which is 0.
		setupOptions(null, 0, 0, 0, 0, 0, false);
	}

	public void updateCenterDimension()
	{
		super.updateCenterDimension();
		// Wrapping depends on center_w, so the line count is redone whenever the content area
		// changes.
		updatePageCount();
	}

	public void updatePageCount()
	{
		if (font == null) return;
		messageLinesCount = font.get_chars_line_count(message, message_offset, message_length, center_w);
		currentLine = 0;
	}

	public void open(RalvidorLayer layer)
	{
		super.open(layer);
		currentLine = 0;
		receivedKeyDown = false;
		selectedOptionIndex = defaultOptionIndex;
		// Scrolls so the selection is the top visible row, unless that would leave blank rows.
		// With 5 options, 3 visible and index 4 selected, min(4, 2) gives top row 2, which shows
		// options 2 to 4.
		topOption = Math.max(0, Math.min(selectedOptionIndex, optionsCount - visibleOptionCount));
		updateSelectedOptionId();
	}

	public void open(RalvidorLayer previous_layer, int option_id)
	{
		super.open(previous_layer);
		currentLine = 0;
		receivedKeyDown = false;
		setSelection(option_id);
	}

	public void setSelection(int optionId)
	{
		selectedOptionIndex = getOptionIndex(optionId);
		topOption = Math.max(0, Math.min(selectedOptionIndex, optionsCount - visibleOptionCount));
		updateSelectedOptionId();
	}

	public void updateSelectedOptionId()
	{
		// With no options, selectedOptionId keeps its previous value.
		if (optionsCount > 0) selectedOptionId = optionsId[optionsOffset + selectedOptionIndex];
	}

	public int getOptionIndex(int optionId)
	{
		for (int i = 0; i < optionsCount; i++) {
			if (optionsId[optionsOffset + i] == optionId) return i;
		}
		// Not found yields 0 rather than a marker value.
		return 0;
	}

	public void paint(RalvidorGraphics g)
	{
		super.paint(g);

		int lines_per_page = getLinesPerPage();
		font.paint_chars(g, message, message_offset, message_length, center_x, center_y, center_w, currentLine, lines_per_page);

		RalvidorStringBuffer string_buffer = RalvidorStringBuffer.global_buffer;

		string_buffer.clear();
		// String 115 is drawn at the bottom left only when there are no options, the message fills
		// at least a page, and the view is past the first page or on the last page.
		if ((!isFirstPage() || isLastPage())
			&& optionsCount == 0
			&& (getLinesPerPage() <= messageLinesCount))
		{
			maglet.strings.append_string(115, string_buffer);
			font.paint_chars(g, string_buffer.chars, 0, string_buffer.length, center_x, center_y + center_h - font.line_height);
		}

		// Before the last page, string 113 is drawn right-aligned on the bottom line; the options
		// only appear on the last page.
		if (!isLastPage()) {
			string_buffer.clear();
			maglet.strings.append_string(113, string_buffer);
			font.paint_chars(g, string_buffer.chars, 0, string_buffer.length,
				center_x + center_w - font.get_chars_width(string_buffer.chars, 0, string_buffer.length),
				center_y + center_h - font.line_height);
		}
		else if (optionsCount != 0) {
			int base_line = font.base_line;
			int loc_y;
			int topOption = this.topOption;
			for (int i = 0; i < visibleOptionCount && topOption + i < optionsCount; i++) {
				string_buffer.clear();
				maglet.strings.append_string(optionsId[optionsOffset + topOption + i], string_buffer);
				int string_w = font.get_chars_width(string_buffer.chars, 0, string_buffer.length);
				int loc_x = center_x + (center_w - string_w) / 2;
				// Options are stacked up from the bottom edge. With 3 visible, row 0 sits three
				// line heights above the bottom and row 2 sits one line height above it.
				loc_y = center_y + center_h - font.line_height * (visibleOptionCount - i);
				font.paint_chars(g, string_buffer.chars, 0, string_buffer.length, loc_x, loc_y);
				if (topOption + i == selectedOptionIndex) {
					int icon_w = maglet.menuIcon.getWidth();
					// The icon is centred vertically against the text above the baseline and drawn
					// just outside the content area on both sides.
					int icon_y = loc_y + (base_line - maglet.menuIcon.getHeight()) / 2;
					maglet.menuIcon.draw(g, center_x - icon_w, icon_y);
					maglet.menuIcon.draw(g, center_x + center_w, icon_y);
				}
				// Arrows are drawn only on the first and last visible rows, and only when more
				// options lie above or below the visible window.
				if (i == visibleOptionCount - 1 && i + topOption < optionsCount - 1) maglet.arrowDown.draw(g, center_x + (center_w - maglet.arrowDown.getWidth()) / 2, loc_y + base_line);
				if (i == 0 && topOption > 0) maglet.arrowUp.draw(g, center_x + (center_w - maglet.arrowUp.getWidth()) / 2, loc_y - maglet.arrowUp.getHeight());
			}
		}
	}

	public boolean tick(int elapsed)
	{
		return super.tick(elapsed);
	}

	public boolean key_down(int keyId, int keyCode)
	{
		receivedKeyDown = true;
		boolean repaint = false;
		switch (keyId) {
			case 4: // previous option
				// If the selection is the top visible row, the window scrolls up with it. Moving
				// up from index 0 wraps to the last option.
				if (topOption == selectedOptionIndex) topOption--;
				selectedOptionIndex--;
				if (selectedOptionIndex < 0) {
					selectedOptionIndex = optionsCount - 1;
					topOption = Math.max(0, Math.min(selectedOptionIndex, optionsCount - visibleOptionCount));
				}
				updateSelectedOptionId();
				repaint = true;
				break;

			case 5: // next option
				// If the selection is the bottom visible row, the window scrolls down with it.
				// Moving down from the last option wraps to index 0.
				if (topOption == selectedOptionIndex - visibleOptionCount + 1) topOption++;
				selectedOptionIndex++;
				if (selectedOptionIndex >= optionsCount) {
					selectedOptionIndex = 0;
					topOption = Math.max(0, Math.min(selectedOptionIndex, optionsCount - visibleOptionCount));
				}
				updateSelectedOptionId();
				repaint = true;
				break;
		}
		// The listener sees every key press, including ones this window does not handle.
		if (listener != null) listener.window_key_down(this, keyId, keyCode);
		return repaint;
	}

	public boolean key_up(int keyId, int keyCode)
	{
		if (!receivedKeyDown) return false;

		boolean repaint = false;
		switch (keyId) {
			case 1: // escape: confirm the escape option
				selectedOptionIndex = escapeOptionIndex;
				updateSelectedOptionId();
				// Without options the escape key just closes the window; with options the escape
				// option is confirmed first.
				if (optionsCount != 0) {
					if (listener != null) listener.window_confirm_option(this, keyId, keyCode, selectedOptionId);
				}
				if (closeOnConfirmOption || optionsCount == 0) close();
				repaint = true;
				break;

			case 2: // previous page
				if ((!isFirstPage() || isLastPage()) && optionsCount == 0) {
					if (isLastPage()) currentLine++;
					currentLine -= getLinesPerPage();
					if (currentLine < 0) currentLine = 0;
				}
				repaint = true;
				break;

			case 3:
				if (optionsCount != 0) {
					repaint = true;
					break;
				}
				// without options, falls through to paging

			case 6: // next page, or confirm on the last page
				if (!isLastPage()) {
					currentLine += getLinesPerPage();
					// Undoes a step that would start a page past the message end.
					if (currentLine >= messageLinesCount) currentLine -= getLinesPerPage();
					repaint = true;
				}
				else {
					if (optionsCount != 0) {
						if (listener != null) listener.window_confirm_option(this, keyId, keyCode, selectedOptionId);
					}
					// With no options, confirming on the last page leaves the window open.
					if (closeOnConfirmOption && optionsCount != 0) close();
					repaint = true;
				}
				break;
		}
		if (listener != null) listener.window_key_up(this, keyId, keyCode);
		return repaint;
	}

	public int getLinesPerPage()
	{
		int lines_per_page = 0;

		lines_per_page = center_h / font.line_height;
		
		// Has a side effect: visibleOptionCount is capped to the rows that fit.
		if (visibleOptionCount > lines_per_page) visibleOptionCount = lines_per_page;
		lines_per_page -= controlLinesCount;

		// On the last page the control line is given back and the option rows are taken instead.
		// For example, height 100 with line height 10 gives 10 rows, 9 after the control line, and
		// 9 + 1 - 3 = 7 with 3 visible options.
		if (currentLine + lines_per_page >= messageLinesCount) lines_per_page = lines_per_page + controlLinesCount - visibleOptionCount;

		return lines_per_page;
	}

	public boolean isFirstPage()
	{
		return currentLine < getLinesPerPage();
	}

	public boolean isLastPage()
	{
		return currentLine + getLinesPerPage() >= messageLinesCount;
	}
}
