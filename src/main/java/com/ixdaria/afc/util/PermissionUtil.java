package com.ixdaria.afc.util;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

/**
 * Sets the permissions of a file or folder from their octal form ("777"), where the file system
 * keeps POSIX permissions; elsewhere nothing is changed.
 */
public class PermissionUtil
{
	public static boolean setPermission(File file, String mode)
	{
		// A mode that is not octal throws NumberFormatException out of this method instead of
		// returning false.
		int m = Integer.parseInt(mode, 8);
		StringBuilder s = new StringBuilder();
		// Owner, group and others in turn: "750" gives "rwxr-x---"; bits above 0777 are ignored.
		for (int shift = 6; shift >= 0; shift -= 3)
		{
			int bits = (m >> shift) & 7;
			s.append((bits & 4) != 0 ? 'r' : '-').append((bits & 2) != 0 ? 'w' : '-').append((bits & 1) != 0 ? 'x' : '-');
		}
		try
		{
			Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString(s.toString()));
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
