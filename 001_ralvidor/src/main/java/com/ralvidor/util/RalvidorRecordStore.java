package com.ralvidor.util;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The record store calls of RalvidorFileIO, with RecordStoreException turned into IOException. Opens
 * are counted per store, so that a store opened twice stays open until closed twice.
 */
public class RalvidorRecordStore {
	private static final Hashtable openCounts = new Hashtable();
	private final RecordStore store;

	private RalvidorRecordStore(RecordStore store) {
		this.store = store;
	}

	public static RalvidorRecordStore openRecordStore(String name, boolean create) throws IOException {
		try {
			RecordStore store = RecordStore.openRecordStore(name, create);
			Integer count = (Integer) openCounts.get(store);
			openCounts.put(store, new Integer(count == null ? 1 : count.intValue() + 1));
			return new RalvidorRecordStore(store);
		} catch (RecordStoreException e) {
			throw new IOException(e.toString());
		}
	}

	public void closeRecordStore() throws IOException {
		int count = ((Integer) openCounts.get(store)).intValue() - 1;
		if (count > 0) {
			openCounts.put(store, new Integer(count));
			return;
		}
		openCounts.remove(store);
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
