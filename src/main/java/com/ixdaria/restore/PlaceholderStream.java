package com.ixdaria.restore;

import java.io.ByteArrayInputStream;

/**
 * The content of an item restored as a placeholder: the given bytes (often none) in place of
 * the item's data, so its size tells nothing of the restore's progress.
 */
public class PlaceholderStream extends ByteArrayInputStream
{
	public PlaceholderStream(byte[] content)
	{
		// ByteArrayInputStream does not copy the array; an empty array gives a stream that is
		// already at its end.
		super(content);
	}
}
