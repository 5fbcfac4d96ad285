/*
 * Cache options carrying the entry to restore and its temporary file, which may be null.
 */
package com.ixdaria.restore;

import java.io.File;

public class RestoreRequest extends CacheOptions
{
	FileEntry source;
	File file;
	
	public RestoreRequest(FileEntry source, File file)
	{
		this.source = source;
		this.file = file;
	}
}
