package com.ixdaria.backup;

/**
 * The destination id recorded in a pooled destination is not the one the backup set expects.
 */
public class DestIdMismatchCause extends Exception
{
	private final String expectedId;

	private final String actualId;

	public DestIdMismatchCause(String expectedId, String actualId)
	{
		// The message names both ids.
		super("Expected destination id " + expectedId + ", found " + actualId);
		this.expectedId = expectedId;
		this.actualId = actualId;
	}

	public String getExpectedId()
	{
		return expectedId;
	}

	public String getActualId()
	{
		return actualId;
	}
}
