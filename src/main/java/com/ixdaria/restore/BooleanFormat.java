package com.ixdaria.restore;

/**
 * A yes/no setting as the restore's messages show it.
 */
public class BooleanFormat
{
	public static String toText(boolean value)
	{
		// The words are fixed and are not taken from the locale.
		return value ? "Yes" : "No";
	}
}
