package com.ixdaria.restore;

/**
 * A database dump that failed: the dump program's exit code and what it wrote to its error
 * output.
 */
public class DumpException extends Exception
{
	/**
	 * The message holds the exit code and the error output text.
	 */
	public DumpException(String message)
	{
		super(message);
	}
}
