package com.ixdaria.obx.core.backup.file;

/**
 * A query on a remote index's local copy failed.
 */
public class IndexQueryException extends IndexException
{
	/**
	 * The only constructor: a query failure always comes with its cause.
	 */
	public IndexQueryException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
