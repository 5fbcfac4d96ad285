package com.ixdaria.afc.vssdatabase;

/**
 * A call of the volume shadow copy service (or of a writer behind it, such as Hyper-V's) failed.
 */
public class VssException extends VssDatabaseException
{
	/**
	 * The missing-writer, wrong-library and failed-backup exceptions extend this, so they can be
	 * caught together.
	 */
	public VssException(String message)
	{
		super(message);
	}
}
