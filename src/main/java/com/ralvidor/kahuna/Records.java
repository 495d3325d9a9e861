package com.ralvidor.kahuna;

import com.ralvidor.K;
import com.ralvidor.RalvidorFileIO;
import com.ralvidor.RalvidorGame;
import com.ralvidor.RalvidorIO;

import java.io.IOException;

/**
 * The best results per level and mode. Built after K.set, since the tables are sized from
 * K.numberOfLevel and K.modeCount.
 *
 * File layout (big-endian): the level count (s32) and the mode count (s8), then for each level
 * and, within it, each mode: score (two s32, high word first), tiki (s32), average word length
 * times ten (s32), time in ms (s32, 0 = not solved) and the bonus word flag (s8).
 */
public class Records {

	public static final int RECORD_SIZE = 4 + 4 + 4 + 4 + 4 + 1;
	public static final int HEADER_SIZE = 4 + 1;

	public long[] scores;
	public int[] tiki;
	public int[] average;
	public int[] time;
	public boolean[] bonusWord;
	// The game's ioBuffer holds 2048 bytes, too few for every record.
	public byte[] buffer;

	public Records() {
		int n = K.numberOfLevel * K.modeCount;
		scores = new long[n];
		tiki = new int[n];
		average = new int[n];
		time = new int[n];
		bonusWord = new boolean[n];
		buffer = new byte[HEADER_SIZE + n * RECORD_SIZE];
	}

	public int index(int level, int mode) {
		return level * K.modeCount + mode;
	}

	public long getScore(int level, int mode) {
		return scores[index(level, mode)];
	}

	public void setScore(int level, int mode, long value) {
		scores[index(level, mode)] = value;
	}

	public int getTiki(int level, int mode) {
		return tiki[index(level, mode)];
	}

	public void setTiki(int level, int mode, int value) {
		tiki[index(level, mode)] = value;
	}

	public int getAverage(int level, int mode) {
		return average[index(level, mode)];
	}

	public void setAverage(int level, int mode, int value) {
		average[index(level, mode)] = value;
	}

	public int getTime(int level, int mode) {
		return time[index(level, mode)];
	}

	public void setTime(int level, int mode, int ms) {
		time[index(level, mode)] = ms;
	}

	public boolean foundBonusWord(int level, int mode) {
		return bonusWord[index(level, mode)];
	}

	public void setFoundBonusWord(int level, int mode, boolean found) {
		bonusWord[index(level, mode)] = found;
	}

	/**
	 * A level counts once, solved in either mode; solving always records a time.
	 */
	public int getNumberOfSolvedLevels() {
		int count = 0;
		for (int level = 0; level < K.numberOfLevel; level++) {
			for (int mode = 0; mode < K.modeCount; mode++) {
				if (time[index(level, mode)] != 0) {
					count++;
					break;
				}
			}
		}
		return count;
	}

	/**
	 * One fish for every four levels solved.
	 */
	public int getNumberOfFreedFishes() {
		return Math.min(getNumberOfSolvedLevels() / 4, K.numberOfFish);
	}

	public void clear() {
		for (int i = 0; i < scores.length; i++) {
			scores[i] = 0;
			tiki[i] = 0;
			average[i] = 0;
			time[i] = 0;
			bonusWord[i] = false;
		}
	}

	public boolean save(RalvidorFileIO f, int slot) {
		RalvidorIO io = RalvidorGame.maglet.io;
		io.bind(buffer, 0, buffer.length);
		io.write_s32(K.numberOfLevel);
		io.write_s8(K.modeCount);
		for (int i = 0; i < scores.length; i++) {
			io.write_s32((int) (scores[i] >>> 32));
			io.write_s32((int) scores[i]);
			io.write_s32(tiki[i]);
			io.write_s32(average[i]);
			io.write_s32(time[i]);
			io.write_s8(bonusWord[i] ? 1 : 0);
		}
		if (io.exception != null) {
			return false;
		}
		try {
			f.save(slot, buffer, 0, io.pointer);
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * An empty, missing or damaged slot leaves every record at zero and returns false.
	 */
	public boolean load(RalvidorFileIO f, int slot) {
		clear();
		byte[] data = f.load(slot);
		if (data == null || data.length != buffer.length) {
			return false;
		}
		RalvidorIO io = RalvidorGame.maglet.io;
		io.bind(data, 0, data.length);
		if (io.read_s32() != K.numberOfLevel || io.read_s8() != K.modeCount) {
			return false;
		}
		for (int i = 0; i < scores.length; i++) {
			long high = io.read_s32();
			long low = io.read_s32() & 0xFFFFFFFFL;
			scores[i] = (high << 32) | low;
			tiki[i] = io.read_s32();
			average[i] = io.read_s32();
			time[i] = io.read_s32();
			bonusWord[i] = io.read_s8() != 0;
		}
		if (io.exception != null) {
			clear();
			return false;
		}
		return true;
	}
}
