/*
 * Shares one wrapper, holding one open RecordStore, among all who open the same name, counting the
 * opens. A store is closed only when the count reaches zero. Each call turns RecordStoreException
 * into IOException.
 */
package com.ralvidor.util;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The record store calls of RalvidorFileIO, with RecordStoreException turned into IOException. While a
 * store is open, opening its name again gives the same store, as MIDP does, and it stays open until
 * closed as often as it was opened.
 */
public class RalvidorRecordStore {
	/**
	 * Maps a name to its open wrapper; an entry exists only while openCount is above zero.
	 */
	private static final Hashtable openStores = new Hashtable();
	private final String name;
	private final RecordStore store;
	private int openCount;

	private RalvidorRecordStore(String name, RecordStore store) {
		this.name = name;
		this.store = store;
	}

	public static RalvidorRecordStore openRecordStore(String name, boolean create) throws IOException {
		RalvidorRecordStore open = (RalvidorRecordStore) openStores.get(name);
		if (open == null) {
			try {
				// If MIDP fails to open, the exception is thrown before anything is added to the
				// map, so no entry is left behind.
				open = new RalvidorRecordStore(name, RecordStore.openRecordStore(name, create));
			} catch (RecordStoreException e) {
				throw new IOException(e.toString());
			}
			openStores.put(name, open);
		}
		// Counted on every call, both the first and the reuse, so each open needs its own close.
		open.openCount++;
		return open;
	}

	public void closeRecordStore() throws IOException {
		// Opened twice, the first close only drops the count to 1.
		if (--openCount > 0) {
			return;
		}
		// Removed before closing, so the next open of this name makes a new store even if closing
		// throws.
		openStores.remove(name);
		try {
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			throw new IOException(e.toString());
		}
	}

	public int getNumRecords() throws IOException {
		try {
			return store.getNumRecords();
		} catch (RecordStoreException e) {
			throw new IOException(e.toString());
		}
	}

	public int addRecord(byte[] data, int offset, int length) throws IOException {
		try {
			return store.addRecord(data, offset, length);
		} catch (RecordStoreException e) {
			throw new IOException(e.toString());
		}
	}

	public void setRecord(int id, byte[] data, int offset, int length) throws IOException {
		try {
			store.setRecord(id, data, offset, length);
		} catch (RecordStoreException e) {
			throw new IOException(e.toString());
		}
	}

	public int getRecord(int id, byte[] buffer, int offset) throws IOException {
		try {
			return store.getRecord(id, buffer, offset);
		} catch (RecordStoreException e) {
			throw new IOException(e.toString());
		}
	}

	public byte[] getRecord(int id) throws IOException {
		try {
			return store.getRecord(id);
		} catch (RecordStoreException e) {
			throw new IOException(e.toString());
		}
	}
}
