package com.ixdaria.backup;

import java.io.File;

/**
 * The temporary database of a job (a file in the job's temporary folder, by its name): it makes
 * the job's temporary tables, each keeping rows of one class in their key order.
 */
public class DatabaseFactory
{
	private final File file;

	/**
	 * Instances are made only through open.
	 */
	private DatabaseFactory(File file)
	{
		this.file = file;
	}

	public static DatabaseFactory open(File file)
	{
		return new DatabaseFactory(file);
	}

	/** A new empty table of rows of the class. */
	public TempTable createTable(Class rowType, int pageSize)
	{
		TempTable table = new TempTable(this, rowType, pageSize);
		// The name joins the file name and the row class's simple name, for example
		// "job.db/DeletedRecord". Two row classes with the same simple name get the same table
		// name.
		table.setName(file.getName() + "/" + rowType.getSimpleName());
		return table;
	}

	public String getName()
	{
		return file.getName();
	}
}
