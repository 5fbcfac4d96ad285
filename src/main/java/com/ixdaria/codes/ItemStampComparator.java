/*
 * Adapts ItemComparator.equalsItemStamp to the untyped EqualityComparator interface; both
 * arguments must be ItemStamp, or the cast throws.
 */
package com.ixdaria.codes;

final class ItemStampComparator
		implements EqualityComparator {

	public boolean equalsItemStamp(ItemStamp left, ItemStamp right) {
		return ItemComparator.equalsItemStamp (left, right);
	}

	@Override
	public boolean isEqual(Object left, Object right) {
		return equalsItemStamp ((ItemStamp) left, (ItemStamp) right);
	}
}
