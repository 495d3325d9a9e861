/*
 * Exercises RalvidorFileIO slots and the RalvidorIO byte stream against the in-memory record store
 * that EmulatorTest starts. One test writes a mixed record through a bound RalvidorIO, saves it to
 * a slot, reads it back field by field, then overwrites, deletes and loads missing slots and
 * stores. The other drives RalvidorIO past the end of its buffer to show that the first failure
 * sets exception and freezes the stream for both writing and reading.
 */
package com.ralvidor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** RalvidorIO and RalvidorFileIO over the emulator's record store. */
public class FileIOTest extends EmulatorTest {
	@Test
	public void saveLoadAndDeleteASlot() throws Exception {
		RalvidorFileIO file = new RalvidorFileIO("filetest");
		assertFalse(file.exists(0));
		byte[] buffer = new byte[64];
		RalvidorIO io = new RalvidorIO();
		io.bind(buffer, 0, buffer.length);
		io.write_s32(-123456789);
		io.write_s8(-2);
		io.write_string_8("word".toCharArray(), 0, 4);
		// After the writes, io.pointer is the byte count (4 + 1 + the string), so only the used
		// part of the 64-byte buffer is saved, and load must report that same count.
		file.save(2, buffer, 0, io.pointer);
		assertTrue(file.exists(2));
		assertFalse("the slots below are filled with empty records", file.exists(0));

		byte[] read = new byte[64];
		assertEquals(io.pointer, file.load(2, read, 0));
		// Rebinding to the read buffer starts reading at its first byte, so the fields must be
		// read in the order they were written.
		io.bind(read, 0, read.length);
		assertEquals(-123456789, io.read_s32());
		assertEquals(-2, io.read_s8());
		char[] chars = new char[8];
		assertEquals(4, io.read_string_8(chars, 0));
		assertEquals("word", new String(chars, 0, 4));

		// A one-byte save replaces the whole slot, and the array form of load returns exactly the
		// stored length.
		file.save(2, new byte[] { 7 }, 0, 1);
		assertArrayEquals(new byte[] { 7 }, file.load(2));
		assertTrue(file.delete(2));
		assertFalse(file.exists(2));
		assertNull(file.load(2));
		// Loading from a store that was never created returns a count of 0 rather than throwing.
		assertEquals(0, new RalvidorFileIO("no such store").load(0, read, 0));
	}

	@Test
	public void theFirstFailureStopsTheStream() {
		RalvidorIO io = new RalvidorIO();
		byte[] buffer = new byte[6];
		io.bind(buffer, 0, buffer.length);
		// The 6-byte buffer holds the first 4-byte value, and the second would need bytes 4 to 7,
		// so it runs past the end.
		io.write_s32(1);
		io.write_s32(2);
		assertNotNull("writing past the end fails", io.exception);
		int written = io.pointer;
		io.write_s8(9);
		assertEquals("nothing is written after a failure", written, io.pointer);

		// Bound to 5 bytes, the first read_s32 fits and the second would need bytes 4 to 7, so it
		// fails; the following read_s8 then yields 0 instead of buffer data.
		io.bind(buffer, 0, 5);
		assertEquals(1, io.read_s32());
		io.read_s32();
		assertNotNull("reading past the end fails", io.exception);
		assertEquals(0, io.read_s8());

		io.bind(null);
		assertNotNull("a missing stream fails at once", io.exception);
	}
}
