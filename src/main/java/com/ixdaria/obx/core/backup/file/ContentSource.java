package com.ixdaria.obx.core.backup.file;

import java.io.InputStream;

/**
 * Reads an item's content by the item's path id: from its start, or from an offset.
 */
public interface ContentSource
{
	/**
	 * Reads from the given byte offset; 0 means from the start.
	 */
	InputStream openStreamAt(String pConfigPath, long index) throws Exception;

	InputStream readContent(String pConfigPath) throws Exception;
}
