package com.ixdaria.outlook;

/**
 * The Microsoft 365 cloud an account lives in (the China cloud has no To Do).
 */
public enum CloudRegion
{
	/**
	 * Ordinals follow this order, so a new constant belongs at the end.
	 */
	GLOBAL, CHINA
}
