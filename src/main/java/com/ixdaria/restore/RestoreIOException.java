/*
 * IOException subtype for restore failures that carries only a message; BlockRestoreException
 * extends it.
 */
package com.ixdaria.restore;

import java.io.IOException;

public class RestoreIOException extends IOException
{
	public RestoreIOException(String msg)
	{
		super(msg);
	}
}
