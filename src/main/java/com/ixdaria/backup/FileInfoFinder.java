package com.ixdaria.backup;

/**
 * A source that can look a file's details up by its path.
 */
public interface FileInfoFinder
{
	BackupFileInfo findFileInfo(String sourcePath) throws FileQueryException;
}
