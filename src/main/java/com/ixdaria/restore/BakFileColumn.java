package com.ixdaria.restore;

/**
 * SQLite table columns listing - corresponding to
 * each data fields the restore process should remember
 */
public enum BakFileColumn
{
	/**
	 * NONE occupies ordinal 0, so every real column's ordinal equals its 1-based result set index.
	 */
	NONE("none"),
	ID("id"),
	BAK_PATH("o_path"),
	PERSIST("persist"),
	DATA_SIZE("d_size"),
	CACHE_USE_STATUS("c_status"),
	REF_COUNT("r_count"),
	CACHED_SIZE("c_size");

	// Column name used in SQL
	private final String name;

	public static BakFileColumn[] values2()
	{
		return values().clone();
	}

	BakFileColumn(String name)
	{
		this.name = name;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
