package com.ixdaria.ani.util;

/**
 * The key of an item named by its path in the backup set's selection tree (e.g. a VM:
 * "Microsoft Windows Virtualization\host\VM"); it is selected as its path is.
 */
public class PathSelection extends SelectionKey
{
	/**
	 * The path is kept as given, separators and case included.
	 */
	public PathSelection(String path)
	{
		super(path);
	}
}
