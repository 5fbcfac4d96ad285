/*
 * Outcomes of comparing stored data with the destination; EXISTS_IN_DEST is the only constant that
 * counts as present.
 */
package com.ixdaria.restore;

public enum DestCompareResult
{
	EXISTS_IN_DEST,
	NOT_EXISTS_IN_DEST,
	IN_INVALID_SIZE_V6_MIGRATED_SHARED_BLOCK,
	DECRYPT_FAIL, CRC_CHECK_FAIL, CORRUPTED
	;
	
	public static DestCompareResult[] valuesCopy() {
		return values().clone();
	}
	
	public static DestCompareResult fromOrdinal(int ordinal) {
		// Only the upper bound is checked; a negative ordinal fails with
		// ArrayIndexOutOfBoundsException at the array access.
		if(valuesCopy().length <= ordinal)
			throw new RuntimeException("[CompareDestResult.getInstance] Unknown CompareDestResult of ordinal " + ordinal);
		else
			return valuesCopy()[ordinal];
	}
	
	public static boolean isMissingInDest(DestCompareResult r) {
		// A null result also counts as missing.
		return !(EXISTS_IN_DEST == r);
	}
}
