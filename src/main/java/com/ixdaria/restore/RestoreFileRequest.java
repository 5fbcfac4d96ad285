/*
 * Context naming a file entry and its output file, which openEntry fills in when null.
 */
package com.ixdaria.restore;

import java.io.File;

public class RestoreFileRequest extends CacheContext
{
	FileEntry item;
	File file;
	
	public RestoreFileRequest(FileEntry item, File file)
	{
		this.item = item;
		this.file = file;
	}
}
