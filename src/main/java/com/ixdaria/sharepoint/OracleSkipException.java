package com.ixdaria.sharepoint;

import java.sql.SQLException;

/**
 * The database refused to put a tablespace in backup mode for a reason that skips it without
 * failing it (e.g. a read-only or offline tablespace).
 */
public class OracleSkipException extends SQLException
{
	/**
	 * Because this subclasses SQLException, a catch for it must come before any catch for
	 * SQLException.
	 */
	public OracleSkipException(String message)
	{
		super(message);
	}
}
