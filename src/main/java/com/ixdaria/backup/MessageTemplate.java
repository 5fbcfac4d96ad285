package com.ixdaria.backup;

/**
 * A message not yet put in words: the key of its text in the message bundle and its arguments.
 */
public class MessageTemplate
{
	private final String key;

	private final Object[] args;

	public MessageTemplate(String key, Object... args)
	{
		this.key = key;
		this.args = args;
	}

	public String getKey()
	{
		return key;
	}

	public Object[] getArgs()
	{
		return args;
	}
}
