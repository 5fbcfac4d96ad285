package com.ixdaria.afc.microsoft;

/**
 * A volume of the host: where it is mounted (e.g. "C:\") and its volume path
 * ("\\?\Volume{...}\"), as the change tracking driver names disks.
 */
public class PathMapping
{
	private final String mountPoint;
	/**
	 * Both are kept as given, with no separator added or removed, so compare them in the form the
	 * caller gave.
	 */
	private final String volumePath;

	public PathMapping(String mountPoint, String volumePath)
	{
		this.mountPoint = mountPoint;
		this.volumePath = volumePath;
	}

	public String getMountPoint()
	{
		return mountPoint;
	}

	public String getVolumePath()
	{
		return volumePath;
	}
}
