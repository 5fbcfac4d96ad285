package com.ixdaria.codes;

/**
 * Compares {@link Equatable} instances. Equatable adds no field of its own, so two of them match
 * when the common entry fields do; CountedComparator builds on this.
 */
public class CountedBase
		extends ItemComparator {

	/**
	 * Determines if entries are the same; both must be equatable entries.
	 */
	@Override
	public boolean equalsEntry(ComparableEntry left, ComparableEntry right) {
		// The casts throw ClassCastException for any non-Equatable argument.
		return equalsEquatable ((Equatable) left, (Equatable) right);
	}

	/**
	 * This takes Equatable, so callers that already hold one skip the casts of equalsEntry.
	 */
	public boolean equalsEquatable(Equatable left, Equatable right) {
		// Must use super: equalsEntry above routes back here.
		return super.equalsEntry (left, right);
	}
}
