package com.ixdaria.afc.io;

/**
 * The attribute bits of a stored range, read one flag at a time: set the range's value, then ask
 * for its first (lowest) and second bit.
 */
public class AttributeFlags
{
	private long value;

	public void setValue(long value)
	{
		this.value = value;
	}

	/**
	 * Bit 0 (value 1); for example, value 3 has both flags set.
	 */
	public boolean isFirstSet()
	{
		return (value & 1L) != 0;
	}

	public boolean isSecondSet()
	{
		return (value & 2L) != 0;
	}
}
