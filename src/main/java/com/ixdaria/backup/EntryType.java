package com.ixdaria.backup;

/**
 * What a destination entry is, and the file type code of a backup index entry: "F" a full copy,
 * "T" a directory (tree), "I" an incremental version whose data is a delta "D" against the full
 * copy, "C" a block checksum file, "G" a delta configuration file, and "L", "LC", "LG" links to
 * an entry of those kinds kept in another job.
 */
public enum EntryType
{
	/**
	 * Codes must stay distinct. parse returns the first constant whose code matches, so a repeated
	 * code would shadow the later constant.
	 */
	FILE("F"), DIRECTORY("T"), UNKNOWN("U"), INCREMENTAL("I"), DELTA("D"), CHECKSUM("C"), DELTA_CONFIG_FILE("G"),
	LINK("L"), LINK_CHECKSUM("LC"), LINK_DELTA_CONFIG_FILE("LG");

	/**
	 * The index's name for a directory entry.
	 */
	public static final EntryType DIR = DIRECTORY;

	private final String code;

	EntryType(String code)
	{
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}

	/**
	 * The type of a file type code; null and an unknown code give UNKNOWN.
	 */
	public static EntryType parse(String code)
	{
		for (EntryType t : values())
		{
			// t.code is never null, so a null code matches nothing and falls through to UNKNOWN
			// without throwing.
			if (t.code.equals(code))
			{
				return t;
			}
		}
		return UNKNOWN;
	}

	/**
	 * of and fromType both give the same result as parse.
	 */
	public static EntryType of(String code)
	{
		return parse(code);
	}

	public static EntryType fromType(String code)
	{
		return parse(code);
	}

	public boolean isDirectory()
	{
		return this == DIRECTORY;
	}

	/**
	 * This is the same test as isDirectory.
	 */
	public boolean isDirType()
	{
		return this == DIRECTORY;
	}

	public boolean isFile()
	{
		return this == FILE;
	}

	public boolean isLinkType()
	{
		// Only the three link kinds count. INCREMENTAL and DELTA are not links.
		return this == LINK || this == LINK_CHECKSUM || this == LINK_DELTA_CONFIG_FILE;
	}
}
