/*
 * Lists a Mac folder one entry at a time through a native handle. a(path, buffer) opens the folder
 * and writes the first name into the buffer, a(handle, path) gives each later name or null at the
 * end, and a(handle) releases the handle. hasNext reads at most one name ahead into nextName, and
 * next consumes it through readName, wrapping it with newChild when itemClass is set.
 */
package com.ixdaria.ani.fsutil;

import java.io.File;
import java.io.IOException;
import java.util.NoSuchElementException;

public class FolderIteratorMac extends FolderIterator {
	public native long a(String pathName, StringBuffer lastVisit) throws IOException;

	public native String a(long dir, String pathName);

	public native void a(long dir);

	/**
	 * -1 means not yet opened or already closed; hasNext opens the folder on its first call.
	 */
	private long handle = -1;
	private String nextName = null;
	private boolean peeked = false;
	private boolean finished = false;

	/**
	 * Yields itemClass instances (ChildFile) instead of names.
	 */
	public FolderIteratorMac(String folderName, Class itemClass) {
		this(folderName);
		this.itemClass = itemClass;
	}

	@Override
	protected FolderIteratorType getType() {
		return FolderIteratorType.MAC;
	}

	public FolderIteratorMac(String folderName) {
		// Made absolute so newChild's File(path, name) does not depend on the working directory.
		super((new File(folderName)).getAbsolutePath(), true);

		if (debug) {
			System.out.println("[FolderIteratorMac.init] Using Mac native implementation for " + folderName + " which loads only the current file object into memory");
		}

		finished = false;
	}

	public boolean hasNext() {
		peeked = true;

		if (nextName != null) {
			return true;
		}

		if (finished) {
			return false;
		}

		if (handle == -1) {
			// StringBuffer contents the first file found
			StringBuffer firstFile = new StringBuffer(32);

			try {
				handle = a(path, firstFile);
			}
			catch (IOException e) {
				return false;
			}

			// If the open returns -1 without throwing, finished stays false, so a later hasNext
			// tries to open again.
			if (handle != -1) {
				nextName = firstFile.toString();
			}
		}
		else {
			nextName = a(handle, path);

			if (nextName == null) { // read next failed
				finished = true;
			}
		}

		if (nextName != null) {
			return true;
		}

		return false;
	}

	public Object next() {
		String s = readName();
		return itemClass == null ? s : newChild(s);
	}

	private String readName() {
		// Lets next() work without a prior hasNext(); peeked is cleared so the following call
		// reads a fresh name.
		if (!peeked) {
			this.hasNext();
		}
		peeked = false;
		if (nextName == null) {
			throw new NoSuchElementException("[FolderIteratorMac.next] No more elements");
		}

		String s = nextName;
		nextName = null;

		return s;
	}

	@Override
	public void close() {
		// The handle is released here whether or not reading reached its normal end.
		if (handle != -1) {
			a(handle);
			handle = -1;
			finished = true;
		}
	}
}
