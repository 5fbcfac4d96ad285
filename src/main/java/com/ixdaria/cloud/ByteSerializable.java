package com.ixdaria.cloud;

/**
 * A file attribute that carries the provider's version tag of the object.
 */
public interface ByteSerializable
{
	/**
	 * The version tag; null where the provider keeps none.
	 */
	default String getEntityTag()
	{
		// Providers that keep no tag need not override this.
		return null;
	}
}
