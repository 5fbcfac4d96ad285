package com.ixdaria.afc.util;

/**
 * Helpers for paths held as text, with either '/' or '\' as separator.
 */
public class PathUtil
{
	/**
	 * The separator the path uses ("\" when it holds a backslash, else "/" when it holds a
	 * slash), or null when it holds neither.
	 */
	public static String getSeparator(String path)
	{
		if (path == null)
		{
			return null;
		}

		// A backslash wins when the path holds both: "a/b\c" gives "\".
		if (path.indexOf('\\') >= 0)
		{
			return "\\";
		}

		return path.indexOf('/') >= 0 ? "/" : null;
	}

	/**
	 * The path up to its last separator ("/" or "\\"), without it; "" for a bare name.
	 */
	public static String getParent(String path)
	{
		if (path == null)
		{
			return null;
		}
		int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		// A separator at index 0 is kept: "/a" gives "/". "C:\a" gives "C:".
		return i < 0 ? "" : (i == 0 ? path.substring(0, 1) : path.substring(0, i));
	}

	/**
	 * The path after its last separator.
	 */
	public static String getName(String path)
	{
		if (path == null)
		{
			return null;
		}
		// With no separator the whole path is returned; a trailing separator gives "".
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}

	/**
	 * name below path, with the path's separator ("/" when it has none).
	 */
	public static String append(String path, String name)
	{
		String sep = getSeparator(path) == null ? "/" : getSeparator(path);
		// No separator is doubled: "a/" and "b" give "a/b".
		return path.endsWith(sep) ? path + name : path + sep + name;
	}

	/**
	 * The last name of the path (see getName).
	 */
	public static String getFileName(String path)
	{
		return getName(path);
	}

	/**
	 * The path with its %XX escapes decoded as UTF-8 ("a%20b" gives "a b"); '+' stays.
	 */
	public static String decodePath(String path)
	{
		// '+' is escaped to %2B first, because URLDecoder would turn it into a blank.
		return path == null ? null : java.net.URLDecoder.decode(path.replace("+", "%2B"), java.nio.charset.StandardCharsets.UTF_8);
	}

	/**
	 * Deletes the folder with everything in it.
	 */
	public static boolean deleteDir(java.io.File dir)
	{
		return FileUtil.deleteAll(dir);
	}

	/**
	 * The drive of a Windows path ("C:" for "C:\\dir"); null for a path without a drive letter.
	 */
	public static String getDrivePath(String path)
	{
		// "C:" alone also gives "C:".
		if (path != null && path.length() >= 2 && path.charAt(1) == ':' && Character.isLetter(path.charAt(0)))
			return path.substring(0, 2);
		return null;
	}

	/** The parent of the path (see getParent). */
	/** The path as it is shown to the user: with this system's separators. */
	public static String toDisplayPath(String path)
	{
		// On Windows '/' becomes '\'; elsewhere '\' becomes '/'.
		return path == null ? "" : path.replace(java.io.File.separatorChar == '/' ? '\\' : '/', java.io.File.separatorChar);
	}

	public static String getParentPath(String path)
	{
		return getParent(path);
	}

	/** The first name of the path ("a" for "a\\b\\c"); the path itself when it has no separator. */
	public static String getRootName(String path)
	{
		if (path == null)
		{
			return null;
		}
		String p = path.replace('/', '\\');
		// Leading separators are dropped: "\\srv\share" gives "srv".
		while (p.startsWith("\\"))
		{
			p = p.substring(1);
		}
		int i = p.indexOf('\\');
		return i < 0 ? p : p.substring(0, i);
	}

	/** Whether the path names a network share (\\server\share or //server/share). */
	public static boolean isNetworkPath(String path)
	{
		return path != null && (path.startsWith("\\\\") || path.startsWith("//"));
	}

	public static boolean exists(java.io.File file)
	{
		return file.exists();
	}

	/** Deletes the file or empty folder; true when it is gone. */
	public static boolean delete(java.io.File file)
	{
		// Also true when the file was never there.
		return file.delete() || !file.exists();
	}

	/** Makes the folder with its parents; true when it is there. */
	public static boolean mkdirs(java.io.File dir)
	{
		return dir.mkdirs() || dir.isDirectory();
	}

	/** The file's path, size and times; with resolveLinks, those of the file a link points to. */
	public static com.ixdaria.ani.util.NativeFileInfo getFileInfo(String path, boolean resolveLinks) throws java.io.IOException
	{
		java.io.File f = new java.io.File(path);
		if (resolveLinks)
		{
			// Resolves links and "." or ".." parts; this may throw IOException.
			f = f.getCanonicalFile();
		}
		if (!f.exists())
		{
			throw new java.io.FileNotFoundException(path);
		}
		return new com.ixdaria.ani.util.NativeFileInfo(f.getPath());
	}

	/** The file system entry at the path; with followLinks, the entry a link points to. */
	public static com.ixdaria.ani.util.FileSystemObject getFileObject(String path, boolean followLinks)
	{
		java.io.File f = new java.io.File(path);
		if (followLinks)
		{
			try
			{
				// If resolving fails, the path is used as given.
				f = f.getCanonicalFile();
			}
			catch (java.io.IOException e)
			{
				// the path as given
			}
		}
		return new com.ixdaria.ani.util.FileSystemObject(f.getPath());
	}

	/**
	 * The name of a path's sub-index file: the path with each character a file name cannot hold
	 * (separators, ':', '*', '?', '"', '<', '>', '|') as '_'.
	 */
	public static String getIndexKey(String path)
	{
		// The backslash is escaped once for Java and once for the regex: "C:\a/b" gives "C__a_b".
		return path.replaceAll("[/\\\\:*?\"<>|]", "_");
	}
}
