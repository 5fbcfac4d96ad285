package com.ixdaria.cloud;

/**
 * A file attribute that carries the provider's version tag of the object.
 */
public interface ByteSerializable
{
	String getEntityTag();
}
