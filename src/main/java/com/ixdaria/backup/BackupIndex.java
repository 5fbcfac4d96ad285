package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.List;

/**
 * The files a backup set's index is kept in.
 */
public class BackupIndex
{
	/** The names of the index files in an index folder. */
	public static List indexFileNames()
	{
		// A new list on each call, so a caller may change it freely.
		List names = new ArrayList();
		names.add("index.db");
		return names;
	}
}
