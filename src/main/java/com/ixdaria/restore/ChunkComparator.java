package com.ixdaria.restore;

import java.util.Comparator;

/**
 * Orders chunk references by offset, ascending. It uses comparisons rather than subtraction to
 * avoid long overflow.
 */
final class ChunkComparator implements Comparator
{
	public int compareByOffset(ChunkRef o1, ChunkRef o2)
	{
		if (o1.getOffset() > o2.getOffset())
		{
			return 1;
		}
		else if (o1.getOffset() < o2.getOffset())
		{
			return -1;
		}
		return 0;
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
		return compareByOffset((ChunkRef) o1, (ChunkRef) o2);
	}
}
