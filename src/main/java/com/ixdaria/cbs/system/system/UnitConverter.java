/*
 * Converts a count in G, M or K units (any case) to bytes using powers of 1024. Any other unit,
 * including null, gives 0.
 */
package com.ixdaria.cbs.system.system;

public class UnitConverter
{
	static long toBytes(long value, String unit)
	{
		if ("G".equalsIgnoreCase(unit))
			return value * 1024 * 1024 * 1024;
		else if ("M".equalsIgnoreCase(unit))
			return value * 1024 * 1024;
		else if ("K".equalsIgnoreCase(unit))
			return value * 1024;
		else
			return 0;
	}
}
