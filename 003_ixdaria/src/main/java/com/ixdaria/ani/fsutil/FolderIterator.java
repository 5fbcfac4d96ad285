package com.ixdaria.ani.fsutil;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Base iterator yields entry names; without native support it lists the whole folder into memory
 * at once.
 */
public class FolderIterator implements Iterator {
	protected final static boolean debug = (("true").equalsIgnoreCase(System.getProperty("com.ixdaria.ani.fsutil.FolderIterator.debug")));
	protected final static boolean javaOnly = (("true").equalsIgnoreCase(System.getProperty("com.ixdaria.ani.fsutil.FolderIterator.javaOnly")));

	private File[] afElements;
	private int iIdx;
	private Class elementType;

	protected FolderIterator() {
	}

	protected FolderIterator(String folderName, boolean loadNix) {
		Type t;
		Class cls;

		cls = this.getClass();

		// Only a subclass with a generic superclass sets elementType; otherwise it stays null and
		// names are returned as is.
		if ((t = cls.getGenericSuperclass()) instanceof ParameterizedType) {
			elementType = (Class) ((ParameterizedType) t).getActualTypeArguments()[0];
		}

		if (loadNix) {
			NativeLibLoader.load();
		}
		else {
			if (debug) {
				System.out.println("[FolderIterator.init] Using java File.listFiles() for " + folderName + " which loads all file objects into memory");
			}

			// listFiles returns null when the folder is missing or unreadable, which makes the
			// iterator empty rather than failing.
			afElements = (new File(folderName)).listFiles();
			iIdx = 0;
		}
	}

	public boolean hasNext() {
		if (afElements == null) {
			if (debug) {
				System.out.println("[FolderIterator.hasNext] afElements==null");
			}
			return false;
		}

		if (iIdx >= afElements.length) {
			if (debug) {
				System.out.println("[FolderIterator.hasNext] iIdx >= afElements.length, iIdx=" + iIdx + ", afElements.length=" + afElements.length);
			}
			return false;
		}

		return true;
	}

	public Object next() {
		if (afElements == null) {
			if (debug) {
				System.out.println("[FolderIterator.next] afElements==null");
			}
			throw new NoSuchElementException("[FolderIterator.next] No more elements");
		}

		// Exhaustion throws instead of returning null, matching the Iterator contract.
		if (iIdx == afElements.length) {
			if (debug) {
				System.out.println("[FolderIterator.hasNext] iIdx == afElements.length, iIdx=" + iIdx + ", afElements.length=" + afElements.length);
			}
			throw new NoSuchElementException("[FolderIterator.next] No more elements");
		}

		// T to be String
		if (elementType == null || elementType.isAssignableFrom(String.class)) {
			return afElements[iIdx++].getName();
		}

		throw new RuntimeException("[FolderIterator.next] Fail to convert String to T, " + elementType.getName());
	}

	public void remove() {
		throw new UnsupportedOperationException("[FolderIterator.remove] not supported");
	}

	public void close() {
		return;
	}

	/**
	 * Releases native handles if the caller never closes the iterator.
	 */
	@Override
	protected void finalize() {
		close();
	}

	/**
	 * An iterator over the names in the folder (read with java.io, as no native lister is loaded).
	 */
	public static FolderIterator getInstance(String folderName) {
		return new FolderIterator(folderName, false);
	}
}
