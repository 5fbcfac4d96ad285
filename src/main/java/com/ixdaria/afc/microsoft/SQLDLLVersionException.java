package com.ixdaria.afc.microsoft;

/**
 * The SQL Server backup's native library is not the version this client needs.
 */
public class SQLDLLVersionException extends SqlLibraryLoadException
{
	public SQLDLLVersionException()
	{
		// The message is fixed and names neither version.
		super("The version of the SQL Server backup library does not match");
	}
}
