package com.ixdaria.cloud;

/**
 * The provider side of a cloud destination that a cache asks for file attributes.
 */
public interface CloudService
{
	/**
	 * The service's identity; by default its name.
	 */
	default String getId()
	{
		// The defaults chain getId to getServiceName to getRootPath, so a service that overrides
		// none of them throws from all three.
		return getServiceName();
	}

	/**
	 * The service's name; by default its root path.
	 */
	default String getServiceName()
	{
		return getRootPath();
	}

	/**
	 * The path of the destination's root.
	 */
	default String getRootPath()
	{
		throw new CloudException("[CloudService.getRootPath] Not supported by " + getClass().getName());
	}

	FileAttribute getFileAttribute(String sPath) throws CloudException;

	/**
	 * The attribute of the object, given the version tag the caller holds.
	 */
	default FileAttribute getFileAttribute(String sPath, String sEntityTag) throws CloudException
	{
		// By default the tag is ignored and the attribute is looked up by path alone.
		return getFileAttribute(sPath);
	}

	/**
	 * The attribute of the object in the named bucket.
	 */
	default FileAttribute getFileAttributeInBucket(String sPath, String sBucketName) throws CloudException
	{
		throw new CloudException("[CloudService.getFileAttributeInBucket] Not supported by " + getClass().getName());
	}
}
