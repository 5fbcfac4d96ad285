package com.ixdaria.constants;

import org.sqlite.SQLiteErrorCode;

/**
 * Reads SQLite result codes.
 */
public class SqliteErrorUtil
{
	/** True for SQLITE_ABORT and its extended codes (the primary code is the low byte). */
	public static boolean isAbortCode(SQLiteErrorCode code)
	{
		// Masks to the low byte, so 516 becomes 4 and counts as SQLITE_ABORT; a null code is never
		// abort.
		return code != null && (code.code & 0xff) == SQLiteErrorCode.SQLITE_ABORT.code;
	}
}
