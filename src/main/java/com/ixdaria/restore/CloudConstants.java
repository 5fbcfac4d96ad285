package com.ixdaria.restore;

/**
 * Settings of the storage managers, read once from system properties: the numbered debug
 * switches, whether the local disk uses the access registry, and the name endings of files that
 * are compressed already.
 */
public interface CloudConstants
{
	/**
	 * Each flag reads its system property once, when the interface is first initialised, so
	 * setting the property later changes nothing.
	 */
	boolean DEBUG_1 = debug(1), DEBUG_2 = debug(2), DEBUG_3 = debug(3), DEBUG_4 = debug(4), DEBUG_5 = debug(5), DEBUG_6 = debug(6),
		DEBUG_7 = debug(7), DEBUG_8 = debug(8), DEBUG_9 = debug(9), DEBUG_10 = debug(10), DEBUG_11 = debug(11), DEBUG_12 = debug(12),
		DEBUG_13 = debug(13), DEBUG_14 = debug(14), DEBUG_15 = debug(15), DEBUG_16 = debug(16), DEBUG_17 = debug(17), DEBUG_18 = debug(18),
		DEBUG_19 = debug(19), DEBUG_20 = debug(20), DEBUG_21 = debug(21), DEBUG_22 = debug(22), DEBUG_23 = debug(23), DEBUG_24 = debug(24);

	/**
	 * Only the text "true", in any letter case, turns this on; a missing property leaves it off.
	 */
	boolean LOCAL_REGISTRY_ENABLED = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.localRegistry"));

	String[] compressedSuffixes = { ".zip", ".gz", ".bz2", ".7z", ".rar", ".xz", ".jpg", ".jpeg", ".png", ".mp3", ".mp4", ".avi", ".mkv" };

	static boolean debug(int n)
	{
		// The property name is the prefix plus the number. For example, n = 3 reads
		// com.ixdaria.afc.cloud.debug.3.
		return "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.debug." + n));
	}
}
