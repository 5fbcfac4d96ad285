/*
 * IOException subtype for block restore failures that carries only a message.
 */
package com.ixdaria.restore;

public class BlockRestoreException extends RestoreIOException
{
	public BlockRestoreException(String msg)
	{
		super(msg);
	}
}
