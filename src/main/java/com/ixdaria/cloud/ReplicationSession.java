package com.ixdaria.cloud;

import java.io.IOException;
import java.io.InputStream;

/**
 * The running replication of one backup set to one destination, as its file replicators see it:
 * whether it still runs, who it is for, the source files it opens (and releases after each
 * attempt) and the progress it counts, by files or by bytes.
 */
public interface ReplicationSession
{
	boolean isActive();

	String getLogin();

	String getBSetId();

	String getDestId();

	/**
	 * Opens a source file for reading; path, when not null, is the file's real path.
	 */
	InputStream openStream(String parent, String name, long offset, long length, String path) throws IOException;

	/** Ends the use of a source file opened by openStream. */
	void release(String parent, String name, String path);

	PathResolver getPathResolver();

	/**
	 * Progress in files goes to addCount and progress in bytes to addBytes; each kind has its own
	 * check.
	 */
	boolean isTrackedByCount();

	void addCount(long count);

	boolean isTrackedByBytes();

	void addBytes(long bytes);
}
