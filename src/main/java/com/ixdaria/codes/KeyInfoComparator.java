/*
 * Adapts ItemComparator.equalsKeyInfo to EqualityComparator for the shared nodeComparator; both
 * arguments must be KeyInfo objects.
 */
package com.ixdaria.codes;

final class KeyInfoComparator
		implements EqualityComparator {

	public boolean equalsKeyInfo(KeyInfo left, KeyInfo right) {
		return ItemComparator.equalsKeyInfo (left, right);
	}

	@Override
	public boolean isEqual(Object left, Object right) {
		return equalsKeyInfo ((KeyInfo) left, (KeyInfo) right);
	}
}
