package com.ixdaria.ani.fsutil;

import com.ixdaria.ani.util.BasicFileStat;
import com.ixdaria.ani.util.FileStat;
import com.ixdaria.ani.util.FileUtil;
import com.ixdaria.ani.util.NasPlatform;
import com.ixdaria.ani.util.StringUtil;
import com.ixdaria.ani.util.nix.NixUtil;
import com.ixdaria.aua.NasUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This low-level class handles the implementation of FileSystem methods.
 *
 */
public class NasFileSystem
{

	/**
	 * The name of the top directory that represents the root entry. Entries inside this
	 * directory are the managed file systems (or volumes).
	 */
	public static final String rootPath = NasPlatform.isLinux? "/share": "/";

	public static NixUtil nixUtil = null;

  static
  {
    if (NixUtil.isSupported)
    {
      try
      {
        nixUtil = NixUtil.getInstance();

      }
      catch (Throwable t)
      {
        // Ignore error if not supported by OS
      }
    }
  }

	/** Return list of entries in a sub-folder. */
	public static List listEntries(String path)
	{
		return listEntries(path, false);
	}

	/**
	* Return list of entries in a sub-folder.
	* If includeFiles is true, symlinks and regular files will be returned, otherwise only DIRs.
	*/
	public static List listEntries(String path, boolean includeFiles)
	{
		return listEntriesPaged(path, includeFiles, false, 0, 0);
	}

	/**
	* Return list of entries in a sub-folder.
	* If includeFiles is true, symlinks and regular files will be returned, otherwise only DIRs.
	*/
	public static List listEntriesPaged(String path, boolean includeFiles, boolean useShare, int offset,
																		 int pageSize)
	{
		// An empty path means the caller wants the top node: "/share" on Linux when useShare is
		// set, "/" otherwise.
		if (path == null || "".equals(path))
		{
      // Decide which is the root directory name
      String rootEntryPath = useShare? rootPath : "/";
      // Return the root directory
      FsEntry rootEntry = new RootEntry("", rootEntryPath, FileKind.DIRECTORY, 0L, 0L, NasUtil.getDefaultEntryAttribute());
      return Arrays.asList(new FsEntry[]{ rootEntry });
		}
		else
		{
			if (rootPath.equals(path))
			{
				// The root lists the mount points
				return listMountPoints();
			}

			// On Linux "/" shows only a "share" entry, hiding the real root.
			if (NasPlatform.isLinux && "/".equals(path))
      {
        // Return the root directory
        FsEntry rootEntry = new RootEntry("", "share", FileKind.DIRECTORY, 0L, 0L, NasUtil.getDefaultEntryAttribute());
        return Arrays.asList(new FsEntry[]{ rootEntry });
      }

      File file = new File(path);
      if (FileUtil.exists(file))
      {
        FileStat stat = getFileStat(path);
        if (stat.isDir())
        {
          return listChildren(path, includeFiles, offset, pageSize);
        }
        else if (stat.isLink() && FileUtil.getLinkTargetType(stat) == 0)
        {
          String target = stat.getCanonicalPath();
          if (! target.startsWith("/"))
          {
            String parent = FileUtil.getParentPath(path);
            target = FileUtil.concatPath(parent, target, '/');
          }
          return listChildren(target, includeFiles, offset, pageSize);
        }
        else
        {
          throw new RuntimeException("[NasFileSystem.list] " +
                                     "Path is not DIR, sPath=" + path);
        }
      }
    }

		// A path that does not exist yields an empty list rather than an error.
		return Collections.emptyList();
	}

	/**
	 * Return a List of the entries under the root path that are mount points.
	 */
	public static List listMountPoints()
	{
		String path = rootPath;
		List entries = new ArrayList();

		boolean linux = NasPlatform.isLinux;
		List mounts = new ArrayList();
		if (linux)
		{
			try
			{
				// Each mtab line's second space-separated field is the mount point; these are used
				// below to keep only mounted entries under "/external".
				BufferedReader reader = new BufferedReader(new FileReader("/etc/mtab"));
				try
				{
					String line;
					while ((line = reader.readLine()) != null)
					{
						String[] tokens = StringUtil.split(line, " ");
						mounts.add(tokens[1]);
					}
				}
				finally
				{
					reader.close();
				}
			}
			catch (Exception ex)
			{
				throw new RuntimeException(ex.getMessage(), ex);
			}
		}

		FolderIterator fi = new FolderIteratorNix(path, ChildFile.class);
		try
		{
			while (fi.hasNext())
			{
				ChildFile entry = (ChildFile)fi.next();
				String name = entry.getName();
				String sub = entry.getFullPath();
				if (! entry.isDirectory()) // Skip files
					continue;
				if (linux)
				{
					// Skip hidden entries
					if (name.startsWith("."))
						continue;
					entries.add(new MountEntry(entry));
				}
				else
				{
					// Otherwise only include volume* entries
					if (! name.startsWith("volume"))
						continue;
					entries.add(new VolumeEntry(entry));
				}
			}
		}
		finally
		{
			fi.close();
		}
		// Entries under rootPath + "/external" are added only if listed as mounted, so stale empty
		// folders are skipped.
		if (linux)
		{
			path += "/external";
			fi = new FolderIteratorNix(path, ChildFile.class);
			try
			{
				while (fi.hasNext())
				{
					ChildFile entry = (ChildFile)fi.next();
					String name = entry.getName();
					String sub = entry.getFullPath();
					if (! entry.isDirectory()) // Skip files
						continue;
					if (! name.startsWith("."))
					{
						if (mounts.contains(sub))
							entries.add(new MountEntry(entry));
					}
				}
			}
			finally
			{
				fi.close();
			}
		}

		return entries;
	}

	/**
	 * List the children of a path.
	*/
	public static List listChildren(String path, boolean incFiles, int offset, int pageSize)
	{
		List entries = new ArrayList();
		// Paging applies only when offset is above 0, since count exceeds pageSize only then. With
		// offset 20 and pageSize 10 the 20 first kept entries are skipped and the next 10
		// returned; offset 0 returns all entries regardless of pageSize.
		int count = (offset + pageSize);
		boolean limit = (count > pageSize);
		int i = 0;
		FolderIterator fi = new FolderIteratorNix(path, ChildFile.class);
		try
		{
			while (fi.hasNext())
			{
			 ChildFile entry = (ChildFile)fi.next();
			 String name = entry.getName();
			 // Hidden, "@" prefixed and lost+found entries are dropped before counting, so they
			 // never use up page slots.
			 if (name.startsWith(".") || name.startsWith("@") || name.startsWith("lost+found"))
			 	continue;
			 FsEntry e = null;
			 if (entry.isDirectory())
			 	e = new DirectoryEntry(entry);
			 else if (entry.isSymlink())
			 {
			 	if (incFiles)
			 		e = new SymlinkEntry(entry);
			 }
			 else if (entry.isFile())
			 {
			 	if (incFiles)
			 		e = new RegularFileEntry(entry);
			 }
			 // Skipped symlinks and files (when incFiles is false) do not count toward the offset.
			 if (e != null)
			 {
				 if (limit)
				 {
				 	if (i < offset)
				 	{
				 		i++;
				 		continue;
				 	}
				 	else if (i >= count)
				 		break;
				 }
			 	entries.add(e);
			 	i++;
			 }
			}
		}
		finally
		{
			fi.close();
		}
		return entries;
	}

  /**
   * Get the file stat of a path with NixUtil getFileStat(), or from java.io.File
   * if NixUtil is not available or fails.
   *
   * @param path '/share/path'
   * @return FileStat
   */
  public static FileStat getFileStat(String path)
  {
    // Any failure from NixUtil falls back to java.io.File, which cannot tell a link from a file.
    try
    {
      if (nixUtil != null)
      {
        return nixUtil.getFileStat(path);
      }
    }
    catch (Exception e)
    {
      // fall back to java.io.File
    }

    File f = new File(path);
    boolean dir = f.isDirectory();

    // Type byte 0 marks a directory and 2 anything else; the fallback has no link target.
    return new BasicFileStat(f.getAbsolutePath(), dir, f.length(), f.lastModified(),
                     dir ? (byte) 0 : (byte) 2, "");
  }

  public static String getRootPath(String sPath, boolean useShare)
  {
    if(NasUtil.isShareBased(sPath)) {
      return (useShare? "/share" : "/");
    }
    return "/";
  }
}
