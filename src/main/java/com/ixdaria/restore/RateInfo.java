package com.ixdaria.restore;

/**
 * A restore's current rate and its download rate.
 */
public class RateInfo
{
	/**
	 * Both fields start at 0 until they are set.
	 */
	public long currentRate;

	public long downloadRate;
}
