package com.ixdaria.backup;

/**
 * Modes of a {@link StopDetector}.
 */
public class DetectorSettings
{
	/** The detector holds its folder's lock until it is stopped. */
	public static final int DEFAULT_MODE = 0;
}
