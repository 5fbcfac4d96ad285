package com.ixdaria.obx.core.action.backup.file;

import com.ixdaria.afc.SystemInfo;

import java.util.ArrayList;

public class BackupPathList
{
	private ArrayList<String> paths;
	private ArrayList<String> referencePaths;
	private ArrayList<String> extraPaths = new ArrayList<>();

	/**
	 * referencePaths is empty with this constructor, so containsPath returns
	 * false.
	 */
	public BackupPathList(ArrayList<String> pathList)
	{
		// Normalize all paths
		paths = normalizePaths(pathList);
		referencePaths = new ArrayList<>();
	}

	public BackupPathList(ArrayList<String> pathList, ArrayList<String> referencePathList)
	{
		// Normalize all paths
		paths = normalizePaths(pathList);
		referencePaths = normalizePaths(referencePathList);
		
		// Adds every reference path to the path list, skipping duplicates, so the list holds both
		// sets.
		for(String reference: this.referencePaths)
		{
			if(!paths.contains(reference))
			{
				paths.add(reference);
			}
		}
		
		// Extra paths are the given paths that are not reference paths; this runs after the merge,
		// so added references are not counted.
		for(String path: this.paths)
		{
			if(!this.referencePaths.contains(path))
			{
				extraPaths.add(path);
			}
		}
	}
	
	public static ArrayList<String> normalizePaths(ArrayList<String> paths)
	{
		ArrayList<String> list = new ArrayList<String>(paths.size());
		for (String path : paths)
		{
			// skip null path
			if (path == null)
				continue;

			list.add(normalizePath(path));
		}
		
		return list;
	}
	
	public static String normalizePath(String path)
	{
		// Only on Windows are paths trimmed and given a trailing backslash, e.g. "C:\\data "
		// becomes "C:\\data\\", so lookups match either form.
		if (path == null || !SystemInfo.IS_WINDOWS)
			return path;

		String normalizedPath = path.trim();
		return normalizedPath.endsWith("\\") ? normalizedPath : normalizedPath + "\\";
	}
	
	public ArrayList<String> getPaths()
	{
		return paths;
	}

	/**
	 * Check if the path is one of the reference paths.
	 * Note that the 'path' is first normalized before checking
	 * @param path a path string
	 * @return true if the normalized path is among the reference paths; false otherwise.
	 */
	public boolean containsPath(String path)
	{
		return referencePaths.contains(normalizePath(path));
	}
}
