package com.ixdaria.restore;

import java.util.Comparator;

/**
 * Orders locators by offset. A null on either side compares as equal.
 */
final class DeltaBlockLocatorComparator implements Comparator
{
	public int compareOffsets(DeltaBlockLocator o1, DeltaBlockLocator o2)
	{
		if (o1 == null || o2 == null)
		{
			return 0;
		}
		long offset1 = o1.getOffset();
		long offset2 = o2.getOffset();

		if (offset1 == offset2)
		{
			return 0;
		}
		return offset1 > offset2 ? 1 : -1;
	}

	/**
	 * Compares its two arguments for order.  Returns a negative integer,
	 * zero, or a positive integer as the first argument is less than, equal
	 * to, or greater than the second.<p>
	 *
	 * @param o1 the first object to be compared.
	 * @param o2 the second object to be compared.
	 * @return a negative integer, zero, or a positive integer as the
	 *         first argument is less than, equal to, or greater than the
	 *         second.
	 *
	 * @throws ClassCastException if the arguments' types prevent them from
	 *                            being compared by this Comparator.
	 */
	public int compare(Object o1, Object o2)
	{
		return compareOffsets((DeltaBlockLocator) o1, (DeltaBlockLocator) o2);
	}
}
