/*
 * Stores numbered save slots in a named record store, mapping slot id to record id id+1; a slot
 * counts as absent when its record is missing or zero-length, which is how delete() clears it.
 */
package com.ralvidor;

import com.ralvidor.util.RalvidorRecordStore;

import java.io.IOException;

public class RalvidorFileIO {
	public String name;
	private final byte[] emptyRecord = new byte[0];

	public RalvidorFileIO(String name) {
		this.name = name;
	}

	/** 空でないセーブデータがあるか。 */
	public boolean exists(int id) {
		return load(id) != null;
	}
	public void save(int id,  byte[] data, int offset, int length) throws IOException {
		RalvidorRecordStore s = RalvidorRecordStore.openRecordStore(name, true);
		try {
			int count = s.getNumRecords();
			// Writing past the end first appends empty records for the gap: with 2 records, saving
			// id 4 appends empty slots 2 and 3, then the data, whose record id must come back as
			// 5.
			if(id >= count) {
				for(int i=count; i<id; i++) {
					saveEmptyRecord(i);
				}
				int check = s.addRecord(data, offset, length);
				if(id+1 != check) {
					throw new IOException();
				}
			} else {
				s.setRecord(id+1, data, offset, length);
			}
			s.closeRecordStore();
		} catch(IOException e) {
			s.closeRecordStore();
			throw new IOException();
		}
	}
	/**
	 * Returns the count from getRecord, or 0 when opening or reading fails.
	 */
	public int load(int id, byte[] buf, int offset) {
		RalvidorRecordStore s = null;
		int result = 0;
		try {
			s = RalvidorRecordStore.openRecordStore(name, false);
			result = s.getRecord(id+1, buf, offset);
			s.closeRecordStore();
			s = null;
		} catch (IOException ex) {
		}
		// s is still set only if an exception skipped the close above.
		if(s != null) {
			try { s.closeRecordStore(); } catch(IOException e) {}
		}
		return result;
	}
	public byte[] load(int id) {
		RalvidorRecordStore s = null;
		byte[] result = null;
		try {
			s = RalvidorRecordStore.openRecordStore(name, false);
			result = s.getRecord(id+1);
			s.closeRecordStore();
			s = null;
		} catch (IOException ex) {
			result = null;
		}
		if(s != null) {
			try { s.closeRecordStore(); } catch(IOException e) {}
		}
		if(isEmpty(result)) {
			return null;
		}
		return result;
	}
	/** trueで削除成功。 */
	public boolean delete(int id) {
		try {
			saveEmptyRecord(id);
		} catch(IOException e) {
			return false;
		}
		return true;
	}
	private void saveEmptyRecord(int id) throws IOException {
		save(id, emptyRecord, 0, emptyRecord.length);
	}
	private boolean isEmpty(byte[] record) {
		if(record == null) {
			return true;
		} else {
			if(record.length == emptyRecord.length) {
				for(int i=0; i<emptyRecord.length; i++) {
					if(record[i] != emptyRecord[i]) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}
}
