package com.ixdaria.afc.util;

import java.io.File;

/**
 * File checks for paths of the backup source.
 */
public class FileHelper
{
	public static boolean exists(File f)
	{
		// A null file counts as missing.
		return f != null && f.exists();
	}

	/**
	 * The folder part of a path, e.g. "C:\\vm\\a.vhdx" gives "C:\\vm"; both separators count.
	 * A path without a folder gives "".
	 */
	public static String getParentPath(String path)
	{
		// Both separators are searched for, so "a/b\\c" gives "a/b".
		int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return i < 0 ? "" : path.substring(0, i);
	}

	/** Makes the folder with its parents; true when it is there. */
	public static boolean makeDirs(File dir)
	{
		// mkdirs returns false for a folder that is already there, hence the second check.
		return dir.mkdirs() || dir.isDirectory();
	}

	/** Deletes the file; true when it is gone. */
	public static boolean delete(File f)
	{
		// A file that was already gone counts as deleted.
		return f.delete() || !f.exists();
	}

	/** Copies the file over the target. */
	public static void copyFile(File from, File to) throws java.io.IOException
	{
		// REPLACE_EXISTING overwrites; without it Files.copy throws FileAlreadyExistsException.
		java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}

	public static void copyPath(String from, String to) throws java.io.IOException
	{
		copyFile(new File(from), new File(to));
	}
}
