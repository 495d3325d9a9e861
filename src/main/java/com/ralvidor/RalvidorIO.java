/*
 * Moves big-endian values through either a bound InputStream or a window (offset, length) of a
 * byte array, with pointer counting the bytes moved since the last bind. Every public call goes
 * through read() or write(), which check exception first, so a caller can run a whole sequence and
 * test exception once, as Board.load does. Writing needs a bound array.
 */
package com.ralvidor;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Big-endian reader and writer over a stream or a byte array. The first failure is kept in
 * exception; every call after it does nothing and reads 0.
 */
public class RalvidorIO {
	public InputStream in;
	public byte[] buffer;
	public int offset, length;
	public int pointer;
	public Exception exception;

	public void bind(InputStream in) {
		this.in = in;
		buffer = null;
		pointer = 0;
		exception = (in == null) ? new IOException() : null;
	}

	public void bind(byte[] buffer, int offset, int length) {
		in = null;
		this.buffer = buffer;
		this.offset = offset;
		this.length = length;
		pointer = 0;
		exception = null;
	}

	private int read() {
		if (exception != null) {
			return 0;
		}
		int b = -1;
		if (in != null) {
			try {
				b = in.read();
			} catch (IOException e) {
				exception = e;
				return 0;
			}
		} else if (pointer < length) {
			// Masking makes the byte 0..255, so only a real end of data yields a negative b.
			b = buffer[offset + pointer] & 0xff;
		}
		if (b < 0) {
			exception = new EOFException();
			return 0;
		}
		pointer++;
		return b;
	}

	private void write(int b) {
		if (exception != null) {
			return;
		}
		if (buffer == null || pointer >= length) {
			exception = new EOFException();
			return;
		}
		buffer[offset + pointer++] = (byte) b;
	}

	public int read_s8() {
		// The cast restores the sign, so a stored 0xff reads as -1.
		return (byte) read();
	}

	public int read_s32() {
		int v = 0;
		for (int i = 0; i < 4; i++) {
			v = (v << 8) | read();
		}
		return v;
	}

	public void read_bytes(byte[] dest, int off, int len) {
		for (int i = 0; i < len && exception == null; i++) {
			dest[off + i] = (byte) read();
		}
	}

	/** A length byte, then one byte a character; returns the length. */
	public int read_string_8(char[] dest, int off) {
		int len = read();
		for (int i = 0; i < len && exception == null; i++) {
			dest[off + i] = (char) read();
		}
		// A failure partway through returns 0, although some characters may already be in dest.
		return exception == null ? len : 0;
	}

	public void write_s8(int v) {
		write(v);
	}

	public void write_s32(int v) {
		for (int shift = 24; shift >= 0; shift -= 8) {
			// Only the low 8 bits of each shift land in the buffer, high byte first.
			write(v >> shift);
		}
	}

	public void write_string_8(char[] src, int off, int len) {
		write(len);
		for (int i = 0; i < len; i++) {
			write(src[off + i]);
		}
	}
}
