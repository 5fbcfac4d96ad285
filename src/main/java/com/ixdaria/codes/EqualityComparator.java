package com.ixdaria.codes;

/**
 * Element test of an EqualityChecker. It is the backup package's EqualityComparator under the
 * method name the codes comparators implement.
 */
public interface EqualityComparator
		extends com.ixdaria.backup.EqualityComparator {

	public boolean isEqual(Object left, Object right);

	/**
	 * This routes the backup package's matches to isEqual, so implementers write only isEqual.
	 */
	@Override
	public default boolean matches(Object left, Object right) {
		return isEqual (left, right);
	}
}
