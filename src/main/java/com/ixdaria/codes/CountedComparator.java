package com.ixdaria.codes;

import com.ixdaria.ani.util.ObjectUtil;

/**
 * Compares {@link CountedEntry} instances field by field.
 */
public class CountedComparator
		extends CountedBase {

	/**
	 * Determines if entries are the same; both must be counted entries.
	 */
	@Override
	public boolean equalsEntry(ComparableEntry left, ComparableEntry right) {
		// The casts throw ClassCastException for any non-CountedEntry argument.
		return equalsCounted ((CountedEntry) left, (CountedEntry) right);
	}

	/**
	 * Compares the inherited fields first, then the counted entry fields.
	 */
	public boolean equalsCounted(CountedEntry left, CountedEntry right) {
		// super binds to the CountedBase version of equalsEquatable, not the override below.
		if (!super.equalsEquatable (left, right))
			return false;

		return left.getMatchCount () == right.getMatchCount () &&
				left.getItemCount () == right.getItemCount () &&
				left.getMinimumCount () == right.getMinimumCount () &&
				left.getMaximumCount () == right.getMaximumCount () &&
				ObjectUtil.isEqual (left.getMatches (), right.getMatches ());
	}

	/**
	 * Determines if entries are the same; both must be counted entries.
	 */
	@Override
	public boolean equalsEquatable(Equatable left, Equatable right) {
		// Both equalsEntry and equalsEquatable route to equalsCounted, so callers of either get
		// the same result.
		return equalsCounted ((CountedEntry) left, (CountedEntry) right);
	}
}
