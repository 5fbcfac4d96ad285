package com.ixdaria.outlook;

/**
 * A single-value extended property of an item ("Long 0xe08" is its size).
 */
public class ExtendedProperty
{
	public String id;
	public String value;

	public String getId()
	{
		return id;
	}

	public String getValue()
	{
		return value;
	}
}
