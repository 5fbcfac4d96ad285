package com.ixdaria.outlook;

/**
 * The id under which an item was asked for in a batch.
 */
public class BatchId
{
	private final String value;

	public BatchId(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	/**
	 * Gives the bare value, so the id reads the same in keys and logs as the string it was made
	 * from.
	 */
	@Override
	public String toString()
	{
		return value;
	}
}
