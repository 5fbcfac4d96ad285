package com.ixdaria.backup;

/**
 * A query of a file list or index could not be run.
 */
public class QueryException extends Exception
{
	public QueryException(String message)
	{
		// Message only; no cause is kept.
		super(message);
	}
}
