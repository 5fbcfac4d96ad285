package com.ixdaria.afc.io;

import java.io.IOException;

/**
 * The local disk has no room left for what is written.
 */
public class DiskFullException extends IOException
{
	/**
	 * An IOException, so callers can tell a full disk from other write failures by its type.
	 */
	public DiskFullException(String message)
	{
		super(message);
	}
}
