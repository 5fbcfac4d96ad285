package com.ixdaria.exchange;

/**
 * The data an event hands to its listeners (for a failure, the Throwable).
 */
public class EventArgs
{
	private final Object data;

	/**
	 * data may be any object; a listener casts it to what the event carries.
	 */
	public EventArgs(Object data)
	{
		this.data = data;
	}

	public Object getData()
	{
		return data;
	}
}
