package com.ixdaria.backup;

/**
 * A logged data offset that does not lie in the disk image itself (e.g. it lies in its parent
 * disk).
 */
public class DataOffsetException extends Exception
{
	/**
	 * Checked, so callers must handle an offset outside the image.
	 */
	public DataOffsetException(String msg)
	{
		super(msg);
	}
}
