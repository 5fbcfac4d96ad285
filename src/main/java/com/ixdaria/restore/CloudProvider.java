package com.ixdaria.restore;

/**
 * The kinds of storage, by the type name their configurations give, and whether the kind can keep
 * its objects immutable (object lock).
 */
public enum CloudProvider
{
	Local(false), GDrive(false), GCS(true), Aliyun(true), CTYun(false), Wasabi(true), Exchange(false), ExchangeServer(false);

	private final boolean immutableSupported;

	CloudProvider(boolean immutableSupported)
	{
		this.immutableSupported = immutableSupported;
	}

	public boolean isImmutableSupported()
	{
		return immutableSupported;
	}

	/**
	 * The kind of the given type name, or null for an unknown (or null) name.
	 */
	public static CloudProvider fromName(String name)
	{
		for (CloudProvider p : values())
		{
			// Exact, case-sensitive match on the constant's name, so "gcs" gives null; a null name
			// matches nothing.
			if (p.name().equals(name))
				return p;
		}
		return null;
	}
}
