package com.ixdaria.backup;

/**
 * A file task failed for a reason that ends only that file.
 */
public class FileTaskException extends java.io.IOException
{
	/**
	 * An IOException, so code that catches IOException catches this too.
	 */
	public FileTaskException(String message)
	{
		super(message);
	}

	public FileTaskException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
