/*
 * Adapts ItemComparator.equalsLink to EqualityComparator for ListComparator's linkComparator; both
 * arguments must be LinkInfo objects.
 */
package com.ixdaria.codes;

final class LinkInfoComparator
		implements EqualityComparator {

	public boolean equalsLink(LinkInfo left, LinkInfo right) {
		return ItemComparator.equalsLink (left, right);
	}

	@Override
	public boolean isEqual(Object left, Object right) {
		return equalsLink ((LinkInfo) left, (LinkInfo) right);
	}
}
