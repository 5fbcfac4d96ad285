package com.ixdaria.backup;

import java.util.ArrayList;

/**
 * A row of the delete table: an item found gone before the job ran, with its column values
 * (path, document type, message ID ...) and whether it was a folder.
 */
public class DeletedRecord
{
	private final long id;
	private final ArrayList values;
	private final boolean directory;

	public DeletedRecord(long id, ArrayList values, boolean directory)
	{
		this.id = id;
		// The list is stored as given, so changes by the caller show here.
		this.values = values;
		this.directory = directory;
	}

	public long getId()
	{
		return id;
	}

	public ArrayList getValues()
	{
		return values;
	}

	public boolean isDirectory()
	{
		return directory;
	}
}
