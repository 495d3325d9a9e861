package com.ralvidor.kahuna;

import com.ralvidor.RalvidorIO;
import com.ralvidor.maglet.Maglet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * The rules of one board: up to 10 x 13 cells, each absent or present with a value (0 empty,
 * 1..26 the letters a..z, 27..32 bombs of strength 1..6 that read as the wild letter '?'), a
 * stone level 0..2 and a lock level 0..2. The letter q stands for "qu".
 */
public class Board {
	private static final int MAX_ROW = 10, MAX_COL = 13;
	private static final int MAX_WORD = 20;

	// One cell in a short: bits 0-5 value, 6-7 stone level, 8-9 lock level, bit 10 present.
	// An absent cell is 0, so it also reads as empty, stoneless and unlocked.
	private static final int VALUE_MASK = 0x3f;
	private static final int STONE_SHIFT = 6;
	private static final int LOCK_SHIFT = 8;
	private static final int PRESENT = 0x400;
	private static final int FIRST_BOMB = 27;

	public int nRow, nCol;
	public BoardLayer listener;
	public String bonusWord = "";
	public boolean showTiki, calculateSpawn, swapped;
	public int timeAllowed;
	public int score, tiki;
	public int completeWordBombStrenght, completeWordStoneStrenght;
	public int completedWordCount, completedWordLengthSum;

	private short[][] boxes = new short[MAX_ROW][MAX_COL];
	private boolean[][] hit = new boolean[MAX_ROW][MAX_COL];
	private int[] letterWeight = new int[26];
	private int letterWeightSum;
	private int[] rulePoints = new int[MAX_WORD + 1];
	private int[] ruleTiki = new int[MAX_WORD + 1];
	private int swapRow0, swapCol0, swapRow1, swapCol1;
	private Random random = new Random();

	// text parsing state (level and score rule files)
	private byte[] text;
	private int textPos;

	public Board() {
		for (int i = 0; i < 26; i++)
			letterWeight[i] = 1;
		letterWeightSum = 26;
	}

	// ---------------------------------------------------------------- data files

	/** 26 unsigned bytes, the weights of a..z; a missing or short file keeps equal weights. */
	public void setLetterFrequency(String path) {
		byte[] data = readAll(Maglet.getResourceInputStream(path));
		if (data == null || data.length < 26)
			return;
		int sum = 0;
		for (int i = 0; i < 26; i++)
			sum += data[i] & 0xff;
		if (sum == 0)
			return;
		for (int i = 0; i < 26; i++)
			letterWeight[i] = data[i] & 0xff;
		letterWeightSum = sum;
	}

	/**
	 * Text, triples "length points tiki"; a length not listed takes the values of the next
	 * shorter listed one (0 below the first).
	 */
	public void setScoreRules(String path) {
		text = readAll(Maglet.getResourceInputStream(path));
		textPos = 0;
		if (text == null)
			return;
		int[] points = new int[MAX_WORD + 1];
		int[] tikis = new int[MAX_WORD + 1];
		boolean[] set = new boolean[MAX_WORD + 1];
		try {
			String t;
			while ((t = nextToken()) != null) {
				int len = Integer.parseInt(t);
				int p = nextInt(), k = nextInt();
				if (len >= 0 && len <= MAX_WORD) {
					points[len] = p;
					tikis[len] = k;
					set[len] = true;
				}
			}
		} catch (RuntimeException e) {
			text = null;
			return;
		}
		text = null;
		for (int i = 1; i <= MAX_WORD; i++)
			if (!set[i]) {
				points[i] = points[i - 1];
				tikis[i] = tikis[i - 1];
			}
		rulePoints = points;
		ruleTiki = tikis;
	}

	/**
	 * Text: "rows cols seconds showTiki calculateSpawn bonusWord" ('-' for none), then one
	 * token per row, one character per cell: '.' absent, a digit d a present cell with stone
	 * level d % 3 and lock level d / 3. '#' starts a comment. The cells are filled with letters.
	 */
	public boolean readLevel(InputStream in) {
		text = readAll(in);
		textPos = 0;
		if (text == null)
			return false;
		int rows, cols, seconds, tikiFlag, spawnFlag;
		String bonus;
		short[][] cells = new short[MAX_ROW][MAX_COL];
		try {
			rows = nextInt();
			cols = nextInt();
			seconds = nextInt();
			tikiFlag = nextInt();
			spawnFlag = nextInt();
			bonus = nextToken();
			if (rows < 1 || rows > MAX_ROW || cols < 1 || cols > MAX_COL || seconds < 0 || bonus == null)
				return false;
			for (int r = 0; r < rows; r++) {
				String line = nextToken();
				if (line == null || line.length() != cols)
					return false;
				for (int c = 0; c < cols; c++) {
					char ch = line.charAt(c);
					if (ch == '.')
						continue;
					if (ch < '0' || ch > '8')
						return false;
					int d = ch - '0';
					cells[r][c] = (short) (PRESENT | (d % 3) << STONE_SHIFT | (d / 3) << LOCK_SHIFT);
				}
			}
		} catch (RuntimeException e) {
			return false;
		} finally {
			text = null;
		}

		clear(false);
		boxes = cells;
		nRow = rows;
		nCol = cols;
		timeAllowed = seconds * 1000;
		showTiki = tikiFlag != 0;
		calculateSpawn = spawnFlag != 0;
		bonusWord = "-".equals(bonus) ? "" : bonus;
		score = tiki = 0;
		completedWordCount = completedWordLengthSum = 0;
		completeWordBombStrenght = completeWordStoneStrenght = 0;
		random = new Random(Maglet.currentTimeMillis());
		for (int r = 0; r < nRow; r++)
			for (int c = 0; c < nCol; c++)
				if (exists(r, c))
					boxes[r][c] |= randomLetter();
		listener.onNewBoard(this);
		return true;
	}

	private static byte[] readAll(InputStream in) {
		if (in == null)
			return null;
		try {
			byte[] buf = new byte[1024];
			int n = 0, k;
			while ((k = in.read(buf, n, buf.length - n)) >= 0) {
				n += k;
				if (n == buf.length) {
					byte[] b = new byte[buf.length * 2];
					System.arraycopy(buf, 0, b, 0, n);
					buf = b;
				}
			}
			byte[] out = new byte[n];
			System.arraycopy(buf, 0, out, 0, n);
			return out;
		} catch (IOException e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/** The next whitespace-separated token of text, or null at the end. */
	private String nextToken() {
		for (;;) {
			while (textPos < text.length && text[textPos] <= ' ')
				textPos++;
			if (textPos < text.length && text[textPos] == '#') {
				while (textPos < text.length && text[textPos] != '\n')
					textPos++;
				continue;
			}
			break;
		}
		if (textPos >= text.length)
			return null;
		int start = textPos;
		while (textPos < text.length && text[textPos] > ' ')
			textPos++;
		return new String(text, start, textPos - start);
	}

	private int nextInt() {
		String t = nextToken();
		if (t == null)
			throw new NumberFormatException();
		return Integer.parseInt(t);
	}

	private int randomLetter() {
		int n = random.nextInt(letterWeightSum);
		for (int i = 0; i < 26; i++) {
			n -= letterWeight[i];
			if (n < 0)
				return i + 1;
		}
		return 5;
	}

	// ---------------------------------------------------------------- cells

	public boolean exists(int row, int col) {
		return exists(getBox(row, col));
	}

	public boolean exists(short box) {
		return (box & PRESENT) != 0;
	}

	public short getBox(int row, int col) {
		if (row < 0 || row >= nRow || col < 0 || col >= nCol)
			return 0;
		return boxes[row][col];
	}

	public boolean isEmpty(short box) {
		return (box & VALUE_MASK) == 0;
	}

	public int getValue(short box) {
		return box & VALUE_MASK;
	}

	public int getStoneLevel(short box) {
		return (box >> STONE_SHIFT) & 3;
	}

	public int getLockLevel(short box) {
		return (box >> LOCK_SHIFT) & 3;
	}

	/** 'a'..'z' for letters, '?' for bombs, ' ' for an empty cell. */
	public static char valueToChar(int value) {
		if (value >= 1 && value <= 26)
			return (char) ('a' + value - 1);
		if (value >= FIRST_BOMB && value < FIRST_BOMB + 6)
			return '?';
		return ' ';
	}

	/** The glyph drawn on a bomb: its strength as a digit. */
	public static char bombToChar(int strength) {
		return (char) ('0' + strength);
	}

	public int getBombStrenght(int value) {
		return value >= FIRST_BOMB ? value - FIRST_BOMB + 1 : 0;
	}

	/** The bomb a word of n tiles earns: strength n - 5, within 1..6. */
	public int getGeneratedBombValue(int n) {
		int s = n - 5;
		if (s < 1)
			s = 1;
		if (s > 6)
			s = 6;
		return FIRST_BOMB + s - 1;
	}

	public void setValue(int row, int col, int value) {
		if (exists(row, col))
			boxes[row][col] = (short) ((boxes[row][col] & ~VALUE_MASK) | (value & VALUE_MASK));
	}

	private void setStoneAndLock(int row, int col, int stone, int lock) {
		boxes[row][col] = (short) (PRESENT | (boxes[row][col] & VALUE_MASK) | stone << STONE_SHIFT | lock << LOCK_SHIFT);
	}

	private int countStones() {
		int n = 0;
		for (int r = 0; r < nRow; r++)
			for (int c = 0; c < nCol; c++)
				if (getStoneLevel(boxes[r][c]) > 0)
					n++;
		return n;
	}

	// ---------------------------------------------------------------- moves

	/**
	 * One step: every unlocked letter with an empty present cell under it (absent cells
	 * skipped) drops into it, then each column's top present cell, if empty, gets a new letter
	 * when calculateSpawn. True while anything moved.
	 */
	public boolean fallAndSpawn() {
		boolean moved = false;
		for (int c = 0; c < nCol; c++) {
			int below = -1, top = -1;
			// bottom up, so a whole column drops one cell per step
			for (int r = nRow - 1; r >= 0; r--) {
				short b = boxes[r][c];
				if (!exists(b))
					continue;
				if (below >= 0 && !isEmpty(b) && getLockLevel(b) == 0 && isEmpty(boxes[below][c])) {
					boxes[below][c] |= b & VALUE_MASK;
					boxes[r][c] = (short) (b & ~VALUE_MASK);
					moved = true;
					listener.onFall(this, r, c, below, c);
				}
				below = r;
				top = r;
			}
			if (calculateSpawn && top >= 0 && isEmpty(boxes[top][c])) {
				boxes[top][c] |= randomLetter();
				moved = true;
				listener.onSpawn(this, top, c);
			}
		}
		return moved;
	}

	/** Swaps the letters of two neighbouring unlocked cells; unswap undoes it until the next word. */
	public boolean swap(int row0, int col0, int row1, int col1) {
		short a = getBox(row0, col0), b = getBox(row1, col1);
		if (!exists(a) || !exists(b) || isEmpty(a) || isEmpty(b) || getLockLevel(a) != 0 || getLockLevel(b) != 0)
			return false;
		int dr = row1 - row0, dc = col1 - col0;
		if (dr < -1 || dr > 1 || dc < -1 || dc > 1 || (dr == 0 && dc == 0))
			return false;
		exchange(row0, col0, row1, col1);
		swapRow0 = row0;
		swapCol0 = col0;
		swapRow1 = row1;
		swapCol1 = col1;
		swapped = true;
		listener.onSwapLetter(this, row0, col0, row1, col1);
		return true;
	}

	public boolean unswap() {
		if (!swapped)
			return false;
		swapped = false;
		exchange(swapRow0, swapCol0, swapRow1, swapCol1);
		listener.onUnSwapLetter(this, swapRow1, swapCol1, swapRow0, swapCol0);
		return true;
	}

	private void exchange(int row0, int col0, int row1, int col1) {
		int v0 = boxes[row0][col0] & VALUE_MASK;
		setValue(row0, col0, boxes[row1][col1] & VALUE_MASK);
		setValue(row1, col1, v0);
	}

	/**
	 * Removes a found word: each used cell loses its letter and one stone level, a locked first
	 * cell one lock level; a bomb of strength s in the word does the same to every present cell
	 * within s rows and columns (each cell is hit once a word). Score and tiki grow by the rules
	 * last set by setScoreRules, which are the mode's.
	 */
	public void completeWord(int[] rows, int[] cols, int off, int len, int mode) {
		completeWordBombStrenght = 0;
		completeWordStoneStrenght = 0;
		if (len <= 0)
			return;
		final int stonesBefore = countStones();
		for (int r = 0; r < nRow; r++)
			for (int c = 0; c < nCol; c++)
				hit[r][c] = false;

		int[] bombs = new int[len];
		for (int i = 0; i < len; i++) {
			int r = rows[off + i], c = cols[off + i];
			short b = getBox(r, c);
			if (!exists(b))
				continue;
			bombs[i] = getBombStrenght(getValue(b));
			if (bombs[i] > completeWordBombStrenght)
				completeWordBombStrenght = bombs[i];
			if (i == 0 && getLockLevel(b) > 0)
				setStoneAndLock(r, c, getStoneLevel(b), getLockLevel(b) - 1);
			destroy(r, c);
		}
		for (int i = 0; i < len; i++) {
			int s = bombs[i];
			if (s == 0)
				continue;
			for (int r = rows[off + i] - s; r <= rows[off + i] + s; r++)
				for (int c = cols[off + i] - s; c <= cols[off + i] + s; c++)
					if (exists(r, c))
						destroy(r, c);
		}

		int l = len > MAX_WORD ? MAX_WORD : len;
		int p = rulePoints[l], t = ruleTiki[l];
		score += p;
		if (p != 0)
			listener.onAlterScore(this, score, p);
		if (tiki + t < 0)
			t = -tiki;
		tiki += t;
		if (t != 0)
			listener.onAlterTiki(this, tiki, t);
		completedWordCount++;
		completedWordLengthSum += len;
		swapped = false;
		if (stonesBefore > 0 && countStones() == 0)
			listener.onSolved(this);
	}

	private void destroy(int r, int c) {
		if (hit[r][c])
			return;
		hit[r][c] = true;
		short b = boxes[r][c];
		int value = getValue(b), stone = getStoneLevel(b);
		if (stone > completeWordStoneStrenght)
			completeWordStoneStrenght = stone;
		boxes[r][c] = (short) (PRESENT | (stone > 0 ? stone - 1 : 0) << STONE_SHIFT | getLockLevel(b) << LOCK_SHIFT);
		listener.onDestroy(this, r, c, value, stone > 0, stone == 1, stone == 2);
	}

	/**
	 * clear(true), the volcano, empties every letter (bombs stay); clear(false) also removes
	 * every cell.
	 */
	public void clear(boolean volcano) {
		for (int r = 0; r < MAX_ROW; r++)
			for (int c = 0; c < MAX_COL; c++) {
				if (!volcano)
					boxes[r][c] = 0;
				else if (valueToChar(getValue(boxes[r][c])) != '?')
					boxes[r][c] &= ~VALUE_MASK;
			}
		swapped = false;
	}

	// ---------------------------------------------------------------- score

	public int getFinalScoreWithoutTimeBonus() {
		return score + 10 * tiki;
	}

	/** 10 points per whole second left. */
	public int getTimeRemainingScore(int ms) {
		return ms > 0 ? 10 * (ms / 1000) : 0;
	}

	// ---------------------------------------------------------------- save

	public void save(RalvidorIO io) {
		io.write_s8(nRow);
		io.write_s8(nCol);
		for (int r = 0; r < nRow; r++)
			for (int c = 0; c < nCol; c++) {
				io.write_s8(boxes[r][c] >> 8);
				io.write_s8(boxes[r][c]);
			}
		io.write_string_8(bonusWord.toCharArray(), 0, bonusWord.length());
		io.write_s32(timeAllowed);
		io.write_s8((showTiki ? 1 : 0) | (calculateSpawn ? 2 : 0) | (swapped ? 4 : 0));
		io.write_s8(swapRow0);
		io.write_s8(swapCol0);
		io.write_s8(swapRow1);
		io.write_s8(swapCol1);
		io.write_s32(score);
		io.write_s32(tiki);
		io.write_s32(completedWordCount);
		io.write_s32(completedWordLengthSum);
		// The generator is reseeded with a saved seed, so a loaded game draws the same letters.
		long seed = random.nextLong();
		random.setSeed(seed);
		io.write_s32((int) (seed >> 32));
		io.write_s32((int) seed);
	}

	/** Reads what save wrote; on bad data io.exception is set and the board is left as it was. */
	public void load(RalvidorIO io) {
		int rows = io.read_s8(), cols = io.read_s8();
		if (io.exception == null && (rows < 1 || rows > MAX_ROW || cols < 1 || cols > MAX_COL))
			io.exception = new IOException();
		if (io.exception != null)
			return;
		short[][] cells = new short[MAX_ROW][MAX_COL];
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++) {
				int hi = io.read_s8() & 0xff;
				cells[r][c] = (short) (hi << 8 | (io.read_s8() & 0xff));
			}
		char[] word = new char[256];
		int wordLength = io.read_string_8(word, 0);
		int time = io.read_s32();
		int flags = io.read_s8();
		int sr0 = io.read_s8(), sc0 = io.read_s8(), sr1 = io.read_s8(), sc1 = io.read_s8();
		int sc = io.read_s32(), tk = io.read_s32(), count = io.read_s32(), sum = io.read_s32();
		long seed = ((long) io.read_s32() << 32) | (io.read_s32() & 0xffffffffL);
		if (io.exception == null && (flags & 4) != 0 && (!inside(sr0, sc0, rows, cols) || !inside(sr1, sc1, rows, cols)))
			io.exception = new IOException();
		if (io.exception != null)
			return;

		boxes = cells;
		nRow = rows;
		nCol = cols;
		bonusWord = new String(word, 0, wordLength);
		timeAllowed = time;
		showTiki = (flags & 1) != 0;
		calculateSpawn = (flags & 2) != 0;
		swapped = (flags & 4) != 0;
		swapRow0 = sr0;
		swapCol0 = sc0;
		swapRow1 = sr1;
		swapCol1 = sc1;
		score = sc;
		tiki = tk;
		completedWordCount = count;
		completedWordLengthSum = sum;
		completeWordBombStrenght = completeWordStoneStrenght = 0;
		random = new Random(seed);
	}

	private static boolean inside(int row, int col, int rows, int cols) {
		return row >= 0 && row < rows && col >= 0 && col < cols;
	}
}
