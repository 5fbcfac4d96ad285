package com.ixdaria.restore;

/**
 * A destination mode with a destination type (raw files, original place ...).
 */
public class RawDestination extends DestinationMode
{
	private final RestoreDestinationType destinationType;

	/**
	 * The type is fixed for the object's life. A null is kept as given.
	 */
	public RawDestination(RestoreDestinationType destinationType)
	{
		this.destinationType = destinationType;
	}

	public RestoreDestinationType getDestinationType()
	{
		return destinationType;
	}
}
