package com.ixdaria.cloud;

/**
 * A sub-folder of a listed prefix: the keys that share it up to the next delimiter.
 */
public class CommonPrefix
{
	private final String prefix;

	public CommonPrefix(String prefix)
	{
		// Kept as given; null is not checked.
		this.prefix = prefix;
	}

	public String getPrefix()
	{
		return prefix;
	}
}
