package com.ixdaria.codes;

import com.ixdaria.ani.util.ObjectUtil;

/**
 * Compares {@link ListEntry} instances field by field.
 */
public class ListComparator
		extends ItemComparator {

	/**
	 * Determines if entries are the same; both must be list entries.
	 */
	@Override
	public boolean equalsEntry(ComparableEntry left, ComparableEntry right) {
		// The casts throw ClassCastException for any non-ListEntry argument.
		return equalsList ((ListEntry) left, (ListEntry) right);
	}

	/**
	 * Compares the common entry fields first, then the list entry fields.
	 */
	public boolean equalsList(ListEntry left, ListEntry right) {
		// Common entry fields come first, then title, capacity and links.
		if (!super.equalsEntry (left, right))
			return false;

		// Links go through linkComparator, which judges each LinkInfo with equalsLink, nested item
		// included.
		return ObjectUtil.isEqual ((Object) left.getTitle (), (Object) right.getTitle ()) &&
				left.getCapacity () == right.getCapacity () &&
				linkComparator.isEqual (left.getLinks (), right.getLinks ());
	}

	/**
	 * Although declared after the methods, this static field is set when the class initializes,
	 * before any instance method can run.
	 */
	protected static EqualityChecker linkComparator = new EqualityChecker (new LinkInfoComparator ());
}
