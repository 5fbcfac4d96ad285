package com.ixdaria.aua;

import org.sqlite.SQLiteErrorCode;

/**
 * SQLite result codes that a store may ignore: a constraint failure means the row is stored
 * already.
 */
public class SqliteErrors
{
	public static boolean isIgnorable(SQLiteErrorCode code)
	{
		// Covers the generic constraint code and its primary-key and unique variants.
		return code == SQLiteErrorCode.SQLITE_CONSTRAINT || code == SQLiteErrorCode.SQLITE_CONSTRAINT_PRIMARYKEY
				|| code == SQLiteErrorCode.SQLITE_CONSTRAINT_UNIQUE;
	}
}
