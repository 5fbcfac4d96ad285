package com.ixdaria.codes;

import java.util.List;

import com.ixdaria.backup.EqualityAdapter;

/**
 * Applies one EqualityComparator to two lists, member by member: the backup package's
 * EqualityAdapter under the name the codes comparators use.
 */
public class EqualityChecker
		extends EqualityAdapter {

	/**
	 * The comparator is handed to EqualityAdapter, which applies it member by member.
	 */
	public EqualityChecker(EqualityComparator comparator) {
		super (comparator);
	}

	public boolean isEqual(List<?> left, List<?> right) {
		return areEqual (left, right);
	}
}
