package com.ixdaria.afc.microsoft;

import java.io.File;
import java.util.Comparator;

/**
 * Orders change logs oldest first (by last modified time, then name).
 */
public class LogOrderComparator implements Comparator
{
	public int compare(Object a, Object b)
	{
		File x = (File) a;
		File y = (File) b;
		// A missing file has time 0 and sorts first; equal times fall back to the name, so the
		// order is total.
		int c = Long.compare(x.lastModified(), y.lastModified());
		return c != 0 ? c : x.getName().compareTo(y.getName());
	}
}
