package com.ixdaria.outlook;

/**
 * The settings select no kind of Exchange object to work on.
 */
public class InvalidObjectTypeException extends CloudException
{
	/**
	 * Kept so that a caller can tell which settings selected no object type.
	 */
	private final CloudConfig settings;

	public InvalidObjectTypeException(CloudConfig settings, String message)
	{
		super(message);
		this.settings = settings;
	}

	public CloudConfig getSettings()
	{
		return settings;
	}
}
