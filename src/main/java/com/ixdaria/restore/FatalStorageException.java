package com.ixdaria.restore;

import java.io.IOException;

/**
 * A storage failure that another attempt cannot mend (the restore does not retry it).
 */
public class FatalStorageException extends IOException
{
	/**
	 * An IOException, so it passes through IOException-declared paths; callers tell it apart by
	 * its type.
	 */
	public FatalStorageException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
