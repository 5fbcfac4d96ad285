package com.ixdaria.cloud;

/**
 * The provider side of a cloud destination that a cache asks for file attributes.
 */
public interface CloudService
{
	String getId();

	FileAttribute getFileAttribute(String sPath) throws CloudException;

	/**
	 * The attribute of the object, given the version tag the caller holds.
	 */
	FileAttribute getFileAttribute(String sPath, String sEntityTag) throws CloudException;
}
