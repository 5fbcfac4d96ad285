package com.ixdaria.restore;

/**
 * The type of a record in the local file index (FileIndex): its code as the index keeps it, and its
 * number (BackupFile.getTypeCode). A file, a delta or a link each has its checksum record beside it
 * (FILE - CHECKSUM, DELTA_INC/DELTA_DIFF - CHECKSUM_DELTA, LINK - LINK_CHECKSUM). A record without a
 * type code (BackupFile.getType null) is a plain file.
 */
public enum FileType
{
	/**
	 * The codes and ids are what the index stores. Changing one makes existing records map to
	 * another type, or to none. Reordering the constants changes nothing.
	 */
	DIR("DIR", 1), FILE("F", 2), CHECKSUM("C", 3), DELTA_INC("I", 4), DELTA_DIFF("D", 5), CHECKSUM_DELTA("CD", 6),
	LINK("L", 7), LINK_CHECKSUM("LC", 8), LINK_DELTA_CONFIG_FILE("LD", 9);

	private final String code;

	private final int id;

	FileType(String code, int id)
	{
		this.code = code;
		this.id = id;
	}

	public String getCode()
	{
		return code;
	}

	public int getId()
	{
		return id;
	}

	/** Whether a record's type code is this type. */
	public boolean matches(String code)
	{
		// A null code matches only FILE, since a record without a type code is a plain file.
		return this.code.equals(code) || (code == null && this == FILE);
	}

	/** The type of a code; null for an unknown code. */
	public static FileType fromCode(String code)
	{
		// This is the same rule as matches: no code means a plain file.
		if (code == null)
		{
			return FILE;
		}
		for (FileType t : values())
		{
			if (t.code.equals(code))
			{
				return t;
			}
		}
		return null;
	}

	/**
	 * Looks a type up by its number; an unknown id gives null.
	 */
	public static FileType fromCode(int id)
	{
		for (FileType t : values())
		{
			if (t.id == id)
			{
				return t;
			}
		}
		return null;
	}

	/** A type given by its code or its name. */
	public static FileType parse(String s)
	{
		FileType t = fromCode(s);
		// A code wins over a name: "L" gives LINK by code, "link" gives LINK by name. Null gives
		// FILE. A string that is neither throws IllegalArgumentException.
		return t != null ? t : valueOf(s.toUpperCase());
	}
}
