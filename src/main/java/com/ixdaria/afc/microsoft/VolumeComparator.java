package com.ixdaria.afc.microsoft;

import java.util.Comparator;

/**
 * Orders volume mappings by their mount point, longest first, so that a disk path takes the
 * deepest mount point that holds it.
 */
public class VolumeComparator implements Comparator
{
	public int compare(Object a, Object b)
	{
		String x = ((PathMapping) a).getMountPoint();
		String y = ((PathMapping) b).getMountPoint();
		// The arguments are swapped to sort descending. A null mount point counts as length 0 and
		// sorts last.
		return Integer.compare(y == null ? 0 : y.length(), x == null ? 0 : x.length());
	}
}
