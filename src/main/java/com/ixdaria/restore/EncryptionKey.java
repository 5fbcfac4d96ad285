package com.ixdaria.restore;

/**
 * An encryption key of a backup set, as the restore tries it; a set without encryption has a key
 * whose value is null.
 */
public class EncryptionKey
{
	private final String value;

	public EncryptionKey(String value)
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
		// Equal by value alone, with null equal to null, so every key of an unencrypted set
		// matches.
		return (o instanceof EncryptionKey) && java.util.Objects.equals(value, ((EncryptionKey) o).value);
	}

	@Override
	public int hashCode()
	{
		return java.util.Objects.hashCode(value);
	}
}
