package com.ixdaria.event;

/**
 * The filter value one destination's job contributes to the shared filter of a backup set.
 */
public class FilterEntry
{
	private final String destinationId;
	private final Object value;

	/**
	 * Both are kept as given; value is not copied or checked.
	 */
	public FilterEntry(String destinationId, Object value)
	{
		this.destinationId = destinationId;
		this.value = value;
	}

	public String getDestinationId()
	{
		return destinationId;
	}

	public Object getValue()
	{
		return value;
	}
}
