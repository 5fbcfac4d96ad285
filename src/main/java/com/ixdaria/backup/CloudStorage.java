/*
 * Declares the storage calls a destination manager answers, each naming an entry by its parent
 * path and a name, and holds switches read once from system properties when the interface is first
 * initialised. Callers reach files, folders, sizes and times through these calls, while the
 * constants let the destination layer turn on per-storage debug output and choose compression.
 */
package com.ixdaria.backup;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The storage operations every destination manager gives, each on an entry named by its parent
 * path and name, and the switches the destination layer reads.
 */
public interface CloudStorage
{
	/**
	 * Each flag is fixed when the interface initialises: it is true only if the property
	 * com.ixdaria.afc.cloud.<name>.debug equals "true" in any case, so setting the property later
	 * has no effect.
	 */
	boolean DEBUG_FLAG_1 = debugFlag("http");
	boolean DEBUG_FLAG_2 = debugFlag("s3");
	boolean DEBUG_FLAG_3 = debugFlag("sftp");
	boolean DEBUG_FLAG_4 = debugFlag("webdav");
	boolean DEBUG_FLAG_5 = debugFlag("ftp");
	boolean DEBUG_FLAG_6 = debugFlag("onedrive");
	boolean DEBUG_FLAG_7 = debugFlag("skydrive");
	boolean DEBUG_FLAG_8 = debugFlag("azure");
	boolean DEBUG_FLAG_9 = debugFlag("dropbox");
	boolean DEBUG_FLAG_10 = debugFlag("box");
	boolean DEBUG_FLAG_11 = debugFlag("gdrive");
	boolean DEBUG_FLAG_12 = debugFlag("oss");
	boolean DEBUG_FLAG_13 = debugFlag("b2");
	boolean DEBUG_FLAG_14 = debugFlag("swift");
	boolean DEBUG_FLAG_15 = debugFlag("rackspace");
	boolean DEBUG_FLAG_16 = debugFlag("servicelog");
	boolean DEBUG_FLAG_17 = debugFlag("resumable");
	boolean DEBUG_FLAG_18 = debugFlag("vault");
	boolean DEBUG_FLAG_19 = debugFlag("hubic");
	boolean DEBUG_FLAG_20 = debugFlag("pcloud");
	boolean DEBUG_FLAG_21 = debugFlag("local");

	/** Whether local-disk managers take the destination's own settings. */
	boolean LOCAL_SETTINGS_ENABLED = !"false".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.localSettings"));

	/** File extensions written with the strongest compression. */
	String[] MAX_COMPRESSION_EXTENSIONS = { ".txt", ".log", ".xml", ".csv", ".sql", ".htm", ".html", ".json" };

	/**
	 * A static interface method, so implementations cannot override it; a missing property gives
	 * null, which equalsIgnoreCase rejects, so the result is false.
	 */
	static boolean debugFlag(String name)
	{
		return "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud." + name + ".debug"));
	}

	InputStream getInputStream(String lpath, String name) throws CloudException;

	OutputStream getOutputStream(String lpath, String name) throws CloudException;

	boolean mkdirs(String lpath) throws CloudException;

	boolean entryExists(String lpath, String name) throws CloudException;

	boolean isDirectoryEntry(String lpath, String name) throws CloudException;

	boolean isFileEntry(String lpath, String name) throws CloudException;

	long sizeOf(String lpath, String name) throws CloudException;

	/**
	 * Source and target are each a parent path plus a name, so one call can change both the folder
	 * and the name.
	 */
	boolean moveEntry(String fromLpath, String fromName, String toLpath, String toName) throws CloudException;

	boolean deleteFile(String lpath, String name) throws CloudException;

	boolean deleteFolder(String lpath, String name) throws CloudException;

	boolean isFolderEmpty(String lpath, String name) throws CloudException;

	boolean copyFile(String fromLpath, String fromName, String toLpath, String toName) throws CloudException;

	/**
	 * Unlike the other calls, this is declared to throw any IOException, not only CloudException.
	 */
	boolean createFile(String lpath, String name) throws IOException;

	long getLastModified(String lpath, String name) throws CloudException;

	void setLastModified(String lpath, String name, long lastModified) throws CloudException;
}
