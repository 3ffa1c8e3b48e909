/*
 * Opens a file read-write through RandomAccessFile, which creates it if it is absent, and seeks to
 * the given offset so chunks are written from there on. write and close are synchronized on the
 * instance, and write returns nLen on success or -1 on an IOException.
 */
package com.melretor.hexin.android.bank.service.update;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class EQFileAccess implements Serializable {

	private static final long serialVersionUID = 1L;

	RandomAccessFile oSavedFile;
	long nPos;
	
	public EQFileAccess() throws IOException {
		this("", 0);
	}

	public EQFileAccess(String sName, long nPos) throws IOException {
		oSavedFile = new RandomAccessFile(sName, "rw");
		this.nPos = nPos;
		oSavedFile.seek(nPos);
	}

	public synchronized int write(byte[] b, int nStart, int nLen) {
		int n = -1;
		try {
			oSavedFile.write(b, nStart, nLen);
			n = nLen;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return n;
	}
	
	public synchronized void close() {
		try {
			oSavedFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
