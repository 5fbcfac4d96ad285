package com.ixdaria.backup;

/**
 * One log event: its data, a text or a MessageTemplate to be put in the job's language.
 */
public class LogEvent
{
	private final Object data;

	public LogEvent(Object data)
	{
		this.data = data;
	}

	public Object getData()
	{
		return data;
	}

	@Override
	public String toString()
	{
		// Null data gives the text "null".
		return String.valueOf(data);
	}
}
