package com.ixdaria.backup;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * The sources of a backup set: a path is backed up when it is, or is under, a selected path and
 * not under a deselected one. The longer (nearer) of the matching selected and deselected paths
 * wins.
 */
public class SelectionFilter
{
	private final List selected;
	private final List deselected;

	public SelectionFilter(List selected, List deselected)
	{
		this.selected = selected;
		this.deselected = deselected;
	}

	public List getSelectedList()
	{
		return selected;
	}

	public boolean isSelected(String path)
	{
		// The comparison is strict. A path matched by neither list (-1 against -1), or by the same
		// length in both, is not selected, so deselection wins a tie.
		return longestMatch(selected, path) > longestMatch(deselected, path);
	}

	private static int longestMatch(List paths, String path)
	{
		int best = -1;
		for (Iterator it = paths.iterator(); it.hasNext();)
		{
			String p = trim((String) it.next());
			// Matching is on whole path components only: "/a/b" matches "/a/b/c" but not "/a/bc".
			if ((path.equals(p) || path.startsWith(p.endsWith(File.separator) ? p : p + File.separator)) && p.length() > best)
			{
				best = p.length();
			}
		}
		return best;
	}

	private static String trim(String p)
	{
		// A trailing separator is dropped unless the path is the root alone. "/" stays as it is
		// and so matches every absolute path.
		return p.length() > 1 && p.endsWith(File.separator) ? p.substring(0, p.length() - 1) : p;
	}
}
