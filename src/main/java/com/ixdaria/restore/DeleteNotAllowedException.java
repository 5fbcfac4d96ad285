package com.ixdaria.restore;

/**
 * A file would be replaced in a storage where deleting is disabled.
 */
public class DeleteNotAllowedException extends CloudAccessException
{
	public DeleteNotAllowedException(String listFolderPath, String pathName, String fileName)
	{
		// The message names the listed folder and the file's path and name.
		super("[CloudManager] Delete is not allowed in '" + listFolderPath + "': " + pathName + "/" + fileName);
	}
}
