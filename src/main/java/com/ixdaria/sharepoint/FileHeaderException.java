/*
 * A BackupException subtype that carries either the caller's message or, when built without one, a
 * fixed default text.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.obx.core.backup.file.BackupException;

public class FileHeaderException extends BackupException
{

	public FileHeaderException()
	{
		super("Unspecified [FileHeader.Expt]");
	}

	public FileHeaderException(String message)
	{
		super(message);
	}
}
