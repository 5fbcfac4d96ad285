/*
 * Wraps one text value with value-based equality: instances holding equal strings, or both null,
 * are equal and hash the same.
 */
package com.ixdaria.outlook;

/**
 * The value of one item property, as text.
 */
public class PropertyValue
{
	private final String value;

	public PropertyValue(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof PropertyValue && java.util.Objects.equals(((PropertyValue) o).value, value);
	}

	@Override
	public int hashCode()
	{
		return java.util.Objects.hashCode(value);
	}
}
