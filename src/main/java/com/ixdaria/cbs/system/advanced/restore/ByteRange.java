package com.ixdaria.cbs.system.advanced.restore;

/**
 * An inclusive byte range start..end within a file of the given length.
 */
public class ByteRange // for multipart byteranges
{
	public long	start;
	public long	end;
	public long	length;

	protected ByteRange()
	{
	}

	/**
	 * Validate range, clamping the end to the last byte.
	 * 
	 * @return true if valid, otherwise false
	 */
	public boolean isValid()
	{
		if (end >= length)
		{
			end = length - 1;
		}
		return (start >= 0) && (end >= 0) && (start <= end) && (length > 0);
	}
}
