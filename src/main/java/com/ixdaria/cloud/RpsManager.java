package com.ixdaria.cloud;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A replication server as a destination: its files are written with their modification time, and
 * database files are flagged as such.
 */
public interface RpsManager extends PathUtil
{
	boolean isShutdown();

	/**
	 * lastModified becomes the written file's modification time, and dbFile marks a database file.
	 */
	OutputStream openOutput(String parent, String name, long size, boolean dbFile, long lastModified) throws IOException;
}
