/*
 * Folder listings exposed as a CloseableIterator. Without native support, the two-argument
 * constructor takes a File.listFiles() snapshot, and next() hands out entry names by index. Native
 * subclasses override hasNext, next and close, and use newChild to turn each name into an
 * itemClass object carrying parent path, lister type, kind, modification time and size.
 * openWithOptions picks the lister from the javaOnly property, the forceJava flag and
 * FileSysLoader's platform flags, checking Windows, then Unix-like systems (the NAS variant when
 * SystemInfo.isNas), then Mac, and falling back to JavaFolderIterator.
 */
package com.ixdaria.ani.fsutil;

import com.ixdaria.ani.util.CloseableIterator;
import com.ixdaria.platform.SystemInfo;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.NoSuchElementException;

/**
 * Base iterator yields entry names; without native support it lists the whole folder into memory
 * at once. open() picks a platform-specific lister that yields ChildFile items; cloud iterators
 * call the no-argument constructor and give their own path.
 */
public abstract class FolderIterator implements CloseableIterator {
	/**
	 * True only when the property equals "true" in any case; an unset property gives false.
	 */
	protected final static boolean debug = (("true").equalsIgnoreCase(System.getProperty("com.ixdaria.ani.fsutil.FolderIterator.debug")));

	/**
	 * When true, openWithOptions returns a JavaFolderIterator whatever the platform flags say.
	 */
	protected final static boolean javaOnly = (("true").equalsIgnoreCase(System.getProperty("com.ixdaria.ani.fsutil.FolderIterator.javaOnly")));

	protected final String path;
	/**
	 * Must name a class with a no-argument constructor that can be cast to ChildFile, or newChild
	 * fails.
	 */
	protected Class itemClass;

	/**
	 * Stays null when the native library is used, or when listFiles returns null for a
	 * non-directory or an I/O error; hasNext then gives false.
	 */
	private File[] afElements;
	private int iIdx;
	private Class elementType;

	protected FolderIterator() {
		this.path = null;
	}

	protected FolderIterator(String folderName, boolean loadNix) {
		Type t;
		Class cls;

		this.path = folderName;
		cls = this.getClass();

		// For getInstance's anonymous subclass the superclass is raw FolderIterator, so
		// elementType stays null and next returns names.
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

			afElements = (new File(folderName)).listFiles();
			iIdx = 0;
		}
	}

	/**
	 * Records itemClass and never fills afElements, so the base hasNext stays false unless a
	 * subclass overrides it.
	 */
	protected FolderIterator(String sPath, boolean bLoadLib, Class tItemClass) {
		this.path = sPath;
		this.itemClass = tItemClass;
		if (bLoadLib) {
			FileSysLoader.load();
		}
		else {
			if (debug) {
				System.out.println("[FolderIterator.init] Using java File.listFiles() for " + sPath + " which loads all file objects into memory");
			}
		}
	}

	/**
	 * The lister that produced the items; cloud iterators keep this default.
	 */
	protected FolderIteratorType getType() {
		return FolderIteratorType.CLOUD;
	}

	/**
	 * A new itemClass instance for a name read by a name-only lister, filled from the file's stat.
	 */
	protected ChildFile newChild(String sName) {
		try {
			// A missing constructor or a failed instantiation surfaces as an unchecked
			// RuntimeException that wraps the cause.
			ChildFile tChild = (ChildFile) itemClass.getDeclaredConstructor().newInstance();
			File tFile = new File(this.path, sName);
			tChild.setParentPath(this.path);
			tChild.setIteratorType(this.getType());
			// A name that no longer exists reads as FILE, with lastModified and length both 0, as
			// java.io.File reports them.
			tChild.setBasic(sName, tFile.isDirectory() ? FileType.DIRECTORY : FileType.FILE, tFile.lastModified(), tFile.length());
			return tChild;
		}
		catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
			throw new RuntimeException("[FolderIterator.newChild] Unexpected " + e.getClass().getName() + ". Err='" + e.getMessage() + "'", e);
		}
	}

	public boolean hasNext() {
		if (afElements == null) {
			if (debug) {
				System.out.println("[FolderIterator.hasNext] afElements==null");
			}
			return false;
		}

		// With three entries, three next() calls move iIdx to 3, so this returns false.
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
	 * Lets subclasses that hold native handles release them if close() was never called.
	 */
	@Override
	protected void finalize() {
		close();
	}

	/**
	 * An iterator over the names in the folder (read with java.io, as no native lister is loaded).
	 */
	public static FolderIterator getInstance(String folderName) {
		return new FolderIterator(folderName, false) {
			@Override
			protected FolderIteratorType getType() {
				return FolderIteratorType.JAVA;
			}
		};
	}

	public static FolderIterator open(String path) {
		return openWithItemClass(path, ChildFile.class);
	}

	public static FolderIterator openWithItemClass(String path, Class childClass) {
		return openWithOptions(path, false, childClass);
	}

	public static FolderIterator openWithOptions(String path, boolean forceJava, Class childClass) {
		// The property and the flag both take precedence over every platform check.
		if (javaOnly || forceJava) {
			return new JavaFolderIterator(path, childClass);
		}

		if (FileSysLoader.windowsSupported) {
			return new FolderIteratorWin(path, childClass);
		}
		if (FileSysLoader.linuxSupported || FileSysLoader.freeBsdSupported || FileSysLoader.openBsdSupported || FileSysLoader.solarisSupported || FileSysLoader.aixSupported) {
			if (SystemInfo.isNas) {
				return new NasFolderIterator(path, childClass);
			}
			else {
				return new FolderIteratorNix(path, childClass);
			}
		}
		if (FileSysLoader.macSupported) {
			return new FolderIteratorMac(path, childClass);
		}
		// Reached when no platform flag is set.
		return new JavaFolderIterator(path, childClass);
	}
}
