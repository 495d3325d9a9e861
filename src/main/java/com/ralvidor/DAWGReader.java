/*
 * Tells whether a letter string is a dictionary word, only a prefix of one, or neither, by walking
 * a byte-packed word graph from node 0. A node is a flags byte (5-bit letter code, end-of-word
 * bit, has-sibling bit, offset-sign bit) followed by a variable-length child offset, and siblings
 * follow each other directly. Searches run in resumable time slices over an explicit frame stack;
 * a '?' is resolved by backtracking and overwritten with the letter that completed a word.
 */
package com.ralvidor;

import com.ralvidor.maglet.Maglet;

import java.io.InputStream;

/** DAWG(Directed Acyclic Word Graph)の辞書を読み、ノードゼロ(root)から文字をトレースして単語の存否を調べる。<br>
 * startTest()で調査を始め、戻りがTEST_SEARCHINGの間はresumeTest()で調査を進める。<br>
 * 前回の調査位置から1文字追加して調べる時は、addOneLetterToPreviousSearch()を使用する。
 */
public class DAWGReader {
	/** ワイルドカード。 */
	public static final char WILD = '?';

	/** 単語は見つからなかった。 */
	public static final int TEST_NEGATIVE = 0;
	/** 単語をフルマッチした。 */
	public static final int TEST_POSITIVE = 1;
	/** 単語の頭を、途中までマッチした。 */
	public static final int TEST_PARTIAL = 2;
	/** まだ検索中。 */
	public static final int TEST_SEARCHING = 3;
	
	/** 辞書本体。 */
	private byte[] dawg;
	/**
	 * Frames are pushed only at wildcards, one letter deeper each time, so a search needs at most
	 * length + 1 frames.
	 */
	private static final int STACK_CAPACITY = 25;
	/**
	 * Per frame: the node under test, the index of its letter, and the best result (NEGATIVE or
	 * PARTIAL) gathered from earlier siblings.
	 */
	private int[] stack_ptr = new int[STACK_CAPACITY];
	private int[] stack_letterIndex = new int[STACK_CAPACITY];
	private int[] stack_result = new int[STACK_CAPACITY];
	private int stack_n;
	/** DAWG(Directed Acyclic Word Graph)の辞書ファイルを読み込む。 */
	public void init(InputStream stream) {
		RalvidorIO in = new RalvidorIO();
		in.bind(stream);
		// Layout: one leading byte, a 32-bit size, then that many graph bytes.
		in.read_s8();//先頭1バイトを読み飛ばす。
		dawg = new byte[in.read_s32()];
		in.read_bytes(dawg, 0, dawg.length);
	}
	
	//---------------------- API
	
	/** 非同期に調査を始める(前準備)。 */
	public int startTest(char[] letters, int offset, int length, int maxTimeInMS) {
		//前準備
		if(length == 0) {
			return TEST_NEGATIVE;
		}
		stack_n = 1;
		stack_ptr[0] = 0;
		stack_letterIndex[0] = 0;
		stack_result[0] = TEST_NEGATIVE;
		return resumeTest(letters, offset, length, maxTimeInMS);
	}
	
	/** 非同期に調査を進める。maxTimeInMSになるか、戻りがTEST_SEARCHING以外になるまで調査を進める(メイン)。 */
	public int resumeTest(char[] letters, int offset, int length, int maxTimeInMS) {
		long time = Maglet.currentTimeMillis();
		
		int result = TEST_SEARCHING;
		// A non-SEARCHING step pops its frame and passes the result to the parent's next step;
		// with maxTimeInMS of 0 or less no step runs.
		while(stack_n > 0 && (int)(Maglet.currentTimeMillis() - time) < maxTimeInMS) {
			result = _test(letters, offset, length, result);
			if(result != TEST_SEARCHING && stack_n > 0) { stack_n--; }
		}
		return (stack_n > 0) ? TEST_SEARCHING : result;
	}
	
	/** 前回の調査位置(stack_ptr[0])から、文字列に一文字追加して調べる。 */
	public int addOneLetterToPreviousSearch(char letter) {
		
		// stack_ptr[0] is the node frame 0 last stood on, which after a non-wildcard match is its
		// final letter; the new letter is sought among that node's children.
		int ptr_head = stack_ptr[0];
		
		int isNegativeNode = ((dawg[ptr_head] >> 7) & 1) != 0 ? 1 : 0;
		int maybePartialWordOffset   = readVarLen(dawg, ptr_head+1);
		
		//isNegative nodes........................
		if(isNegativeNode != 0) { maybePartialWordOffset = -maybePartialWordOffset; }
		// Offset 0 means the node has no children.
		if(maybePartialWordOffset == 0) { return TEST_NEGATIVE; }
		int ptr = ptr_head + maybePartialWordOffset;
		
		for(;;) {
			//現在のnodeの文字判定…………………………
			char c = readChar5bit(dawg[ptr]&31);
			int isLetter          = ((dawg[ptr] >> 5) & 1) != 0 ? 1 : 0;
			int hasSiblingNodes   = ((dawg[ptr] >> 6) & 1) != 0 ? 1 : 0;
			int offset = 1 + readVarLenSize(dawg, ptr+1);
			if(c == letter) {
				stack_ptr[0] = ptr;
				return (isLetter != 0) ? TEST_POSITIVE : TEST_PARTIAL;
			}
			if(hasSiblingNodes == 0) { return TEST_NEGATIVE; }
			ptr += offset;
		}
	}
	
	/** スタック最上段のnodeを1つ調べる。 */
	public int _test(char[] letters, int offset, int length, int result) {
		final int ptr_head = stack_ptr[stack_n-1];
		final int letterIndex = stack_letterIndex[stack_n-1];
		
		// Reached through a wildcard on the last letter whose node ends no word: the child frame
		// pushed past the end then reports PARTIAL.
		if(letterIndex >= length) { return TEST_PARTIAL; }
		
		int isLetter          = ((dawg[ptr_head] >> 5) & 1) != 0 ? 1 : 0;
		char c = readChar5bit(dawg[ptr_head]&31);
		int hasSiblingNodes   = ((dawg[ptr_head] >> 6) & 1) != 0 ? 1 : 0;
		int isNegativeNode    = ((dawg[ptr_head] >> 7) & 1) != 0 ? 1 : 0;
		int childOffset       = readVarLen(dawg, ptr_head+1);
		int childOffsetSize   = readVarLenSize(dawg, ptr_head+1);
		int offset1 = 1 /* flags */  + childOffsetSize;
		
		//isNegative nodes........................
		if(isNegativeNode != 0) { childOffset = -childOffset; }
		
		//現在のnodeの文字判定…………………………
		final int isLastLetter = (letterIndex == length-1) ? 1 : 0;
		final int isWild = (letters[offset + letterIndex] == WILD) ? 1 : 0;
		
		if(isWild != 0 && isLastLetter != 0 && isLetter != 0) {
			letters[offset + letterIndex] = c;
			return TEST_POSITIVE;
		}
		
		if(isWild != 0) {
			//ワイルドカードは直前の結果によって動作を変える。
			switch(result) {
			case TEST_NEGATIVE:
				if(hasSiblingNodes == 0) {
					return stack_result[stack_n-1];//親の結果を伝える
				}
				//同じ親の子nodeを試す。
				stack_ptr[stack_n-1] += offset1;
				break;
			case TEST_PARTIAL:
				if(hasSiblingNodes == 0) {
					return TEST_PARTIAL;//自分の結果を伝える
				}
				//同じ親の子nodeを試す。
				stack_result[stack_n-1] = TEST_PARTIAL;
				stack_ptr[stack_n-1] += offset1;
				break;
			case TEST_POSITIVE:
				//子の調査で単語が見つかったので、ワイルドカードをこの文字で置き換える。
				letters[offset + letterIndex] = c;
				return TEST_POSITIVE;
			case TEST_SEARCHING:
				if(childOffset != 0) {
					//次の文字を調べる
					stack_ptr[stack_n] = ptr_head + childOffset;
					stack_letterIndex[stack_n] = letterIndex + 1;
					stack_result[stack_n] = TEST_NEGATIVE;
					stack_n++;
				} else {
					//子nodeが無い。
					if(hasSiblingNodes == 0) {
						return stack_result[stack_n-1];//この行で親の結果を伝える
					}
					//同じ親の子nodeを試す。
					stack_ptr[stack_n-1] += offset1;
				}
				break;
			}
		} else {
			if(c == letters[offset + letterIndex]) {
				if(isLastLetter != 0) {
					//単語の最後の文字をマッチ済み
					return (isLetter != 0) ? TEST_POSITIVE : TEST_PARTIAL;
				}
				if(childOffset == 0) {
					//文字が残っているのに子nodeが無い。
					return TEST_NEGATIVE;
				}
				//次の文字を調べる
				stack_letterIndex[stack_n-1]++;
				stack_ptr[stack_n-1] += childOffset;
			} else {
				if(hasSiblingNodes == 0) {
					//同じ親の子nodeがそれ以上無い。
					return TEST_NEGATIVE;
				}
				//同じ親の子nodeを試す。
				stack_ptr[stack_n-1] += offset1;
			}
		}
		return TEST_SEARCHING;
	}
	
	/** 5bit文字を翻訳する。 */
	public static char readChar5bit(int b) {
		final int a_0 = 97; //'a'
		if(b < 26) { return (char)(a_0 + b); }
		return WILD;
	}

	/** 可変長整数の読み込み。先頭bitが1なら後続のバイトがあり、後続バイトは下位7bitずつ足す。 */
	public static int readVarLen(byte[] a, int pos) {
		int x = 0;
		if(((x = a[pos++]) & 0x80) != 0) {
			x &= 0x7f;
			do {
				x <<= 7;
				x += a[pos++] & 0x7f;
			} while((a[pos-1] & 0x80) != 0);
		}
		return x;
	}
	
	/** 可変長整数のバイト数を返却。 */
	public static int readVarLenSize(byte[] a, int pos) {
		// Counts through the first byte without the high bit; 0x81 0x05 gives 2.
		int count = 1;
		if(((a[pos++]) & 0x80) != 0) {
			do {
				pos++;
				count++;
			} while((a[pos-1] & 0x80) != 0);
		}
		return count;
	}
}
