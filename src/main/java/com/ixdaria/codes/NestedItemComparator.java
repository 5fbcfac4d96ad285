/*
 * Adapts ItemComparator.equalsNestedItem to EqualityComparator for headComparator, which
 * FileComparator uses on command lists; arguments must be NestedItem.
 */
package com.ixdaria.codes;

final class NestedItemComparator
		implements EqualityComparator {

	public boolean equalsNestedItem(NestedItem left, NestedItem right) {
		return ItemComparator.equalsNestedItem (left, right);
	}

	@Override
	public boolean isEqual(Object left, Object right) {
		return equalsNestedItem ((NestedItem) left, (NestedItem) right);
	}
}
