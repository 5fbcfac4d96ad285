package com.ixdaria.afc.microsoft;

import java.io.IOException;

/**
 * A virtual disk offset maps past the end of the image file.
 */
public class OffsetOutOfRangeException extends IOException
{
	public OffsetOutOfRangeException()
	{
		// The message is fixed and names no offset.
		super("Offset out of range of the disk image");
	}
}
