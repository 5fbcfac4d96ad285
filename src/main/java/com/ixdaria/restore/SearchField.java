package com.ixdaria.restore;

/**
 * The record value an index search (FileIndex.searchBy) matches, with the index column it reads.
 */
public enum SearchField
{
	/**
	 * Each value names its column explicitly, so renaming a value keeps the column it reads.
	 */
	PATH("path"), TYPE("type"), SIZE("size"), BACKUP_DATE("backup_date"), HASH("hash");

	private final String column;

	SearchField(String column)
	{
		this.column = column;
	}

	public String getColumn()
	{
		return column;
	}
}
